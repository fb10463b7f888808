package com.tickaroo.rubik;

import android.app.Activity;

/**
 * An application that offers the last crash's report when a screen starts.
 */
public interface ICrashReportingApplication {
    void checkForCrash(Activity activity);
}
