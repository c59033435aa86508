// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). No QQ app or server is here, so
// login and shareToQzone answer onError unless a test granted them with grantForTest.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject sGranted;
    private boolean mSessionValid;

    /** Test hook: login and shareToQzone answer onComplete(response); null restores the default. */
    public static void grantForTest(JSONObject response) {
        sGranted = response;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mSessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject granted = sGranted;
        if (granted == null) {
            listener.onError(new UiError(-1, "QQ login is not available", null));
            return -1;
        }
        mSessionValid = true;
        listener.onComplete(granted);
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        JSONObject granted = sGranted;
        if (granted == null) {
            listener.onError(new UiError(-1, "QQ share is not available", null));
        } else {
            listener.onComplete(granted);
        }
    }
}
