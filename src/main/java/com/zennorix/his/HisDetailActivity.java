/*
 * Shows a company's details and comments and lets the user call the company or apply to it. Every
 * network call goes through sendRequest, which shows a loading dialog and starts CallService with
 * a URL, this class's broadcast action and a flag. The reply arrives as a broadcast on that
 * action, and DataBroadCastReceiver branches on the returned flag: "0" fills the page, "3" dials
 * after a successful request, and anything else shows a toast with the apply result. phone is set
 * only by the "0" reply, so tapping call before the details arrive finds it empty.
 */
package com.zennorix.his;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.work.bean.WorkCompanyAdapter;
import com.zennorix.work.bean.WorkCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class HisDetailActivity extends MyActivity {

	/**
	 * The same action is used to register the receiver and as the broadcastSign extra, so replies
	 * from CallService match the filter registered in initReceiver.
	 */
	public static final String BROADCAST_SIGN = "his.detail";
	private Button leftBtn;
	private TextView titleTxt;

	private TextView business_tv_name;
	private TextView business_tv_tel_context;
	private TextView business_tv_address_context;
	private TextView business_tv_desc_context;
	private TextView business_tv_desc_context_all;
	private LinearLayout business_ll_more;
	private ImageButton business_ib_tel;
	private Button business_btn_call;
	private ListView listView;
	private TextView tv_blank;
	/**
	 * The number to dial, cut at the first comma when the details arrive; it stays null until
	 * then.
	 */
	private String phone;

	private Button business_btn_apply;
	private String cmpyId;
	private String opId;
	/**
	 * Comments are added to this list, which the adapter wraps, so adding to it and then setting
	 * the adapter shows them.
	 */
	private List<WorkCompanyBean> data = new ArrayList<WorkCompanyBean>();
	private WorkCompanyAdapter dataAdapter;
	private String userId;
	private DataBroadCastReceiver mReceiver;
	private static final int DIALOG_LOADING = PROGRESS_DIALOG; // 加载进度对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_detail);
		listView = (ListView) findViewById(R.id.business_lv_pj_content);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		dataAdapter = new WorkCompanyAdapter(this,
				R.layout.work_company_list_item, data);
		initTopbar();
		initView();
		// The receiver is registered before the first request is sent, so the detail reply has a
		// listener when it comes back.
		initReceiver();
		Intent intent = getIntent();
		// id builds the detail URL; personId goes into both apply requests.
		cmpyId = intent.getStringExtra("id");
		opId = intent.getStringExtra("personId");
		sendRequest("http://203.0.113.1:8080/lgt-mobile/app/cjob/detail/" + cmpyId, "0");
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Falls back to "-1" when no user id is stored, and that value then goes into the apply
		// URLs unchanged.
		userId = share.getString(MyActivity.SHARE_USER_ID, "-1");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("企业详情");
	}

	private void initData() {
		listView.setAdapter(dataAdapter);
	}

	private void initView() {
		business_tv_name = (TextView) findViewById(R.id.business_tv_name);
		business_tv_tel_context = (TextView) findViewById(R.id.business_tv_tel_context);
		business_tv_address_context = (TextView) findViewById(R.id.business_tv_address_context);
		business_tv_desc_context = (TextView) findViewById(R.id.business_tv_desc_context);
		business_tv_desc_context_all = (TextView) findViewById(R.id.business_tv_desc_context_all);

		business_ll_more = (LinearLayout) findViewById(R.id.business_ll_more);
		business_ll_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the short and the full description views, so exactly one is
				// visible after each click.
				if (business_tv_desc_context.getVisibility() == View.GONE) {
					business_tv_desc_context.setVisibility(View.VISIBLE);
					business_tv_desc_context_all.setVisibility(View.GONE);
				} else {
					business_tv_desc_context.setVisibility(View.GONE);
					business_tv_desc_context_all.setVisibility(View.VISIBLE);
				}
			}
		});

		business_ib_tel = (ImageButton) findViewById(R.id.business_ib_tel);
		business_ib_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials directly only once the detail reply has filled phone; ACTION_CALL needs
				// the CALL_PHONE permission.
				if (isNotEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}
			}
		});

		business_btn_call = (Button) findViewById(R.id.business_btn_call);
		business_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The call button first records an application (last path segment 10, flag "3"),
				// and the receiver dials only if the server answers "success".
				sendRequest("http://203.0.113.1:8080/lgt-mobile/app/pjob/applyJob/" + userId
						+ "/10/" + opId+"/10", "3");
			}
		});
		
		business_btn_apply = (Button) findViewById(R.id.business_btn_apply);
		business_btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The apply button sends the same request with last segment 20 and flag "4", which
				// the receiver reports with a toast only.
				sendRequest("http://203.0.113.1:8080/lgt-mobile/app/pjob/applyJob/" + userId
						+ "/10/" + opId+"/20", "4");
			}
		});
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	/**
	 * The flag is read back as myFlag from the reply, which is how onReceive tells the three
	 * request kinds apart.
	 */
	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);// 请求接口
		send.putExtra("broadcastSign", BROADCAST_SIGN);// 广播sign
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			// A null or empty result counts as a network failure whatever the flag.
			if (result != null && !result.equals("")) {
				if ("0".equals(myFlag)) {
					Gson gson = new Gson();
					WorkCompanyBean resultBean = gson.fromJson(result,
							WorkCompanyBean.class);
					if (resultBean != null) {
						business_tv_name.setText(resultBean.getCmpyNm());
						business_tv_tel_context.setText(resultBean.getPhone());
						business_tv_address_context.setText(resultBean
								.getAddress());
						business_tv_desc_context
								.setText(resultBean.getCmpyInfo());
						business_tv_desc_context_all.setText(resultBean
								.getCmpyInfo());
						phone = resultBean.getPhone();
						if (phone != null && !"".equals(phone)
								&& phone.indexOf(",") > 0) {
							// Keeps only the first entry of a comma-separated list: "0123,0456"
							// becomes "0123". A comma at index 0 fails the > 0 test, so that
							// string is kept whole.
							phone = phone.substring(0, phone.indexOf(","));
						}
						List<WorkCompanyBean> commentList = resultBean
								.getCommentList();
						if (commentList != null && commentList.size() > 0) {
							for (WorkCompanyBean temp : commentList) {
								// Comments are added to the list the adapter already wraps, then
								// initData attaches the adapter to the ListView.
								data.add(temp);
							}
							initData();
						} else {
							// With no comments, the blank placeholder replaces the list.
							tv_blank.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}

					} else {
						toastLong("获取失败，请检查您的网络然后重试！");
					}
				}else if("3".equals(myFlag)){
					if ("success".equals(result)) {
						if (isNotEmpty(phone)) {
							Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phone));
							startActivity(callIntent);
						} else {
							toastLong("没有可以拨打的电话哦！");
						}
						
					} else {
						toastLong("申请失败，稍后重试！");
					}
				} else {
					if ("success".equals(result)) {
						toastLong("申请成功！");
					} else {
						toastLong("申请失败，稍后重试！");
					}
				}

			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Reached after every branch, so the loading dialog opened by sendRequest is closed on
			// success and on failure alike.
			dismissDialog(DIALOG_LOADING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
