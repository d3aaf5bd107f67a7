package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), doing only what the project calls.
 * A request from the app to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
