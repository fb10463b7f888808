/*
 * Adapts ITikTrackCallback to TikFirebase: screen appearances become page views and
 * category/action pairs become events. Raw events are never sent to analytics; they only appear on
 * the debug overlay with their device, session and type.
 */
package com.tickaroo.common.tracking

import com.tickaroo.apimodel.analytics.IEvent
import com.tickaroo.common.config.track.ITikTrackCallback

object TikFirebaseTrackCallback : ITikTrackCallback {
    override fun viewAppeared(
        screenName: String,
        isFanMode: Boolean,
        loadType: ITikTrackCallback.LoadType,
        trackingInfo: Map<String, Any>?
    ) {
        TikFirebase.trackPageView(isFanMode, screenName, loadType, trackingInfo)
    }

    override fun event(category: String, action: String, isFanMode: Boolean) {
        TikFirebase.trackEvent(isFanMode, category, action)
    }

    override fun log(event: IEvent) {
        TikFirebase.showDebugOverlayInfo("\ndeviceId: ${event.deviceId}\nsessionId: ${event.sessionId}\ntype: ${event._type}")
    }
}
