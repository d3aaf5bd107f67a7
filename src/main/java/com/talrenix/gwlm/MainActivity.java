/*
 * Hosts the libGDX game in an Android activity, runs an SDK proxy alongside its lifecycle and
 * sends images to WeChat. A broadcast on ShareUtils.SHARE_ACTION calls shareWx, which loads the
 * share image, attaches a small thumbnail and sends it: type 2 goes to a chat session, any other
 * type to the timeline. The type is remembered, so onShareWxResult can broadcast it together with
 * the result code on SHARE_RESULT_ACTION, where MyGame listens. A shake detector runs only between
 * onResume and onPause.
 */
package com.talrenix.gwlm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.mimeza.MyGame;
import com.mimeza.listener.ShakeDetector;
import com.mimeza.utils.ShareUtils;
import com.mimeza.utils.Tools;
import com.myapp.sdkproxy.SdkProxy;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends AndroidApplication {
	/**
	 * Set in onCreate; the share receiver uses it as the Context for its toasts.
	 */
	public static MainActivity activity;

	public static String line1Number;
	/**
	 * This default is replaced by SdkProxy's wx.appid when that value is non-empty. The
	 * replacement happens before the WeChat API is created and registered with it.
	 */
	public static String WX_APPID = "YOUR_WX_APPID";
	private IWXAPI wxapi;
	/**
	 * This holds the type of the most recent shareWx call, so the next result broadcast reports
	 * that type.
	 */
	private static int shareType;
	private ShakeDetector mShaker;
	private BroadcastReceiver shareReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		SdkProxy.init(this);
		// The proxy is set up before the game is initialized.
		SdkProxy.onCreate(this);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		initialize(new MyGame(this), cfg);
		if (!TextUtils.isEmpty(SdkProxy.getAppInfo(".", "wx.appid"))) {
			WX_APPID = SdkProxy.getAppInfo(".", "wx.appid");
		}
		wxapi = WXAPIFactory.createWXAPI(this, WX_APPID);
		wxapi.registerApp(WX_APPID);
		shareReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent infos) {
				// A toast replaces the share when the API is missing or WeChat is not installed.
				if (wxapi != null && wxapi.isWXAppInstalled()) {
					Toast.makeText(activity, "正在分享到微信...", Toast.LENGTH_SHORT)
							.show();
					int type = infos.getIntExtra("type", 0);
					shareWx(type);
				} else {
					Toast.makeText(activity, "对不起，您的手机没有安装微信哟！",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		getContext().registerReceiver(shareReceiver,
				new IntentFilter(ShareUtils.SHARE_ACTION));
		mShaker = new ShakeDetector(this);
		mShaker.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
			@Override
			public void onShake() {
				Tools.showToast("正在摇晃！");
			}
		});

	}

	@Override
	protected void onPause() {
		// The shaker is stopped here and restarted in onResume, so shake detection runs only while
		// the activity is in the foreground.
		mShaker.stop();
		SdkProxy.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mShaker.start();
		SdkProxy.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		SdkProxy.onDestroy();
		// This removes the receiver registered in onCreate.
		getContext().unregisterReceiver(shareReceiver);
		super.onDestroy();
	}

	public void shareWx(int type) {
		shareType = type;
		try {
			// decodeFile returns null when the image cannot be decoded. bmp.toString then throws,
			// the catch prints it, and no request is sent.
			Bitmap bmp = BitmapFactory.decodeFile(ShareUtils
					.getShareImagePath());
			Log.e("main", "bmp=" + bmp.toString());
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			msg.description = "来一段文字，说出一个故事";
			// The thumbnail is a THUMB_SIZE square (64x64). The full bitmap is recycled only after
			// the image object and the thumbnail have been built from it.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
					THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true); // 设置缩略图
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = type == 2 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxapi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onShareWxResult(int code) {
		// The broadcast carries the type of the most recent shareWx call and the given code.
		// MyGame acts only on type 2 with code 0.
		Intent intent = new Intent(ShareUtils.SHARE_RESULT_ACTION);
		intent.putExtra("type", shareType);
		intent.putExtra("code", code);
		sendBroadcast(intent);
	}

	private String buildTransaction(final String type) {
		// The result is the type followed by the current time in milliseconds, or just the time
		// when the type is null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Instance fields are initialized at construction, so this is set before any shareWx call.
	 */
	private int THUMB_SIZE = 64;
}
