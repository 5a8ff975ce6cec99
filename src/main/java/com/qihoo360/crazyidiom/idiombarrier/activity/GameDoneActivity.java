/*
 * Shows the result screen after a level, built from a level-clear requirement that decides whether
 * the player passed. refreshUi fills in the three limit rows and stars, starts the ad and the
 * light animation, binds the strength display and picks a sound. It runs on create and again on
 * each new intent. The next button holds the level to launch, which is either the next level or
 * the same one. A click on it spends a strength point on screen, flies a flash view to the
 * strength display, and opens the game screen through the router when the animation ends. The
 * combo counter is kept in comboLevel and handed to that screen.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.crazyidiom.ad.AdCallback;
import com.qihoo360.crazyidiom.ad.AdData;
import com.qihoo360.crazyidiom.ad.AdListenerAdapter;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelClearRequirement;
import com.qihoo360.widget.view.StrengthView;

import crazy_idiom_10503.AnimatorChain;
import crazy_idiom_10503.Analytics;
import crazy_idiom_10503.BaseActivity;
import crazy_idiom_10503.FrameAnimator;
import crazy_idiom_10503.GoldPopDialog;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import crazy_idiom_10503.StrengthEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Supplies the pass flag, level number, three limit results and star count; with no
     * requirement the activity closes in onCreate before any layout is set.
     */
    private LevelClearRequirement levelRequirement;
    private StrengthView strengthView;
    /**
     * Starts at 0 and is changed only in refreshUi; startLevel forwards it as COMBO_LEVEL.
     */
    private int comboLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The class loader must be set before super.onCreate reads the extras, so that app
        // Parcelables can be unmarshalled.
        getIntent().setExtrasClassLoader(getClassLoader());
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, not when the activity is rebuilt from saved state, so
        // the gold pop is not shown a second time after recreation.
        if (savedInstanceState == null) {
            new Handler().postDelayed(() -> showGoldPop(), 500L);
        }
        if (levelRequirement == null) {
            finish();
        }else {
            setContentView(R.layout.dialog_game_done);
            refreshUi();
        }
    }

    private void showGoldPop() {
        // The pop is posted 500 ms late, so the activity may already be closing by the time it
        // runs.
        if (isFinishing()) {
            return;
        }
        IStrengthService iStrengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        // The service can be null when the route does not resolve; a refill is offered at 1
        // strength or less.
        if (iStrengthService != null && iStrengthService.getStrength() <= 1) {
            iStrengthService.showRefill(this);
        }
        if (levelRequirement.isPassed()) {
            new GoldPopDialog(this, 1).show();
        }
        Analytics.trackPopupEvent("show", "gold_pop");
    }

    private void refreshUi() {
        findViewById(R.id.btn_return).setOnClickListener(this);
        boolean levelPassed = levelRequirement.isPassed();
        if (levelPassed) {
            Map<String, String> attrs = new HashMap<>();
            attrs.put("screen_success_N", "" + levelRequirement.getLevel());
            Analytics.setProperties(attrs);
            Analytics.trackEvent("show", "screen_success");
        }else  {
            Analytics.trackEvent("show", "screen_ fail");
        }

        int next_image;
        int next_level;
        if (levelPassed) { // 通过则进入下一关，否则重玩本关
            next_image = R.drawable.next_bg;
            next_level = levelRequirement.getLevel() + 1;
        }else {
            next_image = R.drawable.restart;
            next_level = levelRequirement.getLevel();
        }
        ImageView next_btn = (ImageView) findViewById(R.id.next_btn);
        // onClick reads the tag back as the level to launch, e.g. level 5 passed gives 6 and level
        // 5 failed gives 5.
        next_btn.setTag(next_level);
        next_btn.setImageResource(next_image);
        next_btn.setOnClickListener(this);

        findViewById(R.id.level_limit_title).setBackgroundResource(levelPassed ? R.drawable.img_limit_passed : R.drawable.img_limit_fail);
        ImageView ad_light = (ImageView) findViewById(R.id.ad_light);
        // Two frames at 500 ms each, played once.
        FrameAnimator.getInstance().load(new int[]{R.drawable.enter_ad_light1, R.drawable.enter_ad_light2}, 500)
                .loop(false).into(ad_light).start();
        // The binder keeps only weak references, so an ad that loads late does not keep these
        // views alive.
        AdManager.getInstance().load((Context) this, "after_game_normal",
                (AdCallback) new AdBinder(findViewById(R.id.ad_fl), (ViewGroup) findViewById(R.id.ad_context)));

        // Colour stops run left to right; the 0 entries are fully transparent ARGB, so the panel
        // fades out at both edges.
        int[] limitColor = new int[] {
                0, 0xB228587F, 0xB228587F, 0
        };
        findViewById(R.id.limit_panel).setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, limitColor));

        ImageView[] limit_check = new ImageView[3];
        TextView[] limit_text = new TextView[3];
        View[] star = new View[3];
        limit_check[0] = (ImageView) findViewById(R.id.limit_check_1);
        limit_check[1] = (ImageView) findViewById(R.id.limit_check_2);
        limit_check[2] = (ImageView) findViewById(R.id.limit_check_3);
        limit_text[0] = (TextView) findViewById(R.id.limit_text_1);
        limit_text[1] = (TextView) findViewById(R.id.limit_text_2);
        limit_text[2] = (TextView) findViewById(R.id.limit_text_3);
        star[0] = findViewById(R.id.limit_star_1);
        star[1] = findViewById(R.id.limit_star_2);
        star[2] = findViewById(R.id.limit_star_3);
        int starCount = levelRequirement.getStarCount();

        // The three rows match limit indices 0 to 2; star i is lit when starCount is greater than
        // i, e.g. starCount 2 lights stars 0 and 1 and darkens star 2.
        for (int i = 0; i < 3; i++) {
            limit_check[i].setImageResource(levelRequirement.isLimitFinish(i) ? R.drawable.success_check : R.drawable.fail_check);
            limit_text[i].setText(levelRequirement.getLimitString(i));
            star[i].setBackgroundResource(starCount > i ? R.drawable.img_limit_star_light : R.drawable.img_limit_star_dark);
        }

        // The handler is MAIN_ORDERED, so it runs later from the main queue, after strengthView
        // below has been assigned. A refresh from onNewIntent finds it registered already.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        strengthView = (StrengthView) findViewById(R.id.strength_view);
        // If the service is missing, the strength view keeps its default state and gets no click
        // listener.
        IStrengthService iStrengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        if (iStrengthService != null) {
            strengthView.initStrength(iStrengthService.getMaxStrength(),
                    iStrengthService.getStrength(),
                    (int)iStrengthService.getRecoverTime(),
                    iStrengthService.getRecoverLeft());
            strengthView.setOnClickListener(this);
        }

        // Sound 0 is used when a level is passed without a combo. Example: comboLevel 3, pass
        // level 7, 7 - 3 == 4, so comboLevel becomes 8 and sound 9 plays. A failure resets
        // comboLevel to the failed level and plays sound 1.
        int soundId = 0;
        int level = levelRequirement.getLevel();
        if (levelPassed) {
            if (comboLevel > 0 && level - comboLevel == 4) {
                comboLevel = level + 1;
                soundId = 9;
            }
        }else {
            comboLevel = level;
            soundId = 1;
        }

        ISoundEffectService iSoundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (iSoundEffectService != null) {
            iSoundEffectService.play(soundId, 0L);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before the screen is rebuilt for it.
        setIntent(intent);
        refreshUi();
    }

    /**
     * Flies a copy of the flash image from its place to a point above v, then starts next_level.
     * With no window it starts the level at once.
     */
    private void playFlyAnimation(final View v, final int next_level) {
    	View flash = findViewById(R.id.flash);
        int[] posFrom = new int[2];
        flash.getLocationInWindow(posFrom);
        int[] posTo = new int[2];
        v.getLocationInWindow(posTo);
        final View flyView = new View(GameDoneActivity.this);
        flyView.setBackgroundResource(R.drawable.strength_flash1);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(flash.getWidth(),
                flash.getHeight());
        layoutParams.leftMargin = posFrom[0];
        layoutParams.topMargin = posFrom[1];
        Window window = getWindow();
        if (window != null) {
            // This centres the flash over v horizontally and ends it one view-height above v's top
            // edge.
            float translationToX = posTo[0] + ((float) (v.getWidth() - flash.getWidth()) / 2);
            float translationToY = posTo[1] - (float) v.getHeight();
            final ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The view is added to the decor view so it can move across the whole window, not just
            // one layout.
            decorView.addView(flyView, layoutParams);
            AnimatorChain.getInstance()
        			.play(ObjectAnimator.ofFloat(flyView, "TranslationX", posFrom[0], translationToX))
        			.setInterpolator(new DecelerateInterpolator())
        			.with(ObjectAnimator.ofFloat(flyView, "TranslationY", posFrom[1], translationToY))
        			.setInterpolator(new DecelerateInterpolator())
        			.with(ObjectAnimator.ofFloat(flyView, "Alpha", 1.0f, 0.3f))
        			.setInterpolator(new DecelerateInterpolator())
        			.setDuration(1000)
        			.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The temporary view is removed before leaving, so it does not stay in
                            // the decor view.
                            decorView.removeView(flyView);
                            startLevel(next_level);
                        }
                    })
        			.start();
        } else {
            startLevel(next_level);
        }
    }

    /**
     * Opens the game screen with the level and the combo counter and no transition animation, then
     * closes this screen. The close event it logs matches the show event from refreshUi.
     */
    private void startLevel(int next_level) {
    	ARouter.getInstance().build("/idiom_solitaire/GameActivity")
    				.withInt("LEVEL", next_level)
    				.withInt("COMBO_LEVEL", comboLevel)
    				.withTransition(0, 0)
        			.go(this);

    	finish();
        if (levelRequirement.isPassed()) {
            Analytics.trackEvent("close", "screen_success");
        }else  {
            Analytics.trackEvent("close", "screen_ fail");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(StrengthEvent event) {
        // strengthView is set in refreshUi; MAIN_ORDERED delivery queues this call behind it.
        strengthView.setStrength(event.strength);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click plays sound 8, including clicks on the back button.
        ISoundEffectService iSoundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (iSoundEffectService != null) {
            iSoundEffectService.play(8, 0L);
        }
        if (id == R.id.btn_return) { // 返回
            finish();
            Analytics.trackEvent("click", "back");
        }else if (id == R.id.next_btn) { // 下一关
            IStrengthService iStrengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (iStrengthService != null) {
                // At 0 strength the buy dialog is shown instead and the level is not started.
                if (iStrengthService.getStrength() != 0) {
                    playFlyAnimation(v, (int) v.getTag());
                    // This only updates the displayed value; this method makes no call that
                    // changes the service's strength.
                    strengthView.setStrength(iStrengthService.getStrength() - 1);
                    Analytics.trackEvent("click", "nextlevel");

                    // Disabling the button stops a second tap from starting another animation and
                    // a second launch.
                    findViewById(R.id.next_btn).setClickable(false);
                }else {
                    iStrengthService.showBuy(this);
                    Analytics.trackEvent("show", "vita_2");
                }
            }
        }else if (id == R.id.strength_view) { // 体力
            Analytics.trackEvent("show", "vita_2");
            IStrengthService iStrengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (iStrengthService != null) {
                iStrengthService.showBuy(this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The class loader is set on the saved bundle to match the one onCreate sets on the intent
        // extras.
        outState.setClassLoader(getClass().getClassLoader());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        FrameAnimator.release();
        AnimatorChain.getInstance();
    }

    /**
     * Puts the first view of a loaded ad into the ad container and makes the ad frame visible.
     */
    private static class AdBinder extends AdListenerAdapter {
        private final WeakReference<View> viewRef;
        private final WeakReference<ViewGroup> groupRef;

        AdBinder(View root, ViewGroup contexts) {
            viewRef = new WeakReference<>(root);
            groupRef = new WeakReference<>(contexts);
        }

        @Override
        public void onAdLoaded(AdData adData, List<View> viewList) {
            super.onAdLoaded(adData, viewList);
            View root = viewRef.get();
            // Either view may have been collected once the activity is gone; in that case nothing
            // is shown.
            if (root == null) {
                return;
            }
            ViewGroup contexts = groupRef.get();
            if (contexts == null) {
                return;
            }
            // An empty or null list leaves the ad frame in its current visibility.
            if (viewList == null || viewList.size() == 0) {
                return;
            }
            // first View is ad View
            root.setVisibility(View.VISIBLE);
            // Clearing first stops ads from stacking when refreshUi loads a new one on a new
            // intent.
            contexts.removeAllViews();
            contexts.addView(viewList.get(0));
        }
    }
}
