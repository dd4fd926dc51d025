/*
 * Drives the messages, message-delete, settings, worker-list and WeChat-callback screens against
 * the server replacement that ServerTest starts, asserting on list rows, toasts, dialogs and the
 * request counts the server records per path. Most tests log in, open the home screen, tap a grid
 * entry and then follow each started screen with open. Between steps, server state is changed
 * directly through CallService.get, for example with applyJob invitations, so the app's reload
 * paths can be checked against what the server now holds. Several assertions count how often a
 * path was fetched, so a page fetched once versus twice is itself under test.
 */
package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.zennorix.common.call.CallService;
import com.zennorix.common.call.ImageLoader;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.labor.LaborDetailActivity;
import com.zennorix.labor.LaborListActivity;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.QyMainActivity;
import com.zennorix.msg.MsgDelActivity;
import com.zennorix.msg.MsgMainActivity;
import com.zennorix.msg.MsgSysDetailActivity;
import com.zennorix.msg.MsgUserDetailActivity;
import com.zennorix.resume.ResumeMainActivity;
import com.zennorix.set.SetInfoActivity;
import com.zennorix.set.SetMainActivity;
import com.zennorix.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

public class MessagesAndMoreTest extends ServerTest {

	/**
	 * The test appends page and page size, so LIST + "2/5" is the second page of five messages.
	 */
	private static final String LIST = "/lgt-mobile/app/message/list/1/";

	/** Logs in, opens the home screen and taps its i-th entry. */
	private void home(String phone, Class<? extends Activity> homeClass, int entry) {
		login(phone, "123456");
		Activity home = open(homeClass);
		GridView grid = (GridView) home.findViewById(R.id.home_menu);
		// With a null view the grid still calls its item listener; position and id are both the
		// entry index.
		grid.performItemClick(null, entry, entry);
	}

	private MsgMainActivity messages(String phone) {
		// Entry 3 of the worker home grid starts the messages screen, which open then builds and
		// drains.
		home(phone, GrMainActivity.class, 3);
		return open(MsgMainActivity.class);
	}

	private RefreshListView list(Activity screen) {
		return (RefreshListView) screen.findViewById(R.id.msg_content);
	}

