package com.tickaroo.imageloader.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.christianbahl.appkit.rx.CBAndroidSchedulerTransformer;

import java.io.InputStream;
import java.net.URL;

import rx.Observable;
import timber.log.Timber;

/**
 * Fetches images over HTTP off the main thread; an image view that was given another url in the
 * meantime keeps the newer one.
 */
public class TikHttpImageLoader implements ITikImageLoader {
    @Override
    public void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        imageView.setTag(url);
        Observable.fromCallable(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).compose(new CBAndroidSchedulerTransformer<Bitmap>()).subscribe(bitmap -> {
            if (bitmap != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }, error -> Timber.w(error, "image %s not loaded", url));
    }
}
