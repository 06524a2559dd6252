/*
 * Reports whether the active network is connected. The no-argument forms use the application
 * Context from BaseApplication, and every form ends in isConnected(Context).
 */
package com.renlefen.fastemail.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renlefen.fastemail.BaseApplication;

/**
 * Connectivity checks; the three names are the same check.
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return isConnected(BaseApplication.getContext());
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        return isConnected(ctx);
    }

    public static boolean isNetworkConnected(Context ctx) {
        return isConnected(ctx);
    }
}
