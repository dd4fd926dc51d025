/*
 * Stand-in for the WeChat SDK's API handle (the real SDK is not served by any registry).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/**
	 * The real interface also has registerApp, sendReq and other methods; only handleIntent exists
	 * here.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
