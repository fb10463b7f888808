/*
 * Sets up the reporter app at start: crash logging, the engine with the API base url and privacy
 * manager, the HTTP and UI configs, the ref handler, sign-in and tracking, then the tracking ids
 * and Firebase. checkForCrash hands over to the same privacy manager.
 */
package com.tickaroo.reporter;

import android.app.Activity;
import android.app.Application;

import com.tickaroo.apimodel.IActionRef;
import com.tickaroo.apimodel.ICreateTickerRef;
import com.tickaroo.apimodel.IReporterHomeRef;
import com.tickaroo.apimodel.IReporterMediaSlideshowRef;
import com.tickaroo.apimodel.IReporterTickerListRef;
import com.tickaroo.apimodel.IRubikActionRef;
import com.tickaroo.apimodel.ITickerRef;
import com.tickaroo.common.config.Tickaroo;
import com.tickaroo.common.config.TikLoginConfig;
import com.tickaroo.common.config.TikTickerConfig;
import com.tickaroo.common.config.track.TikTrackConfig;
import com.tickaroo.common.tracking.CrashlyticsTree;
import com.tickaroo.common.tracking.TikFirebase;
import com.tickaroo.common.tracking.TikFirebaseTrackCallback;
import com.tickaroo.common.tracking.TikGDPRManager;
import com.tickaroo.imageloader.common.TikHttpImageLoader;
import com.tickaroo.rubik.ICrashReportingApplication;
import com.tickaroo.rubik.TikRubik;

import java.util.UUID;

import signin.SignInActivity;

import timber.log.Timber;

/**
 * The reporter app: joins crash logging, the engine, the configs and tracking at start.
 */
public class TikReporterApplication extends Application implements ICrashReportingApplication {
    private TikGDPRManager gdprManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planted first, so logging from the setup below already reaches the crash tree.
        Timber.plant(new CrashlyticsTree());

        // The privacy manager is built before TikRubik.init, which keeps it; the steps below and
        // checkForCrash use it as well.
        gdprManager = new TikReporterGDPRManager(this);
        // Every later getSingleton call, such as in TickarooApiProvider and the launcher's
        // sportstype lookup, needs this to have run; init also starts the sportstype update.
        TikRubik.init(this, getString(R.string.api_base_url), gdprManager);
        Tickaroo.setHttpConfig(new Tickaroo.HttpConfig(new TikHttpImageLoader()));
        Tickaroo.setUiConfig(new Tickaroo.UiConfig(ITickerRef.class, IReporterHomeRef.class, IReporterTickerListRef.class, IReporterMediaSlideshowRef.class, IActionRef.class, IRubikActionRef.class, ICreateTickerRef.class));
        TikTickerConfig.setRefHandler(new TikReporterRefHandler());
        TikLoginConfig.setLoginCallback(new SignInActivity.LoginCallback());
        TikTrackConfig.setTrackCallback(TikFirebaseTrackCallback.INSTANCE);

        // The device keeps its tracking id; each start is a new session.
        TikTrackConfig.setDeviceId(getSharedPreferences(TikGDPRManager.KEY_SETTINGS, MODE_PRIVATE).getString(TikGDPRManager.KEY_DEVICE_ID, null));
        // Without a stored id, recreateInternalTrackingToken runs instead of setting a session id
        // here.
        if (TikTrackConfig.getDeviceId() == null) {
            gdprManager.recreateInternalTrackingToken();
        } else {
            TikTrackConfig.setSessionId(UUID.randomUUID().toString());
        }

        TikFirebase.init(this);
        // Crash reports follow the stored choice from the start, as analytics do.
        gdprManager.setCrashReportingEnabled(gdprManager.isCrashReportingEnabled());
    }

    @Override
    public void checkForCrash(Activity activity) {
        // The manager is set in onCreate, which runs before any activity, so it is there when a
        // screen asks.
        gdprManager.checkForCrash(activity);
    }
}
