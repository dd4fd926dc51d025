/*
 * Shows an order form that either creates a new order or, when the intent's "type" extra is "1",
 * displays an existing OrderBean read-only. For a new order, the add button checks the six fields
 * in order. It then sends them, with the stored user id, as an encoded query to the saveOrder
 * endpoint through CallService. The reply comes back as a broadcast on "order.detail". On
 * "success" the screen opens OrderListActivity and finishes, as the back key also does. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zennorix.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.order.bean.OrderBean;

public class OrderDetailActivity extends MyActivity {
	
	private Button leftBtn;
	private TextView titleTxt;
	
	private DataBroadCastReceiver mReceiver;
	/**
	 * Added to the receiver's filter and passed to CallService as broadcastSign, so only replies
	 * on this action reach DataBroadCastReceiver.
	 */
	public static final String BROADCAST_SIGN = "order.detail"; // 广播标识
	private static final int DIALOG_LOADING = PROGRESS_DIALOG; // 加载
	
	/**
	 * Set only when type is "1". initView reads it only under the same check, so it stays null in
	 * create mode.
	 */
	private OrderBean bean;
	private String type;
	/**
	 * Loaded from shared preferences in initTopbar; it is "-1" when nothing is stored under
	 * SHARE_USER_ID.
	 */
	private String userId;
	
	private EditText order_et_name;
	private EditText order_et_num;
	private EditText order_et_location;
	private EditText order_et_required;
	private EditText order_et_contact;
	private EditText order_et_phone;
	private Button order_btn_add;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.order_detail);
		// Keeps the soft keyboard closed when the screen opens, even though the screen is made of
		// text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		
		// A bean is expected only in view mode; any other type value, including a missing extra,
		// means create mode.
		if ("1".equals(type)) {
			bean = (OrderBean) intent.getSerializableExtra("bean");
		}
		
		// type and bean must be set before initView, which branches on them. initTopbar loads
		// userId before any click can send it.
		initTopbar();
		initView();
		initReceiver();
	}
	
	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// The same preferences file and key supply the user id; "-1" is sent in the query if the
		// key is absent.
		userId = share.getString(SHARE_USER_ID, "-1");
		
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
			}
			
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("订单分包");
	}
	
	private void initView() {
		order_et_name = (EditText) findViewById(R.id.order_et_name);
		order_et_num = (EditText) findViewById(R.id.order_et_num);
		order_et_location = (EditText) findViewById(R.id.order_et_location);
		order_et_required = (EditText) findViewById(R.id.order_et_required);
		order_et_contact = (EditText) findViewById(R.id.order_et_contact);
		order_et_phone = (EditText) findViewById(R.id.order_et_phone);
		order_btn_add = (Button) findViewById(R.id.order_btn_add);
		
		if ("1".equals(type)) {
			// In read-only mode the fields are disabled and the add button is hidden, so the
			// listener attached below cannot be triggered.
			order_et_name.setEnabled(false);
			order_et_num.setEnabled(false);
			order_et_location.setEnabled(false);
			order_et_required.setEnabled(false);
			order_et_contact.setEnabled(false);
			order_et_phone.setEnabled(false);
			order_btn_add.setVisibility(View.GONE);
			
			order_et_name.setText(bean.getWk_tp());
			order_et_num.setText(bean.getCount() + "");
			order_et_location.setText(bean.getWork_location());
			order_et_required.setText(bean.getRequired());
			order_et_contact.setText(bean.getContact());
			order_et_phone.setText(bean.getPhone());
		}
		
		order_btn_add.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String name = order_et_name.getText().toString();
				String num = order_et_num.getText().toString();
				String location = order_et_location.getText().toString();
				String required = order_et_required.getText().toString();
				String contact = order_et_contact.getText().toString();
				String phone = order_et_phone.getText().toString();
				
				// The checks run in field order and stop at the first field isNotEmpty rejects, so
				// one tap shows at most one toast. For example, if the number and phone fields are
				// both blank, only the number message is shown.
				if (!isNotEmpty(name)) {
					toastLong("产品名称不能为空！");
				} else if (!isNotEmpty(num)) {
					toastLong("数量不能为空！");
				} else if (!isNotEmpty(location)) {
					toastLong("工地不能为空！");
				} else if (!isNotEmpty(required)) {
					toastLong("工期不能为空！");
				} else if (!isNotEmpty(contact)) {
					toastLong("联系人不能为空！");
				} else if (!isNotEmpty(phone)) {
					toastLong("联系人方式不能为空！");
				} else {
					// Each value goes through Uri.encode so that spaces and symbols survive in the
					// query, e.g. a name "A B" is sent as wkname=A%20B.
					sendRequest("http://203.0.113.10:8080/lgt-mobile/app/cjob/saveOrder" +
							"?userid=" + Uri.encode(userId) + "&wkname=" + Uri.encode(name) + "&count=" + Uri.encode(num) + "&required=" + 
							Uri.encode(required) + "&contact=" + Uri.encode(contact) + "&location=" + Uri.encode(location) + "&phone=" + Uri.encode(phone),
							"0");
				}
			}
			
		});
	}
	
	private void initReceiver() {
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_SIGN);// 只有持有相同的action的接受者才能接收此广播
		registerAppReceiver(mReceiver, intentFilter);
	}
	
	/**
	 * 通过CallService访问服务器
	 * @param request
	 */
	private void sendRequest(String request, String sign) {
		// Shown here and dismissed only by DataBroadCastReceiver once a reply arrives.
		showDialog(DIALOG_LOADING);
		Intent send = new Intent();
		send.putExtra("broadcastUrl", request);
		send.putExtra("broadcastSign", BROADCAST_SIGN);
		send.putExtra("myFlag", sign);
		send.setClass(this, CallService.class);
		startService(send);
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back opens the order list and finishes this screen. The call then still goes to the
        // superclass, as it does for every other key.
        if ( keyCode == KeyEvent.KEYCODE_BACK) { 
        	Intent intent = new Intent();
			intent.setClass(this, OrderListActivity.class);
			startActivity(intent);
			finish();
        } 
		return super.onKeyDown(keyCode, event); 
	}
	
	/**
	 * An inner class, so it can reach the activity's toast, dialog and navigation methods
	 * directly.
	 */
	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			// On success the list is opened and this screen finished. Any other result leaves the
			// form filled in so it can be sent again.
			if ("success".equals(result)) {
				toastLong("发布成功！");
				Intent listIntent = new Intent();
				listIntent.setClass(OrderDetailActivity.this, OrderListActivity.class);
				startActivity(listIntent);
				finish();
			} 
			// Runs even after finish, so the loading dialog is closed on every reply.
			dismissDialog(DIALOG_LOADING);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerAppReceiver in initReceiver, which onCreate always runs first.
		unregisterReceiver(mReceiver);
	}
	
}
