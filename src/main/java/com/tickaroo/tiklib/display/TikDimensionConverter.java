/*
 * Converts between dp and pixels using the display density, rounding the result.
 */
package com.tickaroo.tiklib.display;

import android.content.Context;

public class TikDimensionConverter {
    public static int dpToPx(Context context, int dp) {
        // At density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
