/*
 * Handles the result of a Weibo OAuth login. AuthListener parses the returned bundle into an
 * access token, stores the token in the outer WeiboUtil, and persists it through AccessTokenKeeper
 * when the session is valid.
 */
package com.renvafen.sdk.weibo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboUtil {

    /**
     * Written by AuthListener.onComplete; it can only be set through a listener created from a
     * WeiboUtil instance, since AuthListener is a non-static inner class.
     */
    private Oauth2AccessToken mAccessToken;


    public class AuthListener implements WeiboAuthListener {
        private Activity mActivity;

        public AuthListener(Activity context) {
            this.mActivity = context;
        }

        @Override
        public void onComplete(Bundle values) {
            // Overwrites any earlier token, even when the new one turns out to be invalid.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session is persisted; an invalid one is logged and left in memory only.
            if (mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
            } else {
                Log.v("tag", "error");
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Log.e("tag", "Auth exception : " + e.getMessage());
        }
    }

}
