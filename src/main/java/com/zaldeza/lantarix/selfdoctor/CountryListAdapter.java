/*
 * Backs an autocomplete field with countries. nameFilter picks, from a full copy of the list, each
 * country whose name starts with the typed text ignoring case. publishResults then replaces the
 * adapter's contents with those matches for getView to show, and a picked suggestion is written
 * back into the field as the country name.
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
import com.zaldeza.lantarix.model.CountryData;

import java.util.ArrayList;

/**
 * Autocomplete adapter that suggests countries whose names start with the typed text, ignoring
 * case.
 */
public class CountryListAdapter extends ArrayAdapter<CountryData> {

    /**
     * items is the same list given to super, so clear() and add() in publishResults change it.
     * itemsAll is a shallow copy taken at construction that filtering never alters, which is why
     * every search starts from the full set.
     */
    public ArrayList<CountryData> items, itemsAll, suggestions;
    public int viewResourceId;

    @SuppressWarnings("unchecked")
    public CountryListAdapter(Context context, int viewResourceId, ArrayList<CountryData> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<CountryData>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated only when no recycled view is offered; the text comes from items,
            // which holds the current matches rather than the full list.
            v = inflater.inflate(viewResourceId, null);
        }
        CountryData country = items.get(position);
        if (country != null) {
            TextView name = (TextView) v.findViewById(R.id.autocompleteText);
            if (name != null) {
                name.setText(country.getCountry_name());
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
            return ((CountryData) resultValue).getCountry_name();
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                suggestions = new ArrayList<>();
                for (CountryData item : itemsAll) {
                    // Both sides are lowercased, so typing "in" matches "India" and "Indonesia"
                    // but not "Spain", where "in" appears only inside the name.
                    if (item.getCountry_name().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint returns empty results with no values; publishResults handles
                // this because it reads the list only when count is above zero.
                return new FilterResults();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CountryData> filteredList = (ArrayList<CountryData>) results.values;
            try {
                // The adapter is always cleared first, so text with no match leaves no
                // suggestions.
                clear();
                if (results.count > 0) {
                    for (CountryData country : filteredList) {
                        add(country);
                    }
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
