package com.myapp.sdkproxy;

import android.app.Activity;
import android.content.Context;

import com.myapp.sdkproxy.a.SdkProxyImpl;

import java.util.Map;

/**
 * 对接第三方sdk
 */
public class SdkProxy {

    /**
     * This interface declares no methods; its only use is as the listener type for
     * updateOnlineConfig.
     */
    public interface a {

    }

    /**
     * 触发应用的激活事件
     *
     * @param context
     */
    public static void onActive(Activity context) {
        // Every method here forwards its arguments to SdkProxyImpl unchanged and in the same
        // order, and returns SdkProxyImpl's result as is. Only the shorter overloads supply values
        // of their own.
        SdkProxyImpl.f(context);
    }

    /**
     * 生成应用实例
     *
     * @param context
     */
    public static void init(Activity context) {
        // appid and channel are passed on as null.
        init(context, null, null);
    }

    /**
     * 生成应用实例
     *
     * @param appid
     * @param channel
     */
    public static void init(Activity context, String appid, String channel) {
        SdkProxyImpl.a(context, appid, channel);
    }

    /**
     * 触发应用的销毁事件
     */
    public static void onDestroy() {
        SdkProxyImpl.a();
    }

    /**
     * 设置是否输出日志
     *
     * @param isLogOn
     */
    public static void setLogger(boolean isLogOn) {
        SdkProxyImpl.a(isLogOn);
    }

    /**
     * 初始化应用相关信息
     *
     * @param context
     */
    public static void init(Context context) {
        // Java picks init(Activity) for any Activity argument, so an Activity must be cast to
        // Context to reach this overload.
        SdkProxyImpl.a(context);
    }

    /**
     * 触发应用的退出事件
     *
     * @param context
     */
    public static void onExit(Activity context, final OnExitListener listener) {
        SdkProxyImpl.a(context, listener);
    }

    /**
     * 触发更多游戏
     *
     * @param context
     */
    public static void onMoreGame(Activity context) {
        SdkProxyImpl.h(context);
    }

    /**
     * 显示toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(Activity context, String msg, int duration) {
        SdkProxyImpl.a(context, msg, duration);
    }

    /**
     * 是否为demo
     */
    public static boolean isDemo() {
        return SdkProxyImpl.m();
    }

    /**
     * 获取APP ID
     *
     * @return
     */
    public static String getAppid() {
        return SdkProxyImpl.f();
    }

    /**
     * 获取渠道
     *
     * @return
     */
    public static String getChannel() {
        return SdkProxyImpl.g();
    }

    /**
     * 获取广告点信息
     *
     * @param ad_id
     * @return
     */
    public static a_2 getAdPoint(String ad_id) {
        return SdkProxyImpl.f(ad_id);
    }

    /**
     * 获取计费点信息
     *
     * @param pay_id
     */
    public static PayPoint getPayPoint(String pay_id) {
        return SdkProxyImpl.c(pay_id);
    }

    /**
     * 设置appid
     *
     * @param appId
     */
    public static void setAppid(String appId) {
        SdkProxyImpl.d(appId);
    }

    /**
     * 设置计费渠道信息
     *
     * @param channel
     */
    public static void setChannel(String channel) {
        SdkProxyImpl.e(channel);
    }

    /**
     * 获取计费策略
     *
     * @param context
     * @return
     */
    public static String getPayPolicies(Activity context) {
        return SdkProxyImpl.k(context);
    }

    /**
     * 获取广告配置信息
     *
     * @param context
     * @param defValue 默认
     * @return
     */
    public static String getPluginPolicies(Activity context, String defValue) {
        return SdkProxyImpl.a(context, defValue);
    }

    /**
     * 获取应用信息
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getAppInfo(String key, String defValue) {
        return SdkProxyImpl.a(key, defValue);
    }

    /**
     * 通过key_value来设置应用信息
     *
     * @param key
     * @param value
     */
    public static void setAppInfo(String key, String value) {
        SdkProxyImpl.b(key, value);
    }

    /**
     * 是否启用音乐
     *
     * @param context
     * @return
     */
    public static boolean isMusicEnable(Activity context) {
        return SdkProxyImpl.g(context);
    }

    /**
     * 获取应用的版本名称
     *
     * @return
     */
    public static String getAppVersionName() {
        return SdkProxyImpl.l();
    }

    /**
     * 获取应用的版本号
     *
     * @return
     */
    public static String getAppVersionCode() {
        return SdkProxyImpl.k();
    }

