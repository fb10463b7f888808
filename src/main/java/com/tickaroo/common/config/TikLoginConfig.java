/*
 * Holds the process-wide login callback in a static field, which stays null until the application
 * sets one.
 */
package com.tickaroo.common.config;

import com.tickaroo.common.config.callback.ITikLoginCallback;

public class TikLoginConfig {
    private static ITikLoginCallback loginCallback;

    public static ITikLoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(ITikLoginCallback loginCallback) {
        TikLoginConfig.loginCallback = loginCallback;
    }
}
