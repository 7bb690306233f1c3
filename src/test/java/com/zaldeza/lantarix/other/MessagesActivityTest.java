/*
 * Feeds push messages into MyFirebaseMessagingService and checks how MessagesActivity counts the
 * unread alerts of each alert type and how MainAlertActivity lists, marks read and deletes the
 * alerts of one type. The single test pushes alerts, opens the inbox, taps a type row and opens
 * the alert screen from the intent that tap started. Pausing and resuming the inbox makes it
 * reload its counts. Row titles are read by inflating adapter rows, and alert texts from the
 * adapter's map items.
 */
package com.zaldeza.lantarix.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.pushnotification.MainAlertActivity;
import com.zaldeza.pushnotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {
    /**
     * Builds a RemoteMessage with the data keys alerttype, message, date and outboxid and passes
     * it straight to onMessageReceived, as a delivery would; each call creates a new service.
     */
    private static void push(String type, String message, String outboxId) {
        RemoteMessage push = new RemoteMessage.Builder("lantarix@fcm.googleapis.com").addData("alerttype", type)
                .addData("message", message).addData("date", "03/14/2025 09:30:00 AM").addData("outboxid", outboxId).build();
        // buildService(...).create() runs the service's onCreate before the message is handed
        // over.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
    }

    /**
     * getView with a null convertView inflates a fresh row, so the title reflects the adapter's
     * current data without the ListView being laid out.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    private static String alert(ListView list, int position) {
        // Each item is a map, and the alert text sits under alert_message.
        return (String) ((Map<?, ?>) list.getAdapter().getItem(position)).get("alert_message");
    }

    private static void deleteFirst(ListView list) {
        // A long press on position 0 asks for confirmation; the positive button deletes that
        // alert.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the deletion posted, so the adapter is updated before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void countsUnreadAndOpensTheAlertsOfAType() throws Exception {
        AppHost.start();
        AppHost.login("aina@example.com");
        push("1", "Welcome aboard", "701");
        push("2", "Drink more water", "702");
        push("2", "Flu vaccines covered", "703");

        ActivityController<MessagesActivity> controller = Robolectric.buildActivity(MessagesActivity.class,
                new Intent().putExtra("title", "Inbox")).setup();
        ListView rows = controller.get().findViewById(R.id.list);
        // Rows follow the alert types, and the bracket counts unread pushes: one of type 1, two of
        // type 2 and none of the third type.
        assertEquals("Feedbacks (1)", title(rows, 0));
        assertEquals("Health Advisory (2)", title(rows, 1));
        assertEquals("Notification (0)", title(rows, 2));
        // Position 1 is the Health Advisory row, so the started intent carries msgType "2".
        rows.performItemClick(null, 1, 0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainAlertActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("msgType"));

        MainAlertActivity alerts = Robolectric.buildActivity(MainAlertActivity.class, opened).setup().get();
        AppHost.waitForTasks();
        ListView list = alerts.findViewById(R.id.list);
        assertEquals("Health Advisory", ((TextView) alerts.findViewById(R.id.header)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // The newest push, outbox 703, is listed first.
        assertEquals("Flu vaccines covered", alert(list, 0));
        // Opening the list marks its alerts read; the pause and resume makes the inbox reload, so
        // Health Advisory drops to 0.
        controller.pause().resume();
        assertEquals("Health Advisory (0)", title(rows, 1));

        deleteFirst(list);
        // After deleting the first alert, the older one moves up to position 0.
        assertEquals("Drink more water", alert(list, 0));
        push("2", "Walk daily", "704");
        // A push that arrives while the list is open appears once the looper is idled, bringing
        // the count back from 1 to 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        deleteFirst(list);
        deleteFirst(list);
        assertEquals(0, list.getAdapter().getCount());
        // Once every alert of the type is deleted, the empty view shows its text.
        assertEquals("No data available", ((TextView) alerts.findViewById(R.id.emptyTv)).getText().toString());
        controller.pause().resume();
        // The deleted and read alerts add nothing back to the count, and Feedbacks, never opened,
        // keeps its one unread alert.
        assertEquals("Health Advisory (0)", title(rows, 1));
        assertEquals("Feedbacks (1)", title(rows, 0));
    }
}
