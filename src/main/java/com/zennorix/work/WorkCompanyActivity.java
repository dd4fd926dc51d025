/*
 * Shows a company's details and comments and lets a logged-in user apply or call. onCreate builds
 * the list adapter over a shared list, registers the receiver and wires the views. It then reads
 * the "personId" and "cmpyId" extras and requests the details with flag "0". Every request goes to
 * CallService with the "work.company" sign, and every reply returns through DataBroadCastReceiver,
 * which branches on the echoed flag. Flag "0" fills the views from a Gson-parsed WorkCompanyBean,
 * "3" (the call button) dials after a successful apply, and any other flag (the apply button's
 * "4") only toasts. A userId of "-1" gates calling and applying and masks the phone and address.
 */
package com.zennorix.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

/**
 * 公司详细页面
 */
public class WorkCompanyActivity extends MyActivity {
	/**
	 * Shared with MyActivity's progress dialog, so every sendRequest is matched by the
	 * dismissDialog at the end of onReceive.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;// dialog全局常量
	/**
	 * Used both as the receiver's filter action and as the sign given to CallService, so replies
	 * reach this screen.
	 */
	public static final String BROADCAST_SIGN = "work.company";

	/**
	 * Taken from the "personId" extra. It is used as the position segment of both apply URLs and
	 * passed on to the position page.
	 */
	private String opId;// 职位ID
	private String userId;// 用户ID
	private String cmpyId;// 公司ID

	private WorkCompanyAdapter dataAdapter = null;// listview的适配器
	private ListView listView;// 列表显示
	// 声明一个广播接收者，用于接收从service中传递过来的数据
	private DataBroadCastReceiver mReceiver;
	/**
	 * Backing list shared with dataAdapter. The receiver only appends to it.
	 */
	private List<WorkCompanyBean> data = new ArrayList<WorkCompanyBean>();

	private Button topbar_left;// topbar 左按钮
	private TextView tv_blank;// 暂无评价text
	// 公司相关信息
	private ImageView company_iv_head;// 公司logo图
	private TextView company_tv_name;// 公司名
	private TextView company_tv_tel_context;// 公司电话
	private TextView company_tv_address_context;// 公司地址
	private LinearLayout company_ll_more;// 公司介绍区域
	private TextView company_tv_desc_context;// 公司介绍简单
	private TextView company_tv_desc_context_all;// 公司介绍所有
	private ImageButton work_ib_position;// 职位详情按钮

