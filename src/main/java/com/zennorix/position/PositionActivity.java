/*
 * Shows the signed-in user's job positions in a plain list fetched by one request, with no paging
 * or refresh. onCreate builds the adapter with the screen width, reads the user id, registers
 * DataBroadCastReceiver for "position.list" and asks CallService for the data. The receiver parses
 * the reply with Gson, appends its rows and attaches the adapter. The release button opens
 * PositionDetailActivity and closes this screen, and a static field holds the most recently
 * created instance.
 */
package com.zennorix.position;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.position.bean.PositionAdapter;
import com.zennorix.position.bean.PositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionActivity extends MyActivity {
	
	public static final String BROADCAST_SIGN = "position.list";
	
	private final static int DIALOG_LOADING = PROGRESS_DIALOG;
	
	private Button leftBtn;
	// 界面标题控件
	private TextView titleTxt;
	// 列表数据
	private List<PositionBean> data = new ArrayList<PositionBean>();
	// 适配器
	private PositionAdapter dataAdapter;
	// 列表控件
	private ListView listView;
	// 广播接收者
	private DataBroadCastReceiver mReceiver;
	private Button position_btn_release;
	// 用户ID
	private String userId;
	/**
	 * Set at the end of onCreate; nothing in this class clears it.
	 */
	public static PositionActivity instance = null;
	private TextView tv_blank;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_main);
		listView = (ListView) this.findViewById(R.id.position_content);
		tv_blank = (TextView) this.findViewById(R.id.tv_blank);
		
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width in pixels is passed to the adapter as its last argument.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		dataAdapter = new PositionAdapter(this, R.layout.position_list_item, data, dm.widthPixels);
		position_btn_release = (Button) this.findViewById(R.id.position_btn_release);
		position_btn_release.setOnClickListener(new BtnReleaseOnClickListener());
		// Must run before the request because it fills userId, which the URL embeds; "-1" is used
		// when no id is stored.
		initTopbar();
		// 初始化广播接收者
		initReceiver();
		// 请求数据
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/jobList/" + userId, "0");
		instance = this;
	}
	
	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId = share.getString(SHARE_USER_ID, "-1");
		
		leftBtn = (Button) this.findViewById(R.id.topbar_left);
		titleTxt = (TextView) this.findViewById(R.id.topbar_title);
		
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PositionActivity.this.finish();
			}
		});
		titleTxt.setText("招聘职位");
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initData() {
		// Runs only after a reply with rows arrives, so the list has no adapter until then.
		listView.setAdapter(dataAdapter);
	}
	
	
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// From API 33 on, the receiver is not exported, so only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}
	
	/**
	 * 发送网络请求数据
	 */
	private void sendRequest(String url, String flag) {
		// Shown for each request and dismissed at the end of onReceive, whichever branch runs.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		// Always "0" here, and this screen's receiver never reads it back.
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initReceiver.
		unregisterReceiver(mReceiver);
	}
	
	class BtnReleaseOnClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Type "2" opens the detail screen without a bean.
			intent.putExtra("type", "2");
			intent.setClass(PositionActivity.this, PositionDetailActivity.class);
			PositionActivity.this.startActivity(intent);
			PositionActivity.this.finish();
		}
	}
	public class DataBroadCastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// A null or empty result is treated as a network failure.
			if (result == null || result.equals("")) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				
				Gson gson = new Gson();
				PositionBean resultBean = gson.fromJson(result, PositionBean.class);
				if (resultBean != null) {
					List<PositionBean> resultList = resultBean.getData();
					// Unlike the order list, emptiness is judged from the returned array and not
					// from a total count; a null array counts as empty.
					if (resultList != null && resultList.size() > 0) {
						tv_blank.setVisibility(View.GONE);
						for (PositionBean temp : resultList) {
							// Appends without clearing; sendRequest is called only from onCreate,
							// so each screen instance makes one request.
							data.add(temp);
						}
						initData();
					} else {
						tv_blank.setVisibility(View.VISIBLE);
						// Hiding the list leaves only the blank text visible.
						listView.setVisibility(View.GONE);
						toastLong("没有数据了！");
					}
				} else {
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			}
			dismissDialog(DIALOG_LOADING);
		}
	}
}
