package com.tickaroo.rubik

/** The user's privacy choices: tracking, crash reporting and the internal tracking token. */
interface IGDPRManager {
    val isExternalTrackingEnabled: Boolean
    fun setExternalTrackingEnabled(enabled: Boolean)
    val isCrashReportingEnabled: Boolean
    fun setCrashReportingEnabled(enabled: Boolean)
    val isCrashReportingAskAlways: Boolean
    fun setCrashReportingAskAlways(askAlways: Boolean)
    fun recreateInternalTrackingToken()
    fun deleteExternalTrackingData()
}
