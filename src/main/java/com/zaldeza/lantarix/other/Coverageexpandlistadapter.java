/*
 * Feeds an expandable list of coverage groups. Each group row shows a name and an expand arrow.
 * Each child row shows a coverage's total limit, balance carried forward and previous cost.
 * Children are read straight from each group's item list by position, and those positions serve as
 * ids. Tapping a child's YTD row opens YTDConsumptionActivity with the policy card number given at
 * construction, plus that child's limit and dates; the row is disabled when the previous-cost text
 * is NA or empty.
 */
package com.zaldeza.lantarix.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zaldeza.lantarix.R;
import com.zaldeza.lantarix.model.Coveragechild;
import com.zaldeza.lantarix.model.Coveragegroup;

import java.util.ArrayList;

public class Coverageexpandlistadapter extends BaseExpandableListAdapter {
    public String policyCardNumber;

    /**
     * The policy card number is stored and passed to every YTD consumption intent. The
     * groups list is kept by reference, so later changes to it show up on the next refresh.
     */
    public Coverageexpandlistadapter(
            Context context,
            ArrayList<Coveragegroup> groups,
            String policyCardNumber
    ) {
        this.context = context;
        this.groups = groups;
        this.policyCardNumber=policyCardNumber;


    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the child up through the group's own item list; a position outside either list
        // throws rather than returning null.
        ArrayList<Coveragechild> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the raw positions, and hasStableIds returns true, so an id names a slot rather
        // than an item: after the lists are reordered, the same id points to a different coverage.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Coveragechild child = (Coveragechild) getChild(groupPosition, childPosition);

        // A recycled row keeps its old texts, drawable and listener until they are overwritten;
        // every one of them is set again below on each bind, so nothing from the previous child
        // survives.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.benifitconsumptionnew, null);
        }

        // Both fonts are loaded from the app assets on every bind, not kept between calls.
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Medium.ttf");
        Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf");

        TextView totalLimit = (TextView) convertView.findViewById(R.id.tot_limit);
        TextView balanceForward = (TextView) convertView.findViewById(R.id.bal_frwd);
        TextView balancePrevious= (TextView) convertView.findViewById(R.id.bal_pre);
        TableRow rowYTDConsumption = (TableRow) convertView.findViewById(R.id.row_ytd_consump);

        totalLimit.setTypeface(regularFont);
        balanceForward.setTypeface(regularFont);
        balancePrevious.setTypeface(regularFont);

        // Spaces are stripped from the limit and the previous cost but not from the balance; for
        // example a limit of "10 000" displays as "10000".
        totalLimit.setText(child.getTotamount().toString().replaceAll(" ",""));
        balanceForward.setText(child.getBalcary().toString());
        balancePrevious.setText(child.getPrevcost().toString().replaceAll(" ",""));

        // The listener captures this bind's child and replaces whatever listener the recycled row
        // had, so a tap always uses the coverage now on screen.
        rowYTDConsumption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, YTDConsumptionActivity.class);
                i.putExtra(
                        "policyCardNumber",
                        policyCardNumber
                );
                // The coverage extra carries the same space-stripped limit that is shown on
                // screen.
                i.putExtra(
                        "pstCoverage",
                        child.getTotamount().toString().replaceAll(" ","")
                );
                i.putExtra(
                        "pstStartDate",
                        child.getStart_date()
                );
                i.putExtra(
                        "pstEndDate",
                        child.getEnd_date()
                );

                context.startActivity(i);
            }
        });
        // The check reads back the already stripped text and ignores case, so "N A" becomes "NA"
        // and matches, and "na" matches too. A previous cost of "1 250" instead becomes "1250",
        // gets the right arrow and a clickable row.
        if(balancePrevious.getText().toString().equalsIgnoreCase("NA") || balancePrevious.getText().toString().equalsIgnoreCase(""))
        {
            balancePrevious.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A disabled row does not react to taps, so the listener set above does not fire for
            // it.
            rowYTDConsumption.setEnabled(false);
        }
        else
        {
            balancePrevious.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_p3, 0);
            rowYTDConsumption.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts children from the same list that getChild reads, so the count and the lookups
        // stay in step.
        ArrayList<Coveragechild> chList = groups.get(groupPosition).getItems();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Coveragegroup group = (Coveragegroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);

        }
        RelativeLayout lnMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);

        TextView tv = (TextView) convertView.findViewById(R.id.group_name);
        ImageView img = (ImageView) convertView.findViewById(R.id.group_header_arrow);

        tv.setText(group.getName());




        // The arrow points up for an expanded group and down for a collapsed one, and it is reset
        // on every bind.
        if (isExpanded == true) {
            img.setImageResource(R.drawable.arrow_up);
        } else {
            img.setImageResource(R.drawable.arrow_down);
        }


        // Backgrounds alternate by position: groups 0, 2, 4 get the first colour and 1, 3, 5 the
        // second. Recycled rows are repainted each time, so the stripes stay aligned.
        if (groupPosition % 2 == 0) {
            lnMain.setBackgroundColor(Color.parseColor("#D9D9D9"));
        } else {
            lnMain.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public Context context;
    public ArrayList<Coveragegroup> groups;

}
