/*
 * Drives the picture-guess game under Robolectric. Each test routes to GuessGameActivity with a
 * LEVEL extra and waits until the answer grid has an adapter and a blank is checked. It then taps
 * tiles by the character they show and checks the blanks, the hint count, the stored passed level
 * and the success screen. The helpers share one AppRunner whose screens list holds the started
 * activities, and setUp resets the router before each test.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameActivity;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameSuccessActivity;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import drabetia.GameState;
import drabetia.IdiomOptionAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * NATIVE graphics mode makes views draw real pixels, which the screenshot at the end of the last
 * test captures.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class GuessTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own runner and
     * screens list.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    /**
     * Polls up to 20 times, settling 250 ms each time (about 5 s in all). It scans screens from
     * newest to oldest, so it returns the most recently started matching activity that is not
     * finishing; otherwise it fails with the type's simple name.
     */
    private Activity await(Class<? extends Activity> type) throws Exception {
        for (int i = 0; i < 20; i++) {
            runner.settle(Duration.ofMillis(250));
            for (int j = runner.screens.size() - 1; j >= 0; j--) {
                if (type.isInstance(runner.screens.get(j)) && !runner.screens.get(j).isFinishing()) {
                    return runner.screens.get(j);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the game through its route, as the success screen and the level list do, and waits for its tiles. */
    private Activity openLevel(int level) throws Exception {
        ARouter.getInstance().build("/idiom_guess/GuessGameActivity").withInt("LEVEL", level).navigation(AppRunner.context());
        Activity game = await(GuessGameActivity.class);
        // Up to 40 rounds of 250 ms (about 10 s). It stops once the grid has an adapter and a
        // blank is checked, the two signs that the level has loaded. On timeout it still returns
        // the game, so the later assertions report the failure.
        for (int i = 0; i < 40 && (((GridView) game.findViewById(R.id.answerPanel)).getAdapter() == null
                || ((RadioGroup) game.findViewById(R.id.idiom_blank)).getCheckedRadioButtonId() == View.NO_ID); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        return game;
    }

    /** Taps the first tile on the grid showing the word. */
    private void tapTile(Activity game, String word) throws Exception {
        GridView grid = game.findViewById(R.id.answerPanel);
        IdiomOptionAdapter adapter = (IdiomOptionAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            GameState tile = adapter.getItems().get(i);
            // Skips tiles whose isWin is set, so a character already placed is not picked again.
            // The last test expects isWin to be cleared once the tiles are given back.
            if (!tile.isWin && tile.name.equals(word)) {
                // Clicks through the grid with a freshly built item view, using the position as
                // the id.
                grid.performItemClick(adapter.getView(i, null, grid), i, i);
                runner.settle(Duration.ofMillis(250));
                return;
            }
        }
        throw new AssertionError("no tile " + word);
    }

    /**
     * The text of a blank's button; an emptied blank reads as the empty string.
     */
    private static String blank(Activity game, int id) {
        return ((GradientStrokeRadioButton) game.findViewById(id)).getText().toString();
    }

    /** Level 1 (picture bundled): its idiom filled into the four blanks passes the level; its red packet opened, the success screen follows. */
    @Test
    public void rightIdiomPassesTheLevel() throws Exception {
        Activity game = openLevel(1);
        assertEquals("第1关", ((TextView) game.findViewById(R.id.level_title)).getText().toString());
        // Level 1 shows 18 tiles in its grid.
        assertEquals(18, ((GridView) game.findViewById(R.id.answerPanel)).getAdapter().getCount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.idiom_img).getVisibility());
        for (String word : new String[]{"画", "蛇", "添", "足"}) {
            tapTile(game, word);
        }
        assertEquals("画蛇添足", blank(game, R.id.blank_one) + blank(game, R.id.blank_two)
                + blank(game, R.id.blank_three) + blank(game, R.id.blank_four));
        // Gives the completed idiom a second to settle before the red packet is opened.
        runner.settle(Duration.ofSeconds(1));
        runner.openRedPacket();                                 // level 1's red packet
        Activity success = await(GameSuccessActivity.class);
        // Casting 1 to Object selects assertEquals(Object, Object), comparing it with the boxed
        // value read from the prefs.
        assertEquals((Object) 1, PrefsUtils.get("s_p_k_idiom_guess_passed_level", 0));
        // The next button's tag carries the next level number: 2 after level 1.
        assertEquals(2, success.findViewById(R.id.next_btn).getTag());
    }

    /** Level 2 passed: a tile tapped after the pass neither passes it again nor opens a second success screen. */
    @Test
    public void tileTappedAfterThePassCountsNothing() throws Exception {
        Activity game = openLevel(2);
        for (String word : new String[]{"守", "株", "待", "兔"}) {
            tapTile(game, word);
        }
        await(GameSuccessActivity.class);
        // The 亡 tile is still on the grid after the pass, so this tap reaches the game.
        tapTile(game, "亡");
        runner.settle(Duration.ofSeconds(1));
        // Counts every GameSuccessActivity ever started, finishing or not, so a second success
        // screen would show up here.
        assertEquals(1, runner.screens.stream().filter(a -> a instanceof GameSuccessActivity).count());
    }

    /**
     * Level 21 (picture from the server): a free hint writes the first character; a wrong idiom
     * empties the blanks and gives the tiles back, and the level stays unpassed.
     */
    @Test
    public void wrongIdiomEmptiesTheBlanks() throws Exception {
        Activity game = openLevel(21);
        TextView hints = game.findViewById(R.id.hint_count);
        // The free-hint count as shown, kept so the drop by exactly one can be checked.
        int free = Integer.parseInt(hints.getText().toString());
        game.findViewById(R.id.hint_area).performClick();      // 虎头蛇尾: 虎 into the first blank
        runner.settle(Duration.ofMillis(250));
        assertEquals("虎", blank(game, R.id.blank_one));
        assertEquals(String.valueOf(free - 1), hints.getText().toString());
        // Together with the hinted 虎 these taps spell 虎蛇头尾, which does not match the level's
        // idiom.
        for (String word : new String[]{"蛇", "头", "尾"}) {     // 虎蛇头尾
            tapTile(game, word);
        }
        runner.settle(Duration.ofSeconds(1));
        // Both the first blank (the hinted 虎) and the last must be empty, so the hinted character
        // is cleared too.
        assertEquals("", blank(game, R.id.blank_one) + blank(game, R.id.blank_four));
        IdiomOptionAdapter adapter = (IdiomOptionAdapter) ((GridView) game.findViewById(R.id.answerPanel)).getAdapter();
        for (GameState tile : adapter.getItems()) {
            assertFalse(tile.name, tile.isWin);
        }
        // The stored passed level stays at its default 0.
        assertEquals((Object) 0, PrefsUtils.get("s_p_k_idiom_guess_passed_level", 0));
        // Fails only if the load-error area and its refresh button are both visible, that is, if
        // the server picture did not load.
        assertTrue(game.findViewById(R.id.load_error_area).getVisibility() != View.VISIBLE
                || game.findViewById(R.id.ib_refresh).getVisibility() != View.VISIBLE);
        AppRunner.screenshot(game, new java.io.File("target/screens"));
    }
}
