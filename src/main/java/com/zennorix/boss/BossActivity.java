/*
 * Shows a paged list of the logged-in user's bosses, loading each page through CallService rather
 * than over the network directly. onCreate reads the user id and registers a receiver for this
 * screen's broadcast action. Each load goes through sendRequest, which opens a loading dialog and
 * starts the service with a page URL and a flag. The result comes back to DataBroadCastReceiver,
 * which clears or appends to the shared data list according to that flag and closes the dialog.
 * currentPage is shared by onResume, OnRefresh, OnLoadMore and the receiver, so the receiver's
 * paging check must see the page that was just requested.
 */
package com.zennorix.boss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.boss.bean.BossAdapter;
import com.zennorix.boss.bean.BossBean;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的老板
 */
public class BossActivity extends MyActivity implements
		RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {

	/**
	 * Sent to CallService as the reply action and used as the only action in the receiver's
	 * filter, so it must stay unique to this screen.
	 */
	public static final String BROADCAST_SIGN = "boss.main"; //广播标识

	// 获取中的标识
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	
	private Button leftBtn; //顶栏的左按钮（返回）
	private TextView titleTxt; //顶栏标题
	private String userId; //登录用户ID
	private RefreshListView listView; //显示控件
	private DataBroadCastReceiver mReceiver; //广播接收器
	/**
	 * One list shared by the adapter and the receiver, so clearing or appending to it changes what
	 * the adapter shows.
	 */
	private List<BossBean> data = new ArrayList<BossBean>(); //装载数据
	private BossAdapter dataAdapter; //数据装载器
	/**
	 * Zero-based page index; together with size it builds the URL path and the "more rows remain"
	 * check in the receiver.
	 */
	private int currentPage = 0;
	private int size = 5;
	private TextView tv_blank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_view);
		listView = (RefreshListView) findViewById(R.id.rlv_content);
		tv_blank = (TextView)findViewById(R.id.tv_blank);
		dataAdapter = new BossAdapter(this, R.layout.boss_list_item, data);
		initTopbar(); //初始化顶栏
		initReceiver(); //初始化广播接收器
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the list always reloads from page 0 with flag
		// "0", and the adapter and listeners are set again.
		currentPage = 0;
		String url = "http://203.0.113.10:8080/lgt-mobile/app/"
				+ "cjob/myBossOrWorkerList/" + userId + "/" + currentPage + "/"+size;
		sendRequest(url, "0");
		super.onResume();
	}

	/**
	 * 初始化顶栏
	 */
	private void initTopbar() {
		SharedPreferences share = getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// "-1" is used when no id is stored, and it then goes into the request URLs as it is.
		userId = share.getString(SHARE_USER_ID, "-1");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() { //左按钮点击监听器
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("我的老板");
	}

	/**
	 * 初始化页面数据
	 */
	private void initData() {
		// Called only for flag "0" replies, so the adapter is attached when the first page with
		// data arrives.
		listView.setAdapter(dataAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	/**
	 * ----------------------接收广播----------------------- start 初始化广播接收器，并注册该接收器
	 */
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// From API 33 the receiver is registered as not exported, so only broadcasts from this app
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * 向 CallService 发送请求
	 * 
	 * @param url
	 *            接口地址
	 * @param flag
	 *            请求的标识
	 */
	private void sendRequest(String url, String flag) {
		// Every request opens the dialog, and the receiver closes it on every reply, including
		// failures.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		this.startService(send);
	}

	/**
	 * 数据广播接收器 <b>获取接口数据</b>
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String result = intent.getStringExtra("result"); //接收返回结果
			String myFlag = intent.getStringExtra("myFlag");
			// A null or empty result means the service returned nothing, so no list change is
			// made.
			if (result == null || result.equals("")) { //如果结果为空
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				// Flags "0" (first load) and "1" (pull to refresh) replace the list, while "2"
				// (load more) keeps the rows already there and appends to them.
				if ("0".equals(myFlag) || "1".equals(myFlag)) {
					data.clear();
				}
				Gson gson = new Gson();
				BossBean resultBean = gson.fromJson(result, BossBean.class);
				if (resultBean != null) { //如果包含返回结果
					// The count is the server's total across all pages, not just this page, so any
					// value above 0 shows the list.
					if (resultBean.getTotleCount() > 0) {
						// 返回具体内容
						tv_blank.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						List<BossBean> resultList = resultBean.getData();
						for (BossBean temp : resultList) {
							data.add(temp);
						}
						if ("0".equals(myFlag)) {
							initData();
						} else {
							dataAdapter.refreshData(data);
							listView.onRefreshComplete();
						}
					} else {
						tv_blank.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						toastLong("没有数据了！");
					}
					// Example with a total of 12 and size 5: on page 1, 12 > 10 passes false; on
					// page 2, 12 > 15 fails and passes true.
					if(resultBean.getTotleCount() >(currentPage+1)*size){
						listView.onLoadMoreComplete(false);
					}else{
						listView.onLoadMoreComplete(true);
					}
				} else { //无返回结果
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			}
			// Runs on every path, so the loading dialog opened by sendRequest is always closed.
			dismissDialog(DIALOG_LOADING);
		}
	}
	/**
	 * ----------------------接收广播----------------------- end
	 */

	@Override
	public void OnLoadMore() {
		// The page number goes up before the request is sent, so the receiver's check uses the
		// page being fetched.
		currentPage++;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/" + "cjob/myBossOrWorkerList/"
				+ userId + "/" + currentPage + "/"+size,"2");
	}

	@Override
	public void OnRefresh() {
		// Goes back to page 0, and flag "1" makes the receiver replace the list instead of
		// appending to it.
		currentPage = 0;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/" + "cjob/myBossOrWorkerList/"
				+ userId + "/" + currentPage + "/"+size,"1");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with initReceiver in onCreate, because this receiver was registered for the
		// lifetime of the activity.
		unregisterReceiver(mReceiver);
	}

}
