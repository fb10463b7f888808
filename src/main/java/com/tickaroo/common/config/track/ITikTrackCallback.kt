package com.tickaroo.common.config.track

import com.tickaroo.apimodel.analytics.IEvent

/** Where the app's page views, events and tracking events go. */
interface ITikTrackCallback {
    enum class LoadType { TYPE_LOAD, TYPE_REFRESH, TYPE_LOAD_MORE }

    fun viewAppeared(screenName: String, isFanMode: Boolean, loadType: LoadType, trackingInfo: Map<String, Any>?)

    fun event(category: String, action: String, isFanMode: Boolean)

    fun log(event: IEvent)
}
