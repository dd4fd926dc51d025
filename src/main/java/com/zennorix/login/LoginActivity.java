/*
 * Signs a user in by phone and password. The confirm click checks both fields are non-empty,
 * builds a login URL and gives it to CallService through sendRequest, which shows a loading
 * dialog. CallService's reply arrives as a broadcast with action BROADCAST_SIGN at
 * DataBroadCastReceiver. On status "success" the receiver saves the user to the preferences shared
 * with registration and password reset, opens a main screen chosen by user type and closes this
 * one. The skip, register and forget links start other screens, and skip and register also finish
 * this one.
 */
package com.zennorix.login;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.login.bean.UserBean;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.MainActivity;
import com.zennorix.main.QyMainActivity;

public class LoginActivity extends MyActivity {

	/**
	 * Passed to CallService as broadcastSign and used as the receiver filter, so login replies
	 * come only to this screen.
	 */
	public static final String BROADCAST_SIGN = "login.main";

	private TextView login_tv_skip;

	private Button login_ib_sure;

	private ImageView login_iv_back;

	private TextView login_ib_forget;

	private TextView login_ib_register;

	private EditText login_et_mobile;

	private EditText login_et_pwd;

	private DataBroadCastReceiver mReceiver;

	/**
	 * Opened in sendRequest and closed at the end of every onReceive branch.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	/**
	 * phone and pwd are read from the inputs on each confirm click and used only to build the URL.
	 */
	private String phone;

	private String pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// The receiver is registered before any listener exists, so it is in place before a
		// request can go out.
		initReceiver();
		initView();
	}

	private void initView() {
		login_tv_skip = (TextView) findViewById(R.id.login_tv_skip);
		login_tv_skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The skip link passes flag "0" to MainActivity; the register link starts
				// MainActivity without a flag.
				intent.putExtra("flag", "0");
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		login_iv_back = (ImageView) findViewById(R.id.login_iv_back);
		login_iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		login_et_mobile = (EditText) findViewById(R.id.login_et_mobile);
		login_et_pwd = (EditText) findViewById(R.id.login_et_pwd);

		login_ib_register = (TextView) findViewById(R.id.login_ib_register);
		login_ib_register.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		login_ib_forget = (TextView) findViewById(R.id.login_ib_forget);
		login_ib_forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, ForgetActivity.class);
				// No finish here, so Back from ForgetActivity returns to this screen.
				startActivity(intent);
			}
		});

		login_ib_sure = (Button) findViewById(R.id.login_ib_sure);
		login_ib_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = login_et_mobile.getText().toString();
				pwd = login_et_pwd.getText().toString();
				if (!isNotEmpty(phone) || !isNotEmpty(pwd)) {
					toastLong("手机号码和密码不能为空！");
					return;
				}
				// The password is Uri-encoded so characters such as & cannot split the query; the
				// phone is appended as typed; flag "0" becomes myFlag.
				sendRequest("http://203.0.113.10:8080/lgt-mobile/login?phone=" + phone
						+ "&password=" + Uri.encode(pwd), "0");
			}
		});
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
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

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A missing or empty result is taken as a network failure.
			if (null != result && !result.equals("")) {
				Gson gson = new Gson();
				UserBean resultBean = gson.fromJson(result, UserBean.class);
				// This screen's success status is the string "success", while register and forget
				// expect "10"; every other status gets the same wrong-password toast.
				if ("success".equals(resultBean.getStatus())) {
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
					Intent intent1= new Intent();
					// A utype of "20" opens QyMainActivity; any other value, null included, opens
					// GrMainActivity.
					if("20".equals(resultBean.getUser().getUtype()))
						intent1.setClass(LoginActivity.this, QyMainActivity.class);
					else
						intent1.setClass(LoginActivity.this, GrMainActivity.class);
					startActivity(intent1);
					// Finishing means Back from the main screen does not return to login.
					finish();
				} else {
					toastLong("密码错误或者用户名不存在！");
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Runs on every branch, closing the dialog opened by sendRequest.
			dismissDialog(DIALOG_LOADING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
