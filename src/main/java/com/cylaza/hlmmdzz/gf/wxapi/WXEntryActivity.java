/*
 * Receives callbacks from the WX SDK for this app. On creation, and again on each new intent, it
 * builds an IWXAPI with the app id read from SdkProxy config, falling back to the field default,
 * and passes the intent to handleIntent, which then calls onReq or onResp. onResp forwards the
 * response error code by reflection to another activity's onShareWxResult method and then closes
 * this activity.
 */
package com.cylaza.hlmmdzz.gf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.myapp.sdkproxy.SdkProxy;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private String APP_ID = "YOUR_WX_APP_ID";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A null or empty config value keeps the default APP_ID, because TextUtils.isEmpty treats
        // both as empty.
        if(!TextUtils.isEmpty(SdkProxy.getAppInfo(".", "wx.appid"))) {
        	APP_ID = SdkProxy.getAppInfo(".", "wx.appid");
        }

    	api = WXAPIFactory.createWXAPI(this, APP_ID, false);
    	
        api.handleIntent(getIntent(), this);
    }
    
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // setIntent makes getIntent return the latest intent when the activity is relaunched into
        // an existing instance.
        setIntent(intent);  
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch(resp.errCode){
    	case BaseResp.ErrCode.ERR_OK:
    		break;
    	case BaseResp.ErrCode.ERR_USER_CANCEL:
    		break;
    	case BaseResp.ErrCode.ERR_AUTH_DENIED:
    		break;
    	default:
    		break;
    	}
	
		// MainActivity is found by class name and its "activity" field is read with get(null), so
		// the field must be static and set before a response arrives. Any failure in the lookup or
		// the call is printed and ignored.
		try {
		    Class<?> clazz = Class.forName("com.talrenix.gwlm.MainActivity");
	        Object obj = clazz.getDeclaredField("activity").get(null);
	        Method method = clazz.getDeclaredMethod("onShareWxResult", int.class);
	        method.invoke(obj, resp.errCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
		// finish runs whether or not the reflective call succeeded.
		finish();
	}

	private void goToGetMsg() {
		 
	}

	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		 
	}
}
