package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.chip.activity.ChipActivity;

import drabetia.ChipAdapter;
import drabetia.ChipProduct;
import drabetia.ObtainChipDialog;
import drabetia.PrizeConversionDialog;
import drabetia.RulesDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The welfare centre, opened by its route: the stand-in's prizes, a chip by reward video, a prize
 * conversion and the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ChipTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list of screens.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        // Without this, routes and providers would still be bound to the previous test's
        // application.
        AppRunner.freshRouter();
    }

    private Activity openChips() throws Exception {
        ARouter.getInstance().build("/chip/ChipActivity").navigation(AppRunner.context());
        Activity chips = runner.await(ChipActivity.class);
        runner.settle(Duration.ofMillis(500));
        return chips;
    }

    private static ChipAdapter adapter(Activity chips) {
        // Read from the view on each call, so the helpers see the adapter the screen holds at that
        // moment.
        return (ChipAdapter) ((RecyclerView) chips.findViewById(R.id.chipRecycle)).getAdapter();
    }

    private static List<ChipProduct> items(Activity chips) {
        List<ChipProduct> items = new ArrayList<>();
        for (int i = 0; i < adapter(chips).getItemCount(); i++) {
            items.add(adapter(chips).getItem(i));
        }
        return items;
    }

    private static int collected(Activity chips) {
        // Sum of the fragments collected over all prizes, e.g. 10 + 0 + 0 = 10. A chip obtained
        // should raise it by 10.
        return items(chips).stream().mapToInt(p -> p.getRecvPrice()).sum();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Every shown dialog is scanned and the last match that is still showing wins, so
        // dismissed dialogs of the same type are passed over. If none matches, the result is null.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) last = d;
        }
        return type.cast(last);
    }

    /** The texts of the toasts shown so far (the app's toasts carry their text in toast_text). */
    private static List<String> toasts() {
        // Toasts are posted to the main looper, so it is drained before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Toasts with no custom view, or with no toast_text in it, are skipped.
            View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
            if (text != null) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    /**
     * The screen lists the stand-in's prizes; the box (opened by a video when its time has come)
     * brings the obtain-chip dialog, whose video hands the chip on, and the screen then shows it.
     */
    @Test
    public void chipRouteShowsPrizesAndAVideoObtainsAChip() throws Exception {
        Activity chips = openChips();
        List<String> names = new ArrayList<>();
        items(chips).forEach(p -> names.add(p.getName()));
        assertEquals(List.of("Notebook", "Headphones", "Phone"), names);
        int before = collected(chips);

        TextView open = chips.findViewById(R.id.openChipBtn);
        // The video is tapped and closed only when the button reads "开启宝箱". The obtain dialog is
        // expected next either way.
        if ("开启宝箱".contentEquals(open.getText())) {
            open.performClick();
            runner.settle(Duration.ofSeconds(1));
            AppRunner.closeVideos();
        }
        runner.settle(Duration.ofSeconds(2));
        ObtainChipDialog obtain = shown(ObtainChipDialog.class);
        String progress = ((TextView) obtain.findViewById(R.id.tv_chip_progress)).getText().toString();
        assertTrue(progress, progress.startsWith("当前进度："));

        obtain.findViewById(R.id.tv_btn_obtain_chip).performClick();
        runner.settle(Duration.ofSeconds(1));
        AppRunner.closeVideos();
        // Closing the reward video is what completes the obtain flow, so the dialog must be gone
        // by then.
        assertFalse(obtain.isShowing());
        assertTrue(toasts().contains("碎片领取成功"));

        Activity again = openChips();
        assertEquals(before + 10, collected(again));
    }

    /** A full prize asks for the address; the stand-in takes it and the prize shows as claimed. */
    @Test
    public void fullPrizeIsConvertedAfterTheAddressForm() throws Exception {
        String server = System.getProperty(BackendListener.SETTING);
        for (int i = 0; i < 30; i++) {                       // the stand-in hands out 10 a call, prize by prize
            try (InputStream in = new URL(server + "/award/genFragments").openStream()) {
                in.readAllBytes();
            }
        }
        Activity chips = openChips();
        List<ChipProduct> items = items(chips);
        int full = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getRecvPrice() >= items.get(i).getPrice() && items.get(i).getRecvAward() == 0) full = i;
        }
        assertTrue(full >= 0);
        RecyclerView list = chips.findViewById(R.id.chipRecycle);
        // Tapping a full, unclaimed row opens the conversion form for that prize.
        list.findViewHolderForAdapterPosition(full).itemView.performClick();
        PrizeConversionDialog form = shown(PrizeConversionDialog.class);
        assertEquals(items.get(full).getName(), ((TextView) form.findViewById(R.id.prize_name)).getText().toString());

        ((EditText) form.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.et_mobile)).setText("13812345678");
        ((EditText) form.findViewById(R.id.et_address)).setText("1 Idiom Road");
        form.findViewById(R.id.submit).performClick();
        runner.settle(Duration.ofSeconds(1));

        assertFalse(form.isShowing());
        assertTrue(toasts().contains("提交成功"));
        // This reads from the live adapter rather than the earlier items snapshot, so the screen
        // must have refreshed its data after the submit.
        assertEquals(1, adapter(chips).getItem(full).getRecvAward());
    }

    /** The rule button opens the rules, with the app's name in them. */
    @Test
    public void ruleButtonOpensTheRules() throws Exception {
        Activity chips = openChips();
        chips.findViewById(R.id.chipRuleImg).performClick();
        RulesDialog rules = shown(RulesDialog.class);
        // The rules text must start with its heading and contain the app's name from resources.
        String text = ((TextView) rules.findViewById(R.id.rules_dialog_content)).getText().toString();
        assertTrue(text, text.startsWith("活动规则"));
        assertTrue(text, text.contains(AppRunner.context().getString(R.string.app_name)));
    }
}
