package com.myapp.sdkproxy.a;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.cylaza.pay.MyListener;
import com.cylaza.pay.MyPay;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.PayPoint;
import com.myapp.sdkproxy.SdkProxy;
import com.myapp.sdkproxy.AdPoint;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * SDK proxy implementation behind SdkProxy: app info from the ini asset, billing, exit and more
 * games through MyPay (China Mobile billing SDK), redeem codes through the SDK's redeem service,
 * device info from Android.
 */
public class SdkProxyImpl {
    private static final String TAG = "sdkproxy";

    /** App info file in assets, read with IniConfig. */
    public static final String APP_INFO_FILE = "appinfo.ini";

    /** The SDK's redeem service: POST {"code","package"}, answers {"ret","award","desc"}. */
    public static final String EXCODE_URL = "http://sdkproxy.example/excode";

    /** The billing provider, the key of its section in config.ability.fee. */
    private static final String PAY_PROVIDER = "cmgc";

    private static Context context;
    private static IniConfig config;
    private static String appid;
    private static String channel;
    private static boolean logOn;

    private static void log(String msg) {
        if (logOn) {
            Log.d(TAG, msg);
        }
    }

    /** onActive */
    public static void onActive(Activity activity) {
        log("active " + activity);
    }

    /** init: loads the app info and keeps the given appid and channel. */
    public static void init(Activity activity, String appid, String channel) {
        init((Context) activity);
        SdkProxyImpl.appid = appid;
        SdkProxyImpl.channel = channel;
    }

    /** onDestroy */
    public static void onDestroy() {
        MyPay.onDestroy();
    }

    /** setLogger */
    public static void setLogger(boolean isLogOn) {
        logOn = isLogOn;
    }

    /**
     * init(Context): reads the app info file from the assets, or from the class path, where the
     * Maven build puts src/main/assets.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            InputStream in;
            try {
                in = ctx.getAssets().open(APP_INFO_FILE);
            } catch (java.io.IOException e) {
                in = SdkProxyImpl.class.getClassLoader().getResourceAsStream(APP_INFO_FILE);
            }
            config = new IniConfig(new String(readAll(in), "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + APP_INFO_FILE, e);
            config = new IniConfig("");
        }
    }

    /** onExit */
    public static void onExit(Activity activity, final OnExitListener listener) {
        MyPay.onExit(activity, new MyListener() {
            public void onExitConfirm() {
                listener.onExitConfirm();
            }

            public void onExitCancel() {
                listener.onExitCancel();
            }

            public void onPaySuccess() {
            }

            public void onPayCanceled() {
            }

            public void onPayFailure(String code, String msg) {
            }
        });
    }

    /** onMoreGame */
    public static void onMoreGame(Activity activity) {
        MyPay.onMoreGame(activity);
    }

