/*
 * Registers the app with the WeChat SDK each time this receiver gets a broadcast, building a new
 * API object every time.
 */
package com.mitevex.train.zbzj.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// 将该app注册到微信
			IWXAPI api = WXAPIFactory.createWXAPI(context, null, false);
	        api.registerApp("YOUR_WECHAT_APP_ID");
		}
		
		
	}
