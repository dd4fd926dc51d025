/*
 * Shows a fixed screen from the set_about layout, with a top bar whose left button closes the
 * activity and whose title is set in code.
 */
package com.zennorix.set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;

/**
 * 关于我们
 * 
 */
public class SetAboutActivity extends Activity {
	private Button leftBtn;
	private TextView titleTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, or the framework throws;
		// the other screens here keep the same order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_about);
		initTopbar();
	}

	private void initTopbar() {
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SetAboutActivity.this.finish();
			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("关于我们");
	}

}
