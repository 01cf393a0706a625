/*
 * Converts density-independent pixels to device pixels using the screen's display density.
 */
package com.vallerix.lw_android.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels on this screen.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