	private String title(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.msg_tv_title)).getText().toString();
	}

	private boolean unread(ListView list, int i) {
		int color = ((TextView) row(list, i).findViewById(R.id.msg_tv_title)).getCurrentTextColor();
		// Unread is judged by title colour alone: gray_ss counts as unread and any other colour as
		// read.
		return color == app.getColor(R.color.gray_ss);
	}

	/** Answers the latest alert dialog (the app's custom-content one) with sure or cancel. */
	private void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The sure and cancel buttons are looked up through the dialog's window, and drain then
		// runs whatever request the chosen button starts.
		dialog.getWindow().findViewById(button).performClick();
		drain();
	}

	/** The company with this user id invites worker 1 (resume 1); the server sends worker 1 a user message. */
	private void invite(int companyUser) throws Exception {
		// The server is called directly, not through a screen, so nothing on the phone changes
		// until a list is reloaded.
		assertEquals("success", new String(CallService.get(server.url() + "lgt-mobile/app/pjob/applyJob/" + companyUser + "/20/1/20")));
	}

	@Test
	public void messagesListOpenRefreshAndLoadMore() throws Exception {
		MsgMainActivity msg = messages("13800000001");
		RefreshListView list = list(msg);
		// Worker 1 starts with two messages: a user message at row 0 and a system message at row
		// 1, both unread.
		assertEquals(2, rows(list));
		assertEquals("远航装修邀请您应聘", title(list, 0));
		assertTrue(unread(list, 0) && unread(list, 1));

		clickRow(list, 1);
		MsgSysDetailActivity sys = open(MsgSysDetailActivity.class);
		assertEquals("欢迎使用宜劳宜获", text(sys, R.id.sys_tv_head_context));
		// Opening a message shows the message-read toast, and later assertions show the server
		// then reports it as read.
		assertEquals("消息已读", ShadowToast.getTextOfLatestToast());
		clickRow(list, 0);
		MsgUserDetailActivity user = open(MsgUserDetailActivity.class);
		assertEquals("010-66660002", text(user, R.id.user_tv_tel_context));
		assertEquals("北京市朝阳区建国路8号", text(user, R.id.user_tv_address_context));
		// Row 0 is message 3, and its detail screen fetches it exactly once.
		assertEquals(1, server.requests("/lgt-mobile/app/message/detail/3"));

		// Four invitations, one of them repeating company 2, add four user messages, giving six in
		// all.
		for (int company : new int[] { 2, 3, 5, 2 }) {
			invite(company);
		}
		pullDown(list);
		// 6 messages: page 1 holds 5, the list's end loads page 2
		assertEquals(6, rows(list));
		// Page 2 is requested exactly once, so the refresh does not fetch the list's end twice.
		assertEquals(1, server.requests(LIST + "2/5"));
		// the two opened messages now come back from the server as read
		assertFalse(unread(list, 4) || unread(list, 5));
		// Row 0 is a new invitation that was never opened.
		assertTrue(unread(list, 0));
		// back from a message the list is reloaded from page 1, and its end loads page 2 again
		clickRow(list, 0);
		open(MsgUserDetailActivity.class);
		// Resuming the list screen by hand makes it reload, and drain then runs both page
		// requests.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(msg);
		drain();
		assertEquals(6, rows(list));
		// The count rising from 1 to 2 shows that page 2 was fetched again rather than kept.
		assertEquals(2, server.requests(LIST + "2/5"));
	}

	@Test
	public void markAllReadAndClearAllAskThenReload() throws Exception {
		// The invitations are sent before login, so the very first load already holds six rows
		// across two pages.
		for (int company : new int[] { 2, 3, 5, 2 }) {
			invite(company);
		}
		MsgMainActivity msg = messages("13800000001");
		RefreshListView list = list(msg);
		assertEquals(6, rows(list));
		click(msg, R.id.nav_ll_read);
		answer(R.id.alert_btn_cancle);
		// Cancel sends nothing: no readed request is made and row 0 stays unread.
		assertEquals(0, server.requests("/lgt-mobile/app/message/readed/1"));
		assertTrue(unread(list, 0));

		click(msg, R.id.nav_ll_read);
		answer(R.id.alert_btn_sure);
		assertEquals(1, server.requests("/lgt-mobile/app/message/readed/1"));
		// reloaded from the server: every row read, page 2 loaded once more, no row twice
		assertEquals(6, rows(list));
		for (int i = 0; i < 6; i++) {
			assertFalse(unread(list, i));
		}
		// The system welcome message, the oldest, is still last after the reload, which also shows
		// no row was added twice.
		assertEquals("欢迎使用宜劳宜获", title(list, 5));

		click(msg, R.id.nav_ll_clear);
		answer(R.id.alert_btn_sure);
		// Clear all sends del with 0 in place of a message id, and the list query at the end
		// confirms the server then holds nothing.
		assertEquals(1, server.requests("/lgt-mobile/app/message/del/1/0"));
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_tv_blank).getVisibility());
		// An empty reload shows the no-data toast, shows the blank text and hides the list.
		assertEquals(View.GONE, list.getVisibility());
		click(msg, R.id.nav_ll_del);
		// With nothing left, delete refuses with a toast instead of starting the delete screen.
		assertEquals("没有可以操作的消息哦！", ShadowToast.getTextOfLatestToast());
		// totleCount is matched exactly as the server's JSON spells it.
		assertTrue(new String(CallService.get(server.url() + "lgt-mobile/app/message/list/1/1/5")).contains("\"totleCount\":0"));
	}

	@Test
	public void withoutMessagesEachActionSaysSo() throws Exception {
		// This worker has no messages, so the blank text is showing from the start.
		MsgMainActivity msg = messages("13800000004");
		assertEquals(View.VISIBLE, msg.findViewById(R.id.msg_tv_blank).getVisibility());
		// Kept so the loop can prove that none of the three actions created a new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		for (int id : new int[] { R.id.nav_ll_read, R.id.nav_ll_clear, R.id.nav_ll_del }) {
			// Reset before each click so the assertion sees only that click's own toast.
			ShadowToast.reset();
			click(msg, id);
			assertEquals("没有可以操作的消息哦！", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		// No screen was started either, so delete did not open its screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		// a message that came meanwhile shows on return
		assertEquals("success", new String(CallService.get(server.url() + "lgt-mobile/app/pjob/applyJob/2/20/2/20")));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(msg);
		drain();
		assertEquals(View.VISIBLE, list(msg).getVisibility());
		assertEquals(1, rows(list(msg)));
	}

	@Test
	public void deleteOneMessage() throws Exception {
		MsgMainActivity msg = messages("13800000001");
		click(msg, R.id.nav_ll_del);
		// Delete finishes the messages screen and starts the delete screen in its place.
		assertTrue(msg.isFinishing());
		MsgDelActivity del = open(MsgDelActivity.class);
		ListView list = (ListView) del.findViewById(R.id.msg_content);
		assertEquals(2, rows(list));
		clickRow(list, 0);
		answer(R.id.alert_btn_cancle);
		clickRow(list, 1);
		// Only one row is checked at a time, and the cancelled dialog did not keep row 0 checked.
		assertFalse(((RadioButton) row(list, 0).findViewById(R.id.msg_rb_del)).isChecked());
		assertTrue(((RadioButton) row(list, 1).findViewById(R.id.msg_rb_del)).isChecked());
		answer(R.id.alert_btn_sure);
		assertEquals(0, server.requests("/lgt-mobile/app/message/del/1/3"));
		// Sure deletes only the checked row, message 1; message 3 gets no delete request.
		assertEquals(1, server.requests("/lgt-mobile/app/message/del/1/1"));
		assertEquals(1, rows(list));
		assertEquals("远航装修邀请您应聘", title(list, 0));
		String left = new String(CallService.get(server.url() + "lgt-mobile/app/message/list/1/1/5"));
		// The message left on the server is id 3, the user message.
		assertTrue(left.contains("\"totleCount\":1") && left.contains("\"msgId\":3"));

		// the last one: the list goes away
		clickRow(list, 0);
		answer(R.id.alert_btn_sure);
		// Deleting the last message hides the list.
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(new String(CallService.get(server.url() + "lgt-mobile/app/message/list/1/1/5")).contains("\"totleCount\":0"));
	}

	private WebView web(Activity screen) {
		return (WebView) screen.findViewById(R.id.resume_context);
	}

	@Test
	public void workerInfoAndCommentPagesGoBackInTheWebViewFirst() {
		// Entry 4 of the worker home grid starts settings.
		home("13800000001", GrMainActivity.class, 4);
		SetMainActivity set = open(SetMainActivity.class);
		click(set, R.id.set_ll_xxws);
		SetInfoActivity info = open(SetInfoActivity.class);
		// The info screen loads the worker's edit-info page from the server into its WebView.
		assertEquals("http://203.0.113.10:8080/lgt-mobile/app/resume/editInfo/1/10", shadowOf(web(info)).getLastLoadedUrl());

		click(set, R.id.set_ll_wdpj);
		ResumeMainActivity comments = open(ResumeMainActivity.class);
		assertEquals("http://203.0.113.10:8080/lgt-mobile/app/resume/comment/1", shadowOf(web(comments)).getLastLoadedUrl());
		// For both pages, back first steps back inside the WebView while it has history and keeps
		// the screen open; only when the WebView cannot go back does back finish the screen.
		for (Activity page : new Activity[] { info, comments }) {
			// Marking the WebView as able to go back is all the back button checks here, so no
			// real page history is needed.
			shadowOf(web(page)).setCanGoBack(true);
			click(page, R.id.topbar_left);
			assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
			assertFalse(page.isFinishing());
			shadowOf(web(page)).setCanGoBack(false);
			click(page, R.id.topbar_left);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void companyEditsItsCompanyPage() {
		// A company login uses the company home screen, where settings is entry 5.
		home("13900000002", QyMainActivity.class, 5);
		SetMainActivity set = open(SetMainActivity.class);
		click(set, R.id.set_ll_xxws);
		SetInfoActivity info = open(SetInfoActivity.class);
		assertEquals("http://203.0.113.10:8080/lgt-mobile/app/resume/toEditCompany/2", shadowOf(web(info)).getLastLoadedUrl());
		// the page's file input opens a chooser and gets the picked file back
		Uri[][] picked = new Uri[1][];
		// Returning true means the page's chrome client takes charge of the file request itself.
		assertTrue(shadowOf(web(info)).getWebChromeClient().onShowFileChooser(web(info), files -> picked[0] = files, null));
		// The client starts a chooser for result; the test reads that request back from the
		// screen.
		Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Handing the result back to the screen is what passes the picked address on to the page's
		// callback.
		shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/logo.png")));
		assertEquals("content://files/logo.png", picked[0][0].toString());
	}

	private static boolean shows(ImageView view) {
		// A loaded head picture is recognised as a bitmap 40 pixels wide; the placeholder fails
		// this check, as the test asserts.
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 40;
	}

	@Test
	public void workerPictureIsFetchedOnceThenComesFromTheCache() throws Exception {
		// The static memory cache would otherwise keep pictures from earlier tests, and the
		// server's request count at the end would then be wrong.
		ReflectionHelpers.<Map<?, ?>>getStaticField(ImageLoader.class, "memoryCache").clear();
		// as on a phone: in touch mode the list keeps its (hidden) pull-down header as child 0
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		login("13900000002", "123456");
		QyMainActivity home = open(QyMainActivity.class);
		type(home, R.id.labor_et_area_context, "上海");
		// The company searches workers by area, which starts the worker list screen.
		click(home, R.id.labor_ib_search);
		LaborListActivity labor = open(LaborListActivity.class);
		final RefreshListView list = (RefreshListView) labor.findViewById(R.id.rlv_content);
		assertEquals("张三", ((TextView) row(list, 0).findViewById(R.id.labor_tv_name)).getText().toString());
		// The picture arrives from another thread, so waitFor polls; child 1 is the first data row
		// because child 0 is the header.
		waitFor(() -> list.getChildCount() > 1 && shows((ImageView) list.getChildAt(1).findViewById(R.id.labor_iv_head)));
		View reused = row(list, 0);
		ImageView head = (ImageView) reused.findViewById(R.id.labor_iv_head);
		// A fresh row view shows the picture at once, without waiting, so it now comes from the
		// memory cache.
		assertTrue(shows(head));
		// the row reused for 李四, who has no picture, shows the placeholder and takes no pending picture
		list.getAdapter().getView(2, reused, list);
		assertFalse(shows(head));
		// A null tag means no download still under way can later write into this reused view.
		assertNull(head.getTag());

		clickRow(list, 0);
		final LaborDetailActivity detail = open(LaborDetailActivity.class);
		waitFor(() -> shows((ImageView) detail.findViewById(R.id.labor_iv_head)));
		// One picture request across both the list and the detail screen shows that the detail
		// screen was served from the cache.
		assertEquals(1, server.requests("/lgt-mobile/upload/head1.png"));
	}

	/** WXEntryActivity started as WeChat starts it, with a response in the intent's extras. */
	private Activity wxCallback(int errCode, String openId) {
		BaseResp resp = new BaseResp();
		resp.errCode = errCode;
		resp.openId = openId;
		Bundle extras = new Bundle();
		// toBundle writes the fields under the SDK's own extra keys, so the activity reads them
		// back from its intent.
		resp.toBundle(extras);
		// Toasts are reset before the screen is built, so the counts and texts that follow belong
		// to this callback only.
		ShadowToast.reset();
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	@Test
	public void weChatCallbackToastsTheShareResultAndCloses() {
		assertTrue(wxCallback(0, null).isFinishing());
		// Error code 0 shows the share-success toast and finishes.
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wxCallback(-2, null).isFinishing());
		// Code -2 with no openId finishes without any toast.
		assertEquals(0, ShadowToast.shownToastCount());
		wxCallback(-2, "openid-1");
		// The same code with an openId set shows the cancel toast instead.
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
	}
}
