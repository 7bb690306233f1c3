/*
 * Dialog button listener that dismisses the AlertDialog given to its constructor, whatever button
 * is pressed.
 */
package com.zaldeza.lantarix;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class ErrorDialogClickListener implements DialogInterface.OnClickListener {

    public final HomeActivityP3 homeActivity;
    public final AlertDialog errorDialog;

    public ErrorDialogClickListener(HomeActivityP3 homeActivity, AlertDialog errorDialog) {
        this.homeActivity = homeActivity;
        this.errorDialog = errorDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored errorDialog is dismissed, not the dialog argument, and the button index is
        // ignored.
        errorDialog.dismiss();
    }
}
