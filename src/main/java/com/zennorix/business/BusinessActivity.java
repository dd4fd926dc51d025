/*
 * Shows a paged list of companies, two per row, fetched through CallService. sendRequest starts
 * the service with a URL, this class's broadcast action and a flag. The inner receiver then parses
 * the JSON reply, rebuilds or extends data and updates the RefreshListView. Flag "0" is the first
 * load, "1" a pull-to-refresh and "2" a load-more, and currentPage and size shape both the URL and
 * the check for whether more pages remain.
 */
package com.zennorix.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.business.bean.BusinessAdapter;
import com.zennorix.business.bean.BusinessBean;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BusinessActivity extends MyActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	private List<BusinessBean> data = new ArrayList<BusinessBean>();
	private Button leftBtn;
	private TextView titleTxt;
	private RefreshListView listView;
	private BusinessAdapter dataAdapter;
	private DataBroadCastReceiver mReceiver;
	private TextView tv_blank;
	/**
	 * Zero-based page index sent in the URL; OnRefresh resets it and OnLoadMore advances it before
	 * sending.
	 */
	private int currentPage = 0;
	/**
	 * Counted in items, not rows: a page of 5 items fills 3 two-item rows.
	 */
	private int size = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_view);
		listView = (RefreshListView) findViewById(R.id.rlv_content);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		dataAdapter = new BusinessAdapter(BusinessActivity.this,
				R.layout.business_list_item, data);
		initTopbar();
		initReceiver();
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/famousCompany/"
				+ currentPage + "/" + size, "0");
	}

	private void initTopbar() {
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("名企专场");
	}

	/**
	 * Called only from a first-load reply that has data, so the refresh and load-more listeners
	 * are attached only once a first page has arrived.
	 */
	private void initData() {
		listView.setAdapter(dataAdapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	/**
	 * The loading dialog stays up until the receiver's onReceive dismisses it, on success or
	 * failure alike.
	 */
	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(BusinessActivity.this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			if (result != null && !result.equals("")) {
				// A first load or refresh starts the list over; a load-more reply ("2") keeps the
				// existing rows and appends to them.
				if ("0".equals(myFlag) || "1".equals(myFlag)) {
					data.clear();
				}
				Gson gson = new Gson();
				BusinessBean resultBean = gson.fromJson(result,
						BusinessBean.class);
				if (resultBean != null) {

					if (resultBean.getTotleCount() > 0) {

						tv_blank.setVisibility(View.GONE);

						// group the items two per row (left and right)
						List<BusinessBean> resultList = resultBean.getData();
						int i = 0;
						BusinessBean bean = null;
						// Even-indexed items open a new row as its left half, and odd ones fill
						// the right half and commit the row. For 5 items, items 0-1 and 2-3 become
						// rows; item 4 opens a third row and leaves i at 5, so the check below
						// adds that row with only a left bean.
						for (BusinessBean temp : resultList) {
							if (i % 2 == 0) {
								bean = new BusinessBean();
								bean.setLeftBean(temp);
							} else {
								bean.setRightBean(temp);
								data.add(bean);
							}
							i++;
						}
						if (i % 2 != 0) {
							data.add(bean);
						}
						// The first load attaches the adapter to the list; refresh and load-more
						// push the grown list through refreshData and end the refresh state.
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
					// More pages remain while the total exceeds the items loaded through the
					// current page. With 12 items and size 5, page 1 gives 12 > 10, so loading
					// stays open; page 2 gives 12 > 15, false, so loading is marked finished.
					if (resultBean.getTotleCount() > (currentPage + 1) * size) {
						listView.onLoadMoreComplete(false);
					} else {
						listView.onLoadMoreComplete(true);
					}
				} else {
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			dismissDialog(DIALOG_LOADING);
		}
	}

	public void OnRefresh() {
		currentPage = 0;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/famousCompany/"
				+ currentPage + "/" + size, "1");
	}

	public void OnLoadMore() {
		currentPage++;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/famousCompany/"
				+ currentPage + "/" + size, "2");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	public static final String BROADCAST_SIGN = "business.main";
}
