package com.zaldeza.lantarix.other;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.zaldeza.lantarix.model.DiagnosisModel;

import java.util.ArrayList;

/**
 * Suggests diagnoses (and delivery types) by description as the user types.
 */
public class AutoCompleteDiagnosisAdapter extends ArrayAdapter<DiagnosisModel> {
    private final ArrayList<DiagnosisModel> items;

    public AutoCompleteDiagnosisAdapter(Context context, int resource, int textViewResourceId, ArrayList<DiagnosisModel> items) {
        super(context, resource, textViewResourceId, items);
        this.items = items;
    }

    /** Every item the field offers, whatever is typed. */
    public Iterable<DiagnosisModel> getData() {
        return items;
    }
}
