/*
 * Shows the employee list page by page in a RefreshListView, fetched through CallService and
 * answered by a broadcast tagged BROADCAST_SIGN. Each request carries myFlag: 0 for the first load
 * on every resume, 1 for pull-to-refresh and 2 for load more. The receiver uses the flag to decide
 * whether to replace or append rows, and which list callback to finish. currentPage and size form
 * the page part of the url.
 */
package com.zennorix.employee;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.employee.bean.EmployeeAdapter;
import com.zennorix.employee.bean.EmployeeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的员工
 */
public class EmployeeActivity extends MyActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	public static final String BROADCAST_SIGN = "employee.main";
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	private String userId;
	private RefreshListView listView;
	private DataBroadCastReceiver mReceiver;
	/**
	 * Backing list shared with dataAdapter; flags 0 and 1 clear it, and flag 2 appends to it.
	 */
	private List<EmployeeBean> data = new ArrayList<EmployeeBean>();
	private EmployeeAdapter dataAdapter;
	private int currentPage = 0;
	private int size = 5;
	private TextView tv_blank;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_view);
		listView = (RefreshListView) findViewById(R.id.rlv_content);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		dataAdapter = new EmployeeAdapter(this, R.layout.employee_list_item, data,
				getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId = share.getString(SHARE_USER_ID, "-1");
		findViewById(R.id.topbar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topbar_title)).setText("我的员工");
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		// Every return to the screen starts again from page 0.
		currentPage = 0;
		sendRequest("0");
		super.onResume();
	}

	private void sendRequest(String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", "http://203.0.113.10:8080/lgt-mobile/app/cjob/myBossOrWorkerList/"
				+ userId + "/" + currentPage + "/" + size);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			EmployeeBean resultBean = null;
			if (result != null && !result.equals("")) {
				// An empty result means the request failed, so resultBean stays null and the
				// failure toast is shown.
				resultBean = new Gson().fromJson(result, EmployeeBean.class);
			}
			if (resultBean == null) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				if ("0".equals(myFlag) || "1".equals(myFlag)) {
					data.clear();
				}
				if (resultBean.getTotleCount() > 0) {
					tv_blank.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					data.addAll(resultBean.getData());
					if ("0".equals(myFlag)) {
						// The first load attaches the adapter and listeners; later loads only
						// refresh the adapter and close the pull header.
						listView.setAdapter(dataAdapter);
						listView.setOnRefreshListener(EmployeeActivity.this);
						listView.setOnLoadMoreListener(EmployeeActivity.this);
					} else {
						dataAdapter.refreshData(data);
						listView.onRefreshComplete();
					}
				} else {
					tv_blank.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					toastLong("没有数据了！");
				}
				// The end is reached when the total fits within the pages loaded so far. With 12
				// rows and size 5, pages 0 and 1 give 12 <= 5 and 12 <= 10, both false; page 2
				// gives 12 <= 15, so the footer is hidden.
				listView.onLoadMoreComplete(resultBean.getTotleCount() <= (currentPage + 1) * size);
			}
			// Every reply, good or bad, closes the dialog shown by sendRequest.
			dismissDialog(DIALOG_LOADING);
		}
	}

	@Override
	public void OnLoadMore() {
		// The page number advances before the request, so the url asks for the next page.
		currentPage++;
		sendRequest("2");
	}

	@Override
	public void OnRefresh() {
		currentPage = 0;
		sendRequest("1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
