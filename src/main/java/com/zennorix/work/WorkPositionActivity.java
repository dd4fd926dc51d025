/*
 * Shows the detail screen for one job posting and lets the user apply for it. onCreate registers a
 * receiver and wires the views. It then asks CallService for the posting whose id arrived in the
 * "personId" extra. Every request goes through sendRequest, which shows the loading dialog and
 * tags the request with a flag. CallService replies by broadcast, and the receiver branches on the
 * echoed flag to fill the views, dial or show a toast, then closes the dialog. cmpyId and phone
 * are set only when the detail reply is handled, and the click handlers read them afterwards.
 */
package com.zennorix.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.work.bean.WorkBean;

public class WorkPositionActivity extends MyActivity {
	/**
	 * Used both as the receiver's filter action and as the broadcastSign extra handed to
	 * CallService, so both must stay the same string for replies to reach this screen.
	 */
	public static final String BROADCAST_SIGN = "work.position";
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	private Button topbar_left;
	private ImageButton work_ib_company;
	private TextView left_tv_type, right_tv_time, right_tv_desc, money_tv_context,
			nature_tv_context, num_tv_context, position_tv_tel_context,
			position_tv_address_context, position_tv_desc_context,position_tv_welfare,left_tv_name;
	private Button work_btn_call, work_btn_apply;
	private LinearLayout position_ll_tel;

