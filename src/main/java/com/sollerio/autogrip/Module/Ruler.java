package com.sollerio.autogrip.Module;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes in percent of the screen: getW(x) is x percent of the screen width in pixels, getH(x) x
 * percent of its height.
 */
public class Ruler {
    private DisplayMetrics metrics;

    public Ruler(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getW(double percent) {
        return (int) (metrics.widthPixels * percent / 100);
    }

    public int getH(double percent) {
        return (int) (metrics.heightPixels * percent / 100);
    }
}
