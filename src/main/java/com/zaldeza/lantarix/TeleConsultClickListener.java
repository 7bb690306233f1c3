/*
 * Dialog button listener that opens TeleConsultDetailsActivity for the menu row held by a view
 * holder. It passes the row's menu title, the home activity's card number and the row's submenu
 * list as extras.
 */
package com.zaldeza.lantarix;

import android.content.DialogInterface;
import android.content.Intent;

import com.zaldeza.lantarix.other.TeleConsultDetailsActivity;

public class TeleConsultClickListener implements DialogInterface.OnClickListener {

    public final HomeActivityP3.MenuAdapter_.ViewHolder viewHolder;

    public TeleConsultClickListener(HomeActivityP3.MenuAdapter_.ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter's context only names the target component; the launch itself goes through
        // the home activity.
        Intent intent = new Intent(viewHolder.adapter.mContext, TeleConsultDetailsActivity.class);
        intent.putExtra("headerName", viewHolder.dynamicMenuWithIcons_.getMenuItem());
        intent.putExtra("policyCardNumber", viewHolder.adapter.homeActivity.CardNo);
        intent.putExtra("submenu_array",
                viewHolder.dynamicMenuWithIcons_.getSubMenuArrayList());
        // Starting from homeActivity ties the new screen to that activity's task and back stack.
        viewHolder.adapter.homeActivity.startActivity(intent);
    }
}
