// Stand-in for the Sina Weibo SDK auth settings (app key, redirect URL, scope); holds them only.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
    private final String mAppKey, mRedirectUrl, mScope;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
    }
}
