/*
 * Lets the user choose worker or company. Both buttons call open, which goes straight to that
 * kind's home screen when the launching intent's "flag" extra is "0". Otherwise it starts
 * RegisterActivity with type "10" for a worker or "20" for a company. Either way this screen
 * finishes afterwards, so back does not return here.
 */
package com.zennorix.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.login.RegisterActivity;

/**
 * 选择用户类型：flag 为 "0" 时直接进入个人或企业主页，否则进入对应类型的注册
 */
public class MainActivity extends MyActivity {

	/**
	 * Read once in onCreate. A missing extra leaves it null, which open treats like any value
	 * other than "0", so registration is chosen.
	 */
	private String flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		flag = getIntent().getStringExtra("flag");
		findViewById(R.id.main_ib_gr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(GrMainActivity.class, "10");
			}
		});
		findViewById(R.id.main_ib_qy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(QyMainActivity.class, "20");
			}
		});
	}

	private void open(Class<?> home, String type) {
		Intent intent = new Intent();
		if ("0".equals(flag)) {
			intent.setClass(this, home);
		} else {
			intent.putExtra("type", type);
			intent.setClass(this, RegisterActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
