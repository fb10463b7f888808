package com.tickaroo.rubik;

import android.content.Context;
import android.content.SharedPreferences;

import com.tickaroo.apimodel.ISportstype;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The sportstypes of the server, kept in the RUBIK_PERSIST preferences between starts.
 */
public class TikSportstypeManager {
    private static final String KEY_SPORTSTYPES = "sportstypes";

    private final SharedPreferences prefs;
    private final TikRubikApi api;

    TikSportstypeManager(Context context, TikRubikApi api) {
        this.prefs = context.getSharedPreferences("RUBIK_PERSIST", Context.MODE_PRIVATE);
        this.api = api;
    }

    void update() {
        api.getSportstypes().subscribe(
                sportstypes -> prefs.edit().putString(KEY_SPORTSTYPES, api.toJson(sportstypes)).apply(),
                error -> Timber.w(error, "sportstypes not loaded"));
    }

    /**
     * The sportstypes that the reporter may write tickers in, as last loaded; empty before the first load.
     */
    public List<String> getWritableSportstypeIds() {
        List<String> ids = new ArrayList<>();
        ISportstype[] sportstypes = api.fromJson(prefs.getString(KEY_SPORTSTYPES, "[]"), ISportstype[].class);
        for (ISportstype sportstype : sportstypes) {
            if (sportstype != null && sportstype.isWritable()) {
                ids.add(sportstype.getId());
            }
        }
        return ids;
    }
}
