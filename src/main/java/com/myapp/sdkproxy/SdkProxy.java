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
    public interface OnlineConfigListener {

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
        SdkProxyImpl.onActive(context);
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
        SdkProxyImpl.init(context, appid, channel);
    }

    /**
     * 触发应用的销毁事件
     */
    public static void onDestroy() {
        SdkProxyImpl.onDestroy();
    }

    /**
     * 设置是否输出日志
     *
     * @param isLogOn
     */
    public static void setLogger(boolean isLogOn) {
        SdkProxyImpl.setLogger(isLogOn);
    }

    /**
     * 初始化应用相关信息
     *
     * @param context
     */
    public static void init(Context context) {
        // Java picks init(Activity) for any Activity argument, so an Activity must be cast to
        // Context to reach this overload.
        SdkProxyImpl.init(context);
    }

    /**
     * 触发应用的退出事件
     *
     * @param context
     */
    public static void onExit(Activity context, final OnExitListener listener) {
        SdkProxyImpl.onExit(context, listener);
    }

    /**
     * 触发更多游戏
     *
     * @param context
     */
    public static void onMoreGame(Activity context) {
        SdkProxyImpl.onMoreGame(context);
    }

    /**
     * 显示toast
     *
     * @param context
     * @param msg
     * @param duration
     */
    public static void showToast(Activity context, String msg, int duration) {
        SdkProxyImpl.showToast(context, msg, duration);
    }

    /**
     * 是否为demo
     */
    public static boolean isDemo() {
        return SdkProxyImpl.isDemo();
    }

    /**
     * 获取APP ID
     *
     * @return
     */
    public static String getAppid() {
        return SdkProxyImpl.getAppid();
    }

    /**
     * 获取渠道
     *
     * @return
     */
    public static String getChannel() {
        return SdkProxyImpl.getChannel();
    }

    /**
     * 获取广告点信息
     *
     * @param ad_id
     * @return
     */
    public static AdPoint getAdPoint(String ad_id) {
        return SdkProxyImpl.getAdPoint(ad_id);
    }

    /**
     * 获取计费点信息
     *
     * @param pay_id
     */
    public static PayPoint getPayPoint(String pay_id) {
        return SdkProxyImpl.getPayPoint(pay_id);
    }

    /**
     * 设置appid
     *
     * @param appId
     */
    public static void setAppid(String appId) {
        SdkProxyImpl.setAppid(appId);
    }

    /**
     * 设置计费渠道信息
     *
     * @param channel
     */
    public static void setChannel(String channel) {
        SdkProxyImpl.setChannel(channel);
    }

    /**
     * 获取计费策略
     *
     * @param context
     * @return
     */
    public static String getPayPolicies(Activity context) {
        return SdkProxyImpl.getPayPolicies(context);
    }

    /**
     * 获取广告配置信息
     *
     * @param context
     * @param defValue 默认
     * @return
     */
    public static String getPluginPolicies(Activity context, String defValue) {
        return SdkProxyImpl.getPluginPolicies(context, defValue);
    }

    /**
     * 获取应用信息
     *
     * @param key
     * @param defValue
     * @return
     */
    public static String getAppInfo(String key, String defValue) {
        return SdkProxyImpl.getAppInfo(key, defValue);
    }

    /**
     * 通过key_value来设置应用信息
     *
     * @param key
     * @param value
     */
    public static void setAppInfo(String key, String value) {
        SdkProxyImpl.setAppInfo(key, value);
    }

    /**
     * 是否启用音乐
     *
     * @param context
     * @return
     */
    public static boolean isMusicEnable(Activity context) {
        return SdkProxyImpl.isMusicEnable(context);
    }

    /**
     * 获取应用的版本名称
     *
     * @return
     */
    public static String getAppVersionName() {
        return SdkProxyImpl.getAppVersionName();
    }

    /**
     * 获取应用的版本号
     *
     * @return
     */
    public static String getAppVersionCode() {
        return SdkProxyImpl.getAppVersionCode();
    }

    /**
     * 获取应用的包名
     *
     * @return
     */
    public static String getPackageName() {
        return SdkProxyImpl.getPackageName();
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
        SdkProxyImpl.pay(context, order, listener);
    }

    /**
     * @param context
     * @param showView 是否真正的弹出界面
     */
    public static void pay(Activity context, PayOrder order, final OnPayListener listener, boolean showView) {
        // Same as the three-argument form, with showView passed through as well.
        SdkProxyImpl.pay(context, order, listener, showView);
    }

    /**
     * 触发支付,以payPoint支付
     *
     * @param context
     * @param payPoint
     * @param listener
     */
    public static void pay(Activity context, String payPoint, final OnPayListener listener) {
        SdkProxyImpl.pay(context, payPoint, listener);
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
        SdkProxyImpl.onPayResult(context, orderId, appId, used, chaCode, used2, success, msg);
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
        return SdkProxyImpl.getPayProvider(context);
    }

    /**
     * 获取支付提供商
     *
     * @return
     */
    public static String getPayProvider() {
        return SdkProxyImpl.getPayProvider();
    }

    /**
     * 获取IMEI码
     *
     * @return
     */
    public static String getImei() {
        return SdkProxyImpl.getImei();
    }

    /**
     * 获取IMSI码
     *
     * @return
     */
    public static String getImsi() {
        return SdkProxyImpl.getImsi();
    }

    /**
     * 获取pid
     *
     * @return
     */
    public static String getPid() {
        return SdkProxyImpl.getPid();
    }

    /**
     * 运营商
     *
     * @return
     */
    public static String getOperatorName() {
        return SdkProxyImpl.getOperatorName();
    }

    /**
     * 是否为默认的pid
     *
     * @return
     */
    public static boolean isDefPid() {
        return SdkProxyImpl.isDefPid();
    }

    /**
     * 获取联通官方的渠道
     *
     * @return
     */
    public static String obtainWoChannel() {
        return SdkProxyImpl.obtainWoChannel();
    }

    /**
     * 获取移动mm1支付标记
     *
     * @return
     */
    public static String obtainMm1Channel() {
        return SdkProxyImpl.obtainMm1Channel();
    }

    public static void update(Activity activity) {

    }

    public static void fetchParams(Activity activity) {

    }

    public static void checkUpdate(Activity activity) {
        SdkProxyImpl.checkUpdate(activity);
    }

    public static void initTalkingDataGA(String channel) {

    }

    public static boolean isTalkingDataGA() {
        return SdkProxyImpl.isTalkingDataGA();
    }

    public static void excode(final Activity context, String code,
                              OnExcodeListener listener) {
        SdkProxyImpl.excode(context, code, listener);
    }

    public static void updateOnlineConfig(Activity context, OnlineConfigListener listener) {
        SdkProxyImpl.updateOnlineConfig(context, listener);
    }

    public static void onCreate(Activity context) {
        SdkProxyImpl.onCreate(context);
    }

    public static void onPause(Activity context) {
        SdkProxyImpl.onPause(context);
    }

    public static void onResume(Activity context) {
        SdkProxyImpl.onResume(context);
    }

    public static void onEvent(String eventId, Map<String, String> objMap) {
        SdkProxyImpl.onEvent(eventId, objMap);
    }

    /**
     * status sits between payOrder and resultCode; the five-argument report below has no status.
     */
    public static void report(Context context, String type, PayOrder payOrder, String status, int resultCode,
                              String resultMsg) {
        SdkProxyImpl.report(context, type, payOrder, status, resultCode, resultMsg);
    }

    public static void report(Context context, String type, PayOrder payOrder, int resultCode, String resultMsg) {
        SdkProxyImpl.report(context, type, payOrder, resultCode, resultMsg);
    }
}
