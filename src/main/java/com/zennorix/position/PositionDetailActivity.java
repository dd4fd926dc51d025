/*
 * Shows a job posting form that either builds a new posting or shows an existing one read-only
 * with refresh and take-offline actions. onCreate reads the type and bean extras; initTopbar then
 * loads userId from shared preferences, and initView binds the widgets and wires the buttons. All
 * three network actions go through sendRequest, which shows a loading dialog and starts
 * CallService with a URL, this screen's broadcast action and a flag. DataBroadCastReceiver,
 * registered in initReceiver and unregistered in onDestroy, branches on that flag, toasts the
 * outcome and returns to PositionActivity on success. The two choice dialogs set bx and yj, which
 * are folded into the benefits parameter on save.
 */
package com.zennorix.position;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.position.bean.PositionBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/***
 * 职位详情页面，包含职位的发布、下线、刷新
 */
public class PositionDetailActivity extends MyActivity {

	/**
	 * Action string used both as the receiver's filter and as the broadcastSign extra handed to
	 * CallService, so replies for this screen match this filter.
	 */
	public static final String BROADCAST_SIGN = "position.detail";
	/**
	 * Reuses the base class dialog id, so showDialog in sendRequest and dismissDialog in the
	 * receiver refer to the same loading dialog.
	 */
	private static final int DIALOG_LOADING = PROGRESS_DIALOG;
	// 广播接收器
	private DataBroadCastReceiver mReceiver;

	private RelativeLayout position_rl_benefits_bx;
	private RelativeLayout position_rl_benefits_yj;
	/**
	 * 左边功能按钮
	 */
	private Button leftBtn;

	/**
	 * 标题按钮
	 */
	private TextView titleTxt;
	// 职位类型单选按钮
	private RadioButton position_cb_zbgd, position_cb_zgr;
	// 工种
	private EditText position_et_work;
	// 薪水
	private EditText position_et_money;
	// 工作地点
	private EditText position_et_address;
	// 工作内容规定
	private EditText position_et_require;
	// 招工人数
	private EditText position_et_num;
	// 福利详情
	private EditText position_et_benefits;
	// 技能要求
	private EditText position_et_skill;

	// 添加按钮
	private Button position_btn_add;
	// 福利详情按钮，CheckBox
	private CheckBox position_cb_benefits_bc;
	private CheckBox position_cb_benefits_bz;
	// 刷新按钮
	private Button position_btn_refresh;
	// 下线按钮
	private Button position_btn_offline;
	private LinearLayout position_lv_benefits_add;
	private LinearLayout position_lv_benefits;
	private LinearLayout position_lv_end;
	private LinearLayout position_lv_offline;
	private LinearLayout position_lv_refresh;
	private LinearLayout position_lv_add;

	private EditText position_et_end;

	private String type;
	private PositionBean bean;
	/**
	 * Overwritten in initTopbar before any request can be sent, so this initial value is never
	 * used in a request.
	 */
	private String userId = "1";
	private TextView position_tv_benefits_bx;
	private TextView position_tv_benefits_yj;

