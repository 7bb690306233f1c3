/*
 * Turns a JSONArray of coverage entries into list rows, each built from the table_coverage layout.
 * getView reads the entry at the row's position and fills its name, code, dates, year-to-date
 * consumption, exclusions, limits and first condition. It then wires the row's button to open
 * ViewBenifitsActivity with that entry as JSON. getItem and getItemId carry no data, so rows are
 * read only by position from coverageAray.
 */
package com.zaldeza.lantarix.other;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoverageAdapter extends BaseAdapter  {

    public Context context;

    public JSONArray coverageAray;
    public LayoutInflater inflater;
    public String type;
	public JSONObject jsonMainObject;
    /**
     * Stores the array reference as given; getCount and getView read from it directly.
     */
    public CoverageAdapter(Context context, JSONArray coverageAray) {
        this.context = context;
        this.coverageAray = coverageAray;
    }

    @Override
    public int getCount() {
        return coverageAray.length();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

            // Declare Variables
            TextView startDateTv;
            TextView endDateTv;
		    TextView conditionTv;
		    TextView entitlementName;
            TextView entitlementCode;
        	TextView memberExclusion;
			TextView exclusion;
            TextView defaultExclusion;
			TextView annual;
			TextView family;
		    TextView group;
		    TextView disability;
			TextView lifetime;
			TextView ytdrTv;

            Button btnViewCove;

            // convertView is not reused, so every call inflates and fills a fresh row.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View itemView = inflater.inflate(R.layout.table_coverage,
                    parent, false);
			try{
				// All reads sit in one try block: a missing key or wrong type throws
				// JSONException, the exception is printed, and the row is returned with only the
				// fields set before the failure.
				final JSONObject coverageJsonObj = coverageAray.getJSONObject(position);
				System.out.println("coverageJsonObj===="+coverageJsonObj);
                // Locate the TextViews in the item layout
                startDateTv = (TextView) itemView.findViewById(R.id.start_dateTv);
                endDateTv = (TextView) itemView.findViewById(R.id.end_dateTv);
			    conditionTv = (TextView) itemView.findViewById(R.id.conditionTv);

                entitlementName = (TextView) itemView.findViewById(R.id.entitlementName);
                entitlementCode = (TextView) itemView.findViewById(R.id.entitlementCode);

			    memberExclusion = (TextView) itemView.findViewById(R.id.memberExclusion);
			    exclusion = (TextView) itemView.findViewById(R.id.exclusion);
                defaultExclusion = (TextView) itemView.findViewById(R.id.defaultexclusion);

				annual = (TextView) itemView.findViewById(R.id.annual);
				family = (TextView) itemView.findViewById(R.id.family);
			    group = (TextView) itemView.findViewById(R.id.group);
			    disability = (TextView) itemView.findViewById(R.id.disability);
			    lifetime = (TextView) itemView.findViewById(R.id.lifetime);
				ytdrTv = (TextView) itemView.findViewById(R.id.ytdrTv);

                btnViewCove = (Button) itemView.findViewById(R.id.btnViewCove);

                entitlementName.setText(coverageJsonObj.getString("NAME"));
                entitlementCode.setText(coverageJsonObj.getString("CODE"));
                startDateTv.setText(coverageJsonObj.getString("START_DATE"));
                endDateTv.setText(coverageJsonObj.getString("END_DATE"));
				ytdrTv.setText(coverageJsonObj.getString("YTDCONSUMP"));

			// exclusion
				JSONArray exclusionArr = coverageJsonObj.getJSONArray("EXCLUSIONS");
				// Each pass writes the same three TextViews, so with several exclusions only the
				// last one's values remain visible; with none, the fields keep their layout text.
				for (int l=0; l<exclusionArr.length(); l++){
					JSONObject exclusionObj = exclusionArr.getJSONObject(l);
					// Get the member exclusion value
					String member = exclusionObj.getString("MEMBER");
					// org.json's getString turns a JSON null into the text "null", which is shown
					// here as an empty field instead.
					if (member.equals("null")){
						member = "";
					}
					memberExclusion.setText(member);
					// Get the exclusion value
					String exclusionValue = exclusionObj.getString("EXCLUSION");
					if (exclusionValue.equals("null")){
						exclusionValue = "";
					}
					exclusion.setText(exclusionValue);
					// Get the default text
					String defaultExText = exclusionObj.getString("DEFAULT");
					if (defaultExText.equals("null")){
						defaultExText = "";
					}
					defaultExclusion.setText(defaultExText);
				}

				// Limits
				JSONArray limitArr = coverageJsonObj.getJSONArray("LIMITS");
				// The same overwrite rule applies as for exclusions: the last limits entry wins,
				// and "null" values are shown as they come.
				for (int l=0; l<limitArr.length(); l++){
					JSONObject limitObj = limitArr.getJSONObject(l);
					//Get the Annual value
					annual.setText(limitObj.getString("ANNUAL"));
					//Get the Family value
					family.setText(limitObj.getString("FAMILY"));
					// Get the Group value
					group.setText(limitObj.getString("GROUP"));
					// Get the Disability value
					disability.setText(limitObj.getString("DISABILITY"));
					// Get the lifetime value
					lifetime.setText(limitObj.getString("LIFETIME"));
				}

				// Conditions
				JSONArray conditionArr = coverageJsonObj.getJSONArray("CONDITIONS");

				// Only the first condition is shown. An empty CONDITIONS array throws here, and
				// because the button listener is attached afterwards, that row's button does
				// nothing.
				String conditionValue = conditionArr.getString(0);
				conditionTv.setText(conditionValue);

              //Ad the listener to the View btnViewCove button
                btnViewCove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						// Start benefits activity
						if (coverageJsonObj != null){
							Intent benefitsIntent = new Intent(context, ViewBenifitsActivity.class);
							// The full entry is passed as a string under "mainJson" for the
							// benefits screen to parse.
							benefitsIntent.putExtra("mainJson", coverageJsonObj.toString());
							context.startActivity(benefitsIntent);
						}
	                }
				});

			} catch (Exception e){
				e.printStackTrace();
			}
            return itemView;
    }


}
