/*
 * Offers an update described by a SetUpdateBean and, once confirmed, downloads the package and
 * hands it to the system installer. showNoticeDialog leads to showDownloadDialog on the main
 * thread, which starts download on a new thread. download reports progress and its end back
 * through mHandler, which is bound to the main looper, because views may only be touched there.
 * cancelUpdate is the one flag both threads share.
 */
package com.zennorix.common.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.zennorix.R;
import com.zennorix.common.call.CallService;
import com.zennorix.set.bean.SetUpdateBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：提示有新版本，下载安装包并显示进度，下载完成后打开安装界面
 */
public class UpdateManager {

	private final Context mContext;
	private final SetUpdateBean version;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Set by the cancel button on the main thread or by a download failure, and read by the loop
	 * on the download thread; volatile makes the main thread's write visible to that loop.
	 */
	private volatile boolean cancelUpdate = false;

	public UpdateManager(Context context, SetUpdateBean version) {
		this.mContext = context;
		this.version = version;
	}

	/**
	 * 显示软件更新对话框
	 */
	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(mContext.getString(R.string.soft_update_info) + "\n" + version.getDescr())
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		// The dialog and mProgress are assigned before the thread starts, so the runnables posted
		// by download never see them null.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				}).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		String url = version.getDownloadurl();
		// The file is named after the last path segment of the download url, e.g. a url ending in
		// /app.apk gives app.apk in the app's external files directory.
		final File apk = new File(mContext.getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(CallService.serverUrl(url)).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[4096];
				int count = 0;
				// The flag is checked before every read, so a cancel takes effect after at most
				// one more 4096-byte chunk.
				for (int n; !cancelUpdate && (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					count += n;
					// Percent of the reported length: 50000 of 200000 bytes gives 25. When the
					// server sends no length, getContentLength is -1 and the bar stays at 0.
					final int progress = length > 0 ? count * 100 / length : 0;
					// progress is a fresh final copy per chunk, so each posted runnable shows its
					// own chunk's value.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgress.setProgress(progress);
						}
					});
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Marks the run as failed so the end step deletes the partial file instead of
			// installing it.
			cancelUpdate = true;
		}
		// Runs once whether the loop finished, was cancelled or failed; on the main thread it
		// closes the dialog and either removes or installs the file.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDownloadDialog.dismiss();
				if (cancelUpdate) {
					apk.delete();
				} else {
					installApk(apk);
				}
			}
		});
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Starting an activity from a context that is not an Activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
