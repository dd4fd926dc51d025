/*
 * Drives the worker side of the app end to end under Robolectric, against the server held by
 * ServerTest. Each test reaches the worker home screen, moves through the search, job, company,
 * history and boss-rating screens by clicks and typing, and asserts on row texts, toasts, dialogs
 * and started intents. Some steps call server paths directly through ask, either to change server
 * state between screen actions (taking a job offline, sending an invitation, marking a hire) or to
 * read back what the app stored. start, open, click, type, text, rows, row, clickRow, adapter,
 * pullDown, drain, login, app and server all come from ServerTest.
 */
package com.zennorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennorix.boss.BossActivity;
import com.zennorix.boss.BossDetailActivity;
import com.zennorix.business.BusinessActivity;
import com.zennorix.business.BusinessDetailActivity;
import com.zennorix.business.bean.BusinessAdapter;
import com.zennorix.business.bean.BusinessBean;
import com.zennorix.business.bean.BusinessZpAdapter;
import com.zennorix.common.call.CallService;
import com.zennorix.common.ui.RefreshListView;
import com.zennorix.his.HisDetailActivity;
import com.zennorix.his.HisMainActivity;
import com.zennorix.his.HisSendListActivity;
import com.zennorix.login.LoginActivity;
import com.zennorix.main.GrMainActivity;
import com.zennorix.main.MainActivity;
import com.zennorix.work.WorkCompanyActivity;
import com.zennorix.work.WorkListActivity;
import com.zennorix.work.WorkPositionActivity;
import com.zennorix.work.bean.SearchTipAdapter;
import com.zennorix.work.bean.WorkAdapter;
import com.zennorix.work.bean.WorkBean;
import com.zennorix.work.bean.WorkCompanyAdapter;
import com.zennorix.work.bean.WorkCompanyBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

public class WorkerJobsTest extends ServerTest {

	/** The worker home screen: logged in with the phone, or reached by skipping login when it is null. */
	private GrMainActivity home(String phone) {
		// Without a phone, the flow is login screen, skip, then the main screen's worker button.
		// With a phone it logs in, using the same password 123456 for every phone passed here.
		if (phone == null) {
			click(start(LoginActivity.class, new Intent()), R.id.login_tv_skip);
			click(open(MainActivity.class), R.id.main_ib_gr);
		} else {
			login(phone, "123456");
		}
		// Both branches end on GrMainActivity, so it is opened the same way whichever branch ran.
		return open(GrMainActivity.class);
	}

	/**
	 * The title assertions below show that the list screen joins keyword and area with a plus
	 * sign, so 木工 with no area gives the title 木工+.
	 */
	private WorkListActivity search(GrMainActivity home, String keyword, String area) {
		type(home, R.id.work_et_search, keyword);
		type(home, R.id.work_et_area_context, area);
		click(home, R.id.work_ib_search);
		return open(WorkListActivity.class);
	}

	/**
	 * Clicks the grid entry at position entry, also passing entry as the row id, then drains
	 * pending work so the next screen can be opened. The tests use 0 for famous companies, 1 for
	 * history and 2 for bosses.
	 */
	private void menu(GrMainActivity home, int entry) {
		GridView grid = (GridView) home.findViewById(R.id.home_menu);
		// getChildAt counts only laid-out children, so the entry must be among the grid's current
		// children.
		grid.performItemClick(grid.getChildAt(entry), entry, entry);
		drain();
	}

	private RefreshListView list(Activity screen) {
		return (RefreshListView) screen.findViewById(R.id.rlv_content);
	}

