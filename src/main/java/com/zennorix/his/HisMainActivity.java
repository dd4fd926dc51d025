/*
 * Entry screen for the history lists, with wording that depends on the stored user type.
 * initTopbar reads that type from the login preferences, so it must run before the type check in
 * onCreate; type "20" switches both the title and the sent-row label. Both rows open
 * HisSendListActivity and tell it which list to show through the "type" extra.
 */
package com.zennorix.his;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;

public class HisMainActivity extends MyActivity {

	private Button leftBtn;
	private TextView titleTxt;
	private LinearLayout his_ll_send;
	private LinearLayout his_ll_received;
	private TextView his_tv_send;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.his_main);
		his_ll_send = (LinearLayout) findViewById(R.id.his_ll_send);
		his_tv_send = (TextView) findViewById(R.id.his_tv_send);
		his_ll_received = (LinearLayout) findViewById(R.id.his_ll_received);
		initTopbar();
		his_ll_send.setOnClickListener(new LlSendOnClickListener());
		his_ll_received.setOnClickListener(new LlReceivedOnClickListener());
		// type is filled by initTopbar above; comparing from the literal keeps this check working
		// even if type were null.
		if ("20".equals(type)) {
			his_tv_send.setText("发出的邀请");
		}
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG", MODE_PRIVATE);
		// The empty default means a user with no stored type gets the non-"20" title.
		type = share.getString(MyActivity.SHARE_UTYPE, "");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		if ("20".equals(type)) {
			titleTxt.setText("招聘记录");
		} else {
			titleTxt.setText("求职历史");
		}
	}

	class LlSendOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The only difference between the two listeners is this extra: "1" here and "2" for
			// the received row.
			intent.putExtra("type", "1");
			intent.setClass(HisMainActivity.this, HisSendListActivity.class);
			startActivity(intent);
		}
	}

	class LlReceivedOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("type", "2");
			intent.setClass(HisMainActivity.this, HisSendListActivity.class);
			startActivity(intent);
		}
	}
}
