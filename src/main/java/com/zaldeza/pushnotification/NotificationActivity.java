/*
 * Lets the Reject action of a call notification be handled without showing a screen.
 * getDismissIntent builds the PendingIntent that the notification fires, carrying the
 * notification's id as an extra. onCreate reads that id back, cancels the notification and stops
 * the shared ringing player.
 */
package com.zaldeza.pushnotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the Reject button of the call notification: cancels that notification, stops the
 * ringing and closes at once.
 */
public class NotificationActivity extends Activity {
    public static final String NOTIFICATION_ID = "NOTIFICATION_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getIntent().getIntExtra(NOTIFICATION_ID, -1));
        // The player is static state owned by MyFirebaseMessagingService, and it is stopped only
        // while it is playing.
        if (MyFirebaseMessagingService.mediaPlayer.isPlaying()) {
            MyFirebaseMessagingService.mediaPlayer.stop();
        }
        finish();
    }

    public static PendingIntent getDismissIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(NOTIFICATION_ID, notificationId);
        // Using the notification id as the request code keeps one PendingIntent per notification,
        // and FLAG_CANCEL_CURRENT replaces an older one that has the same id, so the extra is
        // never stale.
        return PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
