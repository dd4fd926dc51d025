/*
 * Stand-in for the WeChat SDK's request type (the real SDK is not served by any registry): a
 * request read back from an intent's extras.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseReq {

	public int type;

	/**
	 * The real BaseReq leaves getType abstract.
	 */
	public int getType() {
		return type;
	}

	public void fromBundle(Bundle bundle) {
		type = bundle.getInt("_wxapi_command_type");
	}
}
