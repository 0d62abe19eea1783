package net.welvaren.base.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {

	/**
	 * @return true if the device has a connected network; false for a null context.
	 */
	public static boolean checkInternetConnection(Context context) {
		if (context == null) {
			return false;
		}
		// A missing connectivity service counts as no connection.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}
}
