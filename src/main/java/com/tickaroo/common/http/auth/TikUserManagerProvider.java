/*
 * Hands out one shared TikUserManager built on the application context; synchronized so concurrent
 * callers get the same instance.
 */
package com.tickaroo.common.http.auth;

import android.content.Context;

public class TikUserManagerProvider {
    private static TikUserManager singleton;

    /**
     * The user manager of the running application.
     */
    public static synchronized TikUserManager getSingleton(Context context) {
        Context application = context.getApplicationContext();
        // A call with a different application context replaces the manager.
        if (singleton == null || singleton.context != application) {
            singleton = new TikUserManager(application);
        }
        return singleton;
    }
}
