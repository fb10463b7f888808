package com.tickaroo.apimodel.android.analytics

import com.tickaroo.apimodel.analytics.IEvent
import com.tickaroo.apimodel.analytics.LoadReason
import com.tickaroo.apimodel.analytics.LoadType
import com.tickaroo.apimodel.android.ApiObject

/** Sent when a ticker's screen loads; the reason is filled in by the screen when the server leaves it out. */
class TickerLoadEvent : ApiObject(), IEvent {
    override var deviceId: String? = null
    override var sessionId: String? = null
    var tickerId: String? = null
    var loadtype: LoadType? = null
    var loadreason: LoadReason? = null
}
