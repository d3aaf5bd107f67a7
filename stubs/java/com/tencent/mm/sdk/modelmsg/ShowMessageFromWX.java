package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), doing only what the project calls.
 */
public class ShowMessageFromWX {

    /** A message WeChat asks the app to show; this stand-in never sends one. */
    public static class Req {
    }
}
