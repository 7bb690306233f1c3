/*
 * Rebuilds the alert list's SimpleAdapter from the activity's alertItems maps, binding
 * alert_message and alert_date to the two row TextViews. It touches views, so it must run on the
 * main thread.
 */
package app.lantarix.notification;

import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zaldeza.lantarix.R;
import com.zaldeza.pushnotification.MainAlertActivity;

/**
 * Redraws MainAlertActivity's list from its alertItems, as its load task does, with "No data
 * available" once the list is empty.
 */
public class AlertListUpdater implements Runnable {
    private final MainAlertActivity activity;

    public AlertListUpdater(MainAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String[] from = new String[] { "alert_message", "alert_date" };
        int[] to = new int[] { R.id.tv_alert, R.id.tv_alert_date };
        activity.adapter = new SimpleAdapter(activity, activity.alertItems, R.layout.alert_lv_layout, from, to);
        activity.alertList.setAdapter(activity.adapter);
        // The empty view is set only when the list is empty; when there are items, any earlier
        // empty view stays as it was.
        if (activity.alertItems.isEmpty()) {
            TextView emptyTv = (TextView) activity.findViewById(R.id.emptyTv);
            emptyTv.setText("No data available");
            activity.alertList.setEmptyView(emptyTv);
        }
    }
}
