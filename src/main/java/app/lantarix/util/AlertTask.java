/*
 * Shows a titled alert with one OK button through the static showAlert helper. The AsyncTask
 * subclass has no usable background step, because doInBackground throws as soon as the task runs.
 */
package app.lantarix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

public class AlertTask extends AsyncTask<String,String,Object>{
	
	@Override
  protected Object doInBackground(String... params){
		// No background work is defined for this task.
		throw new AbstractMethodError();
	}
	
	public static void showAlert(Context context,String title, String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
		AlertDialog alert = builder.create();
		alert.setTitle(title);
		alert.setMessage(message);
		// The OK listener is empty. Pressing an AlertDialog button dismisses the dialog by
		// default, so the click only closes it.
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		alert.show();
	}

}
