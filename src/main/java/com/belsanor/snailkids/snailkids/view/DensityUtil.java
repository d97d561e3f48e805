/*
 * Converts dp to pixels using the display density and rounds half up: 10dp at density 1.75 is
 * 17.5, which gives 18.
 */
package com.belsanor.snailkids.snailkids.view;

import android.content.Context;

public class DensityUtil {

    // dp 转成 px
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
