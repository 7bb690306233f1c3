package app.lantarix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the device is connected through mobile data or Wi-Fi.
 */
public class NetworkChecker {
	public Context context;
	public NetworkChecker(Context context){
		this.context = context;
	}
	
	/**
	 * True when either mobile data or Wi-Fi reports CONNECTED; any other network type, or a null
	 * state, gives false.
	 */
	public boolean isConnected(){
		  ConnectivityManager cm = 
			         (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    	
			  //check for mobile data
			  NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			  // getNetworkInfo returns null when the device has no such network.
			  if( mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
			    return true;
			  }
			  //check for wifi
			  NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			  // Checked only when mobile data is not connected.
			  if( wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED ) {
			    return true;
			  }
		
		return false;
	}

}
