/*
 * Keeps a foreground notification whose text is replaced each time a bound client pushes a bundle.
 * onStartCommand puts the service in the foreground with the notification built from the current
 * text. The binder's pushNotification rewrites the shared text field and posts a fresh build under
 * the same id. build wires a tap to a package-local broadcast of the configured action.
 */
package com.qihoo360.crazyidiom.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.elvotro.crazyidiom.R;

import drabetia.NotificationBinder;
import drabetia.PluginConfig;

/**
 * The persistent notification (action com.elvotro.crazyidiom.action.PERSISTENT_NOTIFICATION): a
 * foreground notification showing the player's coins or cash, as NotificationServiceConnection
 * pushes them. A tap sends the notification action, which the connection's receiver turns into
 * opening the game.
 */
public class PersistentNotificationService extends Service {

    /**
     * startForeground and notify share this id, so each push replaces the foreground notification
     * instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "persistent";

    /**
     * Null until the first push, so the notification first shows without content text.
     */
    private String text;

    private final NotificationBinder.NotificationBinderStub binder = new NotificationBinder.NotificationBinderStub() {
        @Override
        public void pushNotification(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            // Type 2 shows the cash float; any other value shows the coin count. A bundle without
            // content_type reads as 0 and takes the coin branch.
            if (bundle.getInt("content_type") == 2) {
                text = getString(R.string.notification_cash, bundle.getFloat("cash_amount"));
            } else {
                text = getString(R.string.notification_gold_coin, bundle.getInt("gold_coin_count"));
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, build());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, build());
        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent; the intent is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Notification build() {
        Intent click = new Intent(PluginConfig.getNotificationAction()).setPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds.
        // FLAG_IMMUTABLE is added only from API 23, where it exists.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, click,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does nothing, so repeating this on every
            // build is harmless; low importance means no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Ongoing means the user cannot swipe the notification away.
        return builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(pending)
                .build();
    }
}
