package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Toast;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.idiom_eliminate.activity.EliminateGameActivity;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameSuccessActivity;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import drabetia.GameState;
import drabetia.IdiomOptionAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class EliminateTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() throws Exception {
        AppRunner.freshRouter();
        runner.launchUntilLevelsLoaded();
    }


    /** Opens the game at level 1 through its route and waits for the tiles and the first blank. */
    private Activity openLevelOne() throws Exception {
        ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity").withInt("LEVEL", 1).navigation(AppRunner.context());
        Activity game = runner.await(EliminateGameActivity.class);
        GradientStrokeRadioButton first = game.findViewById(R.id.blank_one);
        for (int i = 0; i < 40 && (((GridView) game.findViewById(R.id.option_data)).getAdapter() == null || !first.isChecked()); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        assertEquals("第 1 关", ((TextView) game.findViewById(R.id.level_title)).getText().toString());
        return game;
    }

    /** Taps the first unused tile showing the character. */
    private void tap(Activity game, char c) {
        GridView grid = game.findViewById(R.id.option_data);
        IdiomOptionAdapter2 adapter = (IdiomOptionAdapter2) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            GameState tile = adapter.getItems().get(i);
            if (tile.maxScore == 0 && !tile.isWin && String.valueOf(c).equals(tile.name)) {
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError("no tile " + c);
    }

    /** The app's toasts show their text in their own view. */
    private static boolean toastShown(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView view = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
            if (view != null && text.equals(view.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A free hint places the first character, a realign shuffles the tiles; the tiles of level 1's
     * four idioms, in order, then pass the level: the success screen opens.
     */
    @Test
    public void fourIdiomsPassTheLevel() throws Exception {
        Activity game = openLevelOne();
        int hints = PrefsUtils.get("sp_elimineat_game_hint_count", 2);      // the cloud config may set it
        int realigns = PrefsUtils.get("sp_elimineat_game_realign_count", 2);
        game.findViewById(R.id.hint_area).performClick();
        assertEquals("画", ((TextView) game.findViewById(R.id.blank_one)).getText().toString());
        assertEquals(hints - 1, (int) PrefsUtils.get("sp_elimineat_game_hint_count", 2));
        game.findViewById(R.id.realign_area).performClick();
        assertEquals(realigns - 1, (int) PrefsUtils.get("sp_elimineat_game_realign_count", 2));
        for (String idiom : new String[]{"蛇添足", "守株待兔", "亡羊补牢", "对牛弹琴"}) {
            for (char c : idiom.toCharArray()) {
                tap(game, c);
            }
        }
        runner.await(GameSuccessActivity.class);
        assertEquals(1, (int) PrefsUtils.get("s_p_k_idiom_eliminate_passed_level", 0));
    }

    /** A wrong fourth character fails the idiom; tapping that blank frees its tile again. */
    @Test
    public void wrongPickFailsTheIdiom() throws Exception {
        Activity game = openLevelOne();
        for (char c : "画蛇添兔".toCharArray()) {
            tap(game, c);
        }
        assertTrue(toastShown("猜错了,再试一次吧"));
        AppRunner.screenshot(game, new java.io.File("target/screens"));
        GradientStrokeRadioButton fourth = game.findViewById(R.id.blank_four);
        assertEquals("兔", fourth.getText().toString());
        fourth.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fourth.isFilled());
        tap(game, '兔');           // the tile is free again: it goes into the first free blank
        assertTrue(fourth.isFilled());
        assertEquals(0, (int) PrefsUtils.get("s_p_k_idiom_eliminate_passed_level", 0));
    }
}
