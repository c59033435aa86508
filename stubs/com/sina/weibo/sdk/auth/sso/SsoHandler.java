// Stand-in for the Sina Weibo SDK SSO login. No Weibo app or auth server is here, so authorize
// fails with a WeiboException unless a test granted a login with grantForTest.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static Bundle sGranted;

    /** Test hook: authorize answers onComplete(copy of values); null restores the default. */
    public static void grantForTest(Bundle values) {
        sGranted = values;
    }

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        if (sGranted != null) {
            listener.onComplete(new Bundle(sGranted));
        } else {
            listener.onWeiboException(new WeiboException("Weibo authorization is not available"));
        }
    }

    /** authorize answers at once, so no result is ever pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
