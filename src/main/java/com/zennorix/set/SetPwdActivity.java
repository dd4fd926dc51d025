/*
 * Lets a logged-in user change their password. onCreate registers a receiver for the "set.pwd"
 * action, reads the stored user id and wires the confirm button. The button checks that all three
 * fields are filled and that the new and repeated entries match. It then sends a request URL to
 * CallService together with the same "set.pwd" sign. A loading dialog stays up until the receiver
 * reads the reply's "result" extra, shows a matching toast and dismisses the dialog. The receiver
 * is registered in onCreate and unregistered in onDestroy.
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
 * 修改密码
 */
public class SetPwdActivity extends MyActivity {
	/**
	 * Reuses MyActivity's PROGRESS_DIALOG id, so showDialog in sendRequest and dismissDialog in
	 * the receiver act on the same dialog.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	/**
	 * Registered as the receiver's action and also passed to CallService as "broadcastSign", which
	 * pairs replies with this screen.
	 */
	public static final String BROADCAST_SIGN = "set.pwd";
	
	private DataBroadCastReceiver mReceiver;
	/**
	 * Read from the login preferences in initTopbar and becomes "-1" when nothing is stored; it is
	 * appended to the request URL as it is.
	 */
	private String userId;
	private Button leftBtn;
	private TextView titleTxt;
	private EditText pwd_et_old;
	private EditText pwd_et_new;
	private EditText pwd_et_repeat;
	private Button set_btn_sure;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_pwd);
		// Registering the receiver before the button is wired means that any request sent from the
		// button already has a receiver for its reply.
		initReceiver();
		initTopbar();
		initView();
	}
	
	/**
	 * 初始化topbar
	 */
	private void initTopbar(){
		SharedPreferences share = this.getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId=share.getString(MyActivity.SHARE_USER_ID, "-1");
		leftBtn = (Button)this.findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView)this.findViewById(R.id.topbar_title);
		titleTxt.setText("修改密码");
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		pwd_et_old = (EditText)this.findViewById(R.id.pwd_et_old);
		pwd_et_new = (EditText)this.findViewById(R.id.pwd_et_new);
		pwd_et_repeat = (EditText)this.findViewById(R.id.pwd_et_repeat);
		set_btn_sure = (Button)this.findViewById(R.id.set_btn_sure);
		set_btn_sure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String oldPwd=pwd_et_old.getText().toString();
				String newPwd=pwd_et_new.getText().toString();
				String repeatPwd=pwd_et_repeat.getText().toString();
				// Completeness is checked before the match. For example, new "abc" and repeat
				// "abd" both filled gives the mismatch toast, and no request is sent.
				if(isNotEmpty(oldPwd) && isNotEmpty(newPwd) && isNotEmpty(repeatPwd)){
					// The comparison is exact and case-sensitive. Both passwords are Uri.encode-d
					// so that characters such as & or = stay inside their own query parameter.
					if(newPwd.equals(repeatPwd)){
						//发送请求，修改密码
						sendRequest("http://203.0.113.10:8080/lgt-mobile/updatePw?password="+Uri.encode(oldPwd)+"&newpassword="+Uri.encode(newPwd)+"&userid="+userId,"0");
					}else{
						toastLong("您两次输入的密码不一致，请重新输入！");
					}
				}else{
					toastLong("您输入的信息不完整哦！");
				}
			}
		});
	}
	
	/**
	 * 初始化receiver
	 */
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest(String url,String flag){
		// The dialog is shown before the service starts and stays until the receiver dismisses it,
		// which happens on every reply branch.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl",url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		// "0" is the only flag this screen sends, and its receiver never reads it back.
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate through initReceiver.
		unregisterReceiver(mReceiver);		
	}
	
	/**
	 * broadcastreceiver extend
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A null or empty result is reported as a network failure. Any other non-empty value
			// that is not exactly "success" is reported as a wrong old password.
			if (result != null && !result.equals("")) {
				if("success".equals(result)){
					toastLong("修改成功！");
				}else{
					toastLong("旧密码错误，修改失败！");
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Runs after all three branches, so the dialog shown in sendRequest is always closed.
			dismissDialog(DIALOG_LOADING);
		}
	}
}
