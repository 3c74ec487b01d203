package com.peltarel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the device's active network connection.
 */
public class NetworkUtils
{
    /** The active network, or null when there is none. */
    private static NetworkInfo getActiveNetwork(Context context)
    {
        if (context == null)
        {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** True when some network is connected. */
    public static boolean isNetAble(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isConnectWifi(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** True when the connected network is the mobile (2G/3G/cellular) one, where traffic costs. */
    public static boolean is3g2g(Context context)
    {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
