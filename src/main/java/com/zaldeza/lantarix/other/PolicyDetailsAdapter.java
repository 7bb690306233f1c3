/*
 * Binds a list of PolicyVo rows to cards inflated from policydetails_row, one card per list
 * element, setting each card's four text views from the policy number, plan code, short name and
 * plan version. PolicyDetails creates it with its policyDetail list and handles taps itself, so
 * this adapter only displays.
 */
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

public class PolicyDetailsAdapter extends RecyclerView.Adapter<PolicyDetailsAdapter.PersonViewHolder> {


    /**
     * Kept as passed rather than copied; getItemCount and onBindViewHolder read it directly, so it
     * has to be non-null.
     */
    public List<PolicyVo> policies;


    public PolicyDetailsAdapter(List<PolicyVo> policies){
        this.policies = policies;
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int position) {
        // The position comes from RecyclerView and is always within policies.size().
        personViewHolder.policyNumber.setText(policies.get(position).policyNumber);
        personViewHolder.plancode.setText(policies.get(position).planCode);
        personViewHolder.planName.setText(policies.get(position).shortName);
        personViewHolder.planversion.setText(policies.get(position).planVersion);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout parameters and
        // leaves adding the view to RecyclerView.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.policydetails_row, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text.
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
