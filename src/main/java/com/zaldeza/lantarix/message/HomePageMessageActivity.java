/*
 * Shows stored notifications in two categories, picked with two tab buttons and listed in a
 * RecyclerView. The field mesgType_ holds the chosen category as 1 or 2, and refreshNotoList, the
 * delete-all dialog and each row's delete button all read it, so every query, read-status update
 * and delete targets the category on screen. Two local broadcasts also switch the category and
 * reload. The inner NotoAdapter draws the rows and removes one row after its database delete. Both
 * that removal and refreshNotoList show either the list or the empty-state text. Each database use
 * is bracketed by open and close on one shared DbAdapter.
 */
package com.zaldeza.lantarix.message;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lantarix.util.AppUtils;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.database.DbAdapter;
import com.zaldeza.lantarix.database.NotificationModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HomePageMessageActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and read by NotoAdapter when binding, so they must be set before the
     * first refreshNotoList.
     */
    public Typeface typeFaceBold, typeFaceLight;
    public TextView txtNoRecord;
    public RecyclerView notoRecyclerview;
    public Button btnDeleteAll;
    public NotoAdapter notoAdapter;
    public RelativeLayout btnHealthAdvisory, btnMessage;
    public View vwMessage, vwHealth;
    /**
     * Current category: 1 after the message tab or the alert_notification broadcast, 2 after the
     * advisory tab or the alert_healthadvisory broadcast; other values make refreshNotoList load
     * nothing and delete-all delete nothing.
     */
    public int mesgType_ = 1;

    /**
     * Created in onCreate and shared by the activity and the adapter; each user opens it just
     * before its calls and closes it right after.
     */
    public DbAdapter dbAdapter_;
    /**
     * Counts are kept as strings so the badge can compare with "0" and show the text directly.
     */
    public String totalUnreadCountMessage, totalUnreadCountAdvisory;
    public TextView tvMessageBadge, tvHealthBadge;


    /**
     * Registered for the local action alert_notification: clears all posted notifications of this
     * app, then switches to category 1 and reloads, without changing the tab underline views.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            mesgType_ = 1;
            refreshNotoList();

        }
    };



    /**
     * Same as the receiver above, but for alert_healthadvisory and category 2.
     */
    public BroadcastReceiver mMessageReceiverHealth = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            mesgType_ = 2;
            refreshNotoList();

        }
    };

    /**
     * Loads the current category's list, then calls the read-status update for that category, so
     * rows are fetched before that update runs. A null or empty result shows the no-record text
     * and hides the list and the delete-all button. Otherwise a new NotoAdapter replaces the old
     * one, which keeps the notoAdapter field pointing at the adapter on screen. Any exception is
     * only printed, leaving the views as they were.
     */
    void refreshNotoList() {

        try {
            ArrayList<NotificationModel> myListItems = null;

                // The category is passed as the string form of mesgType_, so 1 becomes "1".
                if (mesgType_ == 1) {
                    dbAdapter_.open();
                    myListItems = dbAdapter_.retrieveNotificationList("1");
                    dbAdapter_.updateReadStatusInDatabase("1");
                    dbAdapter_.close();
                } else if (mesgType_ == 2) {
                    dbAdapter_.open();
                    myListItems = dbAdapter_.retrieveNotificationList("2");
                    dbAdapter_.updateReadStatusInDatabase("2");
                    dbAdapter_.close();
                }

            if (myListItems != null) {

                if (myListItems.size() > 0) {
                    txtNoRecord.setVisibility(View.GONE);
                    notoRecyclerview.setVisibility(View.VISIBLE);
                    btnDeleteAll.setVisibility(View.VISIBLE);
                    notoAdapter = new NotoAdapter(this, myListItems);
                    notoRecyclerview.setAdapter(notoAdapter);
                } else {
                    txtNoRecord.setVisibility(View.VISIBLE);
                    notoRecyclerview.setVisibility(View.GONE);
                    btnDeleteAll.setVisibility(View.INVISIBLE);
                }
            } else {
                txtNoRecord.setVisibility(View.VISIBLE);
                notoRecyclerview.setVisibility(View.GONE);
                btnDeleteAll.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ee) {
            // A failure here, such as views not yet found, leaves the previous list on screen.
            ee.printStackTrace();
        }
    }

    /**
     * setStatusBarColor and setNavigationBarColor exist from API 21, which this annotation
     * declares. The status bar is made transparent so the black window background shows behind it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        Window window = activity.getWindow();
        Drawable background = activity.getResources().getDrawable(R.color.black);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.black));
        window.setBackgroundDrawable(background);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window flags and background are in place when the
        // layout is attached.
        setStatusBarGradiant(this);
        setContentView(R.layout.activity_message_main);

        // Both receivers are registered before the views are looked up. A broadcast is delivered
        // on the main thread, so it cannot run before onCreate returns.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("alert_notification"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiverHealth, new IntentFilter("alert_healthadvisory"));

        notoRecyclerview = (RecyclerView) findViewById(R.id.msglist);
        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
        btnDeleteAll = (Button) findViewById(R.id.btnDeleteAll);
        btnHealthAdvisory = (RelativeLayout) findViewById(R.id.btnHealthAdvisory);
        btnMessage = (RelativeLayout) findViewById(R.id.btnMessage);
        vwMessage = findViewById(R.id.vwMessage);
        vwHealth = findViewById(R.id.vwHealth);
        tvMessageBadge = (TextView) findViewById(R.id.tvMessageBadge);
        tvHealthBadge = (TextView) findViewById(R.id.tvHealthBadge);

        /*Menu View Start Here...*/
        ImageButton menuHomeBtn = findViewById(R.id.menuHome);
        menuHomeBtn.setOnClickListener(v -> {
            AppUtils.openHomeActivity(HomePageMessageActivity.this);
        });


        // Must exist before the badge counts and the first refreshNotoList, both of which use it.
        dbAdapter_ = new DbAdapter(this);

        typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        typeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");

        TextView tv = findViewById(R.id.toolbar_title);
        ImageView iv = findViewById(R.id.toolbar_image);
        tv.setText("Notifications");
        iv.setImageResource(R.drawable.message_icon);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();


        // Counts are read before refreshNotoList runs its read-status update, so the badges show
        // the counts from before this screen opened. A count of 0 hides its badge; for example, 3
        // unread in category 1 shows "3" on the message badge.
        dbAdapter_.open();
        totalUnreadCountMessage = String.valueOf(dbAdapter_.getUnreadCountAlert("1"));
        totalUnreadCountAdvisory = String.valueOf(dbAdapter_.getUnreadCountAlert("2"));

        System.out.println("totalUnreadCountMessage===" + totalUnreadCountMessage + "=====" + totalUnreadCountAdvisory);

        if (totalUnreadCountMessage.equalsIgnoreCase("0")) {
            tvMessageBadge.setVisibility(View.GONE);
        } else {
            tvMessageBadge.setText(totalUnreadCountMessage);
        }

        if (totalUnreadCountAdvisory.equalsIgnoreCase("0")) {
            tvHealthBadge.setVisibility(View.GONE);
        } else {
            tvHealthBadge.setText(totalUnreadCountAdvisory);
        }

        dbAdapter_.close();

        // The layout manager must be set before the first adapter is attached in refreshNotoList.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        notoRecyclerview.setLayoutManager(mLayoutManager);
        refreshNotoList();

        // Switching tabs hides the other tab's badge for good in this screen, since nothing shows
        // it again.
        btnMessage.setOnClickListener(view -> {
            vwMessage.setVisibility(View.VISIBLE);
            vwHealth.setVisibility(View.GONE);
            tvHealthBadge.setVisibility(View.GONE);

            mesgType_ = 1;
            refreshNotoList();
        });

        btnHealthAdvisory.setOnClickListener(view -> {
            vwHealth.setVisibility(View.VISIBLE);
            vwMessage.setVisibility(View.GONE);
            tvMessageBadge.setVisibility(View.GONE);

            mesgType_ = 2;
            refreshNotoList();
        });

        // The confirmation reads mesgType_ only when YES is pressed, so it deletes whatever
        // category is shown at that moment. It then reloads to show the empty state.
        btnDeleteAll.setOnClickListener(view -> {
            try{

                AlertDialog.Builder builder = new AlertDialog.Builder(HomePageMessageActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                builder.setMessage(getString(R.string.noto_delete_all));
                builder.setCancelable(true);

                builder.setPositiveButton(Html.fromHtml("<font color='#CC0000'>YES</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancelling first closes the dialog before the database work and
                                // the reload.
                                dialog.cancel();
                                dbAdapter_.open();
                                if (mesgType_ == 1) {
                                    dbAdapter_.deleteAllMessage("1");
                                } else if (mesgType_ == 2) {
                                    dbAdapter_.deleteAllMessage("2");
                                }
                                dbAdapter_.close();

                                refreshNotoList();
                            }
                        });
                builder.setNegativeButton(Html.fromHtml("<font color='#CC0000'>NO</font>"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }


    /**
     * Inner class, so it can use the activity's typefaces, DbAdapter, mesgType_ and empty-state
     * views directly. The list it receives is the same one that removeListItemFromList shrinks.
     */
    public class NotoAdapter extends RecyclerView.Adapter<NotoAdapter.ViewHolder> {

        public Context context;
        public LayoutInflater inflater;
        public ArrayList<NotificationModel> myListItems;

        public NotoAdapter(Context context, ArrayList<NotificationModel> myListItems) {
            this.context = context;
            this.myListItems = myListItems;
        }

        /**
         * Each row is inflated with attachToRoot false because the RecyclerView attaches it
         * itself.
         */
        @Override
        public NotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(context)
                    .inflate(R.layout.home_page_message_items, parent, false);

            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NotoAdapter.ViewHolder holder, final int position) {

            // The date text must be non-null for the reformat below; only a parse failure falls
            // back to the raw text.
            NotificationModel note = myListItems.get(position);

            holder.msgTv.setText(note.getMessage());
            holder.msgTv.setTypeface(typeFaceBold);

            holder.txtDate.setTypeface(typeFaceLight);

            try {
                SimpleDateFormat fromUser = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
                SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
                // The stored date must match the first pattern exactly, with a 12-hour clock and
                // an AM/PM marker. Only the field order and the month change, to a short month
                // name. If parsing fails, the stored text is shown as it is.
                String reformattedStr = myFormat.format(fromUser.parse(note.getDate()));

                holder.txtDate.setText(reformattedStr);
            } catch (ParseException e) {
                holder.txtDate.setText(note.getDate());
                e.printStackTrace();
            }

            // Only the value "1", in any case, counts as read and gets the first background; any
            // other value, null excepted, gets the second.
            if (note.getIsRead().equalsIgnoreCase("1")) {
                holder.notoViewBg.setBackgroundColor(Color.parseColor("#e4e4e4"));
            } else {
                holder.notoViewBg.setBackgroundColor(Color.parseColor("#FFBEBE"));
            }

            // A new listener is set on each bind, so a recycled holder always acts on its current
            // row.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                    builder.setMessage(getString(R.string.noto_delete));
                    builder.setCancelable(true);

                    builder.setPositiveButton(Html.fromHtml("<font color='#CC0000'>YES</font>"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    // The position is read when YES is pressed, not the one
                                    // captured at bind time, so earlier removals that shifted rows
                                    // do not make this delete the wrong item.
                                    NotificationModel notoDetail = myListItems.get(holder.getAdapterPosition());
                                    dbAdapter_.open();
                                    dbAdapter_.deleteMessage(notoDetail.getNotoid(), String.valueOf(mesgType_));
                                    dbAdapter_.close();
                                    // The database row is removed first; the list item is removed
                                    // second, at the same current position.
                                    removeListItemFromList(holder.noto_main_layout, holder.getAdapterPosition());
                                }
                            });
                    builder.setNegativeButton(Html.fromHtml("<font color='#CC0000'>NO</font>"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

        }

        /**
         * Starts the slide-out animation on the card, then removes the item from the list at once
         * and redraws through the activity's notoAdapter field. That field is the adapter on
         * screen because refreshNotoList sets it whenever it attaches one. When the last item
         * goes, the no-record text is shown and delete-all is hidden.
         */
        private void removeListItemFromList(View view, int position) {
            try {

                final Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
                view.startAnimation(animation);

                myListItems.remove(position);
                notoAdapter.notifyDataSetChanged();

                Toast.makeText(context, "Successfully deleted", Toast.LENGTH_SHORT).show();

                // Matches the visibility rules of refreshNotoList, except that the no-record text
                // is made INVISIBLE rather than GONE here.
                if (myListItems.size() > 0) {
                    notoRecyclerview.setVisibility(View.VISIBLE);
                    txtNoRecord.setVisibility(View.INVISIBLE);
                    btnDeleteAll.setVisibility(View.VISIBLE);
                } else {
                    notoRecyclerview.setVisibility(View.GONE);
                    txtNoRecord.setVisibility(View.VISIBLE);
                    btnDeleteAll.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Reflects removals right away because the list is the one this adapter edits itself.
            return myListItems.size();
        }


        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View mRootView;
            public TextView msgTv, txtDate;
            public RelativeLayout notoViewBg;
            public ImageView btnDelete;
            public CardView noto_main_layout;

            public ViewHolder(View rootView) {
                super(rootView);
                mRootView = rootView;
                msgTv = (TextView) itemView.findViewById(R.id.msgTv);
                txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                notoViewBg = (RelativeLayout) itemView.findViewById(R.id.notoViewBg);
                btnDelete = (ImageView) itemView.findViewById(R.id.btnDelete);
                noto_main_layout = (CardView) itemView.findViewById(R.id.noto_main_layout);
            }
        }
    }

    @Override
    public void onDestroy() {

        // both receivers are registered in onCreate, so both are released here
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiverHealth);
        // Unregistering comes before super.onDestroy so no broadcast reaches an activity that is
        // being torn down.
        super.onDestroy();
    }


}
