// Stand-in for the Sina Weibo SDK media object base.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
