/*
 * Checks what reaches the analytics and crash services by reading back the lines each logs under
 * its tag. Page views and events carry their parameters, and the logged-in user property follows
 * sign-in and logout. Privacy settings are stored in the SETTINGS preferences, and the checks
 * cover their effect on collection, on pending reports and on the tracking ids.
 */
package com.tickaroo.common.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tickaroo.TikAppTestCase;
import com.tickaroo.common.config.track.ITikTrackCallback;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.http.auth.TikUserManagerProvider;
import com.tickaroo.rubik.IGDPRManager;
import com.tickaroo.rubik.TikRubik;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

public class TrackingAndPrivacyTest extends TikAppTestCase {

    /**
     * Searches from the end for the newest line with the prefix; with no match it returns an empty
     * string, so a following startsWith or contains check fails.
     */
    private static String lastLine(String tag, String prefix) {
        List<String> log = log(tag);
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i);
            }
        }
        return "";
    }

    @Test
    public void pageViewsAndEventsReachAnalyticsWithTheirBundleAndTheSignedInState() {
        ITikTrackCallback callback = TikTrackConfig.getTrackCallback();
        // The load-more type must appear as loadingType=more, and the map's entry as its own
        // parameter.
        callback.viewAppeared("/android/TickerRead", true, ITikTrackCallback.LoadType.TYPE_LOAD_MORE, Collections.singletonMap("identifier", "t1"));
        String pageView = lastLine("FirebaseAnalytics", "event pageView");
        assertTrue(pageView, pageView.contains("fan=true") && pageView.contains("pageName=/android/TickerRead")
                && pageView.contains("loadingType=more") && pageView.contains("identifier=t1"));

        callback.event("toolbar", "Share", false);
        String event = lastLine("FirebaseAnalytics", "event trackEvent");
        // The last argument false shows as fan=false, as true gave fan=true for the page view.
        assertTrue(event, event.contains("category=toolbar") && event.contains("action=Share") && event.contains("fan=false"));
        callback.event("sign_up", "sign_up", false);
        // A sign-up event is logged under its own name instead of as trackEvent.
        assertTrue(lastLine("FirebaseAnalytics", "event ").startsWith("event sign_up null"));

        assertEquals("user property loggedIn=false", lastLine("FirebaseAnalytics", "user property"));
        signIn("reporter");
        assertEquals("user property loggedIn=true", lastLine("FirebaseAnalytics", "user property"));
        // Signing in also logs a login event.
        assertTrue(lastLine("FirebaseAnalytics", "event ").startsWith("event login null"));
        TikUserManagerProvider.getSingleton(app).logout();
        assertEquals("user property loggedIn=false", lastLine("FirebaseAnalytics", "user property"));
    }

    @Test
    public void privacyChoicesPersistAndReachTheServices() {
        IGDPRManager gdpr = TikRubik.getSingleton().getGDPRManager();
        SharedPreferences settings = app.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        gdpr.setExternalTrackingEnabled(false);
        // Reading with a default of true shows that false was actually written.
        assertFalse(settings.getBoolean(TikGDPRManager.KEY_EXTERNAL_TRACKING, true));
        assertEquals("collection enabled: false", lastLine("FirebaseAnalytics", "collection"));

        gdpr.setCrashReportingAskAlways(false);
        // Turning ask-always off while reporting is on enables collection.
        assertEquals("collection enabled: true", lastLine("FirebaseCrashlytics", "collection"));
        gdpr.setCrashReportingEnabled(false);
        assertFalse(settings.getBoolean(TikGDPRManager.KEY_CRASH_REPORTING, true));
        assertEquals("collection enabled: false", lastLine("FirebaseCrashlytics", "collection"));
        // Turning reporting off also deletes unsent reports.
        assertTrue(lastLine("FirebaseCrashlytics", "deleted").startsWith("deleted unsent reports"));
        gdpr.setCrashReportingAskAlways(false);
        // Once reporting is off, turning ask-always off no longer enables collection.
        assertEquals("collection enabled: false", lastLine("FirebaseCrashlytics", "collection"));

        String deviceId = TikTrackConfig.getDeviceId();
        String sessionId = TikTrackConfig.getSessionId();
        // A new internal token changes both the device and the session id, and the new device id
        // is what the preferences hold.
        gdpr.recreateInternalTrackingToken();
        assertNotEquals(deviceId, TikTrackConfig.getDeviceId());
        assertNotEquals(sessionId, TikTrackConfig.getSessionId());
        assertEquals(TikTrackConfig.getDeviceId(), settings.getString(TikGDPRManager.KEY_DEVICE_ID, null));

        gdpr.deleteExternalTrackingData();
        // Deleting external data resets analytics and logs the logged-out user property again.
        assertEquals("analytics data reset", lastLine("FirebaseAnalytics", "analytics data"));
        assertEquals("user property loggedIn=false", lastLine("FirebaseAnalytics", "user property"));
    }
}
