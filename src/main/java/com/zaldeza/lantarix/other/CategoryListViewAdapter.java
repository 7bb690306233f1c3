/*
 * Shows one row per entry of the "BENEFITS" array of the JSON object passed in. Each row displays
 * only the first string of that entry's "CONDITIONS" array. The constructor pulls out the array
 * once, getCount takes its length, and getView reads the entry at the same position.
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
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListViewAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;

    public JSONObject jsonMainObject;
    public JSONArray benifitsSubArr;


    public CategoryListViewAdapter(Context context, JSONObject jsnObject) {
        this.context = context;

       // Keeps the whole object, but the rows only use the "BENEFITS" array taken out below.
       this.jsonMainObject = jsnObject;

        try {
            // Read once here; getCount and getView both index into this array.
            benifitsSubArr =   jsnObject.getJSONArray("BENEFITS");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return benifitsSubArr.length();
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
        // A new row is inflated on every call and convertView is not reused.
        View itemView = inflater.inflate(R.layout.list_details_layout, parent, false);
            TextView conditions = (TextView) itemView.findViewById(R.id.tv_condition);
             // If an entry has no "CONDITIONS" array or the array is empty, the exception is only
             // logged and the row keeps the layout's own text.
             try{
            JSONObject jsnObj  =   benifitsSubArr.getJSONObject(position);

                 JSONArray nestedArr =  jsnObj.getJSONArray("CONDITIONS");

                 conditions.setText(nestedArr.getString(0));
             }catch (Exception e){

                 e.printStackTrace();
             }
        return itemView;
    }
}
