/*
 * Title bar for a game screen, showing a looping chip-box animation, a red-packet cash view and a
 * tip bubble about reaching 200 in cash. The tip is refreshed at construction and again whenever
 * the red-packet view reports a new cash amount. Whether it shows depends on the cloud config and
 * the passed level. gameType is set by setGameType and forwarded to the red-packet view, and here
 * it only chooses the stats label for clicks. disableChip hides the chip entry, makes the cash
 * view and tip unclickable, and stops later refreshes from reattaching the tip's click listener.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;

import drabetia.LottieController;
import drabetia.GameProgressStore;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

import java.util.List;

public class GameTitleLayout extends ConstraintLayout {

    private TextView popInfoText;
    private RedPackageNumView redPackageView;
    private ConstraintLayout chipLayout;
    private LottieController chipAnimation;
    private int gameType;
    private boolean animationStopped = false;

    public GameTitleLayout(Context context) {
        this(context, null);
    }

    public GameTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * The chip animation starts during construction and runs until the view is detached.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_game_title, this);
        ImageView chipView = findViewById(R.id.chip_box);
        chipAnimation = new LottieController();
        chipAnimation.setAnimPath("chip_box.json")
                .setRepeatCount(-1)
                .setImageView(chipView);
        chipAnimation.play();
        popInfoText = findViewById(R.id.pop_info);
        redPackageView = findViewById(R.id.red_package);
        chipLayout = findViewById(R.id.chip_cl);
        chipLayout.setOnClickListener(view -> {
            onChipClicked(view);
        });

        // Called once with the current amount so the tip is correct before the first callback
        // arrives.
        updateTipVisibility(redPackageView.getCurrentCashAmount());
        redPackageView.setCurrentCashAmountCallback(currentCashAmount -> {
            updateTipVisibility(currentCashAmount);
        });

    }

    /**
     * Logs a click labelled by game type, with nothing logged for types outside 1 to 4, and then
     * opens the chip screen.
     */
    private void onChipClicked(View view) {
        int gameType = this.gameType;
        if (1 == gameType) {
            StatsReporter.logGamePageEvent("click", "fragment","idiom_jielong");
        } else if (2 == gameType) {
            StatsReporter.logGamePageEvent("click", "fragment","idiom_picture");
        } else if (3 == gameType) {
            StatsReporter.logGamePageEvent("click", "fragment","idiom_eliminate");
        } else if (4 == gameType) {
            StatsReporter.logGamePageEvent("click", "fragment","answer");
        }
        ARouter.getInstance().build("/chip/ChipActivity").navigation();
    }

    /**
     * At 200 or more the tip is hidden. Below 200 it is updated only when the config has at least
     * two items and the passed level reaches the unlock level of the item at index 1. When updated,
     * the tip is set back to VISIBLE.
     */
    private void updateTipVisibility(float currentCashAmount) {
        if (currentCashAmount >= 200) {
            popInfoText.setVisibility(GONE);
        } else {
            CloudConfigService cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
            if (cloudConfigService != null) {
                List<CloudConfigItem> items = cloudConfigService.getConfigItems();
                if (items != null && items.size() > 1) {
                    CloudConfigItem cashTaskItem = items.get(1);
                    int level = GameProgressStore.getPassedLevel();
                    if (level >= cashTaskItem.unlockLevel) {
                        popInfoText.setVisibility(VISIBLE);
                        popInfoText.setBackgroundResource(R.drawable.red_package_tip_pop_bg);
                        setTipText(currentCashAmount);
                        // setOnClickListener makes a view clickable again, so returning here keeps
                        // disableChip's setClickable(false) in effect while the tip text still
                        // updates.
                        if (animationStopped) {
                            return;
                        }
                        popInfoText.setOnClickListener(view -> {
                            onTipClicked(view);
                        });
                    }

                }
            }
        }

    }

    private void onTipClicked(View view) {
        int gameType = this.gameType;
        if (1 == gameType) {
            StatsReporter.logGamePageEvent("click", "cash_tips","idiom_jielong");
        } else if (2 == gameType) {
            StatsReporter.logGamePageEvent("click", "cash_tips","idiom_picture");
        } else if (3 == gameType) {
            StatsReporter.logGamePageEvent("click", "cash_tips","idiom_eliminate");
        } else if (4 == gameType) {
            StatsReporter.logGamePageEvent("click", "cash_tips","answer");
        }
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation();
    }

    /**
     * The remaining amount is 200 minus the current amount, so 150.5 gives 49.5. Both red spans
     * sit at fixed offsets from the start and end of the formatted text, so they depend on the
     * resource's wording.
     */
    private void setTipText(float currentCashAmount) {
        float rest = 200 - currentCashAmount;
        String tip = getContext().getString(R.string.reach_amount, rest, 200);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 3, tip.length() - 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), tip.length() - 6, tip.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        popInfoText.setText(spannableStringBuilder);
    }

    /**
     * Sets animationStopped so that later tip refreshes skip the listener. The chip animation
     * itself keeps playing.
     */
    public void disableChip() {
        animationStopped = true;
        chipLayout.setVisibility(GONE);
        redPackageView.setClickable(false);
        popInfoText.setClickable(false);
    }

    /**
     * Also passes the type to the red-packet view when that view exists.
     */
    public void setGameType(int mGameType) {
        this.gameType = mGameType;
        if (redPackageView != null) {
            redPackageView.setGameType(mGameType);
        }
    }

    /**
     * Stops the looping chip animation. It is not restarted if the view is attached again, because
     * play() runs only in initView.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (chipAnimation != null) {
            chipAnimation.stop();
        }
    }
}