	// 保险、yj 选择项，保险默认值为 5
	private String bx = "5,";
	/**
	 * bx keeps a trailing comma because it sits in the middle of the comma-joined benefits string,
	 * while yj is the last item and has none.
	 */
	private String yj = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.position_detail);
		// 隐藏键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Intent intent = getIntent();
		// Only type "1" loads a bean; any other value, including a missing extra, opens the empty
		// new-posting form.
		type = intent.getStringExtra("type");
		if ("1".equals(type)) {
			bean = (PositionBean) intent.getSerializableExtra("bean");
		}
		initTopbar();
		initView();
		// 注册广播接收器
		initReceiver();
	}

	/**
	 * 初始化头部
	 */
	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				Activity.MODE_PRIVATE);
		// Falls back to "-1" when no user id has been stored, and that value is then sent as the
		// userid parameter on save.
		userId = share.getString(SHARE_USER_ID, "-1");
		// 初始化头部
		leftBtn = (Button) this.findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) this.findViewById(R.id.topbar_title);
		titleTxt.setText("发布职位");
	}

	/***
	 * 初始化控件，根据 type 决定显示已有职位还是新建职位
	 */
	private void initView() {
		position_tv_benefits_bx = (TextView) this
				.findViewById(R.id.position_tv_benefits_bx);
		position_tv_benefits_yj = (TextView) this
				.findViewById(R.id.position_tv_benefits_yj);
		position_cb_benefits_bc = (CheckBox) this
				.findViewById(R.id.position_cb_benefits_bc);
		position_cb_benefits_bz = (CheckBox) this
				.findViewById(R.id.position_cb_benefits_bz);
		position_rl_benefits_bx = (RelativeLayout) this
				.findViewById(R.id.position_rl_benefits_bx);
		position_rl_benefits_yj = (RelativeLayout) this
				.findViewById(R.id.position_rl_benefits_yj);

		position_lv_benefits_add = (LinearLayout) this
				.findViewById(R.id.position_lv_benefits_add);
		position_lv_benefits = (LinearLayout) this
				.findViewById(R.id.position_lv_benefits);

		position_cb_zbgd = (RadioButton) this.findViewById(R.id.position_cb_zbgd);
		position_cb_zgr = (RadioButton) this.findViewById(R.id.position_cb_zgr);

		// 工种
		position_et_work = (EditText) this.findViewById(R.id.position_et_work);
		// 薪水
		position_et_money = (EditText) this.findViewById(R.id.position_et_money);
		// 工作地点
		position_et_address = (EditText) this
				.findViewById(R.id.position_et_address);
		// 工作内容规定
		position_et_require = (EditText) this
				.findViewById(R.id.position_et_require);
		// 招工人数
		position_et_num = (EditText) this.findViewById(R.id.position_et_num);
		// 福利详情
		position_et_benefits = (EditText) this
				.findViewById(R.id.position_et_benefits);
		// 截止时间
		position_et_end = (EditText) this.findViewById(R.id.position_et_end);
		// 技能要求
		position_et_skill = (EditText) this.findViewById(R.id.position_et_skill);

		position_btn_add = (Button) this.findViewById(R.id.position_btn_add);
		// 刷新按钮
		position_btn_refresh = (Button) this
				.findViewById(R.id.position_btn_refresh);
		// 下线按钮
		position_btn_offline = (Button) this
				.findViewById(R.id.position_btn_offline);

		position_lv_end = (LinearLayout) this.findViewById(R.id.position_lv_end);
		position_lv_offline = (LinearLayout) this
				.findViewById(R.id.position_lv_offline);
		position_lv_refresh = (LinearLayout) this
				.findViewById(R.id.position_lv_refresh);
		position_lv_add = (LinearLayout) this.findViewById(R.id.position_lv_add);

		// 查看已有职位：只读显示
		if ("1".equals(type)) {
			// View mode disables every input, so the shown posting cannot be edited, and it hides
			// the add row.
			position_cb_zgr.setEnabled(false);
			position_cb_zbgd.setEnabled(false);
			position_et_work.setEnabled(false);
			position_et_money.setEnabled(false);
			position_et_address.setEnabled(false);
			position_et_require.setEnabled(false);
			position_et_num.setEnabled(false);
			position_et_end.setEnabled(false);
			position_et_skill.setEnabled(false);
			position_et_benefits.setEnabled(false);

			position_lv_add.setVisibility(View.GONE);

			// opTp 10 checks the zgr radio; any other value, or a null bean, checks zbgd, which
			// matches the save mapping where zbgd gives optype 20 and zgr gives 10.
			if (null != bean && bean.getOpTp() == 10) {
				position_cb_zgr.setChecked(true);
				position_cb_zbgd.setChecked(false);
			} else {
				position_cb_zgr.setChecked(false);
				position_cb_zbgd.setChecked(true);
			}

			position_et_work.setText(bean.getWkTp());
			position_et_money.setText(bean.getSalary());
			position_et_num.setText(String.valueOf(bean.getCount()));
			position_et_address.setText(bean.getWorkLocation());
			position_et_require.setText(bean.getRequired());
			// 创建日期7天之后
			position_et_end.setText(getEndTime(bean.getCdate()));
			position_et_skill.setText(bean.getSkill());
			position_et_benefits.setText(bean.getBenefits());
			position_lv_benefits_add.setVisibility(View.GONE);
		} else {
			// New-posting mode hides the end date, offline, refresh and read-only benefits rows,
			// which exist only for an existing posting.
			position_lv_end.setVisibility(View.GONE);
			position_lv_offline.setVisibility(View.GONE);
			position_lv_refresh.setVisibility(View.GONE);
			position_lv_benefits.setVisibility(View.GONE);

			Toast toast = Toast.makeText(PositionDetailActivity.this, "在设置页面完善您的个人信息后，才可以发布成功哦！",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		// 刷新按钮监听
		position_btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag "1" marks this as a refresh so the receiver can pick the matching messages;
				// the posting id comes from bean.
				sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/fresh/" + bean.getOpId()
						+"/1", "1");
			}
		});
		// 下线按钮监听
		position_btn_offline.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag "2" marks a take-offline request, again keyed by the bean's posting id.
				sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/xiaJiaOpportunity.do?op_id=" + bean.getOpId(), "2");
			}
		});
		// 添加按钮监听
		position_btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否填写完整
				String work = position_et_work.getText().toString();
				String money = position_et_money.getText().toString();
				String num = position_et_num.getText().toString();
				String address = position_et_address.getText().toString();
				String require = position_et_require.getText().toString();
				String skill = position_et_skill.getText().toString();

				// Each checkbox contributes "1," when checked and "0," otherwise; for example bc
				// checked, bz unchecked, bx "5," and yj "1" give benefits "1,0,5,1".
				String benStr = "0,";
				String roomStr = "0,";
				if (position_cb_benefits_bc.isChecked()) {
					benStr = "1,";
				}
				if (position_cb_benefits_bz.isChecked()) {
					roomStr = "1,";
				}
				// 拼装福利
					String benefits = benStr + roomStr + bx
							+ yj;
				String optype = "10";
				if (position_cb_zbgd.isChecked()) {
					optype = "20";
				}
				// Checks run in form order and only the first empty field is reported; skill is
				// not checked, so it may be sent empty.
				if (!isNotEmpty(work)) {
					toastLong("工种不能为空！");
				} else if (!isNotEmpty(money)) {
					toastLong("薪水不能为空！");
				} else if (!isNotEmpty(address)) {
					toastLong("工作地点不能为空！");
				} else if (!isNotEmpty(require)) {
					toastLong("工作内容及计酬方式不能为空！");
				} else if (!isNotEmpty(num)) {
					toastLong("招聘人数不能为空！");
				} else {
					// Every user-typed value goes through encodeParam, so spaces, ampersands and
					// non-ASCII text cannot break the query; optype is a fixed constant and is
					// left as is.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/saveOpportunity" + "?userid="
							+ encodeParam(userId) + "&optype=" + optype + "&wkname=" + encodeParam(work)
							+ "&salary=" + encodeParam(money) + "&count=" + encodeParam(num)
							+ "&required=" + encodeParam(require) + "&location=" + encodeParam(address)
							+ "&benefits=" + encodeParam(benefits) + "&skill=" + encodeParam(skill), "0");
				}

			}
		});

		// 保险选择监听
		position_rl_benefits_bx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createWxChoiceDialog();
			}
		});

		// yj 选择监听
		position_rl_benefits_yj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createYjChoiceDialog();
			}
		});

	}

	/**
	 * 对查询参数值进行 URL 编码
	 * @param value
	 * @return
	 */
	private static String encodeParam(String value) {
		// Null becomes an empty parameter value rather than the text "null"; for example "a b&c"
		// is encoded as "a+b%26c".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this branch is only there to satisfy the
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 计算创建日期7天之后的截止时间，解析失败时原样返回
	 * @param cdate
	 * @return
	 */
	private String getEndTime(String cdate) {
		try {
			// Expects cdate to start with a yyyy-MM-dd date; parse reads from the start of the
			// string and ignores any trailing text such as a time.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(sf.parse(cdate));
			// Calendar carries overflow, so adding seven days at month or year end rolls over into
			// the next month or year.
			c.add(Calendar.DATE, 7);
			cdate = sf.format(c.getTime());
		} catch (Exception e) {
		}
		// On a null or unparsable cdate the exception is swallowed and the input is returned
		// unchanged, so the field shows the raw creation value.
		return cdate;

	}

	/**
	 * 初始化广播接收器
	 */
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		// Registration happens at the end of onCreate, before any button can be tapped, so no
		// reply from a request can arrive unheard.
		registerAppReceiver(mReceiver, intentFilter);
	}

	/**
	 * 通过 CallService 发送网络请求，结果以广播返回
	 * @param url
	 * @param flag
	 */
	private void sendRequest(String url, String flag) {
		// The dialog stays up until the receiver dismisses it, which covers every outcome of every
		// flag.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", url);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		// The flag travels with the request as myFlag, and the receiver branches on the myFlag
		// extra of the reply.
		send.putExtra("myFlag", flag);
		send.setClass(PositionDetailActivity.this, CallService.class);
		startService(send);
	}

	/**
	 * 广播接收器
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result other than exactly "success", including a missing one, is handled as a
			// failure.
			String result = intent.getStringExtra("result");
			String myFlag = intent.getStringExtra("myFlag");
			// Flag "0" is a save; on success the screen opens PositionActivity and finishes, and
			// on failure it stays open so the user can retry.
			if ("0".equals(myFlag)) {
				if ("success".equals(result)) {
					toastLong("发布成功！");
					Intent intent1 = new Intent();
					intent1.setClass(PositionDetailActivity.this,
							PositionActivity.class);
					startActivity(intent1);
					finish();
				} else {
					toastLong("请到设置里完善您的信息后才可发布哦！");
				}
			} else if ("1".equals(myFlag)) {

				if ("success".equals(result)) {
					toastLong("刷新成功！");
					Intent intent1 = new Intent();
					intent1.setClass(PositionDetailActivity.this,
							PositionActivity.class);
					startActivity(intent1);
					finish();
				} else {
					toastLong("抱歉，刷新失败，稍后重试！");
				}
			} else if ("2".equals(myFlag)) {

				if ("success".equals(result)) {
					toastLong("下线成功！");
					Intent intent1 = new Intent();
					intent1.setClass(PositionDetailActivity.this,
							PositionActivity.class);
					startActivity(intent1);
					finish();
				} else {
					toastLong("抱歉，下线失败，稍后重试！");
				}
			}
			// Runs for every flag, including unknown ones that show no toast, so the loading
			// dialog never stays stuck.
			dismissDialog(DIALOG_LOADING);
		}

	}

	/**
	 * 创建保险单选框
	 */
	private void createWxChoiceDialog() {

		AlertDialog.Builder builder = new Builder(PositionDetailActivity.this);
		builder.setTitle("请选择");
		// The list index equals the digit shown, so which maps straight to the label and to bx;
		// the initial check is always item 0, whatever bx currently holds.
		final String[] itemArray = { "0", "1", "2", "3", "4", "5" };
		builder.setSingleChoiceItems(itemArray, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							position_tv_benefits_bx.setText("0");
							bx = "0,";
							break;
						case 1:
							position_tv_benefits_bx.setText("1");
							bx = "1,";
							break;
						case 2:
							position_tv_benefits_bx.setText("2");
							bx = "2,";
							break;
						case 3:
							position_tv_benefits_bx.setText("3");
							bx = "3,";
							break;
						case 4:
							position_tv_benefits_bx.setText("4");
							bx = "4,";
							break;
						case 5:
							position_tv_benefits_bx.setText("5");
							bx = "5,";
							break;
						}
						// Picking an item closes the dialog at once; Cancel closes it without
						// touching bx.
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 创建 yj 单选框
	 */
	private void createYjChoiceDialog() {

		AlertDialog.Builder builder = new Builder(PositionDetailActivity.this);
		builder.setTitle("请选择");
		// Only indices 0 and 1 exist, so yj is always "0" or "1" after a pick; Cancel leaves yj at
		// its previous value.
		final String[] itemArray = { "0", "1" };
		builder.setSingleChoiceItems(itemArray, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							position_tv_benefits_yj.setText("0");
							yj = "0";
							break;
						case 1:
							position_tv_benefits_yj.setText("1");
							yj = "1";
							break;
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 销毁接收器
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy so the receiver registered in initReceiver stops getting
		// replies once the activity is gone.
		unregisterReceiver(mReceiver);
	}

}
