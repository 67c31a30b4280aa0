/*
 * Reports whether the device has an active network, treating a null context, a missing
 * connectivity service or no active network as offline.
 */
package co.za.ralvivel.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Connectivity {

    public static boolean isConnectingToInternet(Context _context) {

        boolean isConnected = false;

        if (_context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                if (networkInfo != null) {
                    // A CONNECTED state alone is not enough; the network must also report itself
                    // available.
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isAvailable()) {
                        isConnected = true;
                    }
                }
            }
        }

        return isConnected;
    }
}
