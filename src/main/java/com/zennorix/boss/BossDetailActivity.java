/*
 * Lets the user rate one employer, passed in as a serialized BossBean, on five criteria and submit
 * a written comment. Each radio group turns the label of the checked button into a score from 0 to
 * 3 and shows it in a matching text view. The save button adds up these five scores, encodes the
 * comment, and sends everything through CallService. The reply arrives on this screen's own
 * broadcast action. Any non-empty reply ends the screen after a toast.
 */
package com.zennorix.boss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.boss.bean.BossBean;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 评价雇主
 */
public class BossDetailActivity extends MyActivity {

	/**
	 * Must differ from the list screen's action, so that replies from the service reach only this
	 * receiver.
	 */
	public static final String BROADCAST_SIGN = "boss.detail"; // 广播标识

	// 获取中的标识
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	private Button leftBtn; // 顶栏的左按钮（返回）
	private TextView titleTxt; // 顶栏标题
	private String userId; // 登录用户ID
	private DataBroadCastReceiver mReceiver; // 广播接收器
	private Button boss_btn_save;
	private TextView boss_tv_name;
	private TextView boss_hi_gzhj;
	private TextView boss_hi_qyfl;
	private TextView boss_hi_gzff;
	private TextView boss_hi_shbx;
	private TextView boss_hi_qygm;
	private RadioGroup boss_rg_gzhj;
	private RadioGroup boss_rg_qyfl;
	private RadioGroup boss_rg_gzff;
	private RadioGroup boss_rg_shbx;
	private RadioGroup boss_rg_qygm;
	private EditText boss_et_nr;
	private BossBean bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boss_detail);
		// Everything later uses bean to read the name and the rid, so the launching intent must
		// include the "bean" extra.
		bean = (BossBean) getIntent().getSerializableExtra("bean");
		initTopbar(); // 初始化顶栏
		initView();
		initReceiver(); // 初始化广播接收器
	}

	/**
	 * 初始化顶栏
	 */
	private void initTopbar() {
		boss_btn_save = (Button) findViewById(R.id.boss_btn_save);
		SharedPreferences share = getSharedPreferences(
				"MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		userId = share.getString(SHARE_USER_ID, "-1");
		// Preferences are checked under a key equal to the employer's rid. A stored value of "1"
		// hides the save button, so this screen is then view-only.
		String flag = share.getString(bean.getRid(), "-1");
		if ("1".equals(flag)) {
			boss_btn_save.setVisibility(View.GONE);
		}
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() { // 左按钮点击监听器
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("评价雇主");
	}

	private void initView() {
		boss_hi_gzhj = (TextView) findViewById(R.id.boss_hi_gzhj);
		boss_hi_qyfl = (TextView) findViewById(R.id.boss_hi_qyfl);
		boss_hi_gzff = (TextView) findViewById(R.id.boss_hi_gzff);
		boss_hi_shbx = (TextView) findViewById(R.id.boss_hi_shbx);
		boss_hi_qygm = (TextView) findViewById(R.id.boss_hi_qygm);
		boss_tv_name = (TextView) findViewById(R.id.boss_tv_name);
		boss_tv_name.setText(bean.getRname());
		boss_rg_gzhj = (RadioGroup) findViewById(R.id.boss_rg_gzhj);
		boss_rg_gzhj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The button is looked up in the activity by its checked id. Its displayed label
				// is then mapped by getScore, so the labels must match the strings that getScore
				// checks.
				int radioButtonId = group.getCheckedRadioButtonId();  
				RadioButton rb = (RadioButton)BossDetailActivity.this.findViewById(radioButtonId);  
				boss_hi_gzhj.setText(getScore(rb.getText().toString()));
			}
		});
		boss_rg_qyfl = (RadioGroup) findViewById(R.id.boss_rg_qyfl);
		boss_rg_qyfl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();  
				RadioButton rb = (RadioButton)BossDetailActivity.this.findViewById(radioButtonId);  
				boss_hi_qyfl.setText(getScore(rb.getText().toString()));
			}
		});
		boss_rg_gzff = (RadioGroup) findViewById(R.id.boss_rg_gzff);
		boss_rg_gzff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();  
				RadioButton rb = (RadioButton)BossDetailActivity.this.findViewById(radioButtonId);  
				boss_hi_gzff.setText(getScore(rb.getText().toString()));
			}
		});
		boss_rg_shbx = (RadioGroup) findViewById(R.id.boss_rg_shbx);
		boss_rg_shbx.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();  
				RadioButton rb = (RadioButton)BossDetailActivity.this.findViewById(radioButtonId);  
				boss_hi_shbx.setText(getScore(rb.getText().toString()));
			}
		});
		boss_rg_qygm = (RadioGroup) findViewById(R.id.boss_rg_qygm);
		boss_rg_qygm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();  
				RadioButton rb = (RadioButton)BossDetailActivity.this.findViewById(radioButtonId);  
				boss_hi_qygm.setText(getScore(rb.getText().toString()));
			}
		});
		boss_et_nr = (EditText) findViewById(R.id.boss_et_nr);
		boss_btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// parseInt needs each score view to hold integer text, which the radio listeners
				// fill in through getScore. The sum ranges from 0 to 15, for example 3+2+1+0+3 =
				// 9.
				int score = Integer.parseInt(boss_hi_gzhj.getText().toString())
						+Integer.parseInt(boss_hi_qyfl.getText().toString())
						+Integer.parseInt(boss_hi_gzff.getText().toString())
						+Integer.parseInt(boss_hi_shbx.getText().toString())
						+Integer.parseInt(boss_hi_qygm.getText().toString());
				String info = boss_et_nr.getText().toString();
				// An empty comment stops the submission before any request is made, so no loading
				// dialog appears.
				if(isNotEmpty(info)){
					// 评价内容作为查询参数，需先编码
					String encodedInfo;
					try {
						// The comment is placed in the query string, so characters such as '&',
						// '=' or spaces must be percent-encoded to keep the other parameters
						// intact.
						encodedInfo = URLEncoder.encode(info, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this fallback to
						// the raw text is not reached in practice.
						encodedInfo = info;
					}
					// parentid and relate_type are fixed values, and relate_id ties the rating to
					// this employer's rid.
					sendRequest(
							"http://203.0.113.10:8080/lgt-mobile/app/"
									+ "pjob/replyComment?userid="+userId+"&info="+encodedInfo+"&parentid=0&relate_type=10&relate_id="
									+ bean.getRid() +"&score="+ score, "0");
				}else{
					toastLong("评价内容不能为空哦！");
				}
				
			}
		});
	}

	private String getScore(String param){
		// Maps 优秀 to "3", 良好 to "2", 一般 to "1", and any other label to "0", returning strings that
		// can go straight into setText.
		return "优秀".equals(param)?"3":("良好".equals(param)?"2":
			("一般".equals(param)?"1":"0"));
	}

	// ----------------------接收广播----------------------- start |
	// 初始化广播接收器，并注册该接收器
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// Same registration rule as the list screen: from API 33 it is not exported, so only this
		// app's broadcasts are delivered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	/**
	 * 向 CallService 发送请求
	 * 
	 * @param url
	 *            接口地址
	 * @param flag
	 *            请求的标识
	 */
	private void sendRequest(String url, String flag) {
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", flag);
		send.setClass(this, CallService.class);
		this.startService(send);
	}

	/**
	 * 数据广播接收器 <b>获取接口数据</b>
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Unlike the list screen, this reply is not parsed as JSON. Only an exact "success"
			// counts as accepted.
			String result = intent.getStringExtra("result"); // 接收返回结果
			if (result == null || result.equals("")) { // 如果结果为空
				toastLong("获取失败，请检查您的网络然后重试！");
			} else {
				// Any non-empty reply other than "success" is shown as a duplicate-rating message.
				if ("success".equals(result)) { // 评价成功
					toastLong("评价成功！");
				} else { // 已评价过
					toastLong("抱歉，您已经完成评价操作，不能重复评价。");
				}
				// The screen closes after any non-empty reply. An empty reply keeps it open so the
				// user can retry.
				finish();
			}
			// Closes the dialog opened in sendRequest on both the success and the failure paths.
			dismissDialog(DIALOG_LOADING);
		}
	}
	// ----------------------接收广播----------------------- end

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, so it gets no broadcasts after the
		// activity is gone.
		unregisterReceiver(mReceiver);
	}

}
