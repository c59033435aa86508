// Stand-in for the Sina Weibo SDK multi-part message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
