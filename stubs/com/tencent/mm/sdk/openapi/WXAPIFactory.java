/*
 * Stand-in for the WeChat SDK's factory (the real SDK is not served by any registry). The handle
 * it makes reads a response (or else a request) from the extras of the intent that WeChat
 * started the callback screen with, and hands it to the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/**
	 * context, appId and checkSignature are ignored here, while the real factory keeps the app id
	 * for the handle's later calls.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null) {
					return false;
				}
				if (extras.containsKey("_wxapi_baseresp_errcode")) {
					BaseResp resp = new BaseResp();
					resp.fromBundle(extras);
					handler.onResp(resp);
					return true;
				}
				if (extras.containsKey("_wxapi_command_type")) {
					BaseReq req = new BaseReq();
					req.fromBundle(extras);
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
