/*
 * Shows one company's details, comments and job list, and lets the user apply or apply-and-call.
 * Every request goes through CallService with this class's broadcast action and a flag, and one
 * receiver dispatches on that flag. "0" is the company detail, which on success chains a "1"
 * request for the job list. "3" is the call button's apply request and "4" the apply button's. The
 * company id comes from the "cmpId" extra, the user id from stored login preferences, and phone
 * from the detail reply.
 */
package com.zennorix.business;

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
import com.zennorix.business.bean.BusinessBean;
import com.zennorix.business.bean.BusinessZpAdapter;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.work.bean.WorkCompanyAdapter;
import com.zennorix.work.bean.WorkCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailActivity extends MyActivity {
	private List<WorkCompanyBean> data = new ArrayList<WorkCompanyBean>();
	private Button leftBtn;
	private TextView titleTxt;
	private ListView listView;
	private WorkCompanyAdapter dataAdapter;
	private DataBroadCastReceiver mReceiver;
	private TextView tv_blank;
	/**
	 * Read from the starting intent; used in the detail URL and in both apply URLs.
	 */
	private String cmpyId;
	private String userId;
	/**
	 * Set only when a detail reply is parsed; both dial paths check it with isNotEmpty before
	 * placing a call.
	 */
	private String phone;

	private LinearLayout business_ll_zp;

	private LinearLayout business_ll_pj;

	private ListView zpListView;
	private BusinessZpAdapter zpDataAdapter;
	private List<BusinessBean> zpData = new ArrayList<BusinessBean>();

	private TextView business_tv_name;
	private TextView business_tv_tel_context;
	private TextView business_tv_address_context;
	private TextView business_tv_desc_context;
	private TextView business_tv_desc_context_all;
	private TextView tv_zp_blank;
	private LinearLayout business_ll_more;

	private ImageButton business_ib_tel;

	private Button business_btn_call;

	private Button business_btn_apply;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_detail);
		listView = (ListView) findViewById(R.id.business_lv_pj_content);
		zpListView = (ListView) findViewById(R.id.business_lv_zp_content);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		tv_zp_blank = (TextView) findViewById(R.id.tv_zp_blank);
		dataAdapter = new WorkCompanyAdapter(BusinessDetailActivity.this,
				R.layout.work_company_list_item, data);
		zpDataAdapter = new BusinessZpAdapter(BusinessDetailActivity.this,
				R.layout.business_zp_list_item, zpData);
		initTopbar();
		initView();
		// The receiver is registered before the first request goes out, so the reply broadcast has
		// a listener.
		initReceiver();
		cmpyId = getIntent().getStringExtra("cmpId");
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/detail/"
				+ cmpyId, "0");
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Context.MODE_PRIVATE);
		// Falls back to "-1" when no login id is stored, and that value then goes into the apply
		// URLs as is.
		userId = share.getString(SHARE_USER_ID, "-1");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("名企专场");
	}

	private void initData() {
		listView.setAdapter(dataAdapter);
	}

	private void initZpData() {
		zpListView.setAdapter(zpDataAdapter);
	}

	private void initView() {
		business_ll_zp = (LinearLayout) findViewById(R.id.business_ll_zp);
		business_ll_pj = (LinearLayout) findViewById(R.id.business_ll_pj);
		business_tv_name = (TextView) findViewById(R.id.business_tv_name);
		business_tv_tel_context = (TextView) findViewById(R.id.business_tv_tel_context);
		business_tv_address_context = (TextView) findViewById(R.id.business_tv_address_context);
		business_tv_desc_context = (TextView) findViewById(R.id.business_tv_desc_context);
		business_tv_desc_context_all = (TextView) findViewById(R.id.business_tv_desc_context_all);
		business_ll_more = (LinearLayout) findViewById(R.id.business_ll_more);
		// Swaps between the short and the full description views, which both hold the same
		// cmpyInfo text; exactly one of the two is visible after each tap.
		business_ll_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
				if (isNotEmpty(phone)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}

			}
		});
		business_btn_call = (Button) findViewById(R.id.business_btn_call);
		// Sends an apply request with flag "3"; the dial happens only later, in the receiver, and
		// only if the reply is "success". The two apply URLs differ only in their last path
		// segment.
		business_btn_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/"
						+ userId + "/10/" + cmpyId + "/10", "3");
			}
		});
		business_btn_apply = (Button) findViewById(R.id.business_btn_apply);
		business_btn_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/"
						+ userId + "/10/" + cmpyId + "/20", "4");
			}
		});
		// Both action buttons start hidden, after their listeners are set.
		business_btn_apply.setVisibility(View.GONE);
		business_btn_call.setVisibility(View.GONE);
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(BusinessDetailActivity.this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			if (result != null && !result.equals("")) {
				// Detail reply: fills the header fields, trims phone, appends comments and then
				// chains the job list request.
				if ("0".equals(myFlag)) {
					Gson gson = new Gson();
					WorkCompanyBean resultBean = gson.fromJson(result,
							WorkCompanyBean.class);
					if (resultBean != null) {

						business_tv_name.setText(resultBean.getCmpyNm());
						business_tv_tel_context.setText(resultBean.getPhone());
						business_tv_address_context.setText(resultBean
								.getAddress());
						business_tv_desc_context.setText(resultBean
								.getCmpyInfo());
						business_tv_desc_context_all.setText(resultBean
								.getCmpyInfo());
						// Only the part before the first comma is kept: "12345,67890" becomes
						// "12345". Because the test is indexOf > 0, a value that starts with a
						// comma is kept whole.
						phone = resultBean.getPhone();
						// keep only the first of several comma-separated numbers
						if (phone != null && !"".equals(phone)
								&& phone.indexOf(",") > 0) {
							phone = phone.substring(0, phone.indexOf(","));
						}
						List<WorkCompanyBean> commentList = resultBean
								.getCommentList();
						// Comments are appended to data, not swapped in. The adapter is attached
						// only when there is at least one comment; otherwise the blank label is
						// shown.
						if (commentList != null && commentList.size() > 0) {
							for (WorkCompanyBean temp : commentList) {
								data.add(temp);
							}
							initData();
						} else {
							tv_blank.setVisibility(View.VISIBLE);
						}
					} else {
						toastLong("获取失败，请检查您的网络然后重试！");
					}
					// Sent directly rather than through sendRequest, so no new loading dialog
					// opens for it. The job list URL uses the userid from the detail reply, not
					// cmpyId.
					if (resultBean != null) {
						// then load the company's job list
						Intent send = new Intent();
						send
								.putExtra("broadcastUrl", "http://203.0.113.10:8080/lgt-mobile/app/cjob/jobList/"
										+ resultBean.getUserid());
						send.putExtra("broadcastSign", BROADCAST_SIGN);
						send.putExtra("myFlag", "1");
						send.setClass(BusinessDetailActivity.this,
								CallService.class);
						startService(send);
					}
				} else if ("1".equals(myFlag)) {
					// Job list reply: items are appended to zpData, the adapter is attached when
					// there is at least one, and the blank label is shown otherwise.
					Gson gson = new Gson();
					BusinessBean resultBean = gson.fromJson(result,
							BusinessBean.class);
					if (resultBean != null) {
						List<BusinessBean> zptList = resultBean.getData();
						if (zptList != null && zptList.size() > 0) {
							for (BusinessBean temp : zptList) {
								zpData.add(temp);
							}
							initZpData();
						} else {
							tv_zp_blank.setVisibility(View.VISIBLE);
						}
					} else {
						toastLong("获取失败，请检查您的网络然后重试！");
					}
				} else if ("3".equals(myFlag)) {
					// Only the exact reply "success" counts as accepted. A dial then follows if a
					// phone was parsed from the detail reply; without one, the user gets a toast
					// instead.
					if ("success".equals(result)) {
						if (isNotEmpty(phone)) {
							Intent intent1 = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + phone));
							startActivity(intent1);
						} else {
							toastLong("没有可以拨打的电话哦！");
						}
					} else {
						toastLong("申请失败，稍后重试！");
					}
				} else if ("4".equals(myFlag)) {
					if ("success".equals(result)) {
						toastLong("申请成功！");
					} else {
						toastLong("申请失败，稍后重试！");
					}
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Runs after every reply, whatever the flag, including flags that match no branch
			// above.
			dismissDialog(DIALOG_LOADING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	public static final String BROADCAST_SIGN = "business.detail";
}
