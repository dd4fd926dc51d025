/*
 * Shows one worker's profile. onCreate takes "id" and "uid" from the launching intent and asks
 * CallService for the person's details with flag "0". DataBroadCastReceiver then fills the header
 * views, description text and comment list from the JSON reply. The reply also sets phone and
 * relateid, which the call and apply buttons later use in requests flagged "3" and "4" through the
 * same sendRequest path. A stored user id of "-1" means no user is logged in: the phone is masked
 * and each action opens the login dialog instead. Every request shows the loading dialog, and the
 * receiver dismisses it on every reply.
 */
package com.zennorix.labor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.common.call.ImageLoader;
import com.zennorix.labor.bean.LaborDetailAdapter;
import com.zennorix.labor.bean.LaborDetailBean;
import com.zennorix.work.bean.WorkCompanyBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LaborDetailActivity extends MyActivity
{
	/**
	 * initReceiver filters on this action, and sendRequest passes the same value as
	 * "broadcastSign", so the receiver matches the sign carried by each request.
	 */
	public static final String BROADCAST_SIGN = "labor.detail";
	private DataBroadCastReceiver mReceiver;
/**
 * Branches on the echoed myFlag. "0" is the detail load and "3" is the call action. Any other
 * flag, in practice the apply action "4", only shows a toast with the outcome.
 */
public class DataBroadCastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String result = intent.getStringExtra("result");
		String myFlag = intent.getStringExtra("myFlag");

		// A null or empty result counts as a network failure, whatever the flag.
		if (result != null && !result.equals(""))
		{
			if ("0".equals(myFlag))
			{
				Gson gson = new Gson();
				LaborDetailBean resultBean = gson.fromJson(result,
						LaborDetailBean.class);
				if (resultBean != null)
				{
					// The image path is relative and gets the server base prefixed. If the loader
					// throws, the error is printed and ignored, so the rest of the page still
					// fills.
					if (resultBean.getBaseinfo().getImage() != null && !"".equals(resultBean.getBaseinfo().getImage()))
					{
					String url = "http://203.0.113.10:8080/lgt-mobile" + resultBean.getBaseinfo().getImage() ;
						try
						{
							mImageLoader.DisplayImage(url, labor_iv_head, false);
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					
					// The icon is only hidden here; nothing in this class makes it visible again.
					if(resultBean.getBaseinfo().getCardNum() == null || "".equals(resultBean.getBaseinfo().getCardNum()))
					{
						labor_iv_icon.setVisibility(View.GONE);
					}
					// Kept for the call and apply request URLs. It stays null until this reply
					// arrives.
					relateid = resultBean.getBaseinfo().getRsmBaseId();
					
					// Builds the title from the name plus up to three non-empty work names. For
					// example, name N with first F, second S and third empty gives "N , F | S".
					String name = resultBean.getBaseinfo().getName();
					if(isNotEmpty(resultBean.getBaseinfo().getFirstWkNm()))
					{
						name += " , " + resultBean.getBaseinfo().getFirstWkNm();
					}
					if(isNotEmpty(resultBean.getBaseinfo().getSecondWkNm()))
					{
						name += " | " +resultBean.getBaseinfo().getSecondWkNm() ;
					}
					if(isNotEmpty(resultBean.getBaseinfo().getThirdWkNm()))
					{
						name +=  " | " + resultBean.getBaseinfo().getThirdWkNm();
					}
					labor_tv_name.setText(name);
					labor_tv_address.setText(resultBean.getBaseinfo()
							.getAddress());
					labor_tv_time_context.setText(resultBean.getBaseinfo()
							.getArrivedate());
					labor_tv_money_context.setText(resultBean.getBaseinfo()
							.getSalary());
					
					// A user who is not logged in sees a mask instead of the number.
					if("-1".equals(userId))
					{
						labor_tv_tel_context.setText( "********");
					}else
					{
						labor_tv_tel_context.setText( resultBean.getBaseinfo()
								.getPhone());
					}
					// Only the part before the first comma is dialled, so "123,456" becomes "123".
					// Because the check is indexOf > 0, a string starting with a comma is kept
					// whole.
					phone = resultBean.getBaseinfo().getPhone();
					if(phone != null && !"".equals(phone) && phone.indexOf(",")>0)
					{
						phone = phone.substring(0, phone.indexOf(","));
					}
					// desc collects sex, age and origin, then adds one sentence per work
					// experience.
					String desc = "";
					if (!TextUtils.isEmpty(resultBean.getBaseinfo()
							.getRsmSex()))
					{
						// Only the codes "1" and "2" add text; any other value adds nothing.
						if ("1".equals(resultBean.getBaseinfo().getRsmSex()))
						{
							desc +=  "男，";
						}else if ("2".equals(resultBean.getBaseinfo().getRsmSex()))
						{
							desc +=  "女，";
						}
					}
					
					if (!TextUtils.isEmpty(resultBean.getBaseinfo()
							.getBirthday()))
					{
						// Age is the current calendar year minus the first four characters of the
						// birthday, which are read as a year. Month and day are ignored.
						String year =
								resultBean.getBaseinfo().getBirthday()
										.substring(0, 4);
						Calendar c = Calendar.getInstance();
						desc +=  (c.get(Calendar.YEAR) - Integer.parseInt(year))
								+ "岁，";
					}
					
					if (!TextUtils.isEmpty(resultBean.getBaseinfo()
							.getOrigin()))
					{
						desc += resultBean.getBaseinfo().getOrigin() + "人，\n";
					}
					

					List<LaborDetailBean> experienceList =
							resultBean.getExperienceList();
					// With experience entries, desc is shown as built. Without them, an empty desc
					// is replaced by a placeholder message.
					if (experienceList != null && experienceList.size() > 0)
					{

						for (LaborDetailBean tempBean : experienceList)
						{
							desc +=   "曾在" + tempBean.getCmpyNm() + "担任" + tempBean.getYear() + "年的"
									+ tempBean.getWkTp() + ",薪资"
									+ tempBean.getSalary() + "元。\n";
							
						}
						 
						// Both views get the same text; the labor_ll_more click toggles which one
						// is visible.
						labor_tv_desc_context.setText(desc);
						labor_tv_desc_context_all.setText(desc);
					}else
					{
						labor_tv_desc_context.setText("".equals(desc) ? "暂无信息" : desc);
						labor_tv_desc_context_all.setText("".equals(desc) ? "暂无信息" : desc);
					}
				

					List<WorkCompanyBean> commentList =
							resultBean.getCommentList();
					// Comments are appended to data, the list the adapter was built on in
					// onCreate. initData attaches that adapter only now. With no comments, the
					// blank text replaces the list.
					if (commentList != null && commentList.size() > 0)
					{
						for (WorkCompanyBean temp : commentList)
						{
							data.add(temp);
						}

						initData();
					}else
					{
						tv_blank.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}

				} else
				{
					toastLong("获取失败，请检查您的网络然后重试！");
				}
			}else if ("3".equals(myFlag))
			{
				// For the call action, the number is dialled only after the server reports
				// success. ACTION_CALL needs the CALL_PHONE permission.
				if ("success".equals(result))
				{
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent2);
				} 
				else
				{
					toastLong("邀请失败，稍后重试！");
				}
			}else
			{
				if ("success".equals(result))
				{
					toastLong("邀请成功！");
				} 
				else
				{
					toastLong("邀请失败，稍后重试！");
				}
			}

		} else
		{
			toastLong("获取失败，请检查您的网络然后重试！");
		}

		// Runs on every path, including failures, so each sendRequest dialog is closed.
		dismissDialog(DIALOG_LOADING);
	}

}

	private ListView listView;

	private Button topbar_left;

	private TextView titleTxt;

	/**
	 * Loaded in initTopbar; "-1" is the default when no id is stored.
	 */
	private String userId;

	private LaborDetailAdapter dataAdapter;

	private ImageLoader mImageLoader;

	private static final int DIALOG_LOADING = PROGRESS_DIALOG;

	/**
	 * Shared with dataAdapter, so additions here appear once the adapter is attached.
	 */
	private List<WorkCompanyBean> data = new ArrayList<WorkCompanyBean>();

	private TextView tv_blank;

	private LinearLayout labor_ll_tel;
	private ImageView labor_iv_icon;
	private ImageView labor_iv_head;
	private TextView labor_tv_name;
	private TextView labor_tv_address;
	private TextView labor_tv_time_context;
	private TextView labor_tv_money_context;
	private TextView labor_tv_tel_context;
	private TextView labor_tv_desc_context;
	private TextView labor_tv_desc_context_all;
	private LinearLayout labor_ll_more;
	private Button labor_btn_call;
	private Button labor_btn_apply;
	private String relateid;
	private String phone;

	/**
	 * Views and the adapter are set up first. initTopbar loads userId before any click can read
	 * it. The receiver is registered before the request is sent, so the reply has a listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.labor_detail);
		listView = (ListView) findViewById(R.id.labor_lv_pj_content);
		tv_blank = (TextView) findViewById(R.id.tv_blank);
		dataAdapter = new LaborDetailAdapter(this, R.layout.labor_detail_list_item, data);
		initTopbar();
		initView();
		initReceiver();
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		String uid = intent.getStringExtra("uid");
		sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/personDetail/" + id + "/"
				+ uid, "0");

		mImageLoader = new ImageLoader(this);
	}

	private void initTopbar()
	{
		SharedPreferences share =
				getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// Stays "-1" when no id has been saved.
		userId = share.getString(SHARE_USER_ID, "-1");

		topbar_left = (Button) findViewById(R.id.topbar_left);
		topbar_left.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("员工信息");

	}

	private void initView()
	{
		labor_ll_tel = (LinearLayout) findViewById(R.id.labor_ll_tel);
		labor_ll_tel.setOnClickListener(new OnClickListener()
		{
	
			@Override
			public void onClick(View v)
			{
				// Dials directly without a server request. If the reply has not set phone yet,
				// nothing happens.
				if("-1".equals(userId))
				{
					showDialog(LOGIN_DIALOG);
				}else if(isNotEmpty(phone))
				{
					Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent2);
				}
				
			}
		});
		labor_iv_icon = (ImageView) findViewById(R.id.labor_iv_icon);
		labor_iv_head = (ImageView) findViewById(R.id.labor_iv_head);
		labor_tv_name = (TextView) findViewById(R.id.labor_tv_name);
		labor_tv_address = (TextView) findViewById(R.id.labor_tv_address);
		labor_tv_time_context =
				(TextView) findViewById(R.id.labor_tv_time_context);
		labor_tv_money_context =
				(TextView) findViewById(R.id.labor_tv_money_context);
		labor_tv_tel_context =
				(TextView) findViewById(R.id.labor_tv_tel_context);
		labor_tv_desc_context =
				(TextView) findViewById(R.id.labor_tv_desc_context);
		labor_tv_desc_context_all =
				(TextView) findViewById(R.id.labor_tv_desc_context_all);
		labor_ll_more = (LinearLayout) findViewById(R.id.labor_ll_more);
		labor_ll_more.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Swaps the short and full description views so exactly one is visible.
				if (labor_tv_desc_context.getVisibility() == View.GONE)
				{
					labor_tv_desc_context.setVisibility(View.VISIBLE);
					labor_tv_desc_context_all.setVisibility(View.GONE);
				} else
				{
					labor_tv_desc_context.setVisibility(View.GONE);
					labor_tv_desc_context_all.setVisibility(View.VISIBLE);
				}
			}
		});
		labor_btn_call = (Button) findViewById(R.id.labor_btn_call);
		labor_btn_call.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The call button sends an apply request ending in "/10" with flag "3"; the
				// receiver dials on success.
				if("-1".equals(userId))
				{
					showDialog(LOGIN_DIALOG);
				}else
				{
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/"
							+ userId + "/20/"+relateid+"/10", "3");
				}
			}
		});
		labor_btn_apply = (Button) findViewById(R.id.labor_btn_apply);
		labor_btn_apply.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The apply button sends the same request ending in "/20" with flag "4"; the
				// receiver only toasts the result.
				if("-1".equals(userId))
				{
					showDialog(LOGIN_DIALOG);
				}else
				{
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/pjob/applyJob/"
							+ userId + "/20/"+relateid+"/20", "4");
				}
			}
		});
		
	}

	private void initReceiver()
	{
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);
		registerAppReceiver(mReceiver, intentFilter);
	}

	/**
	 * Shows the loading dialog and hands the URL, sign and flag to CallService. The receiver reads
	 * myFlag to tell replies apart.
	 */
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

	private void initData()
	{
		listView.setAdapter(dataAdapter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with registerAppReceiver in initReceiver.
		unregisterReceiver(mReceiver);
	}

}
