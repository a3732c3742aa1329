/*
 * Converts dp to pixels using the system display density, rounded to the nearest whole pixel.
 */
package com.quarovex.apteka366.ui;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
