package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), doing only what the project calls.
 */
public class WXMediaMessage {
    public WXImageObject mediaObject;
    public String description;
    public byte[] thumbData;
}
