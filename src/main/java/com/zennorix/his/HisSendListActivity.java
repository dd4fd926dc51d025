/*
 * Shows the signed-in user's application history as a paged list that supports pull-to-refresh and
 * load-more. Each request goes to CallService with a URL, the reply action and a flag. The reply
 * comes back as a broadcast on the same action and DataBroadCastReceiver handles it. Flag "0" is
 * the first load, which binds the adapter and listeners, "1" is a refresh and "2" loads another
 * page. initTopbar must run before the adapter is built, because it fills userId and userType from
 * the login preferences.
 */
package com.zennorix.his;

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
import com.zennorix.his.bean.HisAdapter;
import com.zennorix.his.bean.HisBean;
import com.zennorix.resume.ResumeMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投递历史
 */
public class HisSendListActivity extends MyActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {
	
	/**
	 * Used both as the receiver's filter action and as the reply action handed to CallService, so
	 * the service's result reaches this screen.
	 */
	public static final String BROADCAST_SIGN = "his.list";
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	private RefreshListView listView;
	private Button leftBtn;
	private TextView titleTxt;
	private TextView tv_blank;
	private List<HisBean> data = new ArrayList<HisBean>();
	private HisAdapter dataAdapter;

	private String userId;
	
	/**
	 * Sent as the start parameter, then used with size to decide whether more pages remain.
	 */
	private int currentPage = 0;
	private int size = 5 ;
	
	private String userType;
	private String type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_view);
		// Must come before the adapter and URL are built, since it sets userType and userId.
		initTopbar();
		initReceiver();
		listView = (RefreshListView) findViewById(R.id.rlv_content);
		listView.setOnItemClickListener(new ListViewItemClickListener());
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		dataAdapter = new HisAdapter(this, R.layout.his_list_item, data,userType);
		type = this.getIntent().getStringExtra("type");
		String url = "http://203.0.113.10:8080/lgt-mobile/app/cjob/jobHistory?start="+currentPage+"&size="+size+"&userid="+userId+"&type="+type;
		sendRequest(url,"0");
	}

	/**
	 * Only the first successful response (flag "0") calls this, so refresh and load-more cannot
	 * fire before the first page exists.
	 */
	private void initData() {
		listView.setAdapter(dataAdapter);
		
		
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
	}
	
	private DataBroadCastReceiver mReceiver;
	
	
	private void initReceiver(){
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// API 33 and later require an export flag, and RECEIVER_NOT_EXPORTED limits delivery to
		// this app's own broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	private void sendRequest(String url, String flag){
		// Every path in onReceive ends by dismissing this dialog, whether the request succeeded or
		// failed.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(HisSendListActivity.this, CallService.class);
		startService(send);
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId = share.getString(SHARE_USER_ID, "-1");
		userType = share.getString(SHARE_UTYPE, "");
		leftBtn = (Button) this.findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HisSendListActivity.this.finish();
			}
		});
		titleTxt = (TextView) this.findViewById(R.id.topbar_title);
	
		if("20".equals(userType)){
			titleTxt.setText("招聘记录");
		}else{
			titleTxt.setText("求职历史");
		}
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			if(result!=null && !result.equals("")){	
				// A first load or a refresh replaces the list, while a load-more ("2") appends to
				// it.
				if("0".equals(myFlag)||"1".equals(myFlag)){
					data.clear();
				}
				Gson gson = new Gson();
				HisBean resultBean = gson.fromJson(result,HisBean.class);
				if(resultBean!=null){
					
					if(resultBean.getTotleCount()>0){
						tv_blank.setVisibility(View.GONE);
						List<HisBean> resultList = resultBean.getData();
						for(HisBean temp:resultList){
							data.add(temp);
						}
						if("0".equals(myFlag)){
							initData();
						}else{
							dataAdapter.refreshData(data);
							listView.onRefreshComplete();
						}
					}else{
						tv_blank.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						toastLong("没有数据了！");
					}
					// With size 5 and a total of 12, page 1 gives 10 < 12, so more remains; page 2
					// gives 15 ≥ 12, so loading ends.
					if(resultBean.getTotleCount()>(currentPage+1)*size){
						listView.onLoadMoreComplete(false);
					}else{
						listView.onLoadMoreComplete(true);
					}
				}else{
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			}else{
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			dismissDialog(DIALOG_LOADING);
		}
	}
	
	 @Override
	public void OnLoadMore() {
		// The page advances before the request is sent, and the next start value comes from this
		// counter.
		currentPage++;
		String url = "http://203.0.113.10:8080/lgt-mobile/app/cjob/jobHistory?start="+currentPage+"&size="+size+"&userid="+userId+"&type="+type;
		sendRequest(url,"2");
	}

	@Override
	public void OnRefresh() {
		currentPage = 0;
		String url = "http://203.0.113.10:8080/lgt-mobile/app/cjob/jobHistory?start="+currentPage+"&size="+size+"&userid="+userId+"&type="+type;
		sendRequest(url,"1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in initReceiver during onCreate.
		unregisterReceiver(mReceiver);
	}
	
	class ListViewItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Clicked positions run one ahead of data indices.
			HisBean temp = data.get(position -1);
			Intent intent = new Intent();
			// Employers ("20") open the applicant's resume, while other users open the company
			// detail with the record's op_id.
			if("20".equals(userType)){
				intent.putExtra("id",temp.getPuserid());
				intent.putExtra("type", "0");
				intent.setClass(HisSendListActivity.this,ResumeMainActivity.class);
			}else{
				intent.putExtra("id",temp.getCmpy_id());
				intent.putExtra("personId",temp.getOp_id());
				intent.putExtra("type", "0");
				intent.setClass(HisSendListActivity.this,HisDetailActivity.class);
			}
			HisSendListActivity.this.startActivity(intent);
		}

	}
}
