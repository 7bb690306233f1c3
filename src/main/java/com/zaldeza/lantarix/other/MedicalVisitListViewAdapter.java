/*
 * Turns a JSONArray of medical visit records into list rows, one per array element, showing claim
 * id, visit date, provider, primary diagnosis and approved amount. getView inflates a new row on
 * every call and ignores convertView. getItem and getItemId return placeholders, so callers can
 * get data only through the array itself.
 */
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

public class MedicalVisitListViewAdapter extends BaseAdapter{
	
	public Context context;
	public LayoutInflater inflater;
	public JSONArray medicalVisitSubArr;
	public JSONObject jsonMainObject;
	
	/**
	 * Keeps a reference to the array, and getCount reads its length on each call.
	 */
	public MedicalVisitListViewAdapter(Context _context,JSONArray _medicalVisitSubArr) {
		this.context = _context;
		medicalVisitSubArr = _medicalVisitSubArr;
}

	@Override
	public int getCount() {		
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
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflating with parent but attachToRoot false keeps the parent's layout params without
	    // adding the row to it, which the ListView requires.
	    View itemView = inflater.inflate(R.layout.health_history_table_listlayout, parent, false);
	    
	    TextView tv_claims_id = (TextView) itemView.findViewById(R.id.tv_claims_id);
	    TextView tv_visitDate = (TextView) itemView.findViewById(R.id.tv_visitDate);
	    TextView tv_prov_id= (TextView) itemView.findViewById(R.id.tv_prov_id);
	    TextView tv_primaryDiag = (TextView) itemView.findViewById(R.id.tv_primaryDiag);
	    TextView tv_AmntApp = (TextView) itemView.findViewById(R.id.tv_AmntApp);
	    
	    // A missing key or non-object element throws and is caught here. Any TextViews not yet set
	    // keep their layout text, for example a row lacking "VISIT DATE" shows only the claims id.
	    try{		
	      JSONObject jsonObject = medicalVisitSubArr.getJSONObject(position);
	      tv_claims_id.setText("Claims Id:"+jsonObject.getString("CLAIMS_ID"));
	      tv_visitDate.setText((jsonObject.getString("VISIT DATE")));
	      tv_prov_id.setText((jsonObject.getString("PROVIDER ID")));
	      tv_primaryDiag.setText((jsonObject.getString("PRIMARY DIAGNOSIS")));
	      tv_AmntApp.setText((jsonObject.getString("AMOUNT APPROVED")));	
	    }catch(Exception e){
	    	e.printStackTrace();
	    }

		return itemView;
	}
   

}
