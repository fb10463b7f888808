package com.tickaroo.imageloader.common;

import android.content.Context;
import android.widget.ImageView;

public interface ITikImageLoader {
    /**
     * Shows the placeholder at once and the image from the url once it has loaded.
     */
    void loadImage(Context context, String url, ImageView imageView, int placeholderRes);
}
