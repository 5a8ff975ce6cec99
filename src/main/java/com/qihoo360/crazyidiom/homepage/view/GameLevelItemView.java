/*
 * A single tile in the home level grid. setData picks the passed or normal background from the
 * level status and shows the level number. A click plays a sound effect and reports a click stat.
 * It then either shows the lock dialog, when the global progress is 0, or opens the game screen at
 * this tile's level through ARouter.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import crazy_idiom_100.LevelData;
import crazy_idiom_100.LevelLockDialog;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class GameLevelItemView extends FrameLayout implements View.OnClickListener {

    public ImageView bgImage;
    public TextView levelText;
    public LevelData levelData;

    public GameLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates into this view itself, so the background and number views are found as its
     * children.
     */
    private void initView() {
        inflate(getContext(), R.layout.home_level_item, this);

        bgImage = (ImageView) findViewById(R.id.bg);
        levelText = (TextView) findViewById(R.id.level);
    }

    /**
     * Status 1 marks a passed level; any other value falls back to the normal background.
     */
    public void setData(LevelData data) {
        this.levelData = data;
        if (levelData.status == 1) {
            bgImage.setImageResource(R.drawable.home_level_bg_pass);
        } else {
            bgImage.setImageResource(R.drawable.home_level_bg_normal);
        }

        levelText.setText(String.valueOf(levelData.level));
    }

    /**
     * False before setData has run, so a tile with no data counts as not passed.
     */
    public boolean isPassed() {
        return levelData != null && levelData.status == 1;
    }

    @Override
    public void onClick(View v) {
        IIdiomBarrierService service = (IIdiomBarrierService) ARouter.getInstance()
                        .build("/idiom_barrier/IdiomBarrierService").navigation();
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        // The sound service is checked for null, so a missing one only skips the effect; the
        // barrier service is used without a check.
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
        StatsReporter.report("click", "screen");
        if (service.getLevelProgress() == 0) {
            LevelLockDialog dialog = new LevelLockDialog(getContext());
            dialog.show();
        } else {
            ARouter.getInstance()
                    .build("/idiom_barrier/GameActivity")
                    .withInt("LEVEL", levelData.level)
                    .navigation();
        }
    }
}
