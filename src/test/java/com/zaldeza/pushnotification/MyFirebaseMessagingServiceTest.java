/*
 * Robolectric tests of MyFirebaseMessagingService, fed with RemoteMessage data that push() builds
 * from key/value pairs. A message or advisory push is expected to be stored and shown in an open
 * HomePageMessageActivity. It is expected to post a notification while another screen is in front,
 * and none while the inbox is. An alerttype 3 push posts a call notification whose Accept and
 * Reject buttons start HomeActivityP3 and NotificationActivity. Without a stored UserID nothing is
 * notified. A new FCM token is kept in the app's shared preferences.
 */
package com.zaldeza.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.HomeActivityP3;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.login.LoginActivity;
import com.zaldeza.lantarix.message.HomePageMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;
    /**
     * Built through Robolectric's service controller, so each handler runs on a service that has
     * gone through onCreate.
     */
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The last test removes the UserID preference afterwards, so that the service sees no
        // user.
        AppHost.login("aina@example.com");
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("lantarix@fcm.googleapis.com");
        // Arguments are taken as key, value pairs: push("alerttype", "1", "message", "Hi") adds
        // alerttype=1 and message=Hi. Callers must pass an even count, or data[i + 1] runs past
        // the end.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        service.onMessageReceived(message.build());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    @Test
    public void storesAPushNotifiesAndTellsTheOpenInbox() {
        HomePageMessageActivity inbox = Robolectric.buildActivity(HomePageMessageActivity.class).setup().get();
        push("alerttype", "1", "message", "Claim C-77 approved", "date", "03/14/2025 09:30:00 AM", "outboxid", "501");
        // The first advisory is expected under notification id 0. The call test looks under id
        // 101.
        Notification posted = shadowOf(notifications()).getNotification(0);
        assertEquals("Claim C-77 approved", posted.extras.getString(Notification.EXTRA_TEXT));
        // Runs the main looper's pending work, so that anything posted for the open inbox reaches
        // its list before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = inbox.findViewById(R.id.msglist);
        assertEquals(1, list.getAdapter().getItemCount());

        // with the inbox in front the advisory is only broadcast, and the inbox turns to its tab
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, HomePageMessageActivity.class);
        // Makes the shadow ActivityManager report a single running task whose top activity is the
        // inbox.
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setTasks(List.of(top));
        push("alerttype", "2", "message", "Flu vaccines now covered", "date", "03/15/2025 10:00:00 AM", "outboxid", "502");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Flu vaccines now covered", ((TextView) row.itemView.findViewById(R.id.msgTv)).getText().toString());
        // The pushed "03/15/2025 10:00:00 AM" (month first) is expected back as "15 Mar 2025
        // 10:00:00 AM": day first, with a short month name.
        assertEquals("15 Mar 2025 10:00:00 AM", ((TextView) row.itemView.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void aCallRingsWithAcceptOpeningHome() {
        push("alerttype", "3", "caller", "Dr Tan", "body", "Video consultation", "room", "room-42", "token", "jwt-1");
        Notification call = shadowOf(notifications()).getNotification(101);
        // RemoteViews.apply inflates the notification's custom layout into real views, so its
        // buttons can be clicked as a user would click them.
        View views = call.contentView.apply(app, new FrameLayout(app));
        assertEquals("Dr Tan", ((TextView) views.findViewById(R.id.title)).getText().toString());
        views.findViewById(R.id.btnAccept).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivityP3.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("fromNotification", false));
        assertEquals("room-42", home.getStringExtra("room"));
        assertEquals("jwt-1", home.getStringExtra("token"));

        views.findViewById(R.id.btnReject).performClick();
        Intent reject = shadowOf(app).getNextStartedActivity();
        // The click only yields an intent. Building NotificationActivity from it runs that screen,
        // which is expected to cancel notification 101.
        Robolectric.buildActivity(NotificationActivity.class, reject).setup();
        assertNull(shadowOf(notifications()).getNotification(101));
    }

    @Test
    public void withNoUserStoredNothingIsKeptAndLoginOpens() {
        // commit() writes at once, so the very next push already finds no UserID.
        app.getSharedPreferences("com.zaldeza.lantarix", 0).edit().remove("UserID").commit();
        push("alerttype", "1", "message", "Hello", "date", "03/14/2025 09:30:00 AM", "outboxid", "503");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // Called directly because the push above posted nothing. With no user it is expected to
        // start LoginActivity.
        service.showMessageNotification("Hello", 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepsANewToken() {
        service.onNewToken("fcm-token-9");
        // Mode 0 is MODE_PRIVATE. The file name is the same one the no-user test edits.
        SharedPreferences prefs = app.getSharedPreferences("com.zaldeza.lantarix", 0);
        assertEquals("fcm-token-9", prefs.getString("tokenId", null));
    }
}
