/*
 * Static helpers that read device state: whether the screen's size class counts as a tablet, and
 * whether a network is connected.
 */
package com.sollerio.autogrip.Module;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class StaticMethodPack {

    // Large and extra-large screens count as tablets.
    public static boolean isPad(Context context) {
        // The mask leaves only the size class, and the size constants rise with size, so the
        // comparison also takes extra-large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkConnecting(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
