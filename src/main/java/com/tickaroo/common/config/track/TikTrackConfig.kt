package com.tickaroo.common.config.track

/** The track callback that the application sets, and this device's tracking ids. */
object TikTrackConfig {
    @JvmStatic
    var trackCallback: ITikTrackCallback? = null

    @JvmStatic
    var deviceId: String? = null

    @JvmStatic
    var sessionId: String? = null

    @JvmStatic
    fun viewAppeared(screenName: String, isFanMode: Boolean, loadType: ITikTrackCallback.LoadType, trackingInfo: Map<String, Any>?) {
        trackCallback?.viewAppeared(screenName, isFanMode, loadType, trackingInfo)
    }
}
