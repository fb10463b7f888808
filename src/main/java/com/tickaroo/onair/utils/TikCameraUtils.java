package com.tickaroo.onair.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the camera for a photo or a video; the result comes back to the activity under the request code.
 */
public class TikCameraUtils {
    public static void startImageCaptureIntent(Activity activity, int requestCode, String[] allowedMediaTypes, boolean allowsMultiSelect) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public static void startVideoCaptureIntent(Activity activity, int requestCode, String[] allowedMediaTypes, boolean allowsMultiSelect) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }
}
