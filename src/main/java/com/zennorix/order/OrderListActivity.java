/*
 * Shows the signed-in user's order list in pages of five. Pages are loaded through CallService and
 * come back by a broadcast tagged "order.list". onCreate reads the user id, registers
 * DataBroadCastReceiver and sends page 0; pull-to-refresh resets to page 0 and load-more advances
 * currentPage, each sending the same URL pattern with a different flag. The receiver parses the
 * JSON reply with Gson, clears or appends to the shared data list according to that flag, and
 * either attaches the adapter on the first load or tells it to refresh. Tapping a row or the
 * release button opens OrderDetailActivity and closes this screen.
 */
package com.zennorix.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.order.bean.OrderAdapter;
import com.zennorix.order.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends MyActivity implements RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener {
	
	public static final String BROADCAST_SIGN = "order.list";
	
	/**
	 * Reuses the progress dialog id from MyActivity, so showDialog and dismissDialog here drive
	 * the loading spinner.
	 */
	private final static int DIALOG_LOADING = PROGRESS_DIALOG;
	
	private Button leftBtn;
	// 界面标题控件
	private TextView titleTxt;
	// 列表数据
	private List<OrderBean> data = new ArrayList<OrderBean>();
	
	// 适配器
	private OrderAdapter dataAdapter;
	// 列表控件
	private RefreshListView listView;
	// 广播接收者
	private DataBroadCastReceiver mReceiver;
	// 用户ID
	private String userId;
	// 当前页面编号
	private int currentPage = 0;
	// 每页个数
	private int size = 5;
	private Button order_btn_release;
	private TextView tv_blank;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_main);
		
		tv_blank = (TextView) this.findViewById(R.id.tv_blank);
		order_btn_release = (Button) this.findViewById(R.id.order_btn_release);
		listView = (RefreshListView) this.findViewById(R.id.order_content);
		
		order_btn_release.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", "2");
				intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
				OrderListActivity.this.startActivity(intent);
				OrderListActivity.this.finish();
			}
		});
		// The adapter is built now but attached to the list only in initData, after the first
		// successful reply.
		dataAdapter = new OrderAdapter(OrderListActivity.this, R.layout.order_list_item, data);
		
		listView.setOnItemClickListener(new ListViewItemClickListener());
        
        // Must run before the request below, because it fills userId, which the URL embeds.
        initTopbar();
		// 初始化广播接收者
		initReceiver();
		// 请求数据
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/myOrderList/" + userId + "/" + currentPage + "/" + size, "0");
	}
	
	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Falls back to "-1" when no user id has been stored, and that value then goes into every
		// request URL.
		userId = share.getString(SHARE_USER_ID, "-1");
		
		leftBtn = (Button) this.findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderListActivity.this.finish();
			}
		});
		
		titleTxt = (TextView) this.findViewById(R.id.topbar_title);
		titleTxt.setText("外包列表");
	}
	
	/**
	 * 初始化列表数据
	 */
	private void initData() {
		// Reached only for flag "0" replies with rows; it also wires the refresh and load-more
		// callbacks, so pulling and paging start working only after this.
		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new ListViewItemClickListener());
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}
	
	
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}
	
	/**
	 * 发送网络请求数据，myFlag:0-获取数据并初始化listview 1-刷新，2-上拉加载更多
	 */
	private void sendRequest(String url, String flag) {
		// Every request shows the loading dialog and onReceive dismisses it on every path, so a
		// reply broadcast must arrive for the dialog to close.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		// The receiver reads this value back from the reply's "myFlag" extra to choose between
		// replacing and appending.
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}
	
	@Override
	public void OnLoadMore() {
		// The page advances before the URL is built, so the first load-more after the initial load
		// requests page 1.
		currentPage++;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/myOrderList/" + userId + "/" + currentPage + "/" + size, "2");
	}
	
	@Override
	public void OnRefresh() {
		// Flag "1" makes the receiver clear the list before adding the reply's rows.
		currentPage = 0;
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/myOrderList/" + userId + "/" + currentPage + "/" + size, "1");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done by initReceiver in onCreate.
		unregisterReceiver(mReceiver);
	}
	
	public class DataBroadCastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			if (result == null || result.equals("")) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				
				// Initial load and refresh replace the list contents; load-more, flag "2", appends
				// to them.
				if ("0".equals(myFlag) || "1".equals(myFlag)) {
					data.clear();
				}
				Gson gson = new Gson();
				OrderBean resultBean = gson.fromJson(result, OrderBean.class);
				if (resultBean != null) {
					// totleCount, not the size of the returned array, decides the empty view: zero
					// hides the list and shows the blank text.
					if (resultBean.getTotleCount() > 0) {
						tv_blank.setVisibility(View.GONE);
						// Only the rows inside the envelope's data array are copied; the
						// envelope's own fields are not added as a row.
						List<OrderBean> resultList = resultBean.getData();
						for (OrderBean temp : resultList) {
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
					// Example with totleCount 12 and size 5: on page 0, 12 > 5 passes false
					// because more rows remain; on page 2, 12 > 15 fails and passes true.
					if (resultBean.getTotleCount() > ((currentPage + 1) * size)) {
						listView.onLoadMoreComplete(false);
					} else {
						listView.onLoadMoreComplete(true);
					}
				} else {
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			}
			dismissDialog(DIALOG_LOADING);
		}
	}
	
	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// List positions run one ahead of data indexes, so position 1 maps to data[0]; an
				// index outside data, such as position 0, throws and the catch shows a toast
				// instead.
				OrderBean bean = data.get(position - 1);
				Intent intent = new Intent();
				// Type "1" travels with the tapped bean, while the release button sends type "2"
				// with no bean.
				intent.putExtra("type", "1");
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				intent.putExtras(bundle);
				intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
				OrderListActivity.this.startActivity(intent);
				OrderListActivity.this.finish();
			} catch (Exception e) {
				toastLong("哎呀~出错了，刷新后试试看！");
			}
		}
	}
	
}
