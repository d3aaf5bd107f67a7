package com.myapp.sdkproxy;

/**
 * 广告点信息. The app has no ad service, so no ad point is ever handed out.
 */
public class AdPoint {
}
