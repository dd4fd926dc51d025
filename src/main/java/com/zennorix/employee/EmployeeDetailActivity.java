/*
 * Lets the user rate one employee passed in as the bean extra. Four radio groups each set a score
 * label, and saving sums the labels and sends them, with the encoded text, to the server through
 * CallService. The reply comes back as a broadcast tagged BROADCAST_SIGN. The exact text success
 * gives the success toast; any other non-empty reply gives the already-rated toast, and both close
 * the screen.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.employee.bean.EmployeeBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 评价员工：工作态度、身体状况、服从管理、劳动技术四项打分，加评价内容
 */
public class EmployeeDetailActivity extends MyActivity {

	public static final String BROADCAST_SIGN = "employee.detail";
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	/**
	 * Parallel to SCORES: the group at index i writes its score into the label at the same index.
	 */
	private static final int[] GROUPS = { R.id.employee_rg_gztd, R.id.employee_rg_stzk,
			R.id.employee_rg_fcgl, R.id.employee_rg_ldjs };
	private static final int[] SCORES = { R.id.employee_hi_gztd, R.id.employee_hi_stzk,
			R.id.employee_hi_fcgl, R.id.employee_hi_ldjs };

	private String userId;
	private DataBroadCastReceiver mReceiver;
	private EditText employee_et_nr;
	private EmployeeBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.employee_detail);
		// The bean extra is required; getRname fills the name view and getRid goes into the
		// request.
		bean = (EmployeeBean) getIntent().getSerializableExtra("bean");
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId = share.getString(SHARE_USER_ID, "-1");
		findViewById(R.id.topbar_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.topbar_title)).setText("评价员工");
		((TextView) findViewById(R.id.employee_tv_name)).setText(bean.getRname());
		for (int i = 0; i < GROUPS.length; i++) {
			// Held in a final local so each listener updates its own label, since the changing
			// loop index cannot be captured.
			final TextView score = (TextView) findViewById(SCORES[i]);
			((RadioGroup) findViewById(GROUPS[i])).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rb = (RadioButton) findViewById(checkedId);
					score.setText(getScore(rb.getText().toString()));
				}
			});
		}
		employee_et_nr = (EditText) findViewById(R.id.employee_et_nr);
		findViewById(R.id.employee_btn_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int score = 0;
				for (int id : SCORES) {
					// Each label must hold an integer, or parseInt throws; ratings of 3, 2, 2 and
					// 1 give a total of 8.
					score += Integer.parseInt(((TextView) findViewById(id)).getText().toString());
				}
				String info = employee_et_nr.getText().toString();
				if (isNotEmpty(info)) {
					String encodedInfo;
					try {
						// Encoding keeps spaces, & and non-ASCII text from breaking the query
						// string; UTF-8 is always available, so the fallback is not expected to
						// run.
						encodedInfo = URLEncoder.encode(info, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedInfo = info;
					}
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/replyComment?userid=" + userId
							+ "&info=" + encodedInfo + "&parentid=0&relate_type=20&relate_id=" + bean.getRid()
							+ "&score=" + score);
				} else {
					toastLong("评价内容不能为空哦！");
				}
			}
		});
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	private String getScore(String param) {
		// Maps the checked button's label to a score from 3 down to 1, and any other label to 0.
		return "优秀".equals(param) ? "3" : ("良好".equals(param) ? "2" : ("一般".equals(param) ? "1" : "0"));
	}

	private void sendRequest(String url) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", "0");
		send.setClass(this, CallService.class);
		startService(send);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// On failure the screen stays open so the user can try again.
			if (result == null || result.equals("")) {
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				if ("success".equals(result)) {
					toastLong("评价成功！");
				} else {
					toastLong("抱歉，您已经完成评价操作，不能重复评价。");
				}
				finish();
			}
			dismissDialog(DIALOG_LOADING);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
