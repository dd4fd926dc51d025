/*
 * Polls the server for the signed-in user's message list and keeps a system notification in step
 * with the unread count. The check runnable sends the request through CallService and reschedules
 * itself on mHandler. The reply comes back as a broadcast tagged BROADCAST_SIGN to
 * DataBroadCastReceiver, which is registered in onCreate and removed in onDestroy. The last
 * notified count is kept in shared preferences, so an unchanged count raises nothing new.
 */
package com.zennorix.common.call;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.msg.MsgMainActivity;
import com.zennorix.msg.bean.MsgBean;

/**
 * 新消息提醒：登录后每分钟取一次消息列表，有新的未读消息时发出通知 10000
 */
public class CheckNoticeService extends Service {

	public static final String BROADCAST_SIGN = "notice.check";
	public static final int NOTICE_ID = 10000;
	private static final long PERIOD = 60 * 1000;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private DataBroadCastReceiver mReceiver;

	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			// A missing user id reads as "-1", meaning no one is signed in; the service then stops
			// itself and the loop ends without rescheduling.
			String userId = getSharedPreferences(MyActivity.SHARE_NOTICE_TAG, MODE_PRIVATE)
					.getString(MyActivity.SHARE_USER_ID, "-1");
			if ("-1".equals(userId)) {
				stopSelf();
				return;
			}
			Intent send = new Intent();
			send.putExtra("broadcastUrl", "http://203.0.113.10:8080/lgt-mobile/app/message/list/" + userId + "/1/20");
			send.putExtra("broadcastSign", BROADCAST_SIGN);
			send.putExtra("myFlag", "0");
			send.setClass(CheckNoticeService.this, CallService.class);
			startService(send);
			// Rescheduling happens right after sending, not on reply, so polls stay a minute apart
			// even when a request fails.
			mHandler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new DataBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(BROADCAST_SIGN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Dropping any pending check first means repeated starts restart the one loop instead of
		// adding parallel ones.
		mHandler.removeCallbacks(check);
		mHandler.post(check);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(check);
		unregisterReceiver(mReceiver);
	}

	public class DataBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("result");
			if (result == null || result.equals("")) {
				return;
			}
			MsgBean resultBean = new Gson().fromJson(result, MsgBean.class);
			int unread = 0;
			if (resultBean != null && resultBean.getData() != null) {
				for (MsgBean temp : resultBean.getData()) {
					// Only entries whose status is 10 are counted; an empty or missing list gives
					// 0.
					if (temp.getMsgStatus() == 10) {
						unread++;
					}
				}
			}
			// 未读条数与上次提醒时相同则不再提醒
			SharedPreferences share = getSharedPreferences(MyActivity.SHARE_NOTICE_TAG, MODE_PRIVATE);
			if (unread == share.getInt(MyActivity.SHARE_NOTICE_NUM, 0)) {
				return;
			}
			// Stored before the notification work so the next poll compares against this count: 3
			// then 3 again posts nothing, and 3 then 0 cancels the notification.
			share.edit().putInt(MyActivity.SHARE_NOTICE_NUM, unread).commit();
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (unread == 0) {
				manager.cancel(NOTICE_ID);
				return;
			}
			// Creating a channel that already exists with the same id changes nothing, so doing it
			// on every change ensures the channel exists before notify.
			manager.createNotificationChannel(new NotificationChannel("notice",
					getString(R.string.notification_title), NotificationManager.IMPORTANCE_DEFAULT));
			// Tapping the notification opens the message screen; the immutable flag keeps the
			// wrapped intent fixed.
			PendingIntent pending = PendingIntent.getActivity(context, 0,
					new Intent(context, MsgMainActivity.class), PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context, "notice")
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.notification_title))
					.setContentText("您有" + unread + "条未读消息")
					.setContentIntent(pending)
					.setAutoCancel(true)
					.build();
			manager.notify(NOTICE_ID, notification);
		}
	}
}
