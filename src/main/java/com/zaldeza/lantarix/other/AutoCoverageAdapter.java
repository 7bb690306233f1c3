package com.zaldeza.lantarix.other;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldeza.lantarix.model.CoverageModel;

import java.util.ArrayList;

/**
 * The coverages of a provider, shown by description in a spinner.
 */
public class AutoCoverageAdapter extends ArrayAdapter<CoverageModel> {

    public AutoCoverageAdapter(Context context, int resource, int textViewResourceId, ArrayList<CoverageModel> items) {
        super(context, resource, textViewResourceId, items);
    }
}
