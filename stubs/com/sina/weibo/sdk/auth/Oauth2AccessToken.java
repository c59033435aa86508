// Stand-in for the Sina Weibo SDK OAuth2 token: parsed from the auth result Bundle.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String mUid = "";
    private String mToken = "";
    private long mExpiresTime;

    /** Reads "uid", "access_token" and "expires_in" (seconds from now). */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        // Unlike the SDK's token, no refresh token is read or kept.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.mUid = values.getString("uid", "");
        token.mToken = values.getString("access_token", "");
        Object expiresIn = values.get("expires_in");
        if (expiresIn != null) {
            long seconds = Long.parseLong(String.valueOf(expiresIn));
            if (seconds != 0) {
                token.mExpiresTime = System.currentTimeMillis() + seconds * 1000;
            }
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime != 0
                && System.currentTimeMillis() < mExpiresTime;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }
}
