/*
 * Keeps the signed-in user as JSON under one key in private preferences, and posts EventBus events
 * on each change. getUser decodes the stored JSON on every call, while setUser and logout write
 * with apply and then post.
 */
package com.tickaroo.common.http.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tickaroo.common.http.event.TikLogoutEvent;
import com.tickaroo.common.http.event.TikUserSet;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user, kept in the TikUPrefs preferences across starts of the app.
 */
public class TikUserManager {
    private static final String KEY_USER = "user";

    final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    TikUserManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("TikUPrefs", Context.MODE_PRIVATE);
    }

    public TikUser getUser() {
        // With nothing stored the string is null and Gson returns null, so callers get null before
        // any sign-in.
        return gson.fromJson(prefs.getString(KEY_USER, null), TikUser.class);
    }

    public boolean isUserAuthenticated() {
        TikUser user = getUser();
        // A stored user without a token counts as signed out.
        return user != null && user.getToken() != null;
    }

    public void setUser(TikUser user) {
        prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
        EventBus.getDefault().post(new TikUserSet());
    }

    public void logout() {
        prefs.edit().remove(KEY_USER).apply();
        EventBus.getDefault().post(new TikLogoutEvent());
        // TikUserSet follows TikLogoutEvent, so subscribers to both see the logout first.
        EventBus.getDefault().post(new TikUserSet());
    }
}
