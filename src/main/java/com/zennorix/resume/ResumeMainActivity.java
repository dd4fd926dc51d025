/*
 * Shows a server page in a WebView. The comments page uses the user id saved at login, or "-1"
 * when none is saved. The resume page uses the "id" extra. Links stay inside the view, and both
 * the top-left button and the back key step back through the page history before leaving the
 * screen.
 */
package com.zennorix.resume;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;

/**
 * 网页：type 为 "0" 时显示 id 对应的简历，为 "2" 时显示登录用户收到的评价
 */
public class ResumeMainActivity extends MyActivity {
	private WebView resume_context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_main);
		resume_context = (WebView) findViewById(R.id.resume_context);
		// Returning true after loadUrl keeps every followed link in this WebView instead of
		// handing it to another app.
		resume_context.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		resume_context.getSettings().setJavaScriptEnabled(true);
		Button leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (resume_context.canGoBack()) {
					resume_context.goBack();
				} else {
					finish();
				}
			}
		});
		TextView titleTxt = (TextView) findViewById(R.id.topbar_title);
		if ("2".equals(getIntent().getStringExtra("type"))) {
			titleTxt.setText("我的评价");
			SharedPreferences share = getSharedPreferences(SHARE_LOGIN_TAG, MODE_PRIVATE);
			resume_context.loadUrl("http://203.0.113.10:8080/lgt-mobile/app/resume/comment/"
					+ share.getString(SHARE_USER_ID, "-1"));
		} else {
			titleTxt.setText("简历详情");
			// A missing "id" extra is concatenated as the text null.
			resume_context.loadUrl("http://203.0.113.10:8080/lgt-mobile/app/resume/detail/"
					+ getIntent().getStringExtra("id"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while there is page history. Otherwise default handling closes the
		// screen, matching the top-left button.
		if (keyCode == KeyEvent.KEYCODE_BACK && resume_context.canGoBack()) {
			resume_context.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
