/*
 * Shows a card list of policies parsed from the JSON array stored in the "policydetails"
 * preference, and turns a tap on a card into navigation chosen by the "className" extra and the
 * "memberType" preference. onCreate reads the extras, then loadDataMember or loadDataAgent fills
 * policyDetail and calls setDataSource, which binds the adapter and installs the tap listener. The
 * tap listener stores the tapped row in position and either starts the next activity itself or
 * starts an ApiTask "getDependent" for that row's card number. The reply reaches
 * getDependentListener, which reads policyDetail at the same position and opens either a
 * per-className screen or DependentList, depending on whether "Dependents" is empty.
 */
package com.zaldeza.lantarix.other;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import app.lantarix.util.ApiTask;
import app.lantarix.util.AppUtils;

import com.zaldeza.home.DependentList;
import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.PolicyVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDetails extends AppCompatActivity{
    public ProgressDialog pDialog;
    public ListView coverage;
    /**
     * Rows built by loadDataMember or loadDataAgent; both the tap listener and
     * getDependentListener index it with position, so it has to be filled before setDataSource
     * runs.
     */
    public List<PolicyVo> policyDetail;
    public JSONObject jsonMainObject;
    public Boolean isInternetPresent = Boolean.TRUE;
    /**
     * Read from the launching intent's extras: className picks the tap route, with null meaning
     * the PolicyInfo route, and name becomes the header text and is forwarded to some later
     * screens.
     */
    public String className,name;
    public RecyclerView rv;
    /**
     * Adapter position of the last tapped row, set in onInterceptTouchEvent and read again when
     * the getDependent reply arrives; it is -1 when the tapped view has no view holder.
     */
    public int position;
    /**
     * Handles the getDependent reply: a result whose text contains "Sorry" is shown as a
     * connection error, otherwise it is treated as a JSONObject whose "result" must equal "1"
     * before anything happens; any other "result" value does nothing.
     */
    public ApiTask.TaskListener getDependentListener = new ApiTask.TaskListener() {

        @Override
        public void onTaskFisnishGettingData(Object result) {
            // Suffix appended to every connection-error dialog this listener shows.
            String error = AppUtils.glLetterUrl+"-";
            try {
                if(result.toString().contains("Sorry")){
                    AppUtils.showNonCancelableAlert(PolicyDetails.this, "Connection Error",getResources().getString(R.string.err_msg)+"\n"+error);
                }else {
                    // A result that is not a JSONObject throws ClassCastException here and is
                    // reported by the first catch below.
                    JSONObject jsonMainObject = (JSONObject) result;
                    String rslt = jsonMainObject.getString("result");

                    if (rslt.equals("1")) {

                        // Each branch reads "Dependents": an empty array opens that className's
                        // own screen for the tapped card, and a non-empty array passes the whole
                        // reply as the "dependent" string to DependentList together with whatever
                        // extras that branch forwards.
                        if (className != null && className.equals("HealthRecord")) {
                            JSONArray jsonarray = jsonMainObject.getJSONArray("Dependents");
                            if (jsonarray.length() == 0) {
                                Intent intent = new Intent(PolicyDetails.this, HealthHistory.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("policyCardNumber", policyDetail.get(position).policyCardNumber);
                                bundle.putString("name", name);
                                // itemId is copied unchanged from the intent that started this
                                // activity.
                                bundle.putString("itemId", getIntent().getStringExtra("itemId"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PolicyDetails.this, DependentList.class);
                                intent.putExtra("dependent", jsonMainObject.toString());
                                intent.putExtra("className", className);
                                intent.putExtra("name", name);
                                intent.putExtra("itemId", getIntent().getStringExtra("itemId"));
                                startActivity(intent);
                            }

                        } else if (className != null && className.equals("HospitalAdmissionStatus")) {
                            JSONArray jsonarray = jsonMainObject.getJSONArray("Dependents");
                            if (jsonarray.length() == 0) {

                                Intent intent = new Intent(PolicyDetails.this, MyHospitalAdmissionStatus.class);
                                Bundle bundle = new Bundle();
                                // This screen gets the card number under the key "cardNumber", not
                                // "policyCardNumber" as HealthHistory does.
                                bundle.putString("cardNumber", policyDetail.get(position).policyCardNumber);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PolicyDetails.this, DependentList.class);
                                intent.putExtra("dependent", jsonMainObject.toString());
                                intent.putExtra("className", className);
                                intent.putExtra("name", name);
                                startActivity(intent);
                            }

                        }else if (className != null && className.equals("ViewLetter")) {
                            JSONArray jsonarray = jsonMainObject.getJSONArray("Dependents");
                            if (jsonarray.length() == 0) {
                                // GLDocument receives only the card number, again under
                                // "cardNumber".
                                Intent intent = new Intent(PolicyDetails.this,GLDocument.class);
                                intent.putExtra("cardNumber", policyDetail.get(position).policyCardNumber);
                                startActivity(intent);
                            }
                            else {
                                // DependentList gets only the reply and className here, with no
                                // name or itemId.
                                Intent intent = new Intent(PolicyDetails.this, DependentList.class);
                               intent.putExtra("dependent", jsonMainObject.toString());
                                intent.putExtra("className", className);
                                startActivity(intent);
                            }


                        } else {
                            // Reached when className is null or any value other than the three
                            // above; an empty array opens PolicyInfo with the tapped policy's four
                            // identifiers.
                            JSONArray jsonarray = jsonMainObject.getJSONArray("Dependents");

                            if (jsonarray.length() == 0) {
                                Intent intent = new Intent(PolicyDetails.this, PolicyInfo.class);
                                intent.putExtra("policyNumber", policyDetail.get(position).policyNumber);
                                intent.putExtra("planCode", policyDetail.get(position).planCode);
                                intent.putExtra("newIc", policyDetail.get(position).newIc);
                                intent.putExtra("policyCardNumber", policyDetail.get(position).policyCardNumber);

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PolicyDetails.this, DependentList.class);
                                intent.putExtra("dependent", jsonMainObject.toString());
                                // This DependentList launch carries planCode instead of className.
                                intent.putExtra("planCode", policyDetail.get(position).planCode);
                                startActivity(intent);
                            }

                        }
                    }

                }
            } catch (ClassCastException e) {
                // A non-JSONObject result, or a JSONException from a missing "result" or
                // "Dependents" or a non-array "Dependents", shows the same non-cancelable alert;
                // any other exception is only logged.
                AppUtils.showNonCancelableAlert(PolicyDetails.this, "Connection Error",getResources().getString(R.string.err_msg)+"\n"+error);
            } catch (JSONException e) {
                AppUtils.showNonCancelableAlert(PolicyDetails.this, "Connection Error",getResources().getString(R.string.err_msg)+"\n"+error);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policydetail);
        setTitle("");

        Toolbar mToolbar = (Toolbar) findViewById(R.id.maintoolbar);
        setSupportActionBar(mToolbar);
        // The visible title is the header TextView filled below, not the action-bar title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar's own back button closes the activity, matching the home item in
        // onOptionsItemSelected.
        ImageButton back=(ImageButton) mToolbar.findViewById(R.id.menuback);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });

        TextView header=(TextView) findViewById(R.id.header);
        ImageView headerIcon=(ImageView) findViewById(R.id.headerIcon);
        headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.hdata_new));

        rv=(RecyclerView)findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);

        // Without extras, className and name stay null, so the header shows no text and taps
        // follow the default PolicyInfo route.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            className = extras.getString("className");
            name = extras.getString("name");

        }

        header.setText(name);
        // memberType "1" selects loadDataMember and any other value loadDataAgent; both read the
        // same preference and end in setDataSource.
        if(AppUtils.getStringPref(this, "memberType").equals("1")) {
            loadDataMember();
        }else{

            loadDataAgent();

        }

    }

    /**
     * Must run after policyDetail is filled, because both the adapter and the touch listener read
     * that list.
     */
    public  void setDataSource(){
        PolicyDetailsAdapter adapter=new PolicyDetailsAdapter(policyDetail);
        rv.setAdapter(adapter);

        RecyclerView.OnItemTouchListener mRvtl = new RecyclerView.OnItemTouchListener(){

            // The detector returns true only from a single tap-up, so down events, scrolls and
            // flings never trigger navigation.
            GestureDetector gestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override public boolean onSingleTapUp(MotionEvent e)
                {
                    return true;
                }
            });
            @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){}

            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                float x = motionEvent.getX();
                float y = motionEvent.getY();
                // find the topmost child under the touch point
                View view = null;
                for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                    View child = recyclerView.getChildAt(i);
                    // Translation is added so a row moved by an animation is hit where it is
                    // drawn: a row laid out from top 100 to bottom 200 and shifted 50 down matches
                    // a touch at y=230.
                    float translationX = child.getTranslationX();
                    float translationY = child.getTranslationY();
                    if (x >= child.getLeft() + translationX
                            && x <= child.getRight() + translationX
                            && y >= child.getTop() + translationY
                            && y <= child.getBottom() + translationY) {
                        view = child;
                        break;
                    }
                }
                if (view != null && gestureDetector.onTouchEvent(motionEvent)) {

                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    // If the view has no holder, position becomes -1 and policyDetail.get below
                    // throws.
                    position = (viewHolder != null ? viewHolder.getAdapterPosition() : -1);

                    // HealthRecord depends on memberType, SeachProvider always opens
                    // SearchProvider directly, ViewLetter and HospitalAdmissionStatus always fetch
                    // dependents first, and any other non-null value does nothing.
                    if (className != null) {

                        if (className.equals("HealthRecord")) {

                            Intent intent = null;
                            if (AppUtils.getStringPref(PolicyDetails.this, "memberType").equals("1")) {
                                // The reply arrives in getDependentListener, which indexes
                                // policyDetail with the position stored above.
                                new ApiTask("getDependent", PolicyDetails.this, policyDetail.get(position).policyCardNumber, getDependentListener).execute();
                            }else{

                                intent = new Intent(getApplicationContext(), HealthHistory.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("policyCardNumber", policyDetail.get(position).policyCardNumber);
                                bundle.putString("name",name);
                                bundle.putString("itemId", getIntent().getStringExtra("itemId"));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }


                        } else if (className.equals("SeachProvider")) {
                            Intent intent = null;
                            intent = new Intent(getApplicationContext(), SearchProvider.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("policyCardNumber", policyDetail.get(position).policyCardNumber);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        else if (className.equals("ViewLetter")) {

                            new ApiTask("getDependent", PolicyDetails.this, policyDetail.get(position).policyCardNumber, getDependentListener).execute();

                        } else if (className.equals("HospitalAdmissionStatus")) {
                            new ApiTask("getDependent", PolicyDetails.this, policyDetail.get(position).policyCardNumber, getDependentListener).execute();

                        }
                    }else {
                        Intent intent = null;
                        if (AppUtils.getStringPref(PolicyDetails.this, "memberType").equals("1")) {

                            new ApiTask("getDependent", PolicyDetails.this, policyDetail.get(position).policyCardNumber, getDependentListener).execute();
                        }else{
                            intent = new Intent(getApplicationContext(), PolicyInfo.class);
                            intent.putExtra("policyNumber", policyDetail.get(position).policyNumber);
                            intent.putExtra("planCode", policyDetail.get(position).planCode);
                            intent.putExtra("newIc", policyDetail.get(position).newIc);
                            intent.putExtra("policyCardNumber", policyDetail.get(position).policyCardNumber);


                            startActivity(intent);
                        }

                    }
                }
                // Returning false leaves the event to the RecyclerView even after a tap was
                // handled.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }
        };

        rv.addOnItemTouchListener(mRvtl);

    }

    /**
     * PLANVERSION is optional and becomes "" when absent, while POLICY_NO, NEW_IC, PLAN_CODE,
     * SHORT_NAME and CARD_NO are required; any parse failure is only logged and skips
     * setDataSource, so no row is shown, including rows parsed before the failure.
     */
    public void loadDataAgent(){
        String json=AppUtils.getStringPref(this, "policydetails");

        try {

            JSONArray jsonMainNode = new JSONArray(json);
            policyDetail =new ArrayList<>();
            for(int i=0;i<jsonMainNode.length();i++){

                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                if(jsonChildNode.has("PLANVERSION"))
                    policyDetail.add(new PolicyVo(jsonChildNode.getString("POLICY_NO"),jsonChildNode.getString("NEW_IC"),jsonChildNode.getString("PLAN_CODE"),jsonChildNode.getString("SHORT_NAME"),jsonChildNode.getString("CARD_NO"),jsonChildNode.getString("PLANVERSION")));
                else
                    policyDetail.add(new PolicyVo(jsonChildNode.getString("POLICY_NO"),jsonChildNode.getString("NEW_IC"),jsonChildNode.getString("PLAN_CODE"),jsonChildNode.getString("SHORT_NAME"),jsonChildNode.getString("CARD_NO"),""));

            }
            setDataSource();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Parses exactly as loadDataAgent does; onCreate chooses between the two by memberType.
     */
    public void loadDataMember(){
        String json= AppUtils.getStringPref(this, "policydetails");

        try {
            JSONArray jsonMainNode = new JSONArray(json);
            policyDetail =new ArrayList<>();
            for(int i=0;i<jsonMainNode.length();i++){


                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);

                if(jsonChildNode.has("PLANVERSION"))
                    policyDetail.add(new PolicyVo(jsonChildNode.getString("POLICY_NO"),jsonChildNode.getString("NEW_IC"),jsonChildNode.getString("PLAN_CODE"),jsonChildNode.getString("SHORT_NAME"),jsonChildNode.getString("CARD_NO"),jsonChildNode.getString("PLANVERSION")));
                else
                    policyDetail.add(new PolicyVo(jsonChildNode.getString("POLICY_NO"),jsonChildNode.getString("NEW_IC"),jsonChildNode.getString("PLAN_CODE"),jsonChildNode.getString("SHORT_NAME"),jsonChildNode.getString("CARD_NO"),""));

            }
            setDataSource();

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * The action-bar home item finishes the activity; any other item falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home :

                finish();

                return true;

            default :

                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
