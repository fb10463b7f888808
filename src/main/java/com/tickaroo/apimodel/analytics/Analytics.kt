package com.tickaroo.apimodel.analytics

import com.tickaroo.apimodel.IApiObject

/** A tracking event; the app fills in the device and session before it is sent. */
interface IEvent : IApiObject {
    var deviceId: String?
    var sessionId: String?
}

enum class LoadType { Init }

enum class LoadReason { Init }
