/*
 * Every show variant goes through showOnMainThread. That method switches to the application
 * context and runs createAndShowToast on the main thread, inline if already there. The toast
 * inflates layout_toast, puts the message into its toast_text view and appears bottom-center.
 */
package com.qihoo.utils;

import com.elvotro.crazyidiom.R;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, CharSequence message) {
        showOnMainThread(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int messageResId) {
        // The string resource is resolved on the caller's thread with the caller's context.
        showOnMainThread(context, context.getString(messageResId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence message) {
        showOnMainThread(context, message, Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence message, int duration) {
        showOnMainThread(context, message, duration);
    }

    private static void showOnMainThread(Context context, CharSequence message, int duration) {
        // The posted lambda captures only the application context, so it does not keep the
        // caller's context alive.
        final Context appContext = context.getApplicationContext();
        ThreadUtils2.runOnUiThread(() -> createAndShowToast(appContext, message, duration));
    }

    private static void createAndShowToast(Context context, CharSequence message, int duration) {
        final View toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        final TextView tv = (TextView) toastView.findViewById(R.id.toast_text);
        tv.setText(message);
        Toast toast = new Toast(context);
        // The offset of 64 is in pixels and lifts the toast above the bottom edge.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 64);
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }

}
