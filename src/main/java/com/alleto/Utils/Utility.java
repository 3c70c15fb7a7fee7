/*
 * Static helpers for connectivity checks, short toasts, blank-string checks and integer values in
 * the default SharedPreferences, where an unset key reads as 0.
 */
package com.alleto.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Utility {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so this returns false before
        // calling isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void displayMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean validString(String value) {
        // Strings of only whitespace count as invalid: "  " trims to length 0.
        return value != null && value.trim().length() > 0;
    }

    // the catalogue's ads flag, saved by SplashActivity
    public static boolean getActiveAd(Context context) {
        // Only a stored 1 means ads are on; 0, which is also the default for a missing key, or any
        // other value means off.
        return getPrefInteger(context, Constants.ACTIVE_AD) == 1;
    }

    public static int getPrefInteger(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setPrefInteger(Context context, String key, int value) {
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getNotiCount(Context context) {
        return getPrefInteger(context, Constants.NOTIFICATION_COUNT);
    }

    public static void saveNotiCount(Context context, int count) {
        setPrefInteger(context, Constants.NOTIFICATION_COUNT, count);
    }
}
