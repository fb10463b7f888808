/*
 * An implementation reports the outcome of signing in through the passed ITikAfterLoginCallback's
 * onLoginResult.
 */
package com.tickaroo.common.config.callback;

import android.app.Activity;

import java.util.Map;

/**
 * Signs the user in.
 */
public interface ITikLoginCallback {
    void onLoginCalled(Activity activity, Map<String, Object> params, ITikAfterLoginCallback afterLoginCallback);

    interface ITikAfterLoginCallback {
        void onLoginResult(boolean success);
    }
}
