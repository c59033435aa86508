// Stand-in for the WeChat SDK factory. No WeChat app is here, so the API says it is not installed
// and sends nothing, unless a test calls installForTest(true). A reply Intent carrying the SDK's
// result extras is still passed on to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    private static boolean sInstalled;

    /** Test hook: true makes isWXAppInstalled, registerApp and sendReq answer true. */
    public static void installForTest(boolean installed) {
        sInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            public boolean registerApp(String appId) {
                return sInstalled;
            }

            public boolean sendReq(BaseReq req) {
                return sInstalled;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
