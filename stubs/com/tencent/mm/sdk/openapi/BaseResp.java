// Stand-in for the WeChat SDK response (errCode 0 = ok).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
