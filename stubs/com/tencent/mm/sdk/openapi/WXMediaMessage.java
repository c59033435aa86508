// Stand-in for the WeChat SDK media message.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String description;

    public interface IMediaObject {
    }
}
