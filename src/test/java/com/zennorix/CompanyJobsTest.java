/*
 * Robolectric tests of the company side against the ServerTest server: posting, refreshing, taking
 * offline and deleting jobs; searching workers with paging and pull-down refresh; inviting, hiring
 * and rating; outsourcing orders; and form validation. Helpers wrap the repeated steps. home logs
 * a company in with password 123456, menu opens an entry of the company home, and cell, find and
 * press read or click a data row by index. Lists are read after drain. Several tests call an
 * adapter's refreshData directly to check that reused row views are reset.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennorix.common.base.DialogActivity;
import com.zennorix.common.call.CallService;
import com.zennorix.employee.EmployeeActivity;
import com.zennorix.employee.EmployeeDetailActivity;
import com.zennorix.employee.bean.EmployeeAdapter;
import com.zennorix.employee.bean.EmployeeBean;
import com.zennorix.his.HisMainActivity;
import com.zennorix.his.HisSendListActivity;
import com.zennorix.his.bean.HisAdapter;
import com.zennorix.his.bean.HisBean;
import com.zennorix.labor.LaborDetailActivity;
import com.zennorix.labor.LaborListActivity;
import com.zennorix.labor.bean.LaborAdapter;
import com.zennorix.labor.bean.LaborBean;
import com.zennorix.labor.bean.LaborDetailAdapter;
import com.zennorix.login.LoginActivity;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.MainActivity;
import com.zennorix.main.QyMainActivity;
import com.zennorix.order.OrderDetailActivity;
import com.zennorix.order.OrderListActivity;
import com.zennorix.order.bean.OrderAdapter;
import com.zennorix.order.bean.OrderBean;
import com.zennorix.position.PositionActivity;
import com.zennorix.position.PositionDetailActivity;
import com.zennorix.resume.ResumeMainActivity;
import com.zennorix.work.WorkListActivity;
import com.zennorix.work.bean.WorkCompanyBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class CompanyJobsTest extends ServerTest {

	private QyMainActivity home(String phone) {
		login(phone, "123456");
		return open(QyMainActivity.class);
	}

	/** Browsing as a company from the launcher's "skip", whoever is saved as logged in. */
	private QyMainActivity skipToCompanyHome() {
		click(start(LoginActivity.class, new Intent()), R.id.login_tv_skip);
		click(open(MainActivity.class), R.id.main_ib_qy);
		return open(QyMainActivity.class);
	}

	/**
	 * Entry indexes follow QyMainActivity.MENU: 0 jobs, 1 hiring record, 2 employees, 3
	 * outsourcing. drain lets the opened screen load before the caller reads it.
	 */
	private void menu(Activity home, int entry) {
		((GridView) home.findViewById(R.id.home_menu)).performItemClick(null, entry, entry);
		drain();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String cell(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/** Index of the first data row whose view id shows the text, -1 if none. */
	private int find(ListView list, int id, String shown) {
		// Cells are compared by exact text, so "薪资:" matches only a row whose salary is empty.
		for (int i = 0; i < rows(list); i++) {
			if (cell(list, i, id).equals(shown)) {
				return i;
			}
		}
		return -1;
	}

	private void press(ListView list, int index, int buttonId) {
		// performClick returns false when the button has no listener, which fails the test.
		assertTrue(row(list, index).findViewById(buttonId).performClick());
		drain();
	}

	private static String today() {
		// Uses the device's default time zone and the yyyy-MM-dd pattern, e.g. 2026-12-08, to
		// match dates the server stamps on new or refreshed records.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private void fillJob(Activity form) {
		// Fills the five required job fields in the order the form checks them.
		// formsTellTheFirstEmptyFieldInFormOrder relies on that order.
		type(form, R.id.position_et_work, "钢筋工");
		type(form, R.id.position_et_money, "8000");
		type(form, R.id.position_et_address, "上海青浦");
		type(form, R.id.position_et_require, "按月计酬");
		type(form, R.id.position_et_num, "3");
	}

	private void fillOrder(Activity form) {
		// Fills the six required order fields in the form's checking order.
		type(form, R.id.order_et_name, "铝合金门窗");
		type(form, R.id.order_et_num, "50");
		type(form, R.id.order_et_location, "上海青浦");
		type(form, R.id.order_et_required, "15天");
		type(form, R.id.order_et_contact, "李经理");
		type(form, R.id.order_et_phone, "13900000002");
	}

	private String messagesOf(String userId) throws Exception {
		// Reads page 1, up to 50 messages, for the user straight from the server with
		// CallService.get, bypassing the screens. The reply is decoded as UTF-8.
		return new String(CallService.get(server.url() + "lgt-mobile/app/message/list/" + userId + "/1/50"), StandardCharsets.UTF_8);
	}

	@Test
	public void companyPostsAJob() {
		menu(home("13900000002"), 0);
		PositionActivity positions = open(PositionActivity.class);
		ListView list = (ListView) positions.findViewById(R.id.position_content);
		// The company starts with three jobs, and posting one must add a fourth row.
		assertEquals(3, rows(list));
		click(positions, R.id.position_btn_release);
		PositionDetailActivity form = open(PositionDetailActivity.class);
		fillJob(form);
		((RadioButton) form.findViewById(R.id.position_cb_zbgd)).setChecked(true);
		// The zbgd option is chosen so that reading the job back can check it was kept.
		click(form, R.id.position_btn_add);
		assertEquals("发布成功！", toast());
		assertTrue(form.isFinishing());
		list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		assertEquals(4, rows(list));
		int posted = find(list, R.id.position_tv_name, "钢筋工");
		assertEquals("薪资:8000", cell(list, posted, R.id.position_tv_money));
		assertEquals("发布时间:" + today(), cell(list, posted, R.id.position_tv_time));
		// read back what was saved: the kind of job and the default benefits
		assertTrue(row(list, posted).performClick());
		// Clicking the row finished the list too, so the saved job opens alone. The benefits,
		// never typed, come back as 0,0,5,1.
		PositionDetailActivity saved = open(PositionDetailActivity.class);
		assertTrue(((RadioButton) saved.findViewById(R.id.position_cb_zbgd)).isChecked());
		assertEquals("0,0,5,1", text(saved, R.id.position_et_benefits));
		assertEquals("按月计酬", text(saved, R.id.position_et_require));
	}

	@Test
	public void aWorkerCannotPostAJob() {
		login("13800000001", "123456");
		open(GrMainActivity.class);
		// The saved login is the worker's, so the company screens act for a worker id. The job
		// list is empty, and posting is refused while the form stays open and nothing starts.
		menu(skipToCompanyHome(), 0);
		PositionActivity positions = open(PositionActivity.class);
		assertEquals("没有数据了！", toast());
		click(positions, R.id.position_btn_release);
		PositionDetailActivity form = open(PositionDetailActivity.class);
		fillJob(form);
		click(form, R.id.position_btn_add);
		assertEquals("请到设置里完善您的信息后才可发布哦！", toast());
		assertFalse(form.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void companyViewsRefreshesTakesOfflineAndDeletesItsJobs() {
		menu(home("13900000002"), 0);
		ListView list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		// Rows are found by their text, not by position, because the steps below change the rows.
		// The row click also finishes the list.
		assertTrue(row(list, find(list, R.id.position_tv_money, "薪资:6000")).performClick());
		assertTrue(((Activity) list.getContext()).isFinishing());
		PositionDetailActivity job = open(PositionDetailActivity.class);
		// A job opened from the list is read-only: its fields are disabled and the add area is
		// hidden.
		assertFalse(job.findViewById(R.id.position_et_work).isEnabled());
		assertEquals(View.GONE, job.findViewById(R.id.position_lv_add).getVisibility());
		assertEquals("木工", text(job, R.id.position_et_work));
		assertEquals("2026-12-08", text(job, R.id.position_et_end));
		// Refresh stamps today's date on the job and finishes the detail screen.
		click(job, R.id.position_btn_refresh);
		assertEquals("刷新成功！", toast());
		assertTrue(job.isFinishing());
		list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		assertEquals("发布时间:" + today(), cell(list, find(list, R.id.position_tv_money, "薪资:6000"), R.id.position_tv_time));

		assertTrue(row(list, find(list, R.id.position_tv_name, "电工")).performClick());
		job = open(PositionDetailActivity.class);
		// Taking the job offline removes it from the company's list.
		click(job, R.id.position_btn_offline);
		assertEquals("下线成功！", toast());
		assertTrue(job.isFinishing());
		list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		assertEquals(-1, find(list, R.id.position_tv_name, "电工"));

		// The job with an empty salary is deleted through DialogActivity. Its sure button finishes
		// both the dialog and the list held in PositionActivity.instance, which is captured before
		// the click.
		press(list, find(list, R.id.position_tv_money, "薪资:"), R.id.position_btn_del);
		DialogActivity dialog = open(DialogActivity.class);
		assertEquals("删除成功！", text(dialog, R.id.dialog_tv_context));
		PositionActivity shown = PositionActivity.instance;
		click(dialog, R.id.dialog_btn_sure);
		assertTrue(dialog.isFinishing());
		assertTrue(shown.isFinishing());
		list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		// Three jobs, minus the one taken offline and the one deleted, leave one row.
		assertEquals(1, rows(list));
		assertEquals(-1, find(list, R.id.position_tv_money, "薪资:"));

		login("13800000001", "123456");
		GrMainActivity worker = open(GrMainActivity.class);
		// With the 电工 job offline, a worker's search for 电工 finds nothing.
		type(worker, R.id.work_et_search, "电工");
		click(worker, R.id.work_ib_search);
		open(WorkListActivity.class);
		assertEquals("没有数据了！", toast());
	}

	@Test
	public void aDeletedJobCannotBeDeletedAgain() {
		menu(home("13900000002"), 0);
		ListView list = (ListView) open(PositionActivity.class).findViewById(R.id.position_content);
		// a row of the list shown before the delete still offers the button
		press(list, 0, R.id.position_btn_del);
		assertEquals("删除成功！", text(open(DialogActivity.class), R.id.dialog_tv_context));
		// The server refuses a second delete of the same job, and the dialog shows the failure
		// text.
		press(list, 0, R.id.position_btn_del);
		assertEquals("删除失败，稍后重试", text(open(DialogActivity.class), R.id.dialog_tv_context));
	}

	@Test
	public void companyFindsAWorkerAndInvitesHimByPhoneAndMessage() throws Exception {
		QyMainActivity home = home("13900000002");
		type(home, R.id.labor_et_search, "木工");
		type(home, R.id.labor_et_area_context, "上海");
		click(home, R.id.labor_ib_search);
		LaborListActivity found = open(LaborListActivity.class);
		// The title joins trade and area with +, and exactly one worker matches both.
		assertEquals("木工+上海", text(found, R.id.topbar_title));
		ListView list = (ListView) found.findViewById(R.id.rlv_content);
		assertEquals(1, rows(list));
		assertEquals("张三", cell(list, 0, R.id.labor_tv_name));
		assertEquals("电话:13800000001", cell(list, 0, R.id.labor_tv_tel));
		clickRow(list, 0);
		LaborDetailActivity labor = open(LaborDetailActivity.class);
		// With a company logged in, the detail shows the name with trades joined by " | " and the
		// full phone.
		assertEquals("张三 , 木工 | 电工", text(labor, R.id.labor_tv_name));
		assertEquals("13800000001", text(labor, R.id.labor_tv_tel_context));
		assertTrue(text(labor, R.id.labor_tv_desc_context).endsWith("安徽人，\n曾在宏达建筑担任3年的木工,薪资5500元。\n"));
		assertEquals(View.VISIBLE, labor.findViewById(R.id.tv_blank).getVisibility());

		// Calling starts ACTION_CALL with the worker's number as a tel: URI.
		click(labor, R.id.labor_btn_call);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		click(labor, R.id.labor_btn_apply);
		assertEquals("邀请成功！", toast());
		String messages = messagesOf("1");
		// Splitting on the invitation title gives 3 parts, so the worker's messages hold that
		// title twice. The phone field carries the company's two numbers joined by a comma.
		assertEquals(3, messages.split("\"msgTitle\":\"宏达建筑邀请您应聘\"").length);
		assertTrue(messages.contains("\"phone\":\"021-55550001,13900000002\""));
	}

	@Test
	public void workerSearchPagesRefreshesAndFilters() {
		// as on a phone: in touch mode the list keeps its (hidden) pull-down header at the top
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		QyMainActivity home = home("13900000002");
		type(home, R.id.labor_et_area_context, "上海");
		click(home, R.id.labor_ib_search);
		ListView list = (ListView) open(LaborListActivity.class).findViewById(R.id.rlv_content);
		// With only an area typed, the first page holds five workers.
		assertEquals(5, rows(list));
		// The footer sits right after the data rows. Clicking it requests the next page, whose URL
		// carries the location parameter.
		View footer = row(list, 5);
		assertTrue(footer.performClick());
		assertTrue(shadowOf(app).peekNextStartedService().getStringExtra("broadcastUrl").contains("&longtitude="));
		drain();
		// The next page adds one worker, making six.
		assertEquals(6, rows(list));
		assertEquals("周八", cell(list, 5, R.id.labor_tv_name));
		assertEquals("薪资:面议", cell(list, find(list, R.id.labor_tv_name, "赵六"), R.id.labor_tv_money));
		// After the last page a footer click sends no request. Pull-down sends exactly one and
		// reloads the first page of five.
		int asked = server.requests("/lgt-mobile/app/cjob/personList");
		footer.performClick();
		drain();
		assertEquals("the last page asks for no more", asked, server.requests("/lgt-mobile/app/cjob/personList"));
		pullDown(list);
		assertEquals(asked + 1, server.requests("/lgt-mobile/app/cjob/personList"));
		assertEquals(5, rows(list));
		assertEquals("张三", cell(list, 0, R.id.labor_tv_name));
		// a new list of one worker with no distance: one row, and a reused row shows no distance
		View reused = row(list, 0);
		((LaborAdapter) adapter(list)).refreshData(new ArrayList<LaborBean>(Arrays.asList(new LaborBean())));
		assertEquals(1, rows(list));
		// In the list's adapter, position 0 is the pull-down header, so the single data row is
		// position 1. The reused row's distance text must be reset to empty.
		assertEquals("", ((TextView) list.getAdapter().getView(1, reused, list).findViewById(R.id.labor_tv_distince)).getText().toString());

		// Nothing matches in 北京, so the no-data toast and the blank view show.
		type(home, R.id.labor_et_search, "木工#1");
		type(home, R.id.labor_et_area_context, "北京");
		click(home, R.id.labor_ib_search);
		LaborListActivity none = open(LaborListActivity.class);
		assertEquals("没有数据了！", toast());
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_blank).getVisibility());
	}

	@Test
	public void aLoggedOutCompanySeesNoPhoneAndIsAskedToLogIn() {
		click(skipToCompanyHome(), R.id.labor_ib_search);
		LaborListActivity found = open(LaborListActivity.class);
		// With nobody logged in and both fields empty, the title falls back to 员工列表 and phones are
		// masked in the list and the detail.
		assertEquals("员工列表", text(found, R.id.topbar_title));
		ListView list = (ListView) found.findViewById(R.id.rlv_content);
		int lisi = find(list, R.id.labor_tv_name, "李四");
		assertEquals("电话:********", cell(list, lisi, R.id.labor_tv_tel));
		clickRow(list, lisi);
		LaborDetailActivity labor = open(LaborDetailActivity.class);
		assertEquals("********", text(labor, R.id.labor_tv_tel_context));
		assertEquals(1, rows((ListView) labor.findViewById(R.id.labor_lv_pj_content)));
		// Applying asks to log in and sends no apply request for user -1. Confirming finishes the
		// detail screen and opens login.
		click(labor, R.id.labor_btn_apply);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("抱歉，您还没有登录，是否立即登录？",
				((TextView) ask.getWindow().findViewById(R.id.alert_tv_context)).getText().toString());
		assertEquals(0, server.requests("/lgt-mobile/app/pjob/applyJob/-1/20/2/20"));
		ask.getWindow().findViewById(R.id.alert_btn_sure).performClick();
		assertTrue(labor.isFinishing());
		open(LoginActivity.class);
	}

	@Test
	public void companyHiresAnApplicantAndOpensHisResume() {
		QyMainActivity home = home("13900000002");
		// Entry 1 opens the hiring record. Its received list holds one applicant, who applied by
		// phone.
		menu(home, 1);
		HisMainActivity his = open(HisMainActivity.class);
		his.findViewById(R.id.his_ll_received).performClick();
		drain();
		HisSendListActivity received = open(HisSendListActivity.class);
		ListView list = (ListView) received.findViewById(R.id.rlv_content);
		assertEquals(1, rows(list));
		assertEquals("李四 | 油漆工", cell(list, 0, R.id.his_tv_name));
		assertEquals("申请方式:打电话", cell(list, 0, R.id.his_tv_type));
		// Hiring shows the share dialog, whose sure button closes it without starting anything.
		press(list, 0, R.id.employee_btn_rz);
		DialogActivity dialog = open(DialogActivity.class);
		assertEquals("恭喜您又一次招兵买马，分享宜劳宜获给您需要的朋友，让他们也轻松找到员工。", text(dialog, R.id.dialog_tv_context));
		click(dialog, R.id.dialog_btn_sure);
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// The row opens the applicant's resume through ResumeMainActivity's detail branch, so the
		// URL ends with his id, 4.
		clickRow(list, 0);
		ResumeMainActivity resume = open(ResumeMainActivity.class);
		String url = shadowOf((WebView) resume.findViewById(R.id.resume_context)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://") && url.endsWith("/lgt-mobile/app/resume/detail/4"));

		// once hired, the applicant's row offers no hire button and he is among the employees
		his.findViewById(R.id.his_ll_received).performClick();
		drain();
		list = (ListView) open(HisSendListActivity.class).findViewById(R.id.rlv_content);
		View hired = row(list, 0);
		assertEquals(View.GONE, hired.findViewById(R.id.employee_btn_rz).getVisibility());
		// a new list of two applicants not yet hired: two rows, and the hired row's view, reused, shows the button again
		((HisAdapter) adapter(list)).refreshData(new ArrayList<HisBean>(Arrays.asList(new HisBean(), new HisBean())));
		assertEquals(2, rows(list));
		// Position 1 again, because the header holds position 0. The reused view must show the
		// hire button for the new, unhired applicant.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, hired, list).findViewById(R.id.employee_btn_rz).getVisibility());
		// The hired applicant now appears among the employees.
		menu(home, 2);
		list = (ListView) open(EmployeeActivity.class).findViewById(R.id.rlv_content);
		assertEquals("李四", cell(list, 0, R.id.employee_tv_name));
		// a row reused from an employee with a picture shows the placeholder for 李四, who has none
		View reused = row(list, 0);
		((ImageView) reused.findViewById(R.id.employ_iv_head)).setImageResource(R.drawable.five_star_icon);
		ImageView head = (ImageView) list.getAdapter().getView(1, reused, list).findViewById(R.id.employ_iv_head);
		// 李四 has no picture, so the reused image is replaced by the defaut placeholder instead of
		// being kept.
		assertEquals(R.drawable.defaut, shadowOf(head.getDrawable()).getCreatedFromResId());
		((EmployeeAdapter) adapter(list)).refreshData(new ArrayList<EmployeeBean>());
		assertEquals(0, rows(list));
	}

	@Test
	public void companyRatesItsEmployeeOnceAndTheWorkerShowsTheComment() {
		// This company has one employee, 张三, not yet rated.
		QyMainActivity home = home("13900000003");
		menu(home, 2);
		ListView list = (ListView) open(EmployeeActivity.class).findViewById(R.id.rlv_content);
		assertEquals(1, rows(list));
		assertEquals("张三", cell(list, 0, R.id.employee_tv_name));
		EmployeeDetailActivity rate = rateFromList(list);
		assertEquals("张三", text(rate, R.id.employee_tv_name));
		for (int choice : new int[] { R.id.employee_rb_gztd_yx, R.id.employee_rb_stzk_lh, R.id.employee_rb_fcgl_yb, R.id.employee_rb_ldjs_yx }) {
			((RadioButton) rate.findViewById(choice)).setChecked(true);
		}
		// All four choices are set, yet saving is refused until comment text is typed.
		click(rate, R.id.employee_btn_save);
		assertEquals("评价内容不能为空哦！", toast());
		type(rate, R.id.employee_et_nr, "干活麻利 & 准时");
		click(rate, R.id.employee_btn_save);
		assertEquals("评价成功！", toast());
		assertTrue(rate.isFinishing());

		// the row of the list opened before the rating still offers it: the second one is refused
		EmployeeDetailActivity again = rateFromList(list);
		// The server refuses a second rating for the same employee.
		type(again, R.id.employee_et_nr, "再评一次");
		click(again, R.id.employee_btn_save);
		assertEquals("抱歉，您已经完成评价操作，不能重复评价。", toast());
		menu(home, 2);
		list = (ListView) open(EmployeeActivity.class).findViewById(R.id.rlv_content);
		// A reopened list hides the rate button with INVISIBLE, which keeps its space in the row.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.employee_btn_pj).getVisibility());

		// The comment is checked on the worker's detail, reached through a company search for 木工.
		// It carries today's date.
		type(home, R.id.labor_et_search, "木工");
		click(home, R.id.labor_ib_search);
		clickRow((ListView) open(LaborListActivity.class).findViewById(R.id.rlv_content), 0);
		ListView comments = (ListView) open(LaborDetailActivity.class).findViewById(R.id.labor_lv_pj_content);
		assertEquals(1, rows(comments));
		assertEquals("干活麻利 & 准时", cell(comments, 0, R.id.labor_tv_pj));
		TextView date = (TextView) row(comments, 0).findViewById(R.id.labor_tv_time);
		assertEquals(today(), date.getText().toString());
		// 3 + 2 + 1 + 3 = 9 points: three stars
		assertEquals(R.drawable.three_star_icon, shadowOf(date.getCompoundDrawables()[2]).getCreatedFromResId());
		((LaborDetailAdapter) comments.getAdapter()).refreshData(new ArrayList<WorkCompanyBean>());
		assertEquals(0, rows(comments));
	}

	private EmployeeDetailActivity rateFromList(ListView list) {
		// The app first asks whether the employee has left, and confirming opens the rating
		// screen.
		press(list, 0, R.id.employee_btn_pj);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否离职，离职后才能进行评价！",
				((TextView) ask.getWindow().findViewById(R.id.alert_tv_context)).getText().toString());
		ask.getWindow().findViewById(R.id.alert_btn_sure).performClick();
		return open(EmployeeDetailActivity.class);
	}

	@Test
	public void companyPostsAndViewsAnOutsourcingOrder() {
		menu(home("13900000002"), 3);
		OrderListActivity orders = open(OrderListActivity.class);
		// The company starts with one order, and posting one must give two rows labeled with their
		// field prefixes.
		assertEquals(1, rows((ListView) orders.findViewById(R.id.order_content)));
		click(orders, R.id.order_btn_release);
		OrderDetailActivity form = open(OrderDetailActivity.class);
		fillOrder(form);
		click(form, R.id.order_btn_add);
		assertEquals("发布成功！", toast());
		assertTrue(form.isFinishing());
		ListView list = (ListView) open(OrderListActivity.class).findViewById(R.id.order_content);
		assertEquals(2, rows(list));
		int posted = find(list, R.id.order_tv_name, "产品名称:铝合金门窗");
		assertEquals("工地:上海青浦", cell(list, posted, R.id.order_tv_location));
		assertEquals("发布时间:" + today(), cell(list, posted, R.id.order_tv_time));
		// An existing order opens read-only, with its add button gone and its saved values shown.
		clickRow(list, find(list, R.id.order_tv_name, "产品名称:门窗"));
		OrderDetailActivity seen = open(OrderDetailActivity.class);
		assertFalse(seen.findViewById(R.id.order_et_name).isEnabled());
		assertEquals(View.GONE, seen.findViewById(R.id.order_btn_add).getVisibility());
		assertEquals("门窗", text(seen, R.id.order_et_name));
		assertEquals("100", text(seen, R.id.order_et_num));
		assertEquals("30天", text(seen, R.id.order_et_required));
		assertEquals("13900000002", text(seen, R.id.order_et_phone));
		((OrderAdapter) adapter(list)).refreshData(new ArrayList<OrderBean>());
		assertEquals(0, rows(list));
	}

	@Test
	public void formsTellTheFirstEmptyFieldInFormOrder() {
		QyMainActivity home = home("13900000002");
		menu(home, 0);
		click(open(PositionActivity.class), R.id.position_btn_release);
		PositionDetailActivity job = open(PositionDetailActivity.class);
		int[] jobFields = { R.id.position_et_work, R.id.position_et_money, R.id.position_et_address, R.id.position_et_require, R.id.position_et_num };
		String[] jobToasts = { "工种不能为空！", "薪水不能为空！", "工作地点不能为空！", "工作内容及计酬方式不能为空！", "招聘人数不能为空！" };
		// Each pass fills every field, then clears field i and all after it, so field i is the
		// first empty one. For example, at i = 2 the work and money fields are filled and the
		// toast must name the work location.
		for (int i = 0; i < jobFields.length; i++) {
			fillJob(job);
			for (int j = i; j < jobFields.length; j++) {
				type(job, jobFields[j], "");
			}
			click(job, R.id.position_btn_add);
			assertEquals(jobToasts[i], toast());
		}
		menu(home, 3);
		click(open(OrderListActivity.class), R.id.order_btn_release);
		OrderDetailActivity order = open(OrderDetailActivity.class);
		int[] orderFields = { R.id.order_et_name, R.id.order_et_num, R.id.order_et_location, R.id.order_et_required, R.id.order_et_contact, R.id.order_et_phone };
		String[] orderToasts = { "产品名称不能为空！", "数量不能为空！", "工地不能为空！", "工期不能为空！", "联系人不能为空！", "联系人方式不能为空！" };
		for (int i = 0; i < orderFields.length; i++) {
			fillOrder(order);
			for (int j = i; j < orderFields.length; j++) {
				type(order, orderFields[j], "");
			}
			click(order, R.id.order_btn_add);
			assertEquals(orderToasts[i], toast());
		}
		// Every submit was refused before reaching the server: neither save endpoint was called.
		assertEquals(0, server.requests("/lgt-mobile/app/cjob/saveOpportunity") + server.requests("/lgt-mobile/app/cjob/saveOrder"));
	}
}
