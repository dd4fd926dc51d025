/*
 * Base activity that subclasses such as DialogActivity extend. It builds two dialogs on demand
 * through onCreateDialog and holds the shared-preference keys and server address the subclasses
 * use. It also offers helpers for registering receivers, showing toasts and testing strings for
 * emptiness. DialogActivity wraps its network request in showDialog(PROGRESS_DIALOG) and a later
 * dismissDialog.
 */
package com.zennorix.common.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zennorix.R;
import com.zennorix.login.LoginActivity;

public class MyActivity extends Activity {

	private ProgressDialog mypDialog = null;
	private AlertDialog myDialog = null;
	public static final int PROGRESS_DIALOG = 1;
	public static final int LOGIN_DIALOG = 2;

	//MyActivity中使用到的一些共用常量
	
	public final String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
	public static final String SHARE_NOTICE_TAG = "MAP_SHARE_LOGIN_TAG";
	public static String SHARE_USER_ID = "MAP_USER_ID";
	public static String SHARE_USER_NAME = "MAP_USER_NAME";
	public static String SHARE_PHONE = "MAP_PHONE";
	public static String SHARE_UTYPE = "MAP_UTYPE";
	public static String SHARE_NOTICE_NUM = "MAP_NOTICE_NUM";
	
	/**
	 * Prefix to which DialogActivity appends request paths before they go to CallService.
	 */
	public final String BROADCAST_URL = "http://203.0.113.10:8080/";
	
	public final String WX_ID = "YOUR_WX_APP_ID";
	

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Spinner that the back key can cancel; the activity keeps the returned dialog and reuses
		// it on later showDialog calls.
		case PROGRESS_DIALOG:
			mypDialog = new ProgressDialog(this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setTitle("提示");
			mypDialog.setMessage(getResources()
					.getString(R.string.msg_loading));
			mypDialog.setIcon(R.drawable.common_dialog_warning);
			mypDialog.setIndeterminate(false);
			mypDialog.setCancelable(true);
			mypDialog.show();
			return mypDialog;

		// Dialog size follows the screen, with minimums: a 720×800 screen gives 360×266, raised to
		// 400×300.
		case LOGIN_DIALOG:
			// 设置对话框的大小
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			int dW = width / 2;
			int dH = height / 3;
			dW = dW < 400 ? 400 : dW;
			dH = dH < 300 ? 300 : dH;

			myDialog = new AlertDialog.Builder(this).create();
			myDialog.show();
			myDialog.getWindow().setLayout(dW, dH);
			// Setting the window content after show replaces the alert's default layout with the
			// custom one, whose views are looked up next.
			myDialog.getWindow().setContentView(R.layout.alert_dialog_layout);

			TextView tv_context = ((TextView) myDialog.getWindow()
					.findViewById(R.id.alert_tv_context));
			tv_context.setText("抱歉，您还没有登录，是否立即登录？");

			myDialog.getWindow().findViewById(R.id.alert_btn_sure)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(MyActivity.this, LoginActivity.class);
							startActivity(intent);
							myDialog.dismiss();
							MyActivity.this.finish();
						}
					});

			myDialog.getWindow().findViewById(R.id.alert_btn_cancle)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
			
			// Returning null means the activity does not keep this dialog; myDialog holds it so
			// the two button handlers can dismiss it.
			return null;
		default:
			return null;
		}
	}

	/**
	 * Registers a receiver of the app's own replies; from Android 13 other apps can't reach it.
	 */
	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	public void toastShort(String string) {
		Toast.makeText(MyActivity.this, string, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(String string) {
		Toast.makeText(MyActivity.this, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * Only null and "" count as empty; a string of spaces returns true.
	 */
	public boolean isNotEmpty(String param) {
		if (param == null || "".equals(param)) {
			return false;
		} else {
			return true;
		}
	}
}
