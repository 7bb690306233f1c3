/*
 * Handles Firebase Cloud Messaging data payloads for a logged-in user, switching on the numeric
 * "alerttype" field. Types 1 and 2 are stored through DbAdapter with status "1" or "2". If
 * HomePageMessageActivity is not in front, a system notification is posted and a broadcast
 * follows; otherwise only a local broadcast under "alert_notification" or "alert_healthadvisory"
 * is sent, which MainAlertActivity's receiver listens for. Type 3 saves the call room and token to
 * preferences and posts a call notification with accept and reject buttons. onMessageReceived sets
 * topActivityName before any branch runs and showMessageNotification reads it, so that call order
 * matters.
 */
package com.zaldeza.pushnotification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.database.DbAdapter;
import com.zaldeza.lantarix.login.LoginActivity;
import com.zaldeza.lantarix.message.HomePageMessageActivity;

import app.lantarix.notification.CallNotificationRunnable;
import app.lantarix.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    private List<HashMap<String, Object>> actionLbItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Class name of the top activity in the front task; onMessageReceived sets it before any
     * notification is built, and it is sent along as the class_name extra.
     */
    public String topActivityName = null;
    /**
     * Used both for the channel created in showMessageNotification and for its builder, so both
     * name the same id.
     */
    public String channelId = "my_channel_id_01";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, " " + remoteMessage.getNotification().getTitle());
        }

        // Every value in the data map is a string. JSONObject wraps it so that getInt can parse
        // alerttype, for example "2" becomes 2.
        Map<String, String> data = remoteMessage.getData();

        try {

            JSONObject jsondata = new JSONObject(data);
            System.out.println("Data===" + jsondata.toString());
            Intent intent;
            // Only the top task's class name is needed, to check whether HomePageMessageActivity
            // is in front. With no task of the app running, none is.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                // getRunningTasks(1) asks only for the most recent task; on newer platforms it
                // reports only this app's own tasks.
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                topActivityName = tasks.isEmpty() ? "" : tasks.get(0).topActivity.getClassName();
            } else {
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                        .getRunningTasks(1);
                if (runningTasks != null) {
                    topActivityName = runningTasks.get(0).topActivity
                            .getClassName();
                }

            }

            String userId = AppUtils.getStringPref(getApplicationContext(), "UserID");
            // With no logged-in user (UserID missing, empty or "0"), the message is dropped before
            // anything is stored or shown.
            if (userId == null || userId.isEmpty() || userId.equalsIgnoreCase("0")) {
                return;
            }
            // A missing or non-numeric alerttype throws, which ends handling in the catch below
            // with only a stack trace. Numbers other than 1, 2 and 3 reach the final return.
            int msgType = jsondata.getInt("alerttype");
            if (msgType == 1) {
                String message = jsondata.getString("message");
                String dateStr = jsondata.getString("date");
                String inBoxId = jsondata.getString("outboxid");
                // Status "1" marks a notification; the type 2 branch stores "2" for a health
                // advisory.
                String status = "1";
                DbAdapter dbAdapter = new DbAdapter(this);
                dbAdapter.open();
                dbAdapter.insertData(message, "", dateStr, status, inBoxId, "0", userId);
                dbAdapter.close();

                // When the message screen is in front, the broadcast alone is sent. Otherwise a
                // notification is posted and showMessageNotification sends the broadcast itself,
                // hence the return.
                if (!topActivityName
                        .equals("com.zaldeza.lantarix.message.HomePageMessageActivity")) {
                    showMessageNotification(message, 1);
                    return;

                } else {
                    intent = new Intent("alert_notification");
                    intent.putExtra("message", message);
                    intent.putExtra("class_name", topActivityName);
                }
            } else if (msgType == 2) {
                String message = jsondata.getString("message");
                String dateStr = jsondata.getString("date");
                String inBoxId = jsondata.getString("outboxid");
                String status = "2";
                DbAdapter dbAdapter = new DbAdapter(this);
                dbAdapter.open();
                dbAdapter.insertData(message, "", dateStr, status, inBoxId, "0", userId);
                dbAdapter.close();

                if (!topActivityName
                        .equals("com.zaldeza.lantarix.message.HomePageMessageActivity")) {
                    showMessageNotification(message, 2);
                    return;

                } else {
                    intent = new Intent("alert_healthadvisory");
                    intent.putExtra("message", message);
                    intent.putExtra("class_name", topActivityName);
                }

            } else if (msgType == 3) {
                // All four fields are required; if any one is missing, getString throws before
                // anything is saved or shown.
                String caller = jsondata.getString("caller");
                String body = jsondata.getString("body");
                String room = jsondata.getString("room");
                String token = jsondata.getString("token");

                // Room and token are kept in preferences as well as being put in the accept
                // intent.
                AppUtils.saveStringPref(this, "JITSIroom", room);
                AppUtils.saveStringPref(this, "JITSItoken", token);

                showCallNotification(caller, body, room, token);
                return;

            } else {
                // Any other alert type is ignored.
                return;
            }
            // This point is reached only from types 1 and 2 while the message screen is in front.
            // Receivers registered in this process for the intent's action, such as
            // MainAlertActivity's, receive it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Used both as the accept intent's request code and as the call notification id, so a newer
     * call notification replaces an older one. The same code is passed to the dismiss intent.
     */
    private static final int REQUEST_CODE=101;

    /**
     * Builds the incoming-call notification. Accept opens HomeActivityP3 with fromNotification,
     * room and token extras; reject uses the pending intent from
     * NotificationActivity.getDismissIntent.
     */
    public void showCallNotification(String caller, String body, String room, String token) {
        //Creating a pending intent
        Intent intent = new Intent(getApplicationContext(), HomeActivityP3.class);
        intent.putExtra("fromNotification", true);
        intent.putExtra("room", room);
        intent.putExtra("token", token);
        // FLAG_IMMUTABLE keeps the intent's extras fixed; recent Android versions require every
        // PendingIntent to state its mutability.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), REQUEST_CODE, intent, PendingIntent.FLAG_IMMUTABLE);

        // pending intent for the reject button
        PendingIntent pendingIntentReject = NotificationActivity.getDismissIntent(REQUEST_CODE, getApplicationContext());

        RemoteViews customViews = new RemoteViews(getPackageName(),R.layout.call_notification_layout);

        customViews.setTextViewText(R.id.title, caller);
        customViews.setTextViewText(R.id.body, body);

        customViews.setOnClickPendingIntent(R.id.btnAccept, pendingIntent);
        customViews.setOnClickPendingIntent(R.id.btnReject, pendingIntentReject);

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel "222" must match the builder below. Creating a channel that already exists
            // does not change its importance, so these settings take effect only the first time.
            NotificationChannel androidChannel = new NotificationChannel("222",
                    "optimal_health", NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.RED);

            // Alternating off and on times in milliseconds: a 100 ms wait, 200 on, 300 off, 400 on
            // and so on, 2800 ms in total.
            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(androidChannel);
        }

        // CallNotificationRunnable runs on its own thread, started before the notification is
        // posted.
        Thread thread = new Thread(new CallNotificationRunnable(this, this));
        thread.start();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "222");
        builder.setAutoCancel(true);
        builder.setContent(customViews);
        builder.setSmallIcon(R.drawable.round_icon_launcher);
        // The call notification is removed after 30000 ms, that is 30 seconds, if it is not acted
        // on.
        builder.setTimeoutAfter(30000);
        builder.setOngoing(true);
        builder.setCategory(NotificationCompat.CATEGORY_CALL);
        // Sound is turned off on the notification itself.
        builder.setSound(null);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotificationManager.notify(REQUEST_CODE, builder.build());
    }

    /**
     * Posts a message notification that opens HomePageMessageActivity, then broadcasts the message
     * so that an open list can reload.
     */
    public final void showMessageNotification(String message, int msgType) {

        String userId = AppUtils.getStringPref(getApplicationContext(), "UserID");
        // The login is checked again here. With no user, the login screen is started from this
        // service context, which needs FLAG_ACTIVITY_NEW_TASK, and nothing is posted.
        if (userId == null || userId.isEmpty() || userId.equalsIgnoreCase("0")) {
            startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }

        Intent intent = new Intent(this, HomePageMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once, and
        // every message notification shares the same code.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,
                0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        //This is to show big icon on the notification
        Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.square_icon_launcher)).getBitmap();

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(channelId,
                    "Optimal", NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.RED);

            androidChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(androidChannel);
        }

        //Setting up Notification sound
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        // The cast to BitmapDrawable above needs square_icon_launcher to be a bitmap drawable; any
        // other drawable type throws ClassCastException.
        notificationBuilder.setLargeIcon(icon).setSmallIcon(R.drawable.noto_logo_white);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(resultPendingIntent);

        // Because the id is fixed at 0, each new message notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        // Health advisories and notifications are broadcast under different actions.
        Intent newIntent = null;
        // Type 2 maps to the health advisory action; any other value, including 1, maps to the
        // notification action.
        if (msgType == 2) {
            newIntent = new Intent("alert_healthadvisory");
        } else {
            newIntent = new Intent("alert_notification");
        }
        newIntent.putExtra("message", message);
        // topActivityName holds whatever onMessageReceived set before this call.
        newIntent.putExtra("class_name", topActivityName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newIntent);
    }

    @Override
    public void onNewToken(String token) {
        System.out.println("Token====" + token);
        // Each new token overwrites the stored one, so the preference holds only the latest.
        AppUtils.saveStringPref(getApplicationContext(), "tokenId", token);
    }
}
