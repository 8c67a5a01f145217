package com.pelraria.business.app.account.bean;

import java.io.Serializable;

/**
 * A third-party sign-in's OAuth result (WeChat access token, or the Xiaomi union uid), kept in its
 * LoginInfo.
 */
public class Oauth2AccessToken implements Serializable {
    /**
     * Fixed so a stored token can still be read after the class gains fields.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String token;
    private String refreshToken;
    /**
     * Kept as the string received, not parsed to a number here; null when not given.
     */
    private String expiresIn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
