/*
 * A single level tile shows a level number over a background that depends on pass status. When
 * tapped, it plays a click sound, logs a click event and checks the player's strength. If strength
 * remains, it looks up a game screen through ARouter by gameType and passes the level under the
 * "LEVEL" key. setData must run before any click, because onClick reads levelData and gameType.
 * The guess, eliminate and answer game types cancel the user recall service before navigating; the
 * solitaire type does not.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import com.elvotro.crazyidiom.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.model.LevelModel;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ToastUtils;

import drabetia.GameLevelUtils;
import drabetia.StatsReporter;
import com.alibaba.android.arouter.launcher.ARouter;

public class GameLevelItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Copied from the model in setData; it picks the route in onClick, and values other than 1 to
     * 4 lead nowhere.
     */
    public int gameType;
    public ImageView bgView;
    public TextView levelText;
    public LevelModel levelData;
    public Context context;

    /**
     * Inflating here means bgView and levelText exist before any setData call.
     */
    public GameLevelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.level_item, this);
        bgView = (ImageView) findViewById(R.id.bg);
        levelText = (TextView) findViewById(R.id.level);
    }

    /**
     * The model must be non-null; passStatus 1 gets the passed background and any other value gets
     * the normal one.
     */
    public void setData(LevelModel model) {
        levelData = model;
        gameType = model.gameType;
        if (levelData.passStatus == 1)
            bgView.setImageResource(R.drawable.level_bg_pass);
        else
            bgView.setImageResource(R.drawable.level_bg_normal);
        levelText.setText(String.valueOf(levelData.level));
    }

    /**
     * Returns false before setData has run, so callers can probe an unbound tile.
     */
    public boolean isPassed(){
        return levelData != null && levelData.passStatus == 1;
    }

    @Override
    public void onClick(View v) {
        // 点击音效
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null)
            soundEffectService.playEffect(8, 0);
        // 点击事件
        StatsReporter.logEvent("click", "screen");
        IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        // Zero strength only shows a dialog and navigates nowhere; the cast requires the view to
        // sit in an Activity context.
        if (strengthService.getCurrentStrength() == 0) {
            strengthService.showStrengthInsufficiencyDialog((Activity) getContext());
        } else {
            if (gameType == 1) {
                ARouter.getInstance().build("/idiom_solitaire/GameActivity")
                        .withInt("LEVEL", levelData.level)
                        .navigation();
            } else if (gameType == 2) {
                // 超出配置的最大关卡时不可进入
                int privateLevelNum = GameLevelUtils.getMaxGameLevel(2);
                Logger.d("GuessGameActivity","点击的关卡:"+levelData.level+"==>"+privateLevelNum);
                // For example, with a configured maximum of 30, level 31 shows the toast and
                // returns before the recall is cancelled, while level 30 goes on.
                if (levelData.level > privateLevelNum) {
                    ToastUtils.show(context, "后续关卡设计中，敬请期待");
                    return;
                }
                // Cancelled only once the level is known to open, so a refused level leaves the
                // recall running.
                stopRecallThread();
                ARouter.getInstance().build("/idiom_guess/GuessGameActivity")
                        .withInt("LEVEL", levelData.level)
                        .navigation();
            } else if (gameType == 3) {
                stopRecallThread();
                ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity")
                        .withInt("LEVEL", levelData.level)
                        .navigation();
            } else if (gameType == 4){
                stopRecallThread();
                ARouter.getInstance().build("/idiom_answer/AnswerGameActivity")
                        .withInt("LEVEL", levelData.level)
                        .navigation();
            }
        }
    }

    /**
     * The service lookup can return null, and the null check skips cancellation in that case.
     */
    private void stopRecallThread() {
        IRecallThreadService recallThreadService = (IRecallThreadService) ARouter.getInstance().build("/user_recall/RecallThreadImpl").navigation();
        if (recallThreadService != null)
            recallThreadService.cancelRecall();
    }

    ;
}