	private String rowText(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/**
	 * Takes the adapter's last position as the load-more footer. It is built anew with a null
	 * convertView, so each call reflects the adapter's current state rather than a view held by
	 * the list.
	 */
	private View footer(RefreshListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The server's answer to a path under lgt-mobile/, asked directly. */
	private String ask(String path) throws Exception {
		// Goes through the app's own CallService instead of a screen. The bytes are decoded as
		// UTF-8 because the server encodes its answers that way.
		return new String(CallService.get(server.url() + "lgt-mobile/" + path), StandardCharsets.UTF_8);
	}

	private JsonObject json(String path) throws Exception {
		return new Gson().fromJson(ask(path), JsonObject.class);
	}

	private TextView prompt(int id) {
		// Reads only the most recent AlertDialog, so call it after the click that raises the
		// dialog it should inspect.
		return (TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id);
	}

	private int visibility(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	@Test
	public void searchPagesRefreshesAndOffersTheKeywordBack() throws Exception {
		GrMainActivity home = home(null);
		WorkListActivity found = search(home, "木工", "");
		// The area is empty here, yet the plus sign still appears in the title.
		assertEquals("木工+", text(found, R.id.topbar_title));
		RefreshListView list = list(found);
		// The first page holds five rows; clicking the footer asks for the next page.
		assertEquals(5, rows(list));
		assertTrue(footer(list).performClick());
		// The page request leaves as a started service whose broadcastUrl extra must carry the
		// longtitude parameter. peekNextStartedService leaves that intent queued.
		assertTrue(shadowOf(app).peekNextStartedService().getStringExtra("broadcastUrl").contains("&longtitude="));
		drain();
		// Six matching jobs in all, so the second page adds a single row.
		assertEquals(6, rows(list));
		assertEquals("木工", rowText(list, 0, R.id.work_tv_type));
		assertEquals("远航装修", rowText(list, 0, R.id.work_tv_name));
		assertEquals("薪资:面议", rowText(list, 1, R.id.work_tv_money));
		assertEquals("距离:1200公里", rowText(list, 5, R.id.work_tv_distince));
		// Takes job 8 offline on the server, outside the app, so the next refresh returns one row
		// fewer.
		ask("app/cjob/xiaJiaOpportunity.do?op_id=8");
		// scrolled to the end, as load-more leaves it
		list.scrollListBy(1000);
		// The refresh below must work from a scrolled position, not only from the top.
		assertTrue(list.getFirstVisiblePosition() > 0);
		pullDown(list);
		// The pull-down refresh replaces the rows with page one instead of appending to them: five
		// rows, down from six.
		assertEquals(5, rows(list));
		assertEquals("薪资:面议", rowText(list, 0, R.id.work_tv_money));
		assertEquals("距离:1200公里", rowText(list, 4, R.id.work_tv_distince));
		// The five remaining jobs fit on one page, so nothing is left to load and the footer is
		// hidden.
		assertEquals(View.GONE, footer(list).getVisibility());
		((WorkAdapter) adapter(list)).refreshData(new ArrayList<WorkBean>());
		assertEquals(0, rows(list));

		// Only 木工 has been searched so far, so typing its first character offers exactly that
		// keyword back.
		type(home, R.id.work_et_search, "木");
		ListView tips = (ListView) home.findViewById(R.id.work_lv_main);
		assertEquals(View.VISIBLE, tips.getVisibility());
		assertEquals(1, rows(tips));
		assertEquals("木工", rowText(tips, 0, R.id.search_tips));
		// Choosing a tip fills the search field with it and hides the tip list.
		clickRow(tips, 0);
		assertEquals("木工", text(home, R.id.work_et_search));
		assertEquals(View.GONE, tips.getVisibility());
		// 电 starts no earlier keyword, so the tips stay hidden.
		type(home, R.id.work_et_search, "电");
		assertEquals(View.GONE, tips.getVisibility());
		((SearchTipAdapter) adapter(tips)).refreshData(new ArrayList<String>(Arrays.asList("木工", "电工")));
		assertEquals(2, rows(tips));
	}

	@Test
	public void searchWithoutMatchShowsBlank() {
		// The server keeps jobs whose wkTp contains the keyword, and none contains 木工#1. The list
		// stays empty, the blank view shows and a toast says there is no more data.
		WorkListActivity found = search(home(null), "木工#1", "广州");
		assertEquals("木工#1+广州", text(found, R.id.topbar_title));
		assertEquals(View.VISIBLE, visibility(found, R.id.tv_blank));
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutDetailIsMaskedAndAsksToLogIn() throws Exception {
		WorkListActivity found = search(home(null), "木工", "上海浦东");
		clickRow(list(found), 0);
		WorkPositionActivity job = open(WorkPositionActivity.class);
		assertEquals("木工学徒", text(job, R.id.left_tv_type));
		assertEquals("东方物流", text(job, R.id.left_tv_name));
		assertEquals("2026-12-05", text(job, R.id.right_tv_time));
		assertEquals("3000", text(job, R.id.money_tv_context));
		assertEquals("国有企业", text(job, R.id.nature_tv_context));
		assertEquals("2人", text(job, R.id.num_tv_context));
		assertEquals("包教包会", text(job, R.id.position_tv_desc_context));
		// Without login, the phone and address are masked as eight asterisks.
		assertEquals("********", text(job, R.id.position_tv_tel_context));
		assertEquals("********", text(job, R.id.position_tv_address_context));
		// Both call and apply must raise the login prompt. Cancel closes it each time, so the next
		// click reads a fresh dialog.
		for (int button : new int[] { R.id.work_btn_call, R.id.work_btn_apply }) {
			click(job, button);
			assertEquals("抱歉，您还没有登录，是否立即登录？", prompt(R.id.alert_tv_context).getText().toString());
			prompt(R.id.alert_btn_cancle).performClick();
		}
		// The apply paths for user -1 and target 6, with way 10 or 20, were never requested. So
		// neither button reached the server while logged out.
		assertEquals(0, server.requests("/lgt-mobile/app/pjob/applyJob/-1/10/6/10") + server.requests("/lgt-mobile/app/pjob/applyJob/-1/10/6/20"));
		click(job, R.id.work_ib_company);
		WorkCompanyActivity company = open(WorkCompanyActivity.class);
		assertEquals("东方物流", text(company, R.id.company_tv_name));
		assertEquals("********", text(company, R.id.company_tv_tel_context));
		// This company's list is empty, so the blank view shows.
		assertEquals(View.VISIBLE, visibility(company, R.id.tv_blank));
		click(company, R.id.work_btn_apply);
		// Confirming the prompt opens LoginActivity and finishes the company screen that raised
		// it.
		prompt(R.id.alert_btn_sure).performClick();
		open(LoginActivity.class);
		assertTrue(company.isFinishing());
	}

	@Test
	public void loggedInCallDialsTheFirstNumberAndApplyIsRecorded() throws Exception {
		WorkListActivity found = search(home("13800000001"), "木工", "上海浦东");
		clickRow(list(found), 1);
		WorkPositionActivity job = open(WorkPositionActivity.class);
		// Logged in, the full phone field shows, and here it lists two numbers separated by a
		// comma.
		assertEquals("021-55550001,13900000002", text(job, R.id.position_tv_tel_context));
		assertEquals("上海浦东", text(job, R.id.position_tv_address_context));
		click(job, R.id.work_btn_call);
		Intent dial = shadowOf(app).getNextStartedActivity();
		// Call dials only the part before the first comma, as ACTION_CALL with a tel: URI.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:021-55550001", dial.getDataString());
		click(job, R.id.work_btn_apply);
		assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
		// Collects op_id/status pairs from the user's sent history; the TreeSet sorts them and
		// drops duplicates, so the string is stable. The call left 1/10 and the apply left 1/20
		// for this job, and 3/20 is an earlier record of the same user.
		Set<String> ways = new TreeSet<String>();
		for (JsonElement sent : json("app/cjob/jobHistory?start=0&size=10&userid=1&type=1").getAsJsonArray("data")) {
			ways.add(sent.getAsJsonObject().get("op_id") + "/" + sent.getAsJsonObject().get("status"));
		}
		assertEquals("[1/10, 1/20, 3/20]", ways.toString());

		click(job, R.id.work_ib_company);
		WorkCompanyActivity company = open(WorkCompanyActivity.class);
		assertEquals("宏达建筑", text(company, R.id.company_tv_name));
		// The company screen also shows the unmasked phone once logged in.
		assertEquals("021-55550001,13900000002", text(company, R.id.company_tv_tel_context));
		ListView comments = (ListView) company.findViewById(R.id.company_lv_pj_content);
		assertEquals(1, rows(comments));
		assertEquals("老板人好，工资按时发", rowText(comments, 0, R.id.company_tv_pj));
		((WorkCompanyAdapter) adapter(comments)).refreshData(new ArrayList<WorkCompanyBean>());
		assertEquals(0, rows(comments));
	}

	@Test
	public void famousCompanyShowsCommentsAndJobs() {
		menu(home(null), 0);
		BusinessActivity famous = open(BusinessActivity.class);
		RefreshListView list = list(famous);
		// Each row shows two companies, so three famous companies make two rows, and the second
		// row has no right-hand company.
		assertEquals(2, rows(list));
		assertEquals("宏达建筑", rowText(list, 0, R.id.business_iv_left));
		assertEquals("远航装修", rowText(list, 0, R.id.business_iv_right));
		assertEquals("东方物流", rowText(list, 1, R.id.business_iv_left));
		View reused = row(list, 1);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.business_iv_right).getVisibility());
		list.getAdapter().getView(1, reused, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.business_iv_right).getVisibility());
		// Clicking the left cell of a row opens that company's detail.
		assertTrue(row(list, 0).findViewById(R.id.business_iv_left).performClick());
		BusinessDetailActivity detail = open(BusinessDetailActivity.class);
		assertEquals("宏达建筑", text(detail, R.id.business_tv_name));
		ListView comments = (ListView) detail.findViewById(R.id.business_lv_pj_content);
		assertEquals("老板人好，工资按时发", rowText(comments, 0, R.id.company_tv_pj));
		ListView jobs = (ListView) detail.findViewById(R.id.business_lv_zp_content);
		assertEquals(3, rows(jobs));
		assertEquals("电工", rowText(jobs, 1, R.id.business_tv_work));
		// The job row shows the count with a label, so a count of 2 reads 招聘人数:2.
		assertEquals("招聘人数:2", rowText(jobs, 1, R.id.business_tv_count));
		// The detail button of a job row opens that job's screen.
		assertTrue(row(jobs, 1).findViewById(R.id.business_btn_detail).performClick());
		WorkPositionActivity job = open(WorkPositionActivity.class);
		assertEquals("电工", text(job, R.id.left_tv_type));
		assertEquals("上海闵行", text(job, R.id.right_tv_desc));
		((BusinessZpAdapter) adapter(jobs)).refreshData(new ArrayList<BusinessBean>());
		assertEquals(0, rows(jobs));

		// The famous-company list is still held from before and can be clicked again after the job
		// screen.
		assertTrue(row(list, 1).findViewById(R.id.business_iv_left).performClick());
		detail = open(BusinessDetailActivity.class);
		assertEquals("东方物流", text(detail, R.id.business_tv_name));
		// This company's list is empty, so the blank view shows.
		assertEquals(View.VISIBLE, visibility(detail, R.id.tv_blank));
		((BusinessAdapter) adapter(list)).refreshData(new ArrayList<BusinessBean>());
		assertEquals(0, rows(list));
	}

	@Test
	public void historyListsSentAndReceivedAndOpensTheCompany() throws Exception {
		// 东方物流 (user 5) invites 李四's resume (2) by message, as the company screens would.
		ask("app/pjob/applyJob/5/20/2/20");
		GrMainActivity home = home("13800000004");
		// Entry 1 opens the history screen.
		menu(home, 1);
		HisMainActivity his = open(HisMainActivity.class);
		click(his, R.id.his_ll_send);
		HisSendListActivity sent = open(HisSendListActivity.class);
		RefreshListView list = list(sent);
		assertEquals(1, rows(list));
		assertEquals("宏达建筑", rowText(list, 0, R.id.his_tv_name));
		assertEquals("申请时间:2026-12-05", rowText(list, 0, R.id.his_tv_time));
		// The status column carries the way of the application. Way 10 (a call) reads 打电话 and way
		// 20 (a message) reads 站内信.
		assertEquals("申请方式:打电话", rowText(list, 0, R.id.his_tv_type));
		clickRow(list, 0);
		HisDetailActivity company = open(HisDetailActivity.class);
		assertEquals("宏达建筑", text(company, R.id.business_tv_name));
		// The history detail shows the company's unmasked phone line.
		assertEquals("021-55550001,13900000002", text(company, R.id.business_tv_tel_context));

		// The history screen is still alive behind the detail, so clicking received on it opens a
		// second list screen.
		click(his, R.id.his_ll_received);
		list = list(open(HisSendListActivity.class));
		assertEquals(1, rows(list));
		assertEquals("东方物流", rowText(list, 0, R.id.his_tv_name));
		assertEquals("申请方式:站内信", rowText(list, 0, R.id.his_tv_type));
		// answering the invitation applies to the company's newest online job
		clickRow(list, 0);
		company = open(HisDetailActivity.class);
		// Calling from an invitation dials the company's number. It also records an application of
		// user 4 as type 10, way 10, to job 6, which is the job id the server gives an invitation
		// row.
		click(company, R.id.business_btn_call);
		assertEquals("tel:021-77770003", shadowOf(app).getNextStartedActivity().getDataString());
		assertEquals(1, server.requests("/lgt-mobile/app/pjob/applyJob/4/10/6/10"));
		click(company, R.id.business_btn_apply);
		assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateMyBossOnceOnly() throws Exception {
		GrMainActivity home = home("13800000001");
		menu(home, 2);
		BossActivity bosses = open(BossActivity.class);
		RefreshListView list = list(bosses);
		// The boss list holds one row per company that hired the user.
		assertEquals(1, rows(list));
		assertEquals("远航装修", rowText(list, 0, R.id.boss_tv_name));
		assertEquals("时间：2026-11-01", rowText(list, 0, R.id.boss_tv_time));
		// a further page loaded, as at the end of a longer list; back on the screen the list starts again
		bosses.OnLoadMore();
		drain();
		// Resuming reloads page one, so the row count is still one and does not grow with the page
		// loaded just before.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(bosses);
		drain();
		assertEquals(1, rows(list));
		View pj = row(list, 0).findViewById(R.id.boss_btn_pj);
		// The rate button shows while this boss is not yet rated.
		assertEquals(View.VISIBLE, pj.getVisibility());
		pj.performClick();
		BossDetailActivity rate = open(BossDetailActivity.class);
		assertEquals("远航装修", text(rate, R.id.boss_tv_name));
		// Saving without text is refused with a toast, and the screen stays open.
		click(rate, R.id.boss_btn_save);
		assertEquals("评价内容不能为空哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(rate.isFinishing());
		// Clicks one option in each of the five rating groups. The server stores their total as
		// the score and reports score/3 clamped to 1..5 as the level, so any score of 15 or more
		// reads as 5.
		for (int rb : new int[] { R.id.boss_rb_gzhj_yx, R.id.boss_rb_qyfl_yx, R.id.boss_rb_gzff_yx,
				R.id.boss_rb_shbx_yx, R.id.boss_rb_qygm_yx }) {
			rate.findViewById(rb).performClick();
		}
		// The & in the text checks encoding: the server splits the query on & before decoding, so
		// an unencoded & would cut the info short.
		type(rate, R.id.boss_et_nr, "工资准时 & 环境好");
		click(rate, R.id.boss_btn_save);
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(rate.isFinishing());
		// The company's comment list is read back from the server, where this is the only comment.
		JsonObject comment = json("app/cjob/detail/2").getAsJsonArray("commentList").get(0).getAsJsonObject();
		assertEquals("工资准时 & 环境好", comment.get("info").getAsString());
		assertEquals("5", comment.get("level").getAsString());

		// The old list row is clicked again, and the server refuses a second comment from the same
		// user on the same relate type and relate id.
		row(list, 0).findViewById(R.id.boss_btn_pj).performClick();
		rate = open(BossDetailActivity.class);
		type(rate, R.id.boss_et_nr, "再评一次");
		click(rate, R.id.boss_btn_save);
		assertEquals("抱歉，您已经完成评价操作，不能重复评价。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, json("app/cjob/detail/2").getAsJsonArray("commentList").size());
		// A fresh boss screen reads the rated flag and hides the rate button, which stays
		// INVISIBLE and keeps its space.
		menu(home, 2);
		list = list(open(BossActivity.class));
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.boss_btn_pj).getVisibility());
	}

	@Test
	public void anApplicantNotHiredHasNoBoss() throws Exception {
		// This worker's applications carry no offer, and the server lists only applications with
		// offer 1.
		menu(home("13800000004"), 2);
		BossActivity bosses = open(BossActivity.class);
		assertEquals(View.VISIBLE, visibility(bosses, R.id.tv_blank));
		assertEquals("没有数据了！", ShadowToast.getTextOfLatestToast());
		// hired while away from the screen: back on it the boss shows
		ask("app/cjob/updateJobStatus/2/2");
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(bosses);
		drain();
		// The resume reloads the list, and the content list replaces the blank view.
		assertEquals(View.VISIBLE, visibility(bosses, R.id.rlv_content));
		assertEquals(1, rows(list(bosses)));
	}
}
