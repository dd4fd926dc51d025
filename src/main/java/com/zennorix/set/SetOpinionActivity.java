/*
 * Shows a feedback form. The submit button sends the typed text and the stored user id to the
 * server through CallService. DataBroadCastReceiver, registered for this screen's own action,
 * reports the outcome. The loading dialog opened by sendRequest is closed by the receiver on every
 * reply.
 */
package com.zennorix.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;

/**
 * 用户反馈
 * 
 */
public class SetOpinionActivity extends MyActivity {
	public static final String BROADCAST_SIGN = "set.opinion";
	private DataBroadCastReceiver mReceiver;
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	private Button leftBtn;
	private TextView titleTxt;
	private EditText option_et_info;
	private Button set_btn_sure;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_opinion);
		initTopbar();
		initView();
		initReceiver();
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				MODE_PRIVATE);
		// Falls back to "-1" when no login is stored, and that value is sent to the server as it
		// is.
		userId = share.getString(SHARE_USER_ID, "-1");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetOpinionActivity.this.finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("用户反馈");
	}

	private void initView() {
		option_et_info = (EditText) findViewById(R.id.option_et_info);
		set_btn_sure = (Button) findViewById(R.id.set_btn_sure);
		set_btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = option_et_info.getText().toString();
				// Empty input never reaches the server; the user gets a prompt instead.
				if (isNotEmpty(info)) {
					// Uri.encode escapes the text so spaces, ampersands and non-ASCII characters
					// survive in the query; for example, "a b&c" becomes "a%20b%26c".
					sendRequest("http://203.0.113.10:8080/lgt-mobile/settings/saveOpnion/?userid="
							+ userId + "&info=" + Uri.encode(info), "0");
				} else {
					toastLong("请大概描述您的问题！");
				}
			}
		});
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	/**
	 * 释放广播接收者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in initReceiver, so the receiver is not left registered
		// after the activity is gone.
		unregisterReceiver(mReceiver);
	}

	/**
	 * 广播机接收类(提交用户反馈)
	 * 
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A missing or empty reply is treated as a network failure.
			if (result == null || result.equals("")) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				// Only the exact reply "success" counts; the input is cleared only then, so after
				// a failed submit the user keeps their text and can retry.
				if ("success".equals(result)) {
					option_et_info.setText("");
					toastLong("我们已经收到您的问题，谢谢！");
				} else {
					toastLong("抱歉，提交失败了，请稍候再试！");
				}
			}
			dismissDialog(DIALOG_LOADING);
		}
	}
}
