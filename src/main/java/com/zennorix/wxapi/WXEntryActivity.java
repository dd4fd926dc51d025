/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to handleIntent, which calls
 * back onReq or onResp on this activity. Requests are ignored, while onResp shows a toast chosen
 * by error code and then closes the activity.
 */
package com.zennorix.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zennorix.common.base.MyActivity;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The false argument turns off signature checking.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		default:

			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		
		System.out.println("BaseResp==="+resp.errStr+":"+resp.errCode);
		
		Bundle  bundle = new Bundle();
		resp.toBundle(bundle);
		// The response is copied into a Bundle to read openId, which is not a field of BaseResp.
		String openId =  bundle.getString("_wxapi_baseresp_openId");
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			toastShort("分享成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Failure toasts appear only when openId is present, whereas success always shows one.
			if (null!=openId) {
				toastShort("取消");
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (null!=openId) {
				toastShort("授权失败");
			}
			break;
		default:
			if (null!=openId) {
				toastShort("未知错误");
			}
			break;
		}
		finish();
	}

}
