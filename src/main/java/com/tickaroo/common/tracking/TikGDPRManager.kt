/*
 * Stores privacy choices as booleans in the SETTINGS preferences: external tracking, crash
 * reporting and ask-always, each defaulting to true when unset. Every setter applies its choice
 * straight to Firebase Analytics or Crashlytics. The two crash flags combine into a
 * CrashReportingState, which decides whether Crashlytics collects and whether pending reports are
 * discarded. checkForCrash lets users in ask-always mode decide, per pending batch, whether the
 * unsent reports go out.
 */
package com.tickaroo.common.tracking

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tickaroo.common.config.track.TikTrackConfig
import com.tickaroo.rubik.IGDPRManager
import com.tickaroo.rubik.TikRubik
import java.util.UUID
import timber.log.Timber

abstract class TikGDPRManager(context: Context) : IGDPRManager {

    companion object {
        const val KEY_SETTINGS = "SETTINGS"
        const val KEY_DEVICE_ID = "device_id"
        const val KEY_EXTERNAL_TRACKING = "external_tracking"
        const val KEY_CRASH_REPORTING = "crash_reporting"
        const val KEY_CRASH_REPORTING_ASK = "crash_reporting_ask"
    }

    /**
     * The application context keeps the manager from holding an Activity. This is the same file
     * TikFirebase reads for DEBUG_OVERLAY.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(KEY_SETTINGS, Context.MODE_PRIVATE)

    enum class CrashReportingState {
        DISABLED, ASK_ALWAYS, ON
    }

    override val isExternalTrackingEnabled: Boolean
        get() = prefs.getBoolean(KEY_EXTERNAL_TRACKING, true)

    override fun setExternalTrackingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_EXTERNAL_TRACKING, enabled).apply()
        TikFirebase.setExternalTrackingEnabled(enabled)
        Timber.d("external tracking enabled: $enabled")
    }

    override val isCrashReportingEnabled: Boolean
        get() = prefs.getBoolean(KEY_CRASH_REPORTING, true)

    override fun setCrashReportingEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_CRASH_REPORTING, enabled).apply()
        // For example, enabled = true while ask-always is still at its default true gives
        // ASK_ALWAYS, so Crashlytics keeps collection off until the user answers the dialog in
        // checkForCrash.
        setCrashReportingState(
            when {
                !enabled -> CrashReportingState.DISABLED
                isCrashReportingAskAlways -> CrashReportingState.ASK_ALWAYS
                else -> CrashReportingState.ON
            }
        )
        Timber.d("crashreporting enabled: $enabled")
    }

    override val isCrashReportingAskAlways: Boolean
        get() = prefs.getBoolean(KEY_CRASH_REPORTING_ASK, true)

    override fun setCrashReportingAskAlways(askAlways: Boolean) {
        prefs.edit().putBoolean(KEY_CRASH_REPORTING_ASK, askAlways).apply()
        // Disabled crash reporting stays disabled whatever the ask-always choice.
        setCrashReportingState(
            when {
                !isCrashReportingEnabled -> CrashReportingState.DISABLED
                askAlways -> CrashReportingState.ASK_ALWAYS
                else -> CrashReportingState.ON
            }
        )
        Timber.d("crashreporting set to ask always? $askAlways")
    }

    /**
     * DISABLED also deletes queued reports, while ASK_ALWAYS keeps them so that checkForCrash can
     * offer to send them.
     */
    private fun setCrashReportingState(state: CrashReportingState) {
        when (state) {
            CrashReportingState.DISABLED -> {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                FirebaseCrashlytics.getInstance().deleteUnsentReports()
            }
            CrashReportingState.ASK_ALWAYS -> FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            else -> FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
    }
    
    override fun recreateInternalTrackingToken() {
        prefs.edit().putString(KEY_DEVICE_ID, UUID.randomUUID().toString()).apply()
        // This reads back the value just written; apply updates the in-memory preferences at once,
        // so the fallback string is not reached in this flow.
        TikTrackConfig.deviceId = prefs.getString(KEY_DEVICE_ID, "Our Android developers had an OutOfLeberkasException …")
        // A fresh session id is issued together with the new device id.
        TikTrackConfig.sessionId = UUID.randomUUID().toString()
        Timber.d("internal token recreated")
    }

    override fun deleteExternalTrackingData() {
        // Only the Firebase side is reset here; the internal device id stays until
        // recreateInternalTrackingToken runs.
        TikFirebase.resetAnalyticsData()
        Timber.d("external tracking data deleted")
    }

    /**
     * This runs only in ask-always mode. The unsent-report check completes asynchronously, so the
     * dialog may appear after this returns. With crash reporting disabled, the reports are deleted
     * and no dialog asks.
     */
    fun checkForCrash(activity: Activity) {
        if (isCrashReportingAskAlways) {
            FirebaseCrashlytics.getInstance().checkForUnsentReports().addOnCompleteListener { task ->
                if (task.result == true) {
                    // The flags are read again through the global GDPR manager when the check
                    // completes, because the preferences may have changed while it ran.
                    if (!TikRubik.getSingleton().getGDPRManager().isCrashReportingEnabled) {
                        FirebaseCrashlytics.getInstance().deleteUnsentReports()
                    } else if (TikRubik.getSingleton().getGDPRManager().isCrashReportingAskAlways) {
                        // The dialog cannot be cancelled, so the user must send, delete, or choose
                        // the neutral button. That button turns ask-always off, which switches
                        // collection on when crash reporting is enabled, but it neither sends nor
                        // deletes the current reports itself.
                        AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.gdpr_app_crash_title))
                                .setMessage(activity.getString(R.string.gdpr_app_crash_message))
                                .setPositiveButton(activity.getString(R.string.gdpr_app_crash_positive)) { _, _ -> FirebaseCrashlytics.getInstance().sendUnsentReports() }
                                .setNegativeButton(activity.getString(R.string.gdpr_app_crash_negative)) { _, _ -> FirebaseCrashlytics.getInstance().deleteUnsentReports()
                                }
                                .setNeutralButton(activity.getString(R.string.gdpr_app_crash_always)) { _, _ -> setCrashReportingAskAlways(false) }
                                .setCancelable(false)
                                .show()
                    }
                }
            }
        }
    }
}
