package com.tickaroo.reporter;

import android.app.Application;

import com.tickaroo.common.tracking.CrashlyticsTree;

import timber.log.Timber;

/**
 * The reporter app: joins crash logging, the engine and the configs at start.
 */
public class TikReporterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new CrashlyticsTree());
    }
}
