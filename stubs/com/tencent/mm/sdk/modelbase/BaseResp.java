/*
 * Stand-in for the WeChat SDK's response type (the real SDK is not served by any registry): the
 * result code, its text and the user's openId, kept in and read from a Bundle.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	/**
	 * The real ErrCode also defines other codes, such as ERR_COMM and ERR_SENT_FAILED.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	public String openId;

	public void toBundle(Bundle bundle) {
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
		bundle.putString("_wxapi_baseresp_errstr", errStr);
		bundle.putString("_wxapi_baseresp_openId", openId);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
		openId = bundle.getString("_wxapi_baseresp_openId");
	}
}
