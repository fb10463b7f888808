package com.tickaroo.imageloader.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.tickaroo.tiklib.display.TikDimensionConverter;

/**
 * The icons that the server names: each name gets a plain round placeholder in a colour of its own.
 */
public class TikIconPackLoader {
    private static final int[] COLORS = {0xFF1565C0, 0xFFF57C00, 0xFF2E7D32, 0xFFC62828, 0xFF6A1B9A, 0xFF00838F};
    private static final TikIconPackLoader INSTANCE = new TikIconPackLoader();

    public static TikIconPackLoader getInstance() {
        return INSTANCE;
    }

    public Drawable getDrawable(String iconName, Context context) {
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(COLORS[Math.abs(iconName.hashCode() % COLORS.length)]);
        int size = TikDimensionConverter.dpToPx(context, 24);
        icon.setSize(size, size);
        return icon;
    }
}