    /** showToast */
    public static void showToast(final Activity activity, final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, msg, duration).show();
            }
        });
    }

    /** isDemo: this build is the full game. */
    public static boolean isDemo() {
        return false;
    }

    /** getAppid */
    public static String getAppid() {
        return appid;
    }

    /** getChannel */
    public static String getChannel() {
        return channel;
    }

    /** getAdPoint: the app has no ad service. */
    public static AdPoint getAdPoint(String adId) {
        return null;
    }

    /** getPayPoint: the pay point with its billing code, or null if the fee config has none. */
    public static PayPoint getPayPoint(String payId) {
        try {
            JSONObject paycodes = new JSONObject(getAppInfo(".", "config.ability.fee"))
                    .getJSONObject(PAY_PROVIDER).getJSONObject("paycode");
            return paycodes.has(payId) ? new PayPoint(payId, paycodes.getString(payId)) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** setAppid */
    public static void setAppid(String appId) {
        appid = appId;
    }

    /** setChannel */
    public static void setChannel(String ch) {
        channel = ch;
    }

    /** getPayPolicies: the fee config. */
    public static String getPayPolicies(Activity activity) {
        return getAppInfo(".", "config.ability.fee");
    }

    /** getPluginPolicies: the app has no ad plugins, so the default is returned. */
    public static String getPluginPolicies(Activity activity, String defValue) {
        return defValue;
    }

    /** getAppInfo(section, key) */
    public static String getAppInfo(String section, String key) {
        return config == null ? null : config.getValue(section, key);
    }

    /** setAppInfo(key, value), in the default section. */
    public static void setAppInfo(String key, String value) {
        if (config == null) {
            config = new IniConfig("");
        }
        config.putSection(".", Collections.singletonMap(key, value));
    }

    /** isMusicEnable */
    public static boolean isMusicEnable(Activity activity) {
        return MyPay.isMusicEnable(activity);
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** getAppVersionName */
    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? null : info.versionName;
    }

    /** getAppVersionCode */
    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? null : String.valueOf(info.versionCode);
    }

    /** getPackageName */
    public static String getPackageName() {
        return context.getPackageName();
    }

    /** pay an order; the billing SDK's result reaches the listener. */
    public static void pay(Activity activity, PayOrder order, final OnPayListener listener) {
        MyPay.pay(activity, order.getCode(), order, new MyListener() {
            public void onPaySuccess() {
                listener.onPaySuccess();
            }

            public void onPayCanceled() {
                listener.onPayCanceled();
            }

            public void onPayFailure(String code, String msg) {
                listener.onPayFailure(Integer.parseInt(code), msg);
            }

            public void onExitConfirm() {
            }

            public void onExitCancel() {
            }
        });
    }

    /** pay with showView: the billing SDK always shows its own view. */
    public static void pay(Activity activity, PayOrder order, OnPayListener listener, boolean showView) {
        pay(activity, order, listener);
    }

    /** pay a pay point */
    public static void pay(Activity activity, String payPoint, OnPayListener listener) {
        pay(activity, new PayOrder(payPoint), listener);
    }

    /** onPayResult: a result of a payment made outside this SDK is only logged. */
    public static void onPayResult(Activity activity, String orderId, String appId, int used, String chaCode, String used2,
                         boolean success, String msg) {
        log("pay result order=" + orderId + ", app=" + appId + ", success=" + success + ", " + msg);
    }

    /** getPayProvider(Activity) */
    public static String getPayProvider(Activity activity) {
        return PAY_PROVIDER;
    }

    /** getPayProvider() */
    public static String getPayProvider() {
        return PAY_PROVIDER;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** getImei: null where the phone state may not be read. */
    public static String getImei() {
        try {
            return telephony().getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** getImsi: null where the phone state may not be read. */
    public static String getImsi() {
        try {
            return telephony().getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** getPid: no pid is set, the default one applies. */
    public static String getPid() {
        return null;
    }

    /** getOperatorName */
    public static String getOperatorName() {
        return telephony().getSimOperatorName();
    }

    /** isDefPid */
    public static boolean isDefPid() {
        return getPid() == null;
    }

    /** obtainWoChannel: the app has no China Unicom channel. */
    public static String obtainWoChannel() {
        return null;
    }

    /** obtainMm1Channel: the app has no MM channel. */
    public static String obtainMm1Channel() {
        return null;
    }

    /** checkUpdate: the SDK has no update service. */
    public static void checkUpdate(Activity activity) {
        log("no update service");
    }

    /** isTalkingDataGA */
    public static boolean isTalkingDataGA() {
        return false;
    }

    /**
     * excode: asks the redeem service off the UI thread and answers on the UI thread, with the
     * answer (award and desc) on success and the service's desc or the error on failure.
     */
    public static void excode(final Activity activity, final String code, final OnExcodeListener listener) {
        new Thread(new Runnable() {
            public void run() {
                JSONObject answer = null;
                String error;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(EXCODE_URL).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    byte[] body = new JSONObject().put("code", code)
                            .put("package", activity.getPackageName()).toString().getBytes("UTF-8");
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + conn.getResponseCode();
                    } else {
                        answer = new JSONObject(new String(readAll(conn.getInputStream()), "UTF-8"));
                        error = answer.optInt("ret", -1) == 0 ? null : answer.optString("desc", "兑换失败");
                    }
                } catch (Exception e) {
                    error = e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final JSONObject result = answer;
                final String message = error;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (message == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(message);
                        }
                    }
                });
            }
        }).start();
    }

    /** updateOnlineConfig: the SDK has no online config; the listener declares no callbacks. */
    public static void updateOnlineConfig(Activity activity, SdkProxy.OnlineConfigListener listener) {
        log("no online config");
    }

    /** onCreate: initialises the billing SDK. */
    public static void onCreate(Activity activity) {
        MyPay.init(activity);
    }

    /** onPause */
    public static void onPause(Activity activity) {
        MyPay.onPause(activity);
    }

    /** onResume */
    public static void onResume(Activity activity) {
        MyPay.onResume(activity);
    }

    /** onEvent: there is no analytics service; events are only logged. */
    public static void onEvent(String eventId, Map<String, String> objMap) {
        log("event " + eventId + " " + objMap);
    }

    /** report: pay reports are only logged. */
    public static void report(Context ctx, String type, PayOrder payOrder, String status, int resultCode,
                         String resultMsg) {
        log("report " + type + " " + payOrder.getCode() + " " + status + " " + resultCode + " " + resultMsg);
    }

    /** report without status */
    public static void report(Context ctx, String type, PayOrder payOrder, int resultCode, String resultMsg) {
        log("report " + type + " " + payOrder.getCode() + " " + resultCode + " " + resultMsg);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
