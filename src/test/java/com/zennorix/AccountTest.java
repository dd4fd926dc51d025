/*
 * Robolectric tests of the account flows against the server provided by ServerTest: login and its
 * errors, browsing without login, registration and password reset with an SMS code, password
 * change, feedback, version check, log-out and the unread-message notice. Each test types into and
 * clicks real views. It then checks toasts, started activities and services, and the login
 * preference file read through prefs().
 */
package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.GridView;

import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CheckNoticeService;
import com.zennorix.login.ForgetActivity;
import com.zennorix.login.LoginActivity;
import com.zennorix.login.RegisterActivity;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.MainActivity;
import com.zennorix.main.QyMainActivity;
import com.zennorix.set.SetAboutActivity;
import com.zennorix.set.SetMainActivity;
import com.zennorix.set.SetOpinionActivity;
import com.zennorix.set.SetPwdActivity;
import com.zennorix.work.WorkListActivity;
import com.zennorix.work.WorkPositionActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.smssdk.SMSSDK;

public class AccountTest extends ServerTest {

	/**
	 * SMSSDK handlers are registered through static calls, so handlers left by screens of an
	 * earlier test would otherwise also see this test's SMS events.
	 */
	@Before
	public void forgetOldScreensHandlers() {
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Opens the preference file named MAP_SHARE_LOGIN_TAG in mode 0 (private). The tests expect
	 * user id, type, name and notice count there.
	 */
	private SharedPreferences prefs() {
		return app.getSharedPreferences("MAP_SHARE_LOGIN_TAG", 0);
	}

	/** The code the SMS stand-in logged last for the phone. */
	private String smsCode(String phone) {
		// Returns the text after the last space of the newest SMSSDK log entry, after checking
		// that the entry names this phone, so a code sent to another number fails the test. With
		// no entry, get(-1) throws.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String last = logs.get(logs.size() - 1).msg;
		assertTrue(last.contains(phone));
		return last.substring(last.lastIndexOf(' ') + 1);
	}

	/**
	 * Passes the entry as both position and id, with no row view. Which screen an entry opens is
	 * decided by the home itself.
	 */
	private void openMenu(android.app.Activity home, int entry) {
		GridView menu = (GridView) home.findViewById(R.id.home_menu);
		menu.performItemClick(null, entry, entry);
	}

	@Test
	public void workerAndCompanyLandOnTheirHomeScreens() {
		login("13800000001", "123456");
		open(GrMainActivity.class);
		// A worker login stores user id "1" and user type "10", the same code MainActivity sends
		// for worker registration.
		assertEquals("1", prefs().getString(MyActivity.SHARE_USER_ID, null));
		assertEquals("10", prefs().getString(MyActivity.SHARE_UTYPE, null));
		login("13900000002", "123456");
		open(QyMainActivity.class);
		// Logging in again as the company overwrites the stored name.
		assertEquals("李经理", prefs().getString(MyActivity.SHARE_USER_NAME, null));
	}

	@Test
	public void wrongPasswordAndEmptyPasswordAreTold() {
		LoginActivity login = login("13800000001", "654321");
		assertEquals("密码错误或者用户名不存在！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		// With the password emptied, the form is refused before any service is started.
		type(login, R.id.login_et_pwd, "");
		click(login, R.id.login_ib_sure);
		assertEquals("手机号码和密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void skipLoginBrowsesAsWorkerOrCompany() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Skip leads to MainActivity, whose buttons then go straight to a home screen. By
		// MainActivity.open this means skip passes flag "0".
		click(login, R.id.login_tv_skip);
		MainActivity main = open(MainActivity.class);
		click(main, R.id.main_ib_gr);
		open(GrMainActivity.class);
		click(start(LoginActivity.class, new Intent()), R.id.login_tv_skip);
		click(open(MainActivity.class), R.id.main_ib_qy);
		open(QyMainActivity.class);
		// Browsing this way never stores a user id, so the default "-1" comes back.
		assertEquals("-1", prefs().getString(MyActivity.SHARE_USER_ID, "-1"));
	}

	@Test
	public void registerFromLoginPicksTheUserType() {
		// Register reaches the same MainActivity, but there the buttons open RegisterActivity, so
		// this path passes a flag other than "0". The type is "20" for company and "10" for
		// worker.
		click(start(LoginActivity.class, new Intent()), R.id.login_ib_register);
		click(open(MainActivity.class), R.id.main_ib_qy);
		assertEquals("20", open(RegisterActivity.class).getIntent().getStringExtra("type"));
		click(start(LoginActivity.class, new Intent()), R.id.login_ib_register);
		click(open(MainActivity.class), R.id.main_ib_gr);
		RegisterActivity register = open(RegisterActivity.class);
		assertEquals("10", register.getIntent().getStringExtra("type"));
		assertEquals("姓名", ((android.widget.EditText) register.findViewById(R.id.register_et_nick)).getHint().toString());
	}

	/**
	 * Fills the form in field order and sends the code before it is typed, so smsCode can read it
	 * from the log. The code field is left to the caller. The nickname contains &, and
	 * registerWithTheSmsCode checks that the saved name keeps it unchanged.
	 */
	private RegisterActivity fillRegister(String phone, String type) {
		RegisterActivity register = start(RegisterActivity.class, new Intent().putExtra("type", type));
		type(register, R.id.register_et_mobile, phone);
		click(register, R.id.register_ib_send);
		type(register, R.id.register_et_new, "abcdef");
		type(register, R.id.register_et_confirm, "abcdef");
		type(register, R.id.register_et_nick, "王五&Co");
		return register;
	}

	@Test
	public void registerWithTheSmsCode() {
		RegisterActivity register = fillRegister("13700000007", "20");
		type(register, R.id.register_et_num, smsCode("13700000007"));
		click(register, R.id.register_ib_sure);
		assertEquals("恭喜您，注册成功！", ShadowToast.getTextOfLatestToast());
		// Type "20" lands on the company home after registering, and the chosen password then
		// works for a normal login.
		open(QyMainActivity.class);
		assertEquals("王五&Co", prefs().getString(MyActivity.SHARE_USER_NAME, null));
		login("13700000007", "abcdef");
		open(QyMainActivity.class);
	}

	@Test
	public void wrongCodeOrTakenPhoneDoesNotRegister() {
		RegisterActivity register = fillRegister("13700000008", "10");
		// A wrong code starts nothing, and the later login fails, so no account was created.
		type(register, R.id.register_et_num, "wrong");
		click(register, R.id.register_ib_sure);
		assertNull(shadowOf(app).getNextStartedActivity());
		login("13700000008", "abcdef");
		assertEquals("密码错误或者用户名不存在！", ShadowToast.getTextOfLatestToast());

		// The same form is reused with a number that already has an account. A correct code for it
		// is still refused because the phone is taken.
		type(register, R.id.register_et_mobile, "13800000001");
		click(register, R.id.register_ib_send);
		type(register, R.id.register_et_num, smsCode("13800000001"));
		click(register, R.id.register_ib_sure);
		assertEquals("注册失败，该手机号已注册！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		resetPassword(login, "13800000001");
		// After a reset the worker home opens straight away. The old password is then refused and
		// the new one accepted.
		open(GrMainActivity.class);
		type(login, R.id.login_et_mobile, "13800000001");
		type(login, R.id.login_et_pwd, "123456");
		click(login, R.id.login_ib_sure);
		assertEquals("密码错误或者用户名不存在！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_et_pwd, "new#pass");
		click(login, R.id.login_ib_sure);
		open(GrMainActivity.class);
		// The same helper works for a company number and lands on the company home.
		resetPassword(login, "13900000002");
		open(QyMainActivity.class);
	}

	private void resetPassword(LoginActivity login, String phone) {
		// Sends the code, types it with the new password twice and expects the success toast. Each
		// caller asserts which home opens next.
		click(login, R.id.login_ib_forget);
		ForgetActivity forget = open(ForgetActivity.class);
		type(forget, R.id.forget_et_mobile, phone);
		click(forget, R.id.forget_ib_send);
		type(forget, R.id.forget_et_num, smsCode(phone));
		type(forget, R.id.forget_et_new, "new#pass");
		type(forget, R.id.forget_et_confirm, "new#pass");
		click(forget, R.id.forget_ib_sure);
		assertEquals("恭喜您，修改成功！", ShadowToast.getTextOfLatestToast());
	}

	private SetMainActivity settings() {
		login("13800000001", "123456");
		// Entry 4 of the worker home is expected to open settings.
		openMenu(open(GrMainActivity.class), 4);
		return open(SetMainActivity.class);
	}

	@Test
	public void changePasswordAndFeedback() {
		SetMainActivity settings = settings();
		click(settings, R.id.set_ll_xgmm);
		SetPwdActivity pwd = open(SetPwdActivity.class);
		// The old password is wrong first and must be refused. The new password has a space and &,
		// and the later login with it checks both reach the server unchanged.
		type(pwd, R.id.pwd_et_old, "000000");
		type(pwd, R.id.pwd_et_new, "a&c 123");
		type(pwd, R.id.pwd_et_repeat, "a&c 123");
		click(pwd, R.id.set_btn_sure);
		assertEquals("旧密码错误，修改失败！", ShadowToast.getTextOfLatestToast());
		// Only the old password is retyped. The new and repeat fields keep their text from the
		// failed try.
		type(pwd, R.id.pwd_et_old, "123456");
		click(pwd, R.id.set_btn_sure);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		login("13800000001", "a&c 123");
		open(GrMainActivity.class);

		click(settings, R.id.set_ll_yhfk);
		SetOpinionActivity opinion = open(SetOpinionActivity.class);
		// Empty feedback is refused. Accepted feedback clears the field.
		click(opinion, R.id.set_btn_sure);
		assertEquals("请大概描述您的问题！", ShadowToast.getTextOfLatestToast());
		type(opinion, R.id.option_et_info, "#求职# 搜索很好用");
		click(opinion, R.id.set_btn_sure);
		assertEquals("我们已经收到您的问题，谢谢！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(opinion, R.id.option_et_info));

		click(settings, R.id.set_ll_gywm);
		assertEquals("关于我们", text(open(SetAboutActivity.class), R.id.topbar_title));
	}

	@Test
	public void newerVersionIsDownloadedAndOffered() throws Exception {
		SetMainActivity settings = settings();
		click(settings, R.id.set_ll_check);
		// The server reports a newer version, so the check shows a dialog with its notes, and the
		// positive button starts the download.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().contains("修复已知问题"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		drain();
		// The install screen can start after drain returns, so the test polls until one is
		// pending.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is a file URI. Its path is read to check that the downloaded bytes are
		// the server's package for version 2.
		File apk = new File(Uri.parse(install.getDataString()).getPath());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("placeholder install package of version 2"));

		// With the server at version 1, the same check only shows a toast.
		server.setVersion("1");
		click(settings, R.id.set_ll_check);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsTheUserAndStopsTheNotice() {
		SetMainActivity settings = settings();
		// Logging in started the notice service, which is recorded as the first of the other
		// services.
		assertEquals(CheckNoticeService.class.getName(), otherServices.get(0).getComponent().getClassName());
		click(settings, R.id.set_btn_exit);
		// On this dialog, the negative button is the one that confirms logging out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		drain();
		// Logging out removes the user id key, stops the notice service and destroys settings.
		assertFalse(prefs().contains(MyActivity.SHARE_USER_ID));
		assertEquals(CheckNoticeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(settings.isDestroyed());
	}

	@Test
	public void unreadMessagesPostTheNotice() {
		login("13800000001", "123456");
		open(GrMainActivity.class);
		Intent notice = otherServices.get(0);
		// Runs the notice service with the intent recorded at login. startCommand(0, 1) passes no
		// flags and start id 1.
		Robolectric.buildService(CheckNoticeService.class, notice).create().startCommand(0, 1);
		drain();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The server's unread count, 2, is both stored and posted as notification 10000.
		assertNotNull(shadowOf(manager).getNotification(10000));
		assertEquals(2, prefs().getInt(MyActivity.SHARE_NOTICE_NUM, 0));
	}

	@Test
	public void loggedOutActionAsksToLogIn() {
		click(start(LoginActivity.class, new Intent()), R.id.login_tv_skip);
		click(open(MainActivity.class), R.id.main_ib_gr);
		GrMainActivity home = open(GrMainActivity.class);
		type(home, R.id.work_et_search, "电工");
		click(home, R.id.work_ib_search);
		WorkListActivity list = open(WorkListActivity.class);
		clickRow((android.widget.ListView) list.findViewById(R.id.rlv_content), 0);
		WorkPositionActivity job = open(WorkPositionActivity.class);
		// A logged-out worker can search and open a job, but calling asks to log in without
		// starting any service. Confirming opens login and finishes the job screen.
		click(job, R.id.work_btn_call);
		Dialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("抱歉，您还没有登录，是否立即登录？",
				((android.widget.TextView) prompt.getWindow().findViewById(R.id.alert_tv_context)).getText().toString());
		assertNull(shadowOf(app).getNextStartedService());
		prompt.getWindow().findViewById(R.id.alert_btn_sure).performClick();
		open(LoginActivity.class);
		assertTrue(job.isFinishing());
	}
}
