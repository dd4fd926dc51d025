/*
 * Small window that sends one request and shows its outcome. onCreate sizes the window, registers
 * the receiver and binds the views before the request goes out, so a reply can be received and
 * shown. It then builds the address from the "url" and "flag" extras and hands it to CallService
 * while the loading spinner shows. The reply arrives as a broadcast on BROADCAST_SIGN, and its
 * "myFlag" picks the message; the flag field also decides what the confirm button does.
 */
package com.zennorix.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.call.CallService;
import com.zennorix.position.PositionActivity;

public class DialogActivity extends MyActivity {

	public static final String BROADCAST_SIGN = "dialog.main";

	/**
	 * showDialog and dismissDialog here drive the loading spinner built in MyActivity.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	private String flag = "0";

	private DataBroadCastReceiver mReceiver;

	private TextView dialog_tv_context;
	private Button dialog_btn_sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		// 设置对话框的大小
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		int dW = width / 2;
		int dH = height / 3;
		// Width is half the screen but at least 360 pixels: a 600-wide screen gives 300, raised to
		// 360, and a 1080-wide screen gives 540. Height is a third of the screen.
		dW = dW < 360 ? 360 : dW;
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = dW;
		layoutParams.height = dH;
		layoutParams.alpha = 0.8f;
		window.setAttributes(layoutParams);

		initReceiver();

		initView();

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// Overwrites the "0" default; with no "flag" extra it becomes null and is treated like any
		// value other than "1".
		flag = intent.getStringExtra("flag");
		
		if ("1".equals(flag)) {
			SharedPreferences share = getSharedPreferences(SHARE_LOGIN_TAG,
					MODE_PRIVATE);
			String userId = share.getString(SHARE_USER_ID, "-1");
			// With no stored id the default "-1" is appended; url "a/b" and id 7 give "a/b/7"
			// before BROADCAST_URL is prefixed.
			url = url + "/" + userId;
		}

		sendRequest(BROADCAST_URL + url, flag);
	}

	private void initView() {
		dialog_tv_context = (TextView) findViewById(R.id.dialog_tv_context);
		dialog_btn_sure = (Button) findViewById(R.id.dialog_btn_sure);
		dialog_btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag "1" just closes this window; any other flag starts PositionActivity, then
				// closes this window and the one held in PositionActivity.instance.
				if("1".equals(flag))
				{
					finish();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(DialogActivity.this, PositionActivity.class);
					startActivity(intent);
					DialogActivity.this.finish();
					PositionActivity.instance.finish();
				}
			}
		});

	}

	// 初始化接收器
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	// 能收从网络发送过来的广播
	public class DataBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			// A missing or empty result gets a toast; myFlag "1" and "2" each pick a success or
			// failure text, and other values leave the text unchanged.
			if (result != null && !result.equals("")) {
				if ("1".equals(myFlag)) {
					if ("success".equals(result)) {
						dialog_tv_context.setText("恭喜您又一次招兵买马，分享宜劳宜获给您需要的朋友，让他们也轻松找到员工。");
					} else {
						dialog_tv_context.setText("申请发送失败，刷新列表后重试！");
					}
				} else if ("2".equals(myFlag)) {
					if ("success".equals(result)) {
						dialog_tv_context.setText("删除成功！");
					} else {
						dialog_tv_context.setText("删除失败，稍后重试");
					}
				}

			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}

			// Reached in every branch, so the spinner from sendRequest closes once a reply
			// arrives.
			dismissDialog(DIALOG_LOADING);
		}

	}

	private void sendRequest(String url, String myFlag) {
		showDialog(DIALOG_LOADING);
		Intent intent = new Intent();
		intent.putExtra("broadcastUrl", url);
		intent.putExtra("broadcastSign", BROADCAST_SIGN);
		intent.putExtra("myFlag", myFlag);
		intent.setClass(this, CallService.class);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAppReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}
}
