package com.tickaroo.common.http.api;

import android.content.Context;

import com.tickaroo.rubik.TikRubik;

public class TickarooApiProvider {
    /**
     * The engine's API client, which the application set up with the API base URL.
     */
    public static ITickarooApi getSingleton(Context context) {
        return TikRubik.getSingleton().getApi();
    }
}
