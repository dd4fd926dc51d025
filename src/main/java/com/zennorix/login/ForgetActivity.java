/*
 * Resets a forgotten password in two stages: the send button asks SMSSDK to text a code to the
 * typed phone, and the confirm button submits phone, code and new password to SMSSDK for checking.
 * SMSSDK results pass through eventHandler into handler, and only a completed code submission
 * leads to sendRequest, which hands a reset URL to CallService. CallService's reply comes back as
 * a broadcast tagged BROADCAST_SIGN to DataBroadCastReceiver, which parses it, saves the user to
 * the login preferences and opens a main screen. The phone, password1 and code fields carry the
 * confirmed input across these asynchronous steps.
 */
package com.zennorix.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.login.bean.UserBean;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.QyMainActivity;

@SuppressLint("HandlerLeak")
public class ForgetActivity extends MyActivity implements OnClickListener {

	/**
	 * Sent to CallService as broadcastSign and used as the receiver's filter action, so replies
	 * reach only this screen; it differs from the login and register signs so their replies don't
	 * cross.
	 */
	public static final String BROADCAST_SIGN = "forget.main";

	private ImageView forget_iv_back;

	private Button forget_ib_send;

	private Button forget_ib_sure;

	private EditText forget_et_mobile;

	private EditText forget_et_num;

	private EditText forget_et_new;

	private EditText forget_et_confirm;

	/**
	 * Country code given to both SMSSDK calls; the phone entry itself is passed without it.
	 */
	private static final String CHINA_COUNTRY_ID = "86";

	private DataBroadCastReceiver mReceiver;

	private String type;// 用户类型

	/**
	 * Shown by sendRequest and dismissed at the end of every onReceive path, so each request is
	 * expected to produce exactly one reply broadcast.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	/**
	 * phone, password1 and code are captured on the confirm click and read later by handler, so
	 * edits made while SMSSDK is still checking are not sent.
	 */
	private String phone;// 手机号码

	private String password1;// 密码
	
	private String code;//验证码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget);
		type = this.getIntent().getStringExtra("type");
		// Registered before any click can reach SMSSDK, so no result is missed; onDestroy undoes
		// it.
		SMSSDK.registerEventHandler(eventHandler);
		initView();
		initReceiver();
	}

	private void initView() {
		forget_iv_back = (ImageView) findViewById(R.id.forget_iv_back);
		forget_ib_send = (Button) findViewById(R.id.forget_ib_send);
		forget_et_mobile = (EditText) findViewById(R.id.forget_et_mobile);
		forget_et_num = (EditText) findViewById(R.id.forget_et_num);
		forget_et_new = (EditText) findViewById(R.id.forget_et_new);
		forget_et_confirm = (EditText) findViewById(R.id.forget_et_confirm);
		forget_ib_sure = (Button) findViewById(R.id.forget_ib_sure);

		forget_ib_send.setOnClickListener(this);
		forget_ib_sure.setOnClickListener(this);
		forget_iv_back.setOnClickListener(this);
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or empty result falls to the network-failure toast below.
			String result = intent.getStringExtra("result");
			if (null != result && !result.equals("")) {
				Gson gson = new Gson();
				UserBean resultBean = gson.fromJson(result, UserBean.class);
				// Only status "10" counts as success here; the user fields go into the same
				// "MAP_SHARE_LOGIN_TAG" preferences that LoginActivity fills.
				if ("10".equals(resultBean.getStatus())) {
					SharedPreferences share = getSharedPreferences(
							"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
					share.edit().putString(SHARE_USER_ID,
							resultBean.getUser().getUserid()).commit();
					share.edit().putString(SHARE_USER_NAME,
							resultBean.getUser().getNickname()).commit();
					share.edit().putString(SHARE_PHONE,
							resultBean.getUser().getPhone()).commit();
					share.edit().putString(SHARE_UTYPE,
							resultBean.getUser().getUtype()).commit();
					Intent intent1 = new Intent();
					// A utype of "20" opens QyMainActivity; any other value, null included, opens
					// GrMainActivity.
					if ("20".equals(resultBean.getUser().getUtype()))
						intent1.setClass(ForgetActivity.this, QyMainActivity.class);
					else
						intent1.setClass(ForgetActivity.this, GrMainActivity.class);
					startActivity(intent1);
					toastLong("恭喜您，修改成功！");
				} else if ("2".equals(resultBean.getStatus())) {
					toastLong("手机号不存在，请核对您的信息！");
				} else if ("3".equals(resultBean.getStatus())) {
					toastLong("提交失败，验证码错误！");
				} else {
					toastLong("提交失败，请核对您的登录信息！");
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Reached on every branch, closing the dialog that sendRequest opened.
			dismissDialog(DIALOG_LOADING);
		}

	}

	private void sendRequest(String broadcastUrl, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", broadcastUrl);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_iv_back:
			this.finish();
			break;
		case R.id.forget_ib_send:
			// Only emptiness is checked; this toast appears at once, before SMSSDK answers, and
			// handler adds a second one if sending completes.
			if (!TextUtils.isEmpty(forget_et_mobile.getText().toString())) {
				SMSSDK.getVerificationCode(CHINA_COUNTRY_ID, forget_et_mobile
						.getText().toString());
				toastLong("验证码已发送，注意查收！");
			} else {
				toastLong("手机号不能为空！");
			}

			break;
		case R.id.forget_ib_sure:
			phone = forget_et_mobile.getText().toString();
			password1 = forget_et_new.getText().toString();
			String password2 = forget_et_confirm.getText().toString();
			code = forget_et_num.getText().toString();
			// For example, "12345"/"12345" is rejected for length and "123456"/"123457" for
			// mismatch; a valid form goes to SMSSDK first, and the server is called only after the
			// code verifies.
			if (password1.length() < 6 || password2.length() < 6
					|| !password1.equals(password2) || !isNotEmpty(phone)
					|| !isNotEmpty(code)) {
				toastLong("抱歉，您输入的信息不合法！");
				break;
			}
			SMSSDK.submitVerificationCode(CHINA_COUNTRY_ID, phone, code);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// This clears every SMSSDK handler, not only eventHandler.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Packs event, result and data into arg1, arg2 and obj so handler can unpack them on the
	 * thread that created it.
	 */
	EventHandler eventHandler = new EventHandler() {
		public void afterEvent(int event, int result, Object data) {
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object data = msg.obj;
			Log.e("event", "event=" + event);
			// Any result other than RESULT_COMPLETE is handled as a failure, with data cast to
			// Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE // 提交验证码成功
				) {
					// Only the new password is Uri-encoded, so characters such as & or = in it
					// cannot split the query; phone and code are appended as typed.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/forgetPw?phone="
							+ phone + "&newpassword=" + Uri.encode(password1) + "&code="
							+ code, "0");
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					// Confirms delivery once SMSSDK reports the send completed.
					Toast.makeText(getApplicationContext(), "验证码已经发送成功", Toast.LENGTH_SHORT).show();
				}

			} else {
				((Throwable) data).printStackTrace();
				toastLong("验证码发送或验证失败，请重试！");
			}
		}

	};
}
