/*
 * Registers a new account in two stages: the send button has SMSSDK text a code to the typed
 * phone, and the confirm button submits phone and code to SMSSDK for checking after validating
 * passwords and nickname. eventHandler forwards SMSSDK results to handler, and only a completed
 * code submission calls sendRequest, which passes a registration URL carrying phone, password,
 * code, user type and nickname to CallService. The reply broadcast, tagged BROADCAST_SIGN, reaches
 * DataBroadCastReceiver, which saves the new user to the login preferences, opens a main screen
 * chosen by user type and closes this screen. The type extra, read once in onCreate, sets both the
 * nickname hint and the utype sent.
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
import android.view.KeyEvent;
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
import com.zennorix.main.MainActivity;
import com.zennorix.main.QyMainActivity;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends MyActivity implements OnClickListener {

	/**
	 * Used as CallService's broadcastSign and as the receiver filter, keeping registration replies
	 * separate from login and reset replies.
	 */
	public static final String BROADCAST_SIGN = "register.main";

	private ImageView register_iv_back;

	private Button register_ib_send;

	private Button register_ib_sure;

	private EditText register_et_mobile;

	private EditText register_et_num;

	private EditText register_et_new;

	private EditText register_et_confirm;

	private EditText register_et_nick;

	private static final String CHINA_COUNTRY_ID = "86";

	private DataBroadCastReceiver mReceiver;

	/**
	 * Read from the starting intent; when it is absent it stays null.
	 */
	private String type;// 用户类型：20企业用户

	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	/**
	 * phone, password1, nick and code are captured on the confirm click and read later by handler
	 * when SMSSDK confirms the code.
	 */
	private String phone;// 手机号码

	private String password1;// 密码

	private String nick;// 呢称

	private String code;// 验证码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// type is read before initView because setHintforRegister_et_nick depends on it.
		type = this.getIntent().getStringExtra("type");
		SMSSDK.registerEventHandler(eventHandler);
		initView();
		initReceiver();
	}

	private void initView() {
		register_iv_back = (ImageView) findViewById(R.id.register_iv_back);
		register_ib_send = (Button) findViewById(R.id.register_ib_send);
		register_et_mobile = (EditText) findViewById(R.id.register_et_mobile);
		register_et_num = (EditText) findViewById(R.id.register_et_num);
		register_et_new = (EditText) findViewById(R.id.register_et_new);
		register_et_confirm = (EditText) findViewById(R.id.register_et_confirm);
		register_et_nick = (EditText) findViewById(R.id.register_et_nick);
		register_ib_sure = (Button) findViewById(R.id.register_ib_sure);

		register_ib_send.setOnClickListener(this);
		register_ib_sure.setOnClickListener(this);
		register_iv_back.setOnClickListener(this);

		setHintforRegister_et_nick();
	}

	private void setHintforRegister_et_nick() {
		// Only "20" picks the contact-name hint; null or any other type gets the name hint.
		if ("20".equals(type))
			register_et_nick.setHint(R.string.register_contact_name_hint);
		else
			register_et_nick.setHint(R.string.register_name_hint);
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
			String result = intent.getStringExtra("result");
			// A missing or empty result is treated as a network failure.
			if (null != result && !result.equals("")) {
				Gson gson = new Gson();
				UserBean resultBean = gson.fromJson(result, UserBean.class);
				// Only status "10" is success; "2" and "3" get their own failure toasts, and any
				// other status the generic one.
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
					// A utype of "20" opens QyMainActivity, anything else GrMainActivity.
					if ("20".equals(resultBean.getUser().getUtype()))
						intent1.setClass(RegisterActivity.this, QyMainActivity.class);
					else
						intent1.setClass(RegisterActivity.this, GrMainActivity.class);
					startActivity(intent1);
					toastLong("恭喜您，注册成功！");
					// Finishing means Back from the main screen skips this form.
					finish();
				} else if ("2".equals(resultBean.getStatus())) {
					toastLong("注册失败，该手机号已注册！");
				} else if ("3".equals(resultBean.getStatus())) {
					toastLong("注册失败，验证码错误！");
				} else {
					toastLong("注册失败，请核对您的登录信息！");
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Every branch closes the dialog opened by sendRequest.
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
		case R.id.register_iv_back:
			this.finish();
			break;
		case R.id.register_ib_send:
			// Only emptiness is checked; this toast appears before SMSSDK answers, and handler
			// shows another on completed sending.
			if (!TextUtils.isEmpty(register_et_mobile.getText().toString())) {
				SMSSDK.getVerificationCode(CHINA_COUNTRY_ID, register_et_mobile
						.getText().toString());
				toastLong("验证码已发送，注意查收！");
			} else {
				toastLong("手机号不能为空！");
			}

			break;
		case R.id.register_ib_sure:
			phone = register_et_mobile.getText().toString();
			password1 = register_et_new.getText().toString();
			String password2 = register_et_confirm.getText().toString();
			code = register_et_num.getText().toString();
			nick = register_et_nick.getText().toString();
			// Example: passwords "abcdef"/"abcdef" with phone and code filled still fail if the
			// nickname is empty; a valid form is checked by SMSSDK before any server request.
			if (password1.length() < 6 || password2.length() < 6
					|| !password1.equals(password2) || !isNotEmpty(phone)
					|| !isNotEmpty(code) || !isNotEmpty(nick)) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity and finishes this screen, and the key still goes on to super;
		// other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
		// Clears every SMSSDK handler, not just eventHandler.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Copies event, result and data into a Message so handler processes them on the thread that
	 * created it.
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
			// Anything other than RESULT_COMPLETE counts as failure, with data cast to Throwable.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE // 提交验证码成功
				) {
					// Password and nickname are Uri-encoded; phone, code and type are appended as
					// typed, and a null type is written into the query as the text "null" by
					// string concatenation.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/regist?phone="
							+ phone + "&password=" + Uri.encode(password1) + "&code="
							+ code + "&utype=" + type + "&nickname=" + Uri.encode(nick),
							"0");
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 验证码已发送
					Toast.makeText(getApplicationContext(), "验证码已经发送成功",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				((Throwable) data).printStackTrace();
				toastLong("验证码发送或验证失败，请重试！");
			}
		}

	};
}
