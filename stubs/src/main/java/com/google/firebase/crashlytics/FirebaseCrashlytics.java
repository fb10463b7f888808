package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporting service, which is not rebuilt here. It writes the crash log to
 * logcat and keeps recorded exceptions as reports: sent (logged) at once while collection is on,
 * otherwise kept unsent until they are sent or deleted.
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> unsentReports = new ArrayList<>();
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, "log: " + message);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.i(TAG, "report: " + throwable);
        unsentReports.add(throwable);
        if (collectionEnabled) {
            sendUnsentReports();
        }
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    public synchronized Task<Boolean> checkForUnsentReports() {
        return Tasks.forResult(!unsentReports.isEmpty());
    }

    public synchronized void sendUnsentReports() {
        for (Throwable report : unsentReports) {
            Log.i(TAG, "sent: " + report);
        }
        unsentReports.clear();
    }

    public synchronized void deleteUnsentReports() {
        Log.i(TAG, "deleted unsent reports: " + unsentReports.size());
        unsentReports.clear();
    }
}
