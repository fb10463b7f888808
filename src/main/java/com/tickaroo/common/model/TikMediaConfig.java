package com.tickaroo.common.model;

/**
 * Where media picked for the current media session go.
 */
public class TikMediaConfig {
    private static IMediaPickerDelegateWrapper callback;

    public static IMediaPickerDelegateWrapper getCallback() {
        return callback;
    }

    public static void setCallback(IMediaPickerDelegateWrapper callback) {
        TikMediaConfig.callback = callback;
    }
}
