/*
 * Lists three fixed message categories, Feedbacks, Health Advisory and Notification, each with its
 * unread count from the local database. Tapping a row opens MainAlertActivity with msgType "1",
 * "2" or "3". updateList reads the counts through DbAdapter into fields, GetData turns them into
 * row maps, and a new MyAdapter built from those maps replaces the list's adapter. Counts are
 * reloaded in onResume and whenever a local "alert_notification" or "alert_healthadvisory"
 * broadcast arrives. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.zaldeza.lantarix.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.database.DbAdapter;
import com.zaldeza.pushnotification.MainAlertActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessagesActivity extends AppCompatActivity {

	public ListView listView;
	/**
	 * Filled only by updateList. They are still zero when onCreate first builds the list, and
	 * onResume then refreshes them.
	 */
	public int feedBackCount,healthAdvCount,notoficationCount;
	public int feedBackUnreadCount,healthAdvUnreadCount,notoficationUnreadCount;
	public DbAdapter mDbHelper;
	/**
	 * Passed with startActivityForResult; onActivityResult only forwards to super, so the result
	 * is not used here.
	 */
	public int REQUEST_CODE=2;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void setStatusBarGradiant(Activity activity) {
		Window window = activity.getWindow();
		Drawable background = ContextCompat.getDrawable(activity, R.drawable.topbar);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
		window.setNavigationBarColor(activity.getResources().getColor(R.color.black));
		window.setBackgroundDrawable(background);
	}


	/**
	 * Row order is fixed and must match the click handler, where positions 0, 1 and 2 map to
	 * msgType "1", "2" and "3". The drawable id is stored as a string and parsed back with
	 * Integer.parseInt in getView.
	 */
	public List<HashMap<String, String>> GetData() {

		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		HashMap<String, String> map = new HashMap<String, String>();

		map.put("image", Integer.toString(R.drawable.feed));
		map.put("title", "Feedbacks");
		map.put("messageCount", Integer.toString(feedBackCount));
		map.put("unreadMessageCount", Integer.toString(feedBackUnreadCount));
		aList.add(map);

		map = new HashMap<String, String>();
		map.put("image", Integer.toString(R.drawable.advisory)); 
		map.put("title", "Health Advisory");
		map.put("messageCount", Integer.toString(healthAdvCount));
		map.put("unreadMessageCount", Integer.toString(healthAdvUnreadCount));
		aList.add(map);

		map = new HashMap<String, String>();
		map.put("image", Integer.toString(R.drawable.notification));	
		map.put("title", "Notification");
		map.put("messageCount", Integer.toString(notoficationCount));
		map.put("unreadMessageCount", Integer.toString(notoficationUnreadCount));

		aList.add(map);

		return aList;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarGradiant(this);
		setContentView(R.layout.advisory_listview);	
		// One receiver listens for two actions, and the single unregisterReceiver call in
		// onDestroy removes it for both.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("alert_notification"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("alert_healthadvisory"));
		listView = (ListView) findViewById(R.id.list);
		setTitle("");
		final Toolbar toolbar = (Toolbar) findViewById(R.id.maintoolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		//back
		ImageButton back = (ImageButton)toolbar.findViewById(R.id.menuback);
		back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView txtHeader = (TextView) findViewById(R.id.header);
		ImageView headerIcon = (ImageView) findViewById(R.id.headerIcon);
		//icon
		Drawable img = getResources().getDrawable(R.drawable.message);
		headerIcon.setImageDrawable(img);

		//header
		txtHeader.setText(getIntent().getStringExtra("title"));


		List<HashMap<String, String>> myList = GetData();

		// "lantarix_member" selects the MyAdapter branch that adds the unread count to each title.
		MyAdapter adapter = new MyAdapter(getBaseContext(), myList,"lantarix_member");

		listView.setAdapter(adapter);
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent1 = new Intent(MessagesActivity.this, MainAlertActivity.class);
						Bundle b = new Bundle();
						// Only the three rows from GetData can be tapped, so each position sets
						// both extras.
						if(position == 0)
						{
							b.putString("msgType", "1");
							b.putString("page_title", "Feedbacks");
						}
						else if(position == 1)
						{
							b.putString("msgType", "2");
							b.putString("page_title", "Health Advisory");
						}
						else if(position == 2)
						{
							b.putString("msgType", "3");
							b.putString("page_title", "Notification");
						}
		
						intent1.putExtras(b);
						startActivityForResult(intent1,REQUEST_CODE);
					}
		
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The "message" extra is only logged; any matching broadcast triggers a full recount through
	 * updateList.
	 */
	public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("message");
			Log.d("receiver", "Got message: " + message);
			updateList();
		}
	};

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	/**
	 * Draws one row per map. userType chooses how the title is built: an unknown type returns the
	 * row without setting its title text.
	 */
	public class MyAdapter extends BaseAdapter {
		public LayoutInflater inflater;
		public String userType; 
		public List<HashMap<String, String>> myList;
		public JSONObject jsonMainObject;
		public Context context;

		public MyAdapter(Context context,
				List<HashMap<String, String>> myList, String userType) {
			this.context = context;
			this.myList = myList;
			this.userType = userType;
		}

		@Override
		public int getCount() {

			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.advisory_row1,
					parent, false);

			TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
			ImageView imgImg = (ImageView) itemView.findViewById(R.id.icon);
			HashMap<String, String> resultp = myList.get(position);
			String title = resultp.get("title");
			imgImg.setImageResource(Integer.parseInt(resultp.get("image")));
		
			if(userType.equals("lantarix_member"))
			{
				String messageCount = resultp.get("messageCount");
				String unreadMessageCount = resultp.get("unreadMessageCount");
				// Example: an unread count of "3" for Health Advisory gives "Health Advisory (3)",
				// and "0" gives "Health Advisory (0)".
				if(Integer.parseInt(unreadMessageCount)>0)
					title = title+" ("+unreadMessageCount+")";					 
				else
					title = title+" (0)";	 				 
			}
			else if(userType.equals("non_lantarix_member"))
			{
				title = resultp.get("title");
			}
			else
			{
				return itemView;
			}
	
			txtTitle.setText(title);
	
			return itemView;
		}
	}

	/**
	 * Each category id "1", "2" and "3" is queried twice: true fills the ...Count fields and false
	 * fills the ...UnreadCount fields. The helper is opened anew on every call and closed before
	 * the UI step.
	 */
	public void updateList()
	{
		mDbHelper = new DbAdapter(MessagesActivity.this);
		mDbHelper.open();

		feedBackCount = mDbHelper.getCountAlert("1", true);
		healthAdvCount = mDbHelper.getCountAlert("2", true);
		notoficationCount = mDbHelper.getCountAlert("3", true);

		feedBackUnreadCount = mDbHelper.getCountAlert("1", false);
		healthAdvUnreadCount = mDbHelper.getCountAlert("2", false);
		notoficationUnreadCount = mDbHelper.getCountAlert("3", false);

		mDbHelper.close();  
		// Builds the maps from the new counts and swaps in a new adapter rather than changing the
		// old one. The UI thread is required because updateList may be called off it.
		runOnUiThread(new Runnable() {

		    @Override
		    public void run() {
		    	List<HashMap<String, String>> myList = GetData();
		    	MyAdapter adapter = new MyAdapter(MessagesActivity.this, myList,"lantarix_member");
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);						
		    }
		});
					
							
	}

	/**
	 * Recounts each time the screen returns to the foreground, including after MainAlertActivity
	 * closes, so the badges show the current stored state.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateList();				
	}
}