	private DataBroadCastReceiver mReceiver;
	/**
	 * opId comes from the launching intent, userId from saved login data, and cmpyId and phone
	 * from the flag "0" reply. The last two stay null until that reply is handled.
	 */
	private String opId, cmpyId, phone, userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.work_position_detail);
		// The receiver is registered before the first request is sent, so it is listening when the
		// detail reply arrives.
		initReceiver();
		initView();
		opId = getIntent().getStringExtra("personId");
		// Flag "0" marks the detail request, and onReceive uses it to pick the branch that fills
		// the views.
		sendRequest("http://203.0.113.1:8080/lgt-mobile/app/pjob/jobDetail/" + opId, "0");
	}

	private void initView() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// "-1" is the fallback when no user id is saved. Each click handler checks for it and
		// shows the login dialog instead of acting.
		userId = share.getString(SHARE_USER_ID, "-1");
		
		topbar_left = (Button) findViewById(R.id.topbar_left);
		work_ib_company = (ImageButton) findViewById(R.id.work_ib_company);
		work_ib_company.setOnClickListener(new CompanyOnClickListener());

		left_tv_type = (TextView) findViewById(R.id.left_tv_type);

		left_tv_name= (TextView) findViewById(R.id.left_tv_name);
		
		right_tv_time = (TextView) findViewById(R.id.right_tv_time);
		right_tv_desc = (TextView) findViewById(R.id.right_tv_desc);
		money_tv_context = (TextView) findViewById(R.id.money_tv_context);
		nature_tv_context = (TextView) findViewById(R.id.nature_tv_context);
		num_tv_context = (TextView) findViewById(R.id.num_tv_context);
		position_tv_tel_context = (TextView) findViewById(R.id.position_tv_tel_context);
		position_tv_address_context = (TextView) findViewById(R.id.position_tv_address_context);
		position_tv_desc_context = (TextView) findViewById(R.id.position_tv_desc_context);
		position_tv_welfare = (TextView) findViewById(R.id.position_tv_welfare);
		position_ll_tel = (LinearLayout) findViewById(R.id.position_ll_tel);
		position_ll_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("-1".equals(userId)){
					showDialog(LOGIN_DIALOG);
				}else{
					// phone is set only after the detail reply, so before then this tap does
					// nothing for a logged-in user.
					if(isNotEmpty(phone)){
						Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
						startActivity(intent1);
					}
				}
			}
		});

		topbar_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		work_btn_call = (Button) findViewById(R.id.work_btn_call);
		work_btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("-1".equals(userId)){
					showDialog(LOGIN_DIALOG);
				}else{
					// Flag "3" applies and then, on a "success" reply, dials the company phone.
					// With userId "7" and opId "42" the path ends in applyJob/7/10/42/10.
					sendRequest("http://203.0.113.1:8080/lgt-mobile/app/pjob/applyJob/"+userId+"/10/"+opId+"/10", "3");
				}
			}
		});
		work_btn_apply = (Button) findViewById(R.id.work_btn_apply);
		work_btn_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if("-1".equals(userId)){
					showDialog(LOGIN_DIALOG);
				}else{
					// Same request as the call button but with last segment 20 and flag "4".
					// onReceive handles it in its final else branch, with a toast only.
					sendRequest("http://203.0.113.1:8080/lgt-mobile/app/pjob/applyJob/"+userId+"/10/"+opId+"/20", "4");
				}
			}
		});
	}

	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WorkPositionActivity.BROADCAST_SIGN);
		// From API 33 a runtime-registered receiver needs an export flag, and
		// RECEIVER_NOT_EXPORTED limits delivery to this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * The URL is handed to CallService instead of being fetched here. The flag travels as myFlag
	 * and comes back in the reply so onReceive can tell requests apart.
	 */
	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", WorkPositionActivity.BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		this.startService(send);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Passes the company id from the detail reply (null if it has not arrived) and the posting id
	 * to the company screen, then closes this one.
	 */
	class CompanyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("cmpyId", cmpyId);
			intent.putExtra("personId", opId);
			intent.setClass(WorkPositionActivity.this, WorkCompanyActivity.class);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 
	 * 创建一个内部类：继承于BroadcastReceiver，接受服务传回的数据
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			// A null or empty result falls through to the network error toast, whatever the flag.
			if (null != result && !result.equals("")) {
				if ("0".equals(myFlag)) {
					Gson gson = new Gson();
					WorkBean resultBean = gson.fromJson(result, WorkBean.class);
					if (null != resultBean) {
						cmpyId=resultBean.getCmpyId();
						left_tv_type.setText(resultBean.getWkTp());
						left_tv_name.setText(resultBean.getCompany().getCmpyNm());
						right_tv_time.setText(resultBean.getCdate());
						right_tv_desc.setText(resultBean.getWorkLocation());
						if(isNotEmpty(resultBean.getSalary())){
							money_tv_context.setText(resultBean.getSalary());
						}else{
							money_tv_context.setText("面议");
						}
						nature_tv_context.setText(resultBean.getCompany().getCtxType());
						num_tv_context.setText(resultBean.getCount()+"人");
						phone = resultBean.getCompany().getPhone();
						// Keeps only the part before the first comma for dialing, so "123,456"
						// becomes "123". A leading comma leaves the value unchanged because the
						// check needs indexOf > 0.
						if(phone!=null && !"".equals(phone)){
							if(phone.indexOf(",")>0)
								phone = phone.substring(0,phone.indexOf(","));
						}
						// Without a login, phone and address are masked, though the phone field
						// still holds the number.
						if("-1".equals(userId)){
							position_tv_tel_context.setText("********");
							position_tv_address_context.setText("********");
						}else{
							// Shows the full phone value, including anything after a comma, while
							// dialing uses the trimmed field.
							position_tv_tel_context.setText(resultBean.getCompany().getPhone());
							position_tv_address_context.setText(resultBean.getWorkLocation());
						}
						position_tv_desc_context.setText(resultBean.getRequired());
						position_tv_welfare.setText(resultBean.getBenefits());
					} else {
						toastLong("获取失败，请检查您的网络然后重试！");
					}
				}else if("3".equals(myFlag)){
					// Dialing waits for the apply request to succeed, and with no phone a toast is
					// shown instead.
					if ("success".equals(result)) {
						if(isNotEmpty(phone)){
							Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
							startActivity(intent1);
						}else{
							toastLong("没有可以拨打的电话哦！");
						}
					} else {
						toastLong("申请失败，稍后重试！");
					}
				}else {
					if ("success".equals(result)) {
						toastLong("申请成功！");
					} else {
						toastLong("申请失败，稍后重试！");
					}
				}
			} else {
				toastLong("获取失败，请检查您的网络然后重试！");
			}
			// Placed after all branches so the loading dialog from sendRequest closes after each
			// handled reply, including failures.
			dismissDialog(DIALOG_LOADING);
		}

	}

}
