/*
 * Shows a paged, filterable list of people. onCreate builds a personList query from the LaborBean
 * filter passed as "bean" and requests page 0. Pull-to-refresh and load-more rebuild the same
 * query with flags "1" and "2". DataBroadCastReceiver parses each reply into data, the list shared
 * with LaborAdapter: flags "0" and "1" replace its contents and "2" appends. currentPage and size
 * together decide whether more pages remain. Tapping a row opens LaborDetailActivity with that
 * person's ids.
 */
package com.zennorix.labor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.common.ui.RefreshListView.IOnLoadMoreListener;
import com.zennorix.common.ui.RefreshListView.IOnRefreshListener;
import com.zennorix.labor.bean.LaborAdapter;
import com.zennorix.labor.bean.LaborBean;

import java.util.ArrayList;
import java.util.List;

public class LaborListActivity extends MyActivity implements IOnRefreshListener,
		IOnLoadMoreListener
{

	public static final String BROADCAST_SIGN = "labor.list";

	private RefreshListView listView;

	private TextView titleTxt;

	private LaborAdapter dataAdapter;

	private DataBroadCastReceiver mReceiver;
	private Button leftBtn;

	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	private List<LaborBean> data = new ArrayList<LaborBean>();
	/**
	 * Zero-based page index sent as start; size is the number of rows per page.
	 */
	private int currentPage = 0;
	private int size = 5;

	/**
	 * Filter criteria from the launching intent. It must be present, because onCreate and
	 * initTopbar use it without a null check.
	 */
	private LaborBean bean;

	private TextView tv_blank;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_view);

		tv_blank = (TextView) findViewById(R.id.tv_blank);
		listView = (RefreshListView) findViewById(R.id.rlv_content);
		dataAdapter = new LaborAdapter(this, R.layout.labor_list_item, data);
		listView.setOnItemClickListener(new ListViewItemClickListener());
		initReceiver();
		bean = (LaborBean) getIntent().getSerializableExtra("bean");
		String url =
				"http://203.0.113.10:8080/lgt-mobile/app/cjob/personList?start=" + currentPage
						+ "&size=" + size;
		// Each text filter is added only when non-empty. wkname and location are URI-encoded
		// because they may hold spaces or non-ASCII text.
		if (isNotEmpty(bean.getPersonTp()))
		{
			url += "&personTp=" + bean.getPersonTp();
		}
		if (isNotEmpty(bean.getWkname()))
		{
			url += "&wkname=" + Uri.encode(bean.getWkname());
		}
		if (isNotEmpty(bean.getUdate()))
		{
			url += "&udate=" + bean.getUdate();
		}
		if (isNotEmpty(bean.getLocation()))
		{
			url += "&location=" + Uri.encode(bean.getLocation());
		}
		// The two coordinate parameters are always appended.
		url += "&longtitude=" + bean.getLatitude();
		url += "&artitude=" + bean.getArtitude();
		sendRequest(url, "0");

		// Called after bean is read, because the title is built from it.
		initTopbar();

	}

	private void initTopbar()
	{
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		titleTxt = (TextView) findViewById(R.id.topbar_title);
		// With wkname W and location L, the title reads "W+L"; with neither set, a fixed title is
		// used.
		if ((bean.getWkname() != null && !"".equals(bean.getWkname()))
				|| (bean.getLocation() != null && !"".equals(bean.getLocation())))
		{
			titleTxt.setText(bean.getWkname() + "+" + bean.getLocation());
		} else
		{
			titleTxt.setText("员工列表");
		}

	}

	
	class ListViewItemClickListener implements OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// Positions are shifted by one to skip the first row of the RefreshListView, so
			// position 1 maps to data index 0.
			LaborBean temp = data.get(position - 1);
			Intent intent = new Intent();
			intent.putExtra("id", temp.getRsm_base_id());
			intent.putExtra("uid", temp.getUserid());
			intent.setClass(LaborListActivity.this, LaborDetailActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Runs only on a successful first load. Refresh and load-more listeners are therefore attached
	 * only once data has arrived.
	 */
	private void initData()
	{
		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new ListViewItemClickListener());
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}

	private void initReceiver()
	{
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	private void sendRequest(String url, String flag)
	{
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");

			if (result != null && !result.equals(""))
			{
				// The initial load and refresh replace the rows; load-more keeps them and appends.
				if ("0".equals(myFlag) || "1".equals(myFlag))
				{
					data.clear();
				}
				Gson gson = new Gson();
				LaborBean resultBean = gson.fromJson(result, LaborBean.class);
				if (resultBean != null)
				{
					// A total of zero hides the list and shows the blank text.
					if (resultBean.getTotleCount() > 0)
					{
						tv_blank.setVisibility(View.GONE);
						List<LaborBean> resultList = resultBean.getData();
						for (LaborBean temp : resultList)
						{
							data.add(temp);
						}

						// The first load attaches the adapter; later replies only refresh it.
						if ("0".equals(myFlag))
						{
							initData();
						} else
						{
							dataAdapter.refreshData(data);
							listView.onRefreshComplete();
						}
					} else
					{
						tv_blank.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						toastLong("没有数据了！");
					}

					// More pages remain while the total exceeds the rows covered so far. For
					// example, with total 12 and size 5: page 0 covers 5 and page 1 covers 10, so
					// both report more; page 2 covers 15, so it passes true.
					if (resultBean.getTotleCount() > (currentPage + 1) * size)
					{
						listView.onLoadMoreComplete(false);
					} else
					{
						listView.onLoadMoreComplete(true);
					}
				} else
				{
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			} else
			{
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			dismissDialog(DIALOG_LOADING);
		}

	}

	@Override
	public void OnLoadMore()
	{
		// Advanced before building the URL so that start names the next page.
		currentPage++;
		String url =
				"http://203.0.113.10:8080/lgt-mobile/app/cjob/personList?start=" + currentPage
						+ "&size=" + size;
		if (isNotEmpty(bean.getPersonTp()))
		{
			url += "&personTp=" + bean.getPersonTp();
		}
		if (isNotEmpty(bean.getWkname()))
		{
			url += "&wkname=" + Uri.encode(bean.getWkname());
		}
		if (isNotEmpty(bean.getUdate()))
		{
			url += "&udate=" + bean.getUdate();
		}
		if (isNotEmpty(bean.getLocation()))
		{
			url += "&location=" + Uri.encode(bean.getLocation());
		}
		url += "&longtitude=" + bean.getLatitude();
		url += "&artitude=" + bean.getArtitude();
		sendRequest(url, "2");

	}

	@Override
	public void OnRefresh()
	{
		// Reset so the query and the later more-pages check start again from page 0.
		currentPage = 0;
		String url =
				"http://203.0.113.10:8080/lgt-mobile/app/cjob/personList?start=" + currentPage
						+ "&size=" + size;
		if (isNotEmpty(bean.getPersonTp()))
		{
			url += "&personTp=" + bean.getPersonTp();
		}
		if (isNotEmpty(bean.getWkname()))
		{
			url += "&wkname=" + Uri.encode(bean.getWkname());
		}
		if (isNotEmpty(bean.getUdate()))
		{
			url += "&udate=" + bean.getUdate();
		}
		if (isNotEmpty(bean.getLocation()))
		{
			url += "&location=" + Uri.encode(bean.getLocation());
		}
		url += "&longtitude=" + bean.getLatitude();
		url += "&artitude=" + bean.getArtitude();
		sendRequest(url, "1");

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerAppReceiver in initReceiver.
		unregisterReceiver(mReceiver);
	}
}
