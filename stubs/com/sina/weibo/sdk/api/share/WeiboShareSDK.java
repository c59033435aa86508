// Stand-in for the Sina Weibo share SDK. No Weibo app is here: the API says it is not installed,
// checkEnvironment throws and nothing is sent. A reply Intent carrying the SDK's result extras
// is still passed on to the handler.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.exception.WeiboShareException;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPI();
    }

    private static class WeiboShareAPI implements IWeiboShareAPI {
        public boolean isWeiboAppInstalled() {
            return false;
        }

        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        public int getWeiboAppSupportAPI() {
            return -1;
        }

        public boolean registerApp() {
            return false;
        }

        public boolean checkEnvironment(boolean showDownloadDialog) throws WeiboShareException {
            throw new WeiboShareException("Weibo is not installed!");
        }

        /** No download prompt is ever shown, so the listener is never called. */
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
        }

        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
            resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            resp.transaction = intent.getStringExtra("_weibo_transaction");
            handler.onResponse(resp);
            return true;
        }

        public boolean sendRequest(BaseRequest request) {
            return false;
        }
    }
}
