package com.zaldeza.lantarix.other;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldeza.lantarix.model.PhysicianModel;

import java.util.ArrayList;

/**
 * Suggests a provider's physicians by name as the user types.
 */
public class AutoCompletePhysicianAdapter extends ArrayAdapter<PhysicianModel> {

    public AutoCompletePhysicianAdapter(Context context, int resource, int textViewResourceId, ArrayList<PhysicianModel> items) {
        super(context, resource, textViewResourceId, items);
    }
}
