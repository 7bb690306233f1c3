package com.zaldeza.lantarix.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * One row per medical-visit record of a ViewGLList reply, in the array's order (the callers index
 * the same array on a tap). type is "CLAIM" for claim records, otherwise the visit kind: its name
 * as HealthHistory passes it, or its menu id as ClaimsHealthHistory does. GP, OPSP and pharmacy
 * visits have one event date, no discharge.
 */
public class ClaimAdapter extends BaseAdapter {

	public Context context;
	public JSONArray medicalVisitSubArr;
	public String type;
	public static final List<String> ONE_DATE_KINDS = Arrays.asList("GP", "OPSP", "Pharmacy", "MMWAGP", "MMWAOPSP", "PHAR");

	public ClaimAdapter(Context mContext, JSONArray medicalVisitSubArr, String type) {
		context = mContext;
		this.medicalVisitSubArr = medicalVisitSubArr;
		this.type = type;
	}

	@Override
	public int getCount() {
		return medicalVisitSubArr.length();
	}

	@Override
	public Object getItem(int position) {
		return medicalVisitSubArr.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.claim_items, parent, false);
		try {
			JSONObject jsonObject = medicalVisitSubArr.getJSONObject(position);
			((TextView) itemView.findViewById(R.id.tv_claims_id)).setText("CLAIM ID - " + jsonObject.getString("CLAIMS_ID"));
			((TextView) itemView.findViewById(R.id.tv_provider)).setText(jsonObject.getString("PROVIDER_NAME"));
			String date = jsonObject.optString("ADMISSION_DATE", "NA");
			if (!ONE_DATE_KINDS.contains(type) && !jsonObject.isNull("DISCHARGEABLE_DATE")) {
				date = date + " - " + jsonObject.getString("DISCHARGEABLE_DATE");
			}
			((TextView) itemView.findViewById(R.id.tv_date)).setText(date);
			((TextView) itemView.findViewById(R.id.tv_status)).setText(jsonObject.optString("CLAIMS_STATUS", "NA"));
			((TextView) itemView.findViewById(R.id.tv_amount)).setText(String.format("%.2f", jsonObject.getDouble("APPROVED_AMT")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemView;
	}
}
