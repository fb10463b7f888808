/*
 * Wraps Firebase Analytics for the app. init must run first, because it fills every lateinit field
 * that the other methods read. It also registers the object on the default EventBus so that login
 * changes update the loggedIn user property. Page views and generic events become Bundles carrying
 * a fan flag and are logged as pageView or trackEvent. Each one is echoed to the debug overlay
 * when the DEBUG_OVERLAY flag in the SETTINGS preferences is set. Collection starts from the GDPR
 * manager's external-tracking flag and can be toggled later.
 */
package com.tickaroo.common.tracking

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.hannesdorfmann.debugoverlay.DebugOverlay
import com.tickaroo.common.config.track.ITikTrackCallback
import com.tickaroo.common.http.auth.TikUserManager
import com.tickaroo.common.http.auth.TikUserManagerProvider
import com.tickaroo.common.http.event.TikUserSet
import com.tickaroo.rubik.TikRubik
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

object TikFirebase {

    private lateinit var debugOverlay: DebugOverlay
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private lateinit var eventBus: EventBus
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var userManager: TikUserManager

    @JvmStatic
    fun init(context: Context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        userManager = TikUserManagerProvider.getSingleton(context)
        firebaseAnalytics.setUserProperty("loggedIn", userManager.isUserAuthenticated.toString())
        debugOverlay = DebugOverlay.with(context)
        sharedPreferences = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
        eventBus = EventBus.getDefault()
        eventBus.register(this)
        // The stored consent sets the initial state, and TikGDPRManager.setExternalTrackingEnabled
        // keeps it in step afterwards.
        firebaseAnalytics.setAnalyticsCollectionEnabled(TikRubik.getSingleton().getGDPRManager().isExternalTrackingEnabled)
    }

    @JvmStatic
    fun setExternalTrackingEnabled(enabled: Boolean) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
    }

    @JvmStatic
    fun resetAnalyticsData() {
        firebaseAnalytics.resetAnalyticsData()
        // The property is set again after the reset so it still matches the current login state.
        firebaseAnalytics.setUserProperty("loggedIn", userManager.isUserAuthenticated.toString())
    }

    @Subscribe
    fun onMessageEvent(e: TikUserSet) {
        val authenticated = userManager.isUserAuthenticated
        firebaseAnalytics.setUserProperty("loggedIn", authenticated.toString())
        // A logout only updates the property, while LOGIN is logged on every TikUserSet event that
        // arrives while the user is authenticated.
        if (authenticated) {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null)
        }
    }

    private fun getDefaultBundle(fan: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putString("fan", fan.toString())
        return bundle
    }

    private fun getPageViewBundle(
        fan: Boolean,
        pageName: String,
        trackingInfo: Map<String, Any>?,
        loadingType: String
    ): Bundle {
        val bundle = getDefaultBundle(fan)
        bundle.putString("pageName", pageName)
        bundle.putString("loadingType", loadingType)
        // Each extra value is stored in its string form, so mapOf("id" to 42) becomes id = "42". A
        // key named fan, pageName or loadingType overwrites the value put above.
        trackingInfo?.let { map ->
            for ((key, value) in map) {
                bundle.putString(key, value?.toString())
            }
        }
        showDebugOverlayInfo(bundle.toString())
        return bundle
    }

    @JvmStatic
    @JvmOverloads
    fun trackPageView(
        fan: Boolean,
        pageName: String,
        loadType: ITikTrackCallback.LoadType = ITikTrackCallback.LoadType.TYPE_LOAD,
        trackingInfo: Map<String, Any>? = null
    ) {
        val loadingType = when (loadType) {
            ITikTrackCallback.LoadType.TYPE_LOAD -> Constants.LOAD_DEFAULT
            ITikTrackCallback.LoadType.TYPE_REFRESH -> Constants.LOAD_REFRESH
            ITikTrackCallback.LoadType.TYPE_LOAD_MORE -> Constants.LOAD_MORE
        }
        firebaseAnalytics.logEvent(
            "pageView",
            getPageViewBundle(fan, pageName, trackingInfo, loadingType)
        )
    }

    @JvmStatic
    fun trackEvent(fan: Boolean, category: String, action: String) {
        val bundle = getDefaultBundle(fan)
        // The sign_up/sign_up pair is sent as the standard SIGN_UP event with no parameters, and
        // the fan bundle built above goes unused.
        if (category == "sign_up" && action == "sign_up") {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null)
            showDebugOverlayInfo("SIGN_UP")
        } else {
            bundle.putString("category", category)
            bundle.putString("action", action)
            firebaseAnalytics.logEvent("trackEvent", bundle)
            showDebugOverlayInfo(bundle.toString())
        }
    }

    @JvmStatic
    fun showDebugOverlayInfo(info: String) {
        // The preference is read on every call, so toggling the overlay takes effect without a
        // restart.
        if (sharedPreferences.getBoolean("DEBUG_OVERLAY", false)) {
            debugOverlay.log("${Date()}\n$info - loggedIn = ${userManager.isUserAuthenticated}")
        }
    }
}
