/*
 * Static wrapper around the GameInterface billing API. init must run before the other calls; the
 * exit and more-games calls are posted to the UI thread. pay looks up a pay code in the SdkProxy
 * fee config JSON and reports the billing result to a MyListener. The lifecycle hooks are empty.
 */
package com.cylaza.pay;

import android.app.Activity;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public class MyPay {
	private static boolean running = false;

	public static void init(Activity activity) { 
		GameInterface.initializeApp(activity);
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onDestroy() {
	}
	
	public static boolean isMusicEnable(Activity activity) {
		return GameInterface.isMusicEnabled();
	}
	
	/**
	 * runOnUiThread means that, when this is called from another thread, it returns before
	 * viewMoreGames runs.
	 */
	public static void onMoreGame(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.viewMoreGames(activity); 
			}
        });	
	}

	/**
	 * The exit prompt's confirm and cancel outcomes map one-to-one onto onExitConfirm and
	 * onExitCancel, and they arrive after this method has returned.
	 */
	public static void onExit(final Activity activity, final MyListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GameInterface.exit(activity, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						listener.onExitConfirm();
					}

					public void onCancelExit() {
						listener.onExitCancel();
					}
				});
			}
		});
	}
	
    public static void pay(final Activity activity, final String id, final PayOrder order, final MyListener listener) {
    	// When running is true, the call returns without calling the listener at all.
    	if(running) {
    		return;
    	}

		try {
			// Expected config shape is {"cmgc":{"paycode":{"<order code>":"<pay code>"}}}, so an
			// order code of "1" uses the string stored at cmgc.paycode."1". A missing key throws a
			// JSONException, which is caught below, and the listener then gets no callback.
			String s = SdkProxy.getAppInfo(".", "config.ability.fee");
			JSONObject jo = new JSONObject(s);
			if(jo != null && jo.getJSONObject("cmgc") != null) {
				String paycode = jo.getJSONObject("cmgc").getJSONObject("paycode").getString(order.getCode());
				
				Log.e("pay", "id="+id+", paycode="+paycode);
				
        		GameInterface.doBilling(activity, true, true, paycode, "",
			                   	new GameInterface.IPayCallback() {
		            	   			@Override
					                public void onResult(int resultCode, String arg1, Object arg2) {
					                    // Success and cancel each have their own callback. Any
					                    // other result code becomes onPayFailure with the code as
					                    // a decimal string, so code 3 gives "3".
					                    switch (resultCode) {
					                        case GameInterface.BILLING_RESULT_SUCCEED: {
					                            listener.onPaySuccess();
					                            break;
					                        }
					                        case GameInterface.BILLING_RESULT_CANCELED: {
					                            listener.onPayCanceled();
					                            break;
					                        }
					                        default: {
					                            Log.e("pay", "id="+id+", result="+arg2.toString());
					                            listener.onPayFailure(String.valueOf(resultCode), "支付失败");
					                            break;
					                        }
					                    }
					                }
				            	});
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}
    }	
}
