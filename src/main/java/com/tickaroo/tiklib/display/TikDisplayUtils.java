/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.tickaroo.tiklib.display;

import android.content.Context;

public class TikDisplayUtils {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