	// 按钮
	private Button work_btn_apply;// 申请加入按钮
	private Button work_btn_call;// 直接拨打按钮
	private LinearLayout company_ll_tel;// 让用户直接拨打
	// 电话号码
	private String phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除本界面的标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_company_detail);
		listView = (ListView) this.findViewById(R.id.company_lv_pj_content);
		// The adapter is built here but attached in initData, which runs only when the detail
		// reply carries comments.
		dataAdapter = new WorkCompanyAdapter(this,
				R.layout.work_company_list_item, data);
		initReceiver();// 初始化receiver
		// initView loads userId before the detail request goes out, so the receiver can decide
		// whether to mask the contact fields.
		initView();
		// 获取传递过来的数据
		Intent intent = getIntent();
		opId = intent.getStringExtra("personId");
		cmpyId = intent.getStringExtra("cmpyId");
		// Flag "0" marks the detail load, the only reply that the receiver parses with Gson.
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/detail/" + cmpyId, "0");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		listView.setAdapter(dataAdapter);
	}

	/*
	 * 初始化界面组件
	 */
	private void initView() {
		SharedPreferences share = this.getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// "-1" means no stored login. It is checked by the two buttons, the phone area and the
		// receiver.
		userId = share.getString(MyActivity.SHARE_USER_ID, "-1");
		// 头像
		company_iv_head = (ImageView) this.findViewById(R.id.company_iv_head);
		tv_blank = (TextView) this.findViewById(R.id.tv_blank);
		// 顶部左按钮
		topbar_left = (Button) this.findViewById(R.id.topbar_left);
		// 公司职位信息
		work_ib_position = (ImageButton) this
				.findViewById(R.id.work_ib_position);
		work_ib_position.setOnClickListener(new PositionOnClickListener());
		// 公司信息
		company_tv_name = (TextView) this.findViewById(R.id.company_tv_name);
		company_tv_tel_context = (TextView) this
				.findViewById(R.id.company_tv_tel_context);
		company_tv_address_context = (TextView) this
				.findViewById(R.id.company_tv_address_context);
		// 简介部分
		company_tv_desc_context = (TextView) this
				.findViewById(R.id.company_tv_desc_context);
		company_tv_desc_context_all = (TextView) this
				.findViewById(R.id.company_tv_desc_context_all);
		company_ll_more = (LinearLayout) this.findViewById(R.id.company_ll_more);
		company_ll_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click swaps which of the short and full description views is visible. The
				// layout's starting visibility decides which one the first click shows.
				if (company_tv_desc_context.getVisibility() == View.GONE) {
					company_tv_desc_context.setVisibility(View.VISIBLE);
					company_tv_desc_context_all.setVisibility(View.GONE);
				} else {
					company_tv_desc_context.setVisibility(View.GONE);
					company_tv_desc_context_all.setVisibility(View.VISIBLE);
				}
			}
		});
		// 左上角点击事件
		topbar_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 公司电话区域点击
		company_ll_tel = (LinearLayout) this.findViewById(R.id.company_ll_tel);
		company_ll_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out user gets LOGIN_DIALOG. A logged-in user dials only once the detail
				// reply has set phone; before that the tap does nothing.
				if ("-1".equals(userId)) {
					showDialog(LOGIN_DIALOG);
				} else {
					if (isNotEmpty(phone)) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phone));
						startActivity(intent);
					}
				}
			}
		});
		// 直接拨打
		work_btn_call = (Button) this.findViewById(R.id.work_btn_call);
		work_btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling first records an application whose last segment is "10" under flag "3";
				// the phone is dialed in the receiver only after a "success" reply.
				if ("-1".equals(userId)) {
					showDialog(LOGIN_DIALOG);
				} else {
					// 申请公司
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/" + userId
							+ "/10/" + opId + "/10", "3");
				}
			}
		});
		// 申请
		work_btn_apply = (Button) this.findViewById(R.id.work_btn_apply);
		work_btn_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same apply URL as the call button, but it ends in "20" and uses flag "4", so the
				// receiver only toasts the outcome.
				if ("-1".equals(userId)) {
					showDialog(LOGIN_DIALOG);
				} else {
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/" + userId
							+ "/10/" + opId + "/20", "4");
				}
			}
		});

	}

	/**
	 * 初始化receiver
	 */
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	/**
	 * 发送请求
	 */
	private void sendRequest(String url, String flag) {
		// Shown before each request and closed when its reply arrives, so overlapping requests
		// share one dialog id.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		startService(send);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate through initReceiver.
		unregisterReceiver(mReceiver);

	}

	/**
	 * broadcastreceiver extend
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// The flag passed to sendRequest comes back in the reply and selects which branch
			// handles it.
			String myFlag = intent.getStringExtra("myFlag");
			// An empty or missing result goes to the network-failure toast, whatever the flag.
			if (result != null && !result.equals("")) {
				if ("0".equals(myFlag)) {
					// 获取返回的结果
					Gson gson = new Gson();
					WorkCompanyBean resultBean = gson.fromJson(result,
							WorkCompanyBean.class);
					if (resultBean != null) {
						// The logo view is hidden when taxImg is null or empty. Nothing here loads
						// an image into it.
						if (resultBean.getTaxImg() == null
								|| "".equals(resultBean.getTaxImg())) {
							// 头像
							company_iv_head.setVisibility(View.GONE);
						}
						company_tv_name.setText(resultBean.getCmpyNm());
						// Logged-out users see asterisks instead of the contact details, although
						// phone is still stored below.
						if ("-1".equals(userId)) {
							company_tv_tel_context.setText("********");
							company_tv_address_context.setText("********");
						} else {
							company_tv_tel_context.setText(resultBean
									.getPhone());
							company_tv_address_context.setText(resultBean
									.getAddress());
						}
						phone = resultBean.getPhone();
						// Keeps only the first number of a comma-separated list: "123,456" becomes
						// "123". Because indexOf must be greater than 0, ",123" is kept whole.
						if (phone != null && !"".equals(phone) && phone.indexOf(",") > 0) {
							phone = phone.substring(0, phone.indexOf(","));
						}
						company_tv_desc_context.setText(resultBean
								.getCmpyInfo());
						company_tv_desc_context_all.setText(resultBean
								.getCmpyInfo());
						List<WorkCompanyBean> commentList = resultBean
								.getCommentList();
						// When there are comments they are appended and the adapter is attached.
						// When there are none, the blank-text view is shown and the list is
						// hidden.
						if (commentList != null && commentList.size() > 0) {
							for (WorkCompanyBean temp : commentList) {
								data.add(temp);
							}
							initData();
						} else {
							//无评价时
							tv_blank.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					} else {
						toastLong("获取失败，请检查您的网络然后重试！");
					}
				} else if ("3".equals(myFlag)) {// 申请公司
					// Only an exact "success" leads to dialing; an empty phone gives a toast
					// instead.
					if ("success".equals(result)) {
						//拨打电话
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
				} else {// 申请
					// Covers flag "4" and any other flag that is not "0" or "3".
					if ("success".equals(result)) {
						toastLong("申请成功！");
					} else {
						toastLong("申请失败，稍后重试！444");
					}
				}

			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Runs for every reply, so the loading dialog from sendRequest is always dismissed.
			dismissDialog(DIALOG_LOADING);
		}
	}

	/**
	 * 跳转到岗位信息页面
	 */
	class PositionOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Passes both ids on, so the position page can find the same company and position.
			intent.putExtra("cmpyId", cmpyId);
			intent.putExtra("personId", opId);
			intent.setClass(WorkCompanyActivity.this, WorkPositionActivity.class);
			startActivity(intent);
			// Finishing means that leaving the position page does not bring the user back here.
			WorkCompanyActivity.this.finish();
		}
	}

}
