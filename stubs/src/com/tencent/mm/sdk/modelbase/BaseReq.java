/* Stand-in for the WeChat SDK (billing, not rebuilt; see openapi.WXAPIFactory): a request. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