    /**
     * 获取应用的包名
     *
     * @return
     */
    public static String getPackageName() {
        return SdkProxyImpl.j();
    }

    /**
     * 触发支付,以传递一个回调方法。
     *
     * @param context
     * @param order
     * @param listener
     */
    public static void pay(Activity context, PayOrder order, final OnPayListener listener) {
        // A literal null as the second argument does not compile, since it matches both this
        // overload and the one taking a String payPoint.
        SdkProxyImpl.a(context, order, listener);
    }

    /**
     * @param context
     * @param showView 是否真正的弹出界面
     */
    public static void pay(Activity context, PayOrder order, final OnPayListener listener, boolean showView) {
        // Same as the three-argument form, with showView passed through as well.
        SdkProxyImpl.a(context, order, listener, showView);
    }

    /**
     * 触发支付,以payPoint支付
     *
     * @param context
     * @param payPoint
     * @param listener
     */
    public static void pay(Activity context, String payPoint, final OnPayListener listener) {
        SdkProxyImpl.a(context, payPoint, listener);
    }

    /**
     * 触发支付结果
     *
     * @param context
     * @param orderId
     * @param appId
     * @param success
     * @param msg
     */
    public static void onPayResult(Activity context, String orderId, String appId, int used, String chaCode, String used2,
                                   boolean success, String msg) {
        // used, chaCode and used2 go through in the order given, between appId and success, so
        // callers must keep that order.
        SdkProxyImpl.a(context, orderId, appId, used, chaCode, used2, success, msg);
    }

    /**
     * 获取支付提供商
     *
     * @param context
     * @return
     */
    public static String getPayProvider(Activity context) {
        // This is a separate overload from the no-argument getPayProvider(), and each reaches a
        // different method of SdkProxyImpl.
        return SdkProxyImpl.j(context);
    }

    /**
     * 获取支付提供商
     *
     * @return
     */
    public static String getPayProvider() {
        return SdkProxyImpl.p();
    }

    /**
     * 获取IMEI码
     *
     * @return
     */
    public static String getImei() {
        return SdkProxyImpl.i();
    }

    /**
     * 获取IMSI码
     *
     * @return
     */
    public static String getImsi() {
        return SdkProxyImpl.h();
    }

    /**
     * 获取pid
     *
     * @return
     */
    public static String getPid() {
        return SdkProxyImpl.n();
    }

    /**
     * 运营商
     *
     * @return
     */
    public static String getOperatorName() {
        return SdkProxyImpl.c();
    }

    /**
     * 是否为默认的pid
     *
     * @return
     */
    public static boolean isDefPid() {
        return SdkProxyImpl.o();
    }

    /**
     * 获取联通官方的渠道
     *
     * @return
     */
    public static String obtainWoChannel() {
        return SdkProxyImpl.e();
    }

    /**
     * 获取移动mm1支付标记
     *
     * @return
     */
    public static String obtainMm1Channel() {
        return SdkProxyImpl.d();
    }

    public static void update(Activity activity) {

    }

    public static void fetchParams(Activity activity) {

    }

    public static void checkUpdate(Activity activity) {
        SdkProxyImpl.i(activity);
    }

    public static void initTalkingDataGA(String channel) {

    }

    public static boolean isTalkingDataGA() {
        return SdkProxyImpl.b();
    }

    public static void excode(final Activity context, String code,
                              OnExcodeListener listener) {
        SdkProxyImpl.a(context, code, listener);
    }

    public static void updateOnlineConfig(Activity context, a listener) {
        SdkProxyImpl.a(context, listener);
    }

    public static void onCreate(Activity context) {
        SdkProxyImpl.c(context);
    }

    public static void onPause(Activity context) {
        SdkProxyImpl.d(context);
    }

    public static void onResume(Activity context) {
        SdkProxyImpl.e(context);
    }

    public static void onEvent(String eventId, Map<String, String> objMap) {
        SdkProxyImpl.a(eventId, objMap);
    }

    /**
     * status sits between payOrder and resultCode; the five-argument report below has no status.
     */
    public static void report(Context context, String type, PayOrder payOrder, String status, int resultCode,
                              String resultMsg) {
        SdkProxyImpl.a(context, type, payOrder, status, resultCode, resultMsg);
    }

    public static void report(Context context, String type, PayOrder payOrder, int resultCode, String resultMsg) {
        SdkProxyImpl.a(context, type, payOrder, resultCode, resultMsg);
    }
}
