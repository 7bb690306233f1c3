/*
 * Shows a list of claim records from a JSONArray, one row per element. Each row is inflated from
 * gl_adapter_items, filled from the object at its position, and given a status icon matched from
 * GL_Image. The count follows the array's current length. getItem and getItemId return
 * placeholders, so callers can't get row data through them.
 */
package com.zaldeza.lantarix.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeza.lantarix.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlItemsAdapter extends BaseAdapter {

	public Context context;
	public String type;
	public JSONObject jsonMainObject;
	public JSONArray medicalVisitSubArr;
	public LayoutInflater inflater;

	public GlItemsAdapter(Context mContext, JSONArray medicalVisitSubArr) {
		context = mContext;
		this.medicalVisitSubArr = medicalVisitSubArr;
	}

	@Override
	public int getCount() {
		// Reads the length on every call, so changes to the shared array show after the list
		// refreshes.
		return medicalVisitSubArr.length();
		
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
		View itemView;
		TextView patientName,visitDate,claimId,coverage,status,admissionDate;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; every call inflates a new row.
		itemView = inflater.inflate(R.layout.gl_adapter_items, parent, false);
		claimId	= (TextView) itemView.findViewById(R.id.tv_claims_id);
		patientName		= (TextView) itemView.findViewById(R.id.tv_patient_name);
		visitDate		= (TextView) itemView.findViewById(R.id.tv_visitDate);
		coverage		= (TextView) itemView.findViewById(R.id.tv_coverage);
		admissionDate	= (TextView) itemView.findViewById(R.id.admissionDate);
		ImageView glImage = (ImageView) itemView.findViewById(R.id.glImage);
		status			= (TextView) itemView.findViewById(R.id.tv_gl_status);


		// A missing key stops filling at that field. The error is printed, and the row is returned
		// partly filled.
		try {
                JSONObject jsonMainObject = medicalVisitSubArr.getJSONObject(position);

            // For example, "CLAIM ID - 123".
            claimId.setText("CLAIM ID - "+jsonMainObject.getString("Claims_Id"));
			visitDate.setText(jsonMainObject.getString("Admission_Date"));
			patientName.setText(jsonMainObject.getString("Patient_Name"));
			coverage.setText(jsonMainObject.getString("COVERAGE_ID").trim());
            status.setText(jsonMainObject.getString("GL_Status"));

            String gl = jsonMainObject.getString("GL_Image");

            // The match ignores case. Any other GL_Image value leaves the image as the layout
            // defines it.
            if (gl.equalsIgnoreCase("RECEIVED-IMAGE"))
                glImage.setImageResource(R.drawable.received);
            else if (gl.equalsIgnoreCase("APPROVED-IMAGE"))
                glImage.setImageResource(R.drawable.approved);
            else if (gl.equalsIgnoreCase("DECLINED-IMAGE"))
                glImage.setImageResource(R.drawable.declined);
            else if (gl.equalsIgnoreCase("PENDING-IMAGE"))
                glImage.setImageResource(R.drawable.pending);

			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return itemView;
	}
}
