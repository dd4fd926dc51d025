/*
 * Hosts a WebView that loads the server's profile-editing page for the logged-in user and connects
 * that page to Android. onCreate runs initTopbar first, which reads the user id and type from the
 * login preferences, and only then builds the page URL from them. When the page asks for a file,
 * MyWebClient opens a system chooser and keeps the page's callback in a field. onActivityResult
 * then passes the picked Uri to whichever callback is waiting and clears it. The top-bar button
 * and the back key both step back through the WebView history before they close the screen.
 */
package com.zennorix.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;

/**
 * 信息完善
 * 
 */
public class SetInfoActivity extends MyActivity {
	private static final int FILECHOOSER_RESULTCODE = 1;
	private WebView resume_context;
	private Button leftBtn;
	private TextView titleTxt;
	/**
	 * Callback from the older openFileChooser entry points; it is set when a chooser opens and
	 * cleared after one result.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback from onShowFileChooser; it takes an array of Uris and is also cleared after one
	 * result.
	 */
	private ValueCallback<Uri[]> mFilePathCallback;
	private String userId;
	private String userType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resume_main);
		initTopbar();
		resume_context = (WebView) findViewById(R.id.resume_context);
		resume_context.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in the same view and returning true keeps all navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		resume_context.setVerticalScrollBarEnabled(false);
		resume_context.setHorizontalScrollBarEnabled(false);
		// 支持javascript
		WebSettings webSettings = resume_context.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Web SQL databases go under a private app directory named "database"; the cache mode
		// below sends every load to the network.
		String appCacheDir = this.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(appCacheDir);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		resume_context.requestFocusFromTouch();
		resume_context.setWebChromeClient(new MyWebClient());
		String url = "";
		// A user type of "20" opens the company edit page. Any other value, including the "-1"
		// default when no login is stored, opens the personal page, so userId "-1" gives a path
		// ending in editInfo/-1/10.
		if ("20".equals(userType)) {
			url = "http://203.0.113.10:8080/lgt-mobile/app/resume/toEditCompany/" + userId;
		} else {
			url = "http://203.0.113.10:8080/lgt-mobile/app/resume/editInfo/" + userId + "/10";
		}
		resume_context.loadUrl(url);
	}

	public class MyWebClient extends WebChromeClient {

		/**
		 * All three overloads do the same thing: they ignore the accept-type and capture hints and
		 * always offer any MIME type.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
					FILECHOOSER_RESULTCODE);
		}

		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			mFilePathCallback = filePathCallback;
			// the same chooser, with no older-style callback waiting
			openFileChooser(null);
			// Returning true tells the WebView that this code has taken the callback and will call
			// it.
			return true;
		}

		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SetInfoActivity.this);
			builder.setTitle("宜劳宜获");
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			// The dialog can't be cancelled, so the only way out is OK, which confirms the
			// JsResult; the page's script stays blocked until confirm is called.
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// If the user backs out, resultCode is not RESULT_OK and null is delivered; if the user
		// picks a file, its Uri is delivered, wrapped in a one-element array for the newer
		// callback.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mFilePathCallback) {
				mFilePathCallback.onReceiveValue(intent == null || resultCode != RESULT_OK
						|| intent.getData() == null ? null : new Uri[] { intent.getData() });
				// Clearing the field after use means a later result can't be sent to a callback
				// that has already been answered.
				mFilePathCallback = null;
			}
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	private void initTopbar() {
		SharedPreferences share = getSharedPreferences("MAP_SHARE_LOGIN_TAG",
				MODE_PRIVATE);
		// Both values fall back to "-1" when no login has been stored under this preferences name.
		userId = share.getString(SHARE_USER_ID, "-1");
		userType = share.getString(SHARE_UTYPE, "-1");
		leftBtn = (Button) findViewById(R.id.topbar_left);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page in the WebView while it has history, and closes the screen
				// only once that history is empty.
				if (resume_context.canGoBack()) {
					resume_context.goBack();
				} else {
					SetInfoActivity.this.finish();
				}

			}
		});
		titleTxt = (TextView) findViewById(R.id.topbar_title);
		titleTxt.setText("信息完善");
	}

	/**
	 * 添加返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only while the WebView can go back; otherwise default handling
		// applies and closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && resume_context.canGoBack()) {
			resume_context.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
