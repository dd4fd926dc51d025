/*
 * Acts as a settings hub: most rows open a sub-screen, one row checks for an app update, and the
 * exit button logs the user out. The update check is a round trip. sendRequest shows the loading
 * dialog and starts CallService with the URL and this screen's broadcast action.
 * DataBroadCastReceiver, registered for that action in onCreate, reads the "result" extra,
 * compares the server version with the installed one and always dismisses the dialog. The top-bar
 * button and the back key return to one of two main screens, chosen by the "type" extra.
 */
package com.zennorix.set;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.base.UpdateManager;
import com.zennorix.common.call.CallService;
import com.zennorix.common.call.CheckNoticeService;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.QyMainActivity;
import com.zennorix.resume.ResumeMainActivity;
import com.zennorix.set.bean.SetUpdateBean;

/**
 *设置主方法
 * 
 */
public class SetMainActivity extends MyActivity {
	/**
	 * The action string is shared by the extras in sendRequest and the receiver's filter, so only
	 * broadcasts with this action reach this screen's receiver.
	 */
	public static final String BROADCAST_SIGN = "set.update";
	private DataBroadCastReceiver mReceiver;
	/**
	 * The same id goes to showDialog and dismissDialog, so the two calls work on the same loading
	 * dialog.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	private Button leftBtn;
	private TextView titleTxt;
	private LinearLayout set_ll_xxws;
	private LinearLayout set_ll_yhfk;
	private LinearLayout set_ll_check;
	private LinearLayout set_ll_gywm;
	private LinearLayout set_ll_xgmm;
	private LinearLayout set_ll_wdpj;

	private Button set_btn_exit;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_main);
		initTopbar();
		initView();
		initReceiver();
		// This is read after initTopbar has set its listener, which works because the listener
		// looks at type only when it is clicked.
		type = getIntent().getStringExtra("type");
	}

	private void initView() {
		set_btn_exit = (Button) findViewById(R.id.set_btn_exit);
		set_ll_xxws = (LinearLayout) findViewById(R.id.set_ll_xxws);
		set_ll_yhfk = (LinearLayout) findViewById(R.id.set_ll_yhfk);
		set_ll_check = (LinearLayout) findViewById(R.id.set_ll_check);
		set_ll_gywm = (LinearLayout) findViewById(R.id.set_ll_gywm);
		set_ll_xgmm = (LinearLayout) findViewById(R.id.set_ll_xgmm);
		set_ll_wdpj = (LinearLayout) findViewById(R.id.set_ll_wdpj);

		set_btn_exit.setOnClickListener(new BtnExitOnClickListener());

		set_ll_xxws.setOnClickListener(new TvXxwsOnClickListener());
		set_ll_gywm.setOnClickListener(new TvGywmOnClickListener());
		set_ll_xgmm.setOnClickListener(new TvXgmmOnClickListener());

		set_ll_yhfk.setOnClickListener(new TvYhfkOnClickListener());
		set_ll_check.setOnClickListener(new TvCheckOnClickListener());
		set_ll_wdpj.setOnClickListener(new TvWdpjOnClickListener());
	};

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerAppReceiver(mReceiver, intentFilter);
	}

	private void sendRequest(String url, String flag) {
		// The dialog stays up until DataBroadCastReceiver dismisses it when the reply arrives.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	// 获取应用程序version code
	private int getVersionCode() {
		// Starts at 0, so if the lookup fails the method returns 0, and any server version above 0
		// then counts as newer.
		int versionCode = 0;
		try {
			// Looks up a fixed package name; flags of 0 ask for no extra package details beyond
			// the version code.
			versionCode = getPackageManager().getPackageInfo(
					"com.zennorix", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void initTopbar() {
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// "1" goes to QyMainActivity; any other value, including null when the extra was
				// absent, goes to GrMainActivity. Calling finish afterwards removes the settings
				// screen from the back stack.
				if ("1".equals(type)) {
					intent.setClass(SetMainActivity.this, QyMainActivity.class);
				} else {
					intent.setClass(SetMainActivity.this, GrMainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("设置");
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Does the same main-screen choice as the top-bar button, keyed on the same "type" extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回主页
			Intent intent = new Intent();
			if ("1".equals(type)) {
				intent.setClass(SetMainActivity.this, QyMainActivity.class);
			} else {
				intent.setClass(SetMainActivity.this, GrMainActivity.class);
			}
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 释放广播接收者
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * 广播机接收类(检查版本更新等)
	 * 
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A missing or empty result is reported as a network failure.
			if (result == null || result.equals("")) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				Gson gson = new Gson();
				SetUpdateBean resultBean = gson.fromJson(result,
						SetUpdateBean.class);
				if (resultBean != null) {
					int code = getVersionCode();
					// The server version string is parsed as a double and compared with the
					// integer version code. For example, ver "12" against installed 11 gives 12.0
					// > 11, so the update dialog appears; ver "11" gives the up-to-date toast.
					if (Double.parseDouble(resultBean.getData().getVer()) > code) {
						UpdateManager updateManager = new UpdateManager(
								SetMainActivity.this, resultBean.getData());
						updateManager.showNoticeDialog();
					} else {
						toastLong("已经是最新版本");
					}
				} else {
					// A null bean, from a reply that decodes to nothing, is also reported as up to
					// date.
					toastLong("已经是最新版本");
				}
			}
			// This runs on every branch, so the loading dialog opened by sendRequest is always
			// closed.
			dismissDialog(DIALOG_LOADING);
		}
	}

	/**
	 * 退出按钮
	 * 
	 * @param v
	 */
	class BtnExitOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The positive button only dismisses the dialog; the negative button carries out the
			// exit.
			new AlertDialog.Builder(SetMainActivity.this).setTitle("")
					.setMessage("确定要退出吗？")
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							dialog.cancel();
						}
					})
					.setNegativeButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 清除缓存的用户登录的信息
									SharedPreferences share = getSharedPreferences(
											"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
									// commit writes synchronously, so the login data is gone
									// before the activity finishes; screens that read these
									// preferences afterwards fall back to their defaults, such as
									// "-1".
									share.edit().clear().commit();
									NotificationManager mNM = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
									// Removes the notice and stops CheckNoticeService, so nothing
									// tied to the logged-out user keeps running.
									mNM.cancel(CheckNoticeService.NOTICE_ID);
									stopService(new Intent(SetMainActivity.this,CheckNoticeService.class));
									finish();
								}
							}).show();
		}
	}

	class TvGywmOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SetMainActivity.this, SetAboutActivity.class);
			startActivity(intent);
		}
	}

	class TvCheckOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Shares the loading dialog and receiver with every other request from this screen;
			// the reply is handled in DataBroadCastReceiver.
			sendRequest("http://203.0.113.10:8080/lgt-mobile/settings/version", "0");
		}
	}

	class TvWdpjOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Opens the resume screen with a "type" extra of "2".
			intent.putExtra("type", "2");
			intent.setClass(SetMainActivity.this, ResumeMainActivity.class);
			startActivity(intent);
		}
	}

	class TvXgmmOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SetMainActivity.this, SetPwdActivity.class);
			startActivity(intent);
		}
	}

	class TvXxwsOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SetMainActivity.this, SetInfoActivity.class);
			startActivity(intent);
		}
	}

	class TvYhfkOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SetMainActivity.this, SetOpinionActivity.class);
			startActivity(intent);
		}
	}

}
