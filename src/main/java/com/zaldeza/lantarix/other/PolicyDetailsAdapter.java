package com.zaldeza.lantarix.other;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.PolicyVo;

import java.util.List;

/**
 * Binds PolicyVo rows into cards. It holds the caller's list itself, so changes made to that list
 * show only after the adapter is notified.
 */
public class PolicyDetailsAdapter extends RecyclerView.Adapter<PolicyDetailsAdapter.PersonViewHolder> {


    public List<PolicyVo> persons;


    public PolicyDetailsAdapter(List<PolicyVo> persons){
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed in was null.
        return persons.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        // Position i comes from RecyclerView and is always within persons.size().
        personViewHolder.policyNumber.setText(persons.get(i).policyNumber);
        personViewHolder.plancode.setText(persons.get(i).planCode);
        personViewHolder.planName.setText(persons.get(i).shortName);
        // Set on every bind so a recycled card never shows the version of a row it showed before.
        personViewHolder.planversion.setText(persons.get(i).planVersion);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.policydetails_row, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Caches the row's views once per inflation so binding does no lookups.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder  {
        public CardView cv;
        public TextView policyNumber;
        public TextView plancode;
        public TextView planName;
        public TextView planversion;

        public PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView)itemView.findViewById(R.id.cv);
            policyNumber = (TextView)itemView.findViewById(R.id.policyNumber);
            plancode = (TextView)itemView.findViewById(R.id.plancode);
            planName = (TextView)itemView.findViewById(R.id.planName);
            planversion = (TextView)itemView.findViewById(R.id.planversion);
        }



    }

}
