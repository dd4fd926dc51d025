/*
 * Shows one system message handed in as a serialized MsgBean, then asks CallService to call the
 * message detail endpoint for that message's id. The receiver is registered before the request is
 * sent, so the reply broadcast on the "msg.sys" action can reach it. It is unregistered in
 * onDestroy. A loading dialog opened by sendRequest stays up until DataBroadCastReceiver gets a
 * reply, and a "success" result also shows a toast saying the message has been read.
 */
package com.zennorix.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.msg.bean.MsgBean;

public class MsgSysDetailActivity extends MyActivity {
	
	private Button leftBtn;
	private TextView titleTxt;

	/**
	 * Held so that onDestroy unregisters the same instance that initReceiver registered.
	 */
	private DataBroadCastReceiver mReceiver;
	public static final String BROADCAST_SIGN = "msg.sys"; // 广播标识
	private static final int DIALOG_LOADING = PROGRESS_DIALOG; // 加载

	private TextView sys_tv_head_context;
	private TextView sys_tv_time_context;
	private TextView sys_tv_desc_context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.msg_sys_detail);
		initTopbar();
		initReceiver();
		
		// The launching intent must carry a MsgBean under "bean"; it is used below with no check.
		MsgBean bean = (MsgBean) getIntent().getSerializableExtra("bean");

		sys_tv_head_context = (TextView)findViewById(R.id.sys_tv_head_context);
		sys_tv_time_context = (TextView)findViewById(R.id.sys_tv_time_context);
		sys_tv_desc_context = (TextView)findViewById(R.id.sys_tv_desc_context);
		
		sys_tv_head_context.setText(bean.getMsgTitle());
		sys_tv_time_context.setText(bean.getCdate());
		sys_tv_desc_context.setText(bean.getMsgNote());
		
		// The id becomes the last path segment, e.g. id 42 gives .../message/detail/42; the sign
		// "0" travels to CallService as the myFlag extra.
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/message/detail/" + bean.getMsgId(), "0");
	}
	
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);// 只有持有相同的action的接受者才能接收此广播
		registerAppReceiver(mReceiver, intentFilter);
	}
	
	private void sendRequest(String request, String sign) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", request);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", sign);
		send.setClass(this, CallService.class);
		startService(send);
	}

	private void initTopbar() {
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MsgSysDetailActivity.this.finish();
			}
			
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("系统消息");
	}
	
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A missing or non-"success" result skips the toast but still falls through to close
			// the dialog.
			if ("success".equals(result)) {
				toastLong("消息已读");
			} 
			// Runs for every reply and closes the dialog that sendRequest opened.
			dismissDialog(DIALOG_LOADING);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAppReceiver in initReceiver; onCreate always sets mReceiver before
		// this can run.
		unregisterReceiver(mReceiver);
	}
	
}
