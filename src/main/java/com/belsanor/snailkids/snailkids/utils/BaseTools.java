package com.belsanor.snailkids.snailkids.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the current screen width in pixels from the default display of the given activity.
 */
public class BaseTools {

    /**
     * 屏幕宽度（像素）。
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place instead of returning a value.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
