/*
 * Holds the one engine instance that the application builds with init and the rest of the app
 * reads with getSingleton. The API client is built first because the UI factory and sportstype
 * manager are built on it; it and the sportstype manager get the application context.
 */
package com.tickaroo.rubik;

import android.content.Context;

import com.tickaroo.rubik.ui.TikUiFactory;

/**
 * The screen engine: its API, the providers' factory, the sportstypes and the privacy choices.
 * The application initialises it at start.
 */
public class TikRubik {
    private static TikRubik singleton;

    private final TikRubikApi api;
    private final TikUiFactory uiFactory;
    private final IGDPRManager gdprManager;
    private final TikSportstypeManager sportstypeManager;

    private TikRubik(Context context, String apiBaseUrl, IGDPRManager gdprManager) {
        this.api = new TikRubikApi(context, apiBaseUrl);
        this.uiFactory = new TikUiFactory(api);
        this.gdprManager = gdprManager;
        this.sportstypeManager = new TikSportstypeManager(context, api);
    }

    public static void init(Context context, String apiBaseUrl, IGDPRManager gdprManager) {
        // Each call replaces the instance; before the first call, getSingleton returns null.
        singleton = new TikRubik(context.getApplicationContext(), apiBaseUrl, gdprManager);
        // The sportstype update starts right after the instance is set, so it runs against the new
        // API.
        singleton.sportstypeManager.update();
    }

    public static TikRubik getSingleton() {
        return singleton;
    }

    public TikRubikApi getApi() {
        return api;
    }

    public TikUiFactory getUiFactory() {
        return uiFactory;
    }

    public IGDPRManager getGDPRManager() {
        return gdprManager;
    }

    public TikSportstypeManager getSportstypeManager() {
        return sportstypeManager;
    }
}
