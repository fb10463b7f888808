package com.tickaroo.common.config.callback;

import android.content.Context;

import com.tickaroo.apimodel.IAbstractRef;

public interface ITikRefHandler {
    /**
     * Opens the ref's screen.
     *
     * @return false when the app has no screen for the ref
     */
    boolean handleRef(Context context, IAbstractRef ref, String originHeadline, boolean isFanMode, String trackInfo);
}
