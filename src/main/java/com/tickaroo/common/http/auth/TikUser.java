package com.tickaroo.common.http.auth;

/**
 * The signed-in user, as the server answers a sign-in.
 */
public class TikUser {
    private String id;
    private String name;
    private String token;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
