// Stand-in for the Sina Weibo SDK "download Weibo" prompt callback.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
    void onCancel();
}
