/*
 * Drives the message inbox end to end. AppHost starts the stub server and switches the logged-in
 * member, and push hands each FCM message straight to the messaging service. The inbox activity is
 * then read through its RecyclerView rows, its two badges and its empty-state text. The single
 * test depends on its order: each push is checked against the member logged in when it arrived,
 * and Ravi's message, sent before Aina logs in, must never show in her inbox. Deletions go through
 * the confirm dialog, and the screen is finally rebuilt to check what was kept.
 */
package com.zaldeza.lantarix.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.zaldeza.lantarix.AppHost;
import com.zaldeza.lantarix.R;
import com.zaldeza.pushnotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageMessageActivityTest {
    /**
     * Builds a RemoteMessage with the alert type, text, a fixed date and the outbox id. It calls
     * onMessageReceived on a freshly created service each time, as a delivery from FCM would.
     */
    private static void push(String type, String message, String outboxId) {
        RemoteMessage push = new RemoteMessage.Builder("lantarix@fcm.googleapis.com").addData("alerttype", type)
                .addData("message", message).addData("date", "03/14/2025 09:30:00 AM").addData("outboxid", outboxId).build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
    }

    /**
     * Reads the msgTv text of the bound view holder at that adapter position.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows on
     * screen can be read.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.msgTv)).getText().toString();
    }

    /**
     * Taps the positive button of the most recent AlertDialog, then drains the main looper so the
     * deletion and the list refresh it posts have run before the caller asserts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMarksReadDeletesAndRefreshes() throws Exception {
        AppHost.start();
        AppHost.login("ravi@example.com");
        // Ravi's message arrives while he is logged in; the reopened inbox at the end must not
        // include it.
        push("1", "For Ravi only", "600");
        AppHost.login("aina@example.com");
        push("1", "Claim approved", "601");
        push("1", "Card renewed", "602");
        // Type "2" is counted on the health badge and listed under the advisory tab, while the two
        // type "1" pushes make the message badge read 2.
        push("2", "Flu season advice", "603");

        HomePageMessageActivity inbox = Robolectric.buildActivity(HomePageMessageActivity.class).setup().get();
        RecyclerView list = inbox.findViewById(R.id.msglist);
        TextView messageBadge = inbox.findViewById(R.id.tvMessageBadge), healthBadge = inbox.findViewById(R.id.tvHealthBadge);
        assertEquals("2", messageBadge.getText().toString());
        assertEquals("1", healthBadge.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first: outbox 602 is listed above 601.
        assertEquals("Card renewed", row(list, 0));
        assertEquals("Claim approved", row(list, 1));

        // the advisory tab: its one item is deleted, and the tab is empty
        inbox.findViewById(R.id.btnHealthAdvisory).performClick();
        // Lets the tab switch reload the list before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Flu season advice", row(list, 0));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        confirm();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.txtNoRecord).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // a new message arrives while the screen is open, then all messages are deleted
        push("1", "Appointment confirmed", "604");
        // Lets whatever the service posted to the main thread reach the open screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Three rows are 601, 602 and the new 604, which means the list is back on the type "1"
        // messages even though the advisory tab was last chosen.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Appointment confirmed", row(list, 0));
        inbox.findViewById(R.id.btnDeleteAll).performClick();
        confirm();
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.txtNoRecord).getVisibility());

        // reopened: everything read and deleted, nothing of Ravi's
        inbox = Robolectric.buildActivity(HomePageMessageActivity.class).setup().get();
        // The badge hides once nothing unread is left, rather than showing 0.
        assertEquals(View.GONE, inbox.findViewById(R.id.tvMessageBadge).getVisibility());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.txtNoRecord).getVisibility());
    }
}
