/*
 * Reports whether the device has a connected active network, asking the system connectivity
 * service again on each isOnline call.
 */
package com.jalrovia.tipstogetpregnantfast.app.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    Context context;

    public NetworkHelper(Context context){
        this.context = context;
    }

    public boolean isOnline(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the lookup gives null, and the result is then false rather than
        // an exception.
        return networkInfo != null && networkInfo.isConnected();
    }
}
