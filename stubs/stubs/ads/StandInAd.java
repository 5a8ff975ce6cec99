package stubs.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shared by the ad SDK stand-ins (not part of any SDK): the plain ad they serve. Loads answer on
 * the main looper; an ad view is a grey placeholder that reports its show once it is attached;
 * full-screen ads (reward video, interstitial) show in a dialog whose close button (tag
 * {@link #CLOSE_TAG}) ends them.
 */
public final class StandInAd {
    public static final String CLOSE_TAG = "stand_in_ad_close";
    public static final String SKIP_TAG = "stand_in_ad_skip";
    /** How long a splash shows before it ends by itself. */
    public static final long SPLASH_SHOW_TIME_MS = 3000;
    /** The plain ad's text, button text and picture size. */
    public static final String DESCRIPTION = "A plain ad from the stand-in SDK";
    public static final String BUTTON_TEXT = "Open";
    public static final int IMAGE_WIDTH = 690;
    public static final int IMAGE_HEIGHT = 388;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAd() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    /**
     * The plain ad's title: its code (slot, position) id after "Ad ".
     */
    public static String title(String id) {
        return "Ad " + id;
    }

    /**
     * A plain placeholder: grey box with the label.
     */
    public static TextView placeholder(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        view.setTextColor(Color.DKGRAY);
        view.setMinHeight(200);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * A placeholder splash for the code id; a press on it goes to onClick.
     */
    public static TextView splash(Context context, String id, View.OnClickListener onClick) {
        TextView view = placeholder(context, "Splash ad " + id);
        view.setOnClickListener(onClick);
        return view;
    }

    /**
     * Puts a placeholder splash over the whole container; a press on it goes to onClick.
     */
    public static void fillWithSplash(ViewGroup container, String id, View.OnClickListener onClick) {
        container.addView(splash(container.getContext(), id, onClick), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives each of the views (if any) the same click listener.
     */
    public static void onClick(List<View> views, View.OnClickListener onClick) {
        if (views != null) {
            for (View v : views) {
                v.setOnClickListener(onClick);
            }
        }
    }

    /**
     * Runs onShown once, after the view is first attached to a window (posted, as a drawn view
     * reports its show).
     */
    public static void whenShown(View view, Runnable onShown) {
        if (view.isAttachedToWindow()) {
            post(onShown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(onShown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * A small labelled button with the given tag.
     */
    public static TextView button(Context context, String label, String tag) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTag(tag);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.GRAY);
        button.setPadding(24, 12, 24, 12);
        return button;
    }

    /**
     * Shows content full screen over the activity with a close button in its corner. onShow runs
     * when it shows, onClose when the close button is pressed (the dialog is then dismissed).
     */
    public static Dialog showFullScreen(Activity activity, View content, Runnable onShow, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = button(activity, "×", CLOSE_TAG);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (onClose != null) {
                onClose.run();
            }
        });
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.show();
        if (onShow != null) {
            onShow.run();
        }
        return dialog;
    }
}
