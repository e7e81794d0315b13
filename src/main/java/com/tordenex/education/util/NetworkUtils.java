/*
 * Reports whether the app's current network is a connected Wi-Fi link.
 */
package com.tordenex.education.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tordenex.education.MyApplication;

public class NetworkUtils {

    public static boolean isWifiConnect() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service or no active network gives false, as does a mobile connection.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
