/*
 * Timber tree that adds every message to the Crashlytics log and records the attached throwable as
 * a non-fatal exception, but only for ERROR-priority calls.
 */
package com.tickaroo.common.tracking

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timber.log.Timber

class CrashlyticsTree : Timber.Tree() {
    private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

    override fun isLoggable(tag: String?, priority: Int): Boolean {
        // VERBOSE is the lowest standard Android priority, so every message reaches log.
        return priority >= Log.VERBOSE
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        crashlytics.log(message)
        val throwable = if (priority == Log.ERROR) t else null
        if (throwable != null) crashlytics.recordException(throwable)
    }
}
