/*
 * Shows the stored alert messages of one type in a list and lets the user delete them by
 * long-pressing a row. onCreate checks a login flag in shared preferences. When the flag is "1" it
 * clears the app's notifications, reads msgType and the page title from the launching intent, and
 * starts LoadAlertsTask. That task marks that type as read, copies its rows from DbAdapter into
 * alertItems and builds the list adapter. The shared alertItems list is also rebuilt by
 * messageReceiver when the messaging service broadcasts "alert_notification" or
 * "alert_healthadvisory", and it is trimmed by the delete dialog; both then hand this activity to
 * AlertListUpdater on the UI thread.
 */
package com.zaldeza.pushnotification;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lantarix.notification.AlertListUpdater;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.database.DbAdapter;
import com.zaldeza.lantarix.login.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainAlertActivity extends AppCompatActivity {
	/**
	 * Rows for the list, one map per message with keys alert_message, alert_desc, alert_date and
	 * alert_id. LoadAlertsTask and messageReceiver each replace it with a new list, and the
	 * long-press position indexes into it.
	 */
	public List<HashMap<String, Object>> alertItems;
	/**
	 * msgType selects which messages DbAdapter reads, marks as read and deletes. When the intent
	 * carries no extras, both fields stay null and LoadAlertsTask loads nothing.
	 */
	public String msgType, pageTitle;
	public ListView alertList;
	public DbAdapter dbAdapter;
    /**
     * Set only after LoadAlertsTask has finished its database read; while it is false,
     * onPostExecute shows neither the list nor the empty text.
     */
    public boolean dataLoaded = false;
	/**
	 * Stays null when no rows were read, which onPostExecute takes as the empty case.
	 */
	public SimpleAdapter adapter = null;
	/**
	 * Set to 2 after a delete, just before AlertListUpdater is handed this activity.
	 */
	public int listState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Drawable colorDrawable = ContextCompat.getDrawable(this, R.drawable.topbar);
        Window window = this.getWindow();
        // The system-bar flag is needed for the bar colours to apply; with a transparent status
        // bar, the topbar drawable set as window background shows behind it.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        window.setNavigationBarColor(ContextCompat.getColor(this,R.color.black));
        window.setBackgroundDrawable(colorDrawable);

        SharedPreferences prefs =getSharedPreferences("com.zaldeza.lantarix", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so anything other than "1" (ignoring case) sends
        // the user to the login screen.
        String loginFlag = prefs.contains("com.zaldeza.lantarix.login") ? prefs.getString("com.zaldeza.lantarix.login", "") : "";
		if(loginFlag.equalsIgnoreCase("1")){
			setContentView(R.layout.alert_detail);
			NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// Opening the list clears every notification this app has posted, not only those of
			// msgType.
			manager.cancelAll();

			this.setTitle("");
			Toolbar toolbar = (Toolbar) findViewById(R.id.maintoolbar);
			setSupportActionBar(toolbar);// to load toolbar instead of action bar
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			ImageButton backBtn = (ImageButton) toolbar.findViewById(R.id.menuback);
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();				
				}
			});
			TextView headerText = (TextView) findViewById(R.id.header);
			ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
			
			headerIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.message));
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				msgType = extras.getString("msgType");
				pageTitle = extras.getString("page_title");
				headerText.setText(pageTitle);
			}
			dbAdapter = new DbAdapter(this);

			// The task starts before alertList is looked up. This works because onPostExecute runs
			// on the main thread, which can only happen after onCreate has returned.
			new LoadAlertsTask().execute("");
			alertList = (ListView) findViewById(R.id.list);
			alertList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				 @Override
			        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) 
			        {
					 // The id is captured when the row is pressed, so the OK handler deletes the
					 // message that was long-pressed.
					 final	String alertId = (String)alertItems.get(position).get("alert_id");			                
						AlertDialog.Builder builder = new AlertDialog.Builder(MainAlertActivity.this);
						LayoutInflater inflater = getLayoutInflater();    
						  View alertView = inflater.inflate(R.layout.alertbody, null); 
						  TextView desc =  (TextView) alertView.findViewById(R.id.desctv);
						  TextView title =  (TextView) alertView.findViewById(R.id.desctitle);
						  title.setText("Delete message");
						  desc.setText("Are you sure you want to Delete?");
						builder.setView(alertView);
					    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
					    	{
								@Override
								public void onClick(DialogInterface dialog, int which) 
									{
										
										// The row leaves the in-memory list before the database
										// delete, so the list shrinks whatever the delete returns;
										// that result is only printed.
										alertItems.remove(position);
										dbAdapter.open();
					    				Boolean result = dbAdapter.deleteMessage(alertId,msgType);
					    				System.out.println("result=="+result);
					    				listState =2;
					    				runOnUiThread(new AlertListUpdater(MainAlertActivity.this));// display
					    			
									}

					    	});
					    
					    // Cancel only dismisses the dialog; nothing is removed.
					    builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							}
					    	
					    	
					    });

					    builder.show();
					    // Returning false reports the long-press to the ListView as not consumed.
					    return false;
			        } 

			});
		} else {
            // Without the login flag the activity closes itself and opens the login screen; the
            // receiver registration below still runs in this case.
            this.finish();
			startActivity(new Intent(this, LoginActivity.class));
		}
		
       // Both actions go to the same receiver, so a new health advisory or a new notification
       // reloads this screen's msgType either way.
       LocalBroadcastManager.getInstance(this).
        			registerReceiver(messageReceiver,new IntentFilter("alert_notification"));
       LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("alert_healthadvisory"));        	
        

    }
    /**
     * On the push service's broadcast of a new alert, marks messages of msgType as read and rebuilds alertItems
     * from the database. The message extra is only logged.
     */
    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        // Local broadcasts arrive on the main thread, so this read-status update and cursor walk
        // run there, unlike the first load.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
    		alertItems = new ArrayList<HashMap<String, Object>>();
    		dbAdapter.open();
    		boolean isupdate =dbAdapter.updateMessageReadStatus(msgType);
    		System.out.println("isupdate==="+isupdate);
    		Cursor alertRes = dbAdapter.fetchAlertMessage(msgType);
    		// Rows are read until isAfterLast, so the cursor must already be on its first row; an
    		// empty cursor leaves an empty list.
    		while(alertRes.isAfterLast() == false)
			{
			   
				String alertMessage = alertRes.getString(alertRes.getColumnIndex("message"));
				String desc = alertRes.getString(alertRes.getColumnIndex("description"));
				String dateString = alertRes.getString(alertRes.getColumnIndex("time"));
				String id = alertRes.getString(alertRes.getColumnIndex("outBoxId"));

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("alert_message", alertMessage);
				map.put("alert_desc", desc);
				map.put("alert_date", dateString);
				map.put("alert_id", id);
				alertItems.add(map);
				alertRes.moveToNext();

			}
    		
    		dbAdapter.close();
    		runOnUiThread(new AlertListUpdater(MainAlertActivity.this));// display

        }
    };     
	@Override
	public void onDestroy() {
		// One call removes the receiver for both actions it was registered under.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);	
		super.onDestroy();
	}	

	/*
	 * load data
	 */
	public class LoadAlertsTask extends AsyncTask<String, Void, SimpleAdapter> {
        

		/**
		 * Runs off the main thread and returns the adapter, or null when there are no rows, for
		 * onPostExecute to apply.
		 */
		@Override
        public SimpleAdapter doInBackground(String... params) {

	
			// A fresh list is made even when msgType is null; in that case it stays empty and
			// dataLoaded stays false.
			alertItems = new ArrayList<HashMap<String, Object>>();
            try {
					if (msgType != null) {
 					dbAdapter.open();
                    boolean isupdate =dbAdapter.updateMessageReadStatus(msgType);
                    System.out.println("isupdate==="+isupdate);
                 System.out.println(".......mDbHelper.........msgType===="+msgType);
					Cursor alertRes = dbAdapter.fetchAlertMessage(msgType);
					// Same walk as in messageReceiver: one map per row until the cursor passes its
					// last row.
					while(alertRes.isAfterLast() == false)
					{
					   
						String alertMessage = alertRes.getString(alertRes.getColumnIndex("message"));
						String desc = alertRes.getString(alertRes.getColumnIndex("description"));
						String dateString = alertRes.getString(alertRes.getColumnIndex("time"));
						String id = alertRes.getString(alertRes.getColumnIndex("outBoxId"));
            
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("alert_message", alertMessage);
						map.put("alert_desc", desc);
						map.put("alert_date", dateString);
						map.put("alert_id", id);
						alertItems.add(map);
						alertRes.moveToNext();

					}
					dbAdapter.close();
                    dataLoaded = true;

            }
                     } catch (Exception e) {
                        // Any failure while reading is only logged; dataLoaded then stays false
                        // and onPostExecute changes nothing.
                        Log.d("JSON Exception1", e.toString());
           }
			if (alertItems != null && alertItems.size() > 0) {
                // Only the message and date are bound, alert_message to tv_alert and alert_date to
                // tv_alert_date. The description and id stay in the maps unshown, and the id
                // serves the delete dialog.
                String[] from = new String[] { "alert_message","alert_date" };
				int[] to = new int[] { R.id.tv_alert, R.id.tv_alert_date };
				adapter = new SimpleAdapter(getBaseContext(), alertItems, 
						R.layout.alert_lv_layout, from, to);
			}
            return adapter;
		}


		@Override
        public void onPostExecute(SimpleAdapter result) {
			// There are three outcomes. If the load failed or msgType was null, nothing changes;
			// if rows were found, the adapter is set; if there were no rows, the empty text view
			// stands in for the list.
			if (dataLoaded){
				if (result != null) {
					alertList.setAdapter(result);
				} else {
					TextView emptyTv = (TextView) findViewById(R.id.emptyTv);
					emptyTv.setText("No data available");
					alertList.setEmptyView(emptyTv);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The toolbar home item closes this screen, the same as the back button.
		case android.R.id.home:
			this.finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
