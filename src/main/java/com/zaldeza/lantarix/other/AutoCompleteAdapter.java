package com.zaldeza.lantarix.other;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldeza.lantarix.model.HospitalModel;

import java.util.ArrayList;

/**
 * Suggests providers by name as the user types (the filter matches the start of the name or of a word in it).
 */
public class AutoCompleteAdapter extends ArrayAdapter<HospitalModel> {

    public AutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<HospitalModel> items) {
        super(context, resource, textViewResourceId, items);
    }
}
