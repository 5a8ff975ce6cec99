package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.data.GameAnswerDatabase;
import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

import drabetia.GameLevelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnswerGameTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    /** Opens the quiz through its route at the level, as the level list and home do, and waits for its question. */
    private Activity openLevel(int level) throws Exception {
        ARouter.getInstance().build("/idiom_answer/AnswerGameActivity").withInt("LEVEL", level).navigation(AppRunner.context());
        for (int i = 0; i < 20; i++) {
            Activity game = runner.settle(Duration.ofMillis(500));
            if (game instanceof AnswerGameActivity && ((TextView) game.findViewById(R.id.tv_question)).length() > 0) {
                return game;
            }
        }
        throw new AssertionError("no question at level " + level + ": " + runner.screens);
    }

    private void tapOption(Activity game, int row) throws Exception {
        AnswerOptionsLayout options = game.findViewById(R.id.options_layout);
        options.getChildAt(row).findViewById(R.id.tv_option).performClick();
        runner.settle(Duration.ofSeconds(1));
    }

    private static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Level 1 from the bundled database: a wrong option only toasts; the right one passes the level,
     * counts in the combo and offers the level's red packet. Opened, it adds the stand-in's amount
     * to the cash the bar shows and goes on to level 2, whose coins show the coin animation; opened
     * again, the stand-in pays nothing.
     */
    @Test
    public void rightAnswerPassesTheLevelAndItsRedPacketPaysOnce() throws Exception {
        Activity game = openLevel(1);
        assertEquals("第1关", text(game, R.id.tv_level));
        assertEquals("“画蛇添足”比喻什么？", text(game, R.id.tv_question));

        tapOption(game, 1);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(AppRunner.context().getString(R.string.ag_answer_error0), toast.getText().toString());
        assertEquals(0, GameLevelUtils.getPassedLevel(4));

        tapOption(game, 0);
        assertEquals(1, GameLevelUtils.getPassedLevel(4));
        assertEquals(1, new AnswerGameBean().getComboCurrent());
        View open = runner.openRedPacket().findViewById(R.id.redStartTv);
        runner.settle(Duration.ofSeconds(2));
        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        assertEquals(1.5f, cash.getCashAmount(), 0);
        assertEquals("1.50", text(game, R.id.tv_money));
        assertEquals("第2关", text(game, R.id.tv_level));

        int from = runner.screens.size();
        tapOption(game, 1);
        Activity coins = runner.screens.subList(from, runner.screens.size()).stream()
                .filter(a -> a instanceof ReceiveRedPackageAnimationActivity).findFirst().get();
        assertEquals(120, coins.getIntent().getIntExtra("animation_type", 0));
        ImageView placeholder = (ImageView) ((ViewGroup) coins.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.bubble_coin, shadowOf(placeholder.getDrawable()).getCreatedFromResId());

        open.performClick();
        cash.fetchCashTaskInfo(null);                         // the account as the stand-in keeps it
        runner.settle(Duration.ofSeconds(2));
        assertEquals(1.5f, cash.getCashAmount(), 0);
        assertEquals("1.50", text(game, R.id.tv_money));
    }

    /**
     * A wrong answer during a combo offers a revive; reviving drops the combo and goes on to the
     * next level, which the bundled database lacks, so its question comes from the server.
     */
    @Test
    public void wrongAnswerInComboRevivesToTheNextLevelFromTheServer() throws Exception {
        new AnswerGameBean().addCombo();
        Activity game = openLevel(5);
        assertEquals("“望梅止渴”比喻什么？", text(game, R.id.tv_question));

        tapOption(game, 0);
        Dialog revive = ShadowDialog.getLatestDialog();
        assertNotNull(revive);
        assertTrue(revive.isShowing());
        revive.findViewById(R.id.btn_revive).performClick();
        runner.settle(Duration.ofSeconds(2));

        assertEquals(0, new AnswerGameBean().getComboCurrent());
        assertEquals("第6关", text(game, R.id.tv_level));
        assertEquals("第6题：下面哪个成语写法正确？", text(game, R.id.tv_question));
        assertNotNull(GameAnswerDatabase.getInstance().getAnswerDao().queryByLevel(15));
    }
}
