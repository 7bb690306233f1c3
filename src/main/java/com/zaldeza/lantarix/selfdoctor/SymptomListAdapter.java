/*
 * Supplies symptom suggestions for an autocomplete view. The constructor keeps the caller's list
 * as the adapter's live data and a shallow copy as the full source. nameFilter picks from that
 * copy the symptoms whose names start with the typed text, ignoring case, and publishResults
 * replaces the live list with those matches. getView shows each visible symptom's name in the row
 * layout.
 */
package com.zaldeza.lantarix.selfdoctor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.SymptomData;

import app.lantarix.util.NetworkChecker;

import java.util.ArrayList;

public class SymptomListAdapter extends ArrayAdapter<SymptomData> {

    public Context context;
    public ArrayList<SymptomData> items, itemsAll, suggestions;
    public int viewResourceId;
    public NetworkChecker nw;

    @SuppressWarnings("unchecked")
    public SymptomListAdapter(Context context, int viewResourceId, ArrayList<SymptomData> items) {
        super(context, viewResourceId, items);
        // items is the same list object given to super, so clear and add in publishResults change
        // it, and the caller's list too. itemsAll is cloned first so that filtering always starts
        // from the full set.
        this.items = items;
        this.itemsAll = (ArrayList<SymptomData>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise the row layout is inflated with no parent. A row for
        // a null item, or one without an autocompleteText view, is returned unchanged.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(viewResourceId, null);
        }
        SymptomData symptom = items.get(position);
        if (symptom != null) {
            // updating listview
            TextView name = (TextView) v.findViewById(R.id.autocompleteText);
            if (name != null) {
                name.setText(symptom.getSymptom_name());
            }
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    public Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((SymptomData) resultValue).getSymptom_name();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // Each run fills a new list, so results from an earlier run that are still being
                // published do not change.
                suggestions = new ArrayList<>();
                for (SymptomData item : itemsAll) {
                    // Both sides are lowercased before a prefix match, so typing "he" matches
                    // "Headache" but not "Chest heaviness".
                    if (item.getSymptom_name().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0 and null values, and
                // publishResults then clears the list without reading values.
                return new FilterResults();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<SymptomData> filteredList = (ArrayList<SymptomData>) results.values;
            try {
                // The live list is always cleared, so with zero matches it stays empty. Exceptions
                // are printed, not rethrown.
                clear();
                if (results.count > 0) {
                    for (SymptomData symptom : filteredList) {
                        add(symptom);
                    }
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
