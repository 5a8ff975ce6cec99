package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridLayout;
import android.widget.GridView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.strength.activity.StrengthInsuficiencyActivity;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameLevelActivity;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameSuccessActivity;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordBlock;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

import drabetia.GameLevelUtils;
import drabetia.GoldCoinManager;
import drabetia.StrengthWarnDialog;
import drabetia.WordBlockAdapter;
import drabetia.WordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SolitaireTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        AppRunner.freshRouter();
        runner.launchUntilLevelsLoaded();
    }


    /** Opens the solitaire through its route, as the level list and home do. */
    private Activity openLevel(int level) throws Exception {
        ARouter.getInstance().build("/idiom_solitaire/GameActivity").withInt("LEVEL", level).navigation(AppRunner.context());
        return runner.await(GameActivity.class);
    }

    private static WordView selectedCell(Activity game) {
        GridLayout panel = game.findViewById(R.id.gamePanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            View cell = panel.getChildAt(i);
            if (cell instanceof WordView && cell.isSelected()) {
                return (WordView) cell;
            }
        }
        return null;
    }

    /** Taps the first unused block showing the word, after the board's 300 ms tap guard. */
    private void tapBlock(Activity game, String word) throws Exception {
        GridView blocks = game.findViewById(R.id.answerPanel);
        WordBlockAdapter adapter = (WordBlockAdapter) blocks.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            WordBlock block = adapter.getBlock(i);
            if (!block.isUsed() && block.getWord().equals(word)) {
                Thread.sleep(320);
                blocks.performItemClick(adapter.getView(i, null, blocks), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no block " + word);
    }

    private Activity openLevelList() throws Exception {
        ARouter.getInstance().build("/idiom_solitaire/GameLevelActivity").withInt("ways_of_playing_idiom", 1).navigation(AppRunner.context());
        return runner.await(GameLevelActivity.class);
    }

    private static LevelItemView levelItem(View view, int level) {
        if (view instanceof LevelItemView && ((LevelItemView) view).getLevel() == level) {
            return (LevelItemView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                LevelItemView found = levelItem(((ViewGroup) view).getChildAt(i), level);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From the level list, level 1 played to the end (every block placed) clears it; its red packet
     * opened, the success screen's "next" opens level 2 and the list shows level 1 passed.
     */
    @Test
    public void levelOneFromTheListClearedAndPassed() throws Exception {
        Activity list = openLevelList();
        LevelItemView first = levelItem(list.getWindow().getDecorView(), 1);
        assertEquals(LevelItemView.STATE_CURRENT, first.getState());
        first.performClick();
        Activity game = runner.await(GameActivity.class);
        assertEquals("第1关", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());
        WordView cell;
        int placed = 0;
        while ((cell = selectedCell(game)) != null && !cell.isFilled()) {
            tapBlock(game, cell.getCorrectWord());
            assertTrue(cell.isCorrect());
            placed++;
        }
        assertEquals(3, placed);
        runner.openRedPacket();                                // level 1's red packet, on one of its cells
        runner.settle(Duration.ofSeconds(3));                  // its animation, then the level's end
        Activity success = runner.screens.stream().filter(a -> a instanceof GameSuccessActivity).reduce((a, b) -> b).get();
        assertEquals(2, success.findViewById(R.id.next_btn).getTag());
        success.findViewById(R.id.next_btn).performClick();
        assertEquals("第2关", ((TextView) runner.await(GameActivity.class).findViewById(R.id.tv_level)).getText().toString());
        list = openLevelList();
        assertEquals(LevelItemView.STATE_PASSED, levelItem(list.getWindow().getDecorView(), 1).getState());
        assertEquals(LevelItemView.STATE_CURRENT, levelItem(list.getWindow().getDecorView(), 2).getState());
    }

    /** Opened through its route: a hint fills a blank; wrong blocks that complete a row fail the idiom check and go back. */
    @Test
    public void wrongBlocksGoBack() throws Exception {
        Activity game = openLevel(1);
        WordView shi = selectedCell(game);
        game.findViewById(R.id.hintview).performClick();       // a free hint places 事: 心想事成
        assertTrue(shi.isCorrect());
        AppRunner.screenshot(game, new java.io.File("target/screens"));
        WordView yi = selectedCell(game);                      // the blank 一 of 一心一意
        GridLayout panel = game.findViewById(R.id.gamePanel);
        WordView yiCell = (WordView) panel.getChildAt(panel.indexOfChild(yi) + 4);   // next column: 意
        Thread.sleep(320);
        yiCell.getWordView().performClick();
        tapBlock(game, "一");                                  // 一 where 意 belongs
        tapBlock(game, "意");                                  // 意 where 一 belongs: 一心意一
        runner.settle(Duration.ofSeconds(1));
        assertFalse(yi.isFilled());
        assertFalse(yiCell.isFilled());
        assertEquals(0, GameLevelUtils.getPassedLevel(1));
    }

    /**
     * With no strength left, the strength interceptor stops the game route of a level tap and shows
     * the insufficiency dialog, whose video refills the strength; the list's user bar fetched the profile.
     */
    @Test
    public void noStrengthStopsTheGame() throws Exception {
        Activity list = openLevelList();
        IStrengthService strength = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        strength.addCurrentValue(-strength.getCurrentStrength());
        levelItem(list.getWindow().getDecorView(), 1).performClick();
        runner.settle(Duration.ofSeconds(2));
        android.app.Dialog warn = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof StrengthWarnDialog).findFirst().get();
        assertTrue(warn.isShowing());
        assertEquals("0/" + strength.getMaxStrength(), ((TextView) warn.findViewById(R.id.tv_count)).getText().toString());
        assertFalse(runner.screens.stream().anyMatch(a -> a instanceof GameActivity));
        warn.findViewById(R.id.btn_ok).performClick();                          // refill by video
        runner.settle(Duration.ofSeconds(1));
        AppRunner.closeVideos();                                                // the video (and any home popup ad)
        android.app.Dialog granted = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof drabetia.StrengthSuccessDialog).findFirst().get();
        assertEquals(AppRunner.context().getString(R.string.strength_value, strength.getMaxStrength()),
                ((TextView) granted.findViewById(R.id.tv_strength_value)).getText().toString());
        assertNotNull(((IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation()).getUserInfo().getUuid());
    }

    /** The refill video closed: the granted dialog shows over the open screen, which closes once the strength is in. */
    @Test
    public void refillScreenStaysOpenUntilTheStrengthIsIn() throws Exception {
        IStrengthService strength = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        strength.addCurrentValue(-strength.getCurrentStrength());
        Activity refill = runner.start(new Intent(AppRunner.context(), StrengthInsuficiencyActivity.class));
        refill.findViewById(R.id.btn_ok).performClick();
        runner.settle(Duration.ofSeconds(1));
        AppRunner.closeVideos();
        AppRunner.shown(drabetia.StrengthSuccessDialog.class, refill);
        assertFalse(refill.isFinishing());
        int before = strength.getCurrentStrength();
        runner.settle(Duration.ofSeconds(2));                                   // the dialog closes itself
        assertTrue(refill.isFinishing());
        assertTrue(strength.getCurrentStrength() > before);
        runner.controllers.get(refill).pause().stop().destroy();
    }

    /** The success screen given a new level shows that level's answers in place of the last ones. */
    @Test
    public void successScreenShowsTheNewIntentsLevel() throws Exception {
        Activity success = openSuccess(3);
        runner.controllers.get(success).newIntent(successIntent(7));
        assertEquals(AppRunner.context().getString(R.string.game_success_level, 7), ((TextView) success.findViewById(R.id.level_title)).getText().toString());
        assertEquals(8, success.findViewById(R.id.next_btn).getTag());
        assertEquals(1, ((ViewGroup) success.findViewById(R.id.game_success_panel)).getChildCount());
    }

    /** Closed after a pause and resume, the success screen leaves no coin or cash listener behind, nor does a red packet count taken off a screen. */
    @Test
    public void closedScreensLeaveNoListeners() throws Exception {
        Object cash = ARouter.getInstance().build("/cash/ICashService").navigation();
        int coinListeners = listenerCount(GoldCoinManager.getInstance());
        int cashListeners = listenerCount(cash);
        Activity success = openSuccess(3);
        ViewGroup content = success.findViewById(android.R.id.content);
        RedPackageNumView redPacketCount = new RedPackageNumView(success);
        content.addView(redPacketCount);
        content.removeView(redPacketCount);
        runner.controllers.get(success).pause().resume().pause().stop().destroy();
        assertEquals(coinListeners, listenerCount(GoldCoinManager.getInstance()));
        assertEquals(cashListeners, listenerCount(cash));
    }

    private static Intent successIntent(int level) {
        GameAnswerData data = new GameAnswerData();
        data.setGameType(1);
        data.setLevel(level);
        data.setAnswerList(java.util.Arrays.asList("一心一意", "三心二意"));
        return new Intent(AppRunner.context(), GameSuccessActivity.class).putExtra("ANSWER_DATA", data);
    }

    private Activity openSuccess(int level) throws Exception {
        ARouter.getInstance().build("/idiom_solitaire/GameSuccessActivity").with(successIntent(level).getExtras()).navigation(AppRunner.context());
        return runner.await(GameSuccessActivity.class);
    }

    private static int listenerCount(Object owner) throws ReflectiveOperationException {
        java.lang.reflect.Field listeners = owner.getClass().getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((java.util.List<?>) listeners.get(owner)).size();
    }

    /**
     * Level 2 (a 6×6 board) left with its last column's blank selected; level 1 (4×4) then opens
     * with its first blank selected.
     */
    @Test
    public void smallerLevelOpensAfterLeavingALargerOne() throws Exception {
        Activity game = openLevel(2);
        GridLayout panel = game.findViewById(R.id.gamePanel);
        WordView ding = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            View cell = panel.getChildAt(i);
            if (cell instanceof WordView && "鼎".equals(((WordView) cell).getCorrectWord()) && !((WordView) cell).isFilled()) {
                ding = (WordView) cell;
            }
        }
        Thread.sleep(320);
        ding.getWordView().performClick();
        assertTrue(ding.isSelected());
        game.onBackPressed();
        Activity one = openLevel(1);
        assertEquals("第1关", ((TextView) one.findViewById(R.id.tv_level)).getText().toString());
        assertNotNull(selectedCell(one));
    }

    /** With no free hint left, a hint plays a reward video; closing it fills the selected blank. */
    @Test
    public void hintVideoFillsTheBlankWhenClosed() throws Exception {
        com.qihoo.utils.PrefsUtils.put("s_p_k_hint_time", 0);
        Activity game = openLevel(1);
        WordView cell = selectedCell(game);
        Thread.sleep(600);                                     // past the fast-click guard
        game.findViewById(R.id.hintview).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertFalse(cell.isFilled());
        AppRunner.closeVideos();
        assertTrue(cell.isCorrect());
    }
}
