/*
 * Runs the personal home screen: a job search box with suggestions drawn from earlier searches, an
 * area box, and a grid of shortcuts. Past keywords live in one string set in shared preferences.
 * showTips filters them as the user types, and search saves the new keyword before opening
 * WorkListActivity with a WorkBean. initMenu wires the grid for this and other home screens and
 * starts CheckNoticeService when a user is signed in.
 */
package com.zennorix.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zennorix.R;
import com.zennorix.boss.BossActivity;
import com.zennorix.business.BusinessActivity;
import com.zennorix.common.base.MyActivity;
import com.zennorix.common.call.CheckNoticeService;
import com.zennorix.his.HisMainActivity;
import com.zennorix.msg.MsgMainActivity;
import com.zennorix.set.SetMainActivity;
import com.zennorix.work.WorkListActivity;
import com.zennorix.work.bean.SearchTipAdapter;
import com.zennorix.work.bean.WorkBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 个人主页：按工种和地区找工作（输入时提示搜索过的工种），以及各功能入口
 */
public class GrMainActivity extends MyActivity {

	private static final String SHARE_SEARCH_TIPS = "MAP_SEARCH_TIPS";
	private static final String[] MENU = { "名企专场", "求职历史", "我的老板", "消息中心", "设置" };
	/**
	 * Parallel to MENU: the label at index i opens the screen at the same index.
	 */
	private static final Class<?>[] SCREENS = { BusinessActivity.class, HisMainActivity.class,
			BossActivity.class, MsgMainActivity.class, SetMainActivity.class };

	private EditText work_et_search;
	private EditText work_et_area_context;
	private ListView tipsListView;
	private ArrayList<String> tips = new ArrayList<String>();
	private SearchTipAdapter tipAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gr_main);
		work_et_search = (EditText) findViewById(R.id.work_et_search);
		work_et_area_context = (EditText) findViewById(R.id.work_et_area_context);
		tipsListView = (ListView) findViewById(R.id.work_lv_main);
		tipAdapter = new SearchTipAdapter(this, R.layout.searchtip_list_item, tips);
		tipsListView.setAdapter(tipAdapter);
		tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires the text watcher, which shows the matching tips again, so the list
				// must be hidden after this call, not before.
				work_et_search.setText(tips.get(position));
				tipsListView.setVisibility(View.GONE);
			}
		});
		work_et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showTips(s.toString());
			}
		});
		findViewById(R.id.work_ib_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		initMenu(this, MENU, SCREENS, null);
	}

	/**
	 * 显示以输入内容开头的、搜索过的工种
	 */
	private void showTips(String typed) {
		tips.clear();
		// Empty input clears and hides the list instead of showing every keyword.
		if (typed.length() > 0) {
			for (String keyword : getKeywords()) {
				// Prefix match over the sorted set: with saved keywords ab, abc and b, input a
				// gives ab then abc.
				if (keyword.startsWith(typed)) {
					tips.add(keyword);
				}
			}
		}
		tipAdapter.refreshData(tips);
		tipsListView.setVisibility(tips.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private Set<String> getKeywords() {
		SharedPreferences share = getSharedPreferences(SHARE_LOGIN_TAG, MODE_PRIVATE);
		// A new TreeSet sorts the keywords and leaves the set held by the preferences unmodified,
		// so search can add to the copy and store it back.
		return new TreeSet<String>(share.getStringSet(SHARE_SEARCH_TIPS, new HashSet<String>()));
	}

	private void search() {
		String keyword = work_et_search.getText().toString().trim();
		// Blank input is not saved, but the search still runs with an empty job name.
		if (keyword.length() > 0) {
			Set<String> keywords = getKeywords();
			keywords.add(keyword);
			getSharedPreferences(SHARE_LOGIN_TAG, MODE_PRIVATE).edit()
					.putStringSet(SHARE_SEARCH_TIPS, keywords).commit();
		}
		WorkBean bean = new WorkBean();
		bean.setWkname(keyword);
		bean.setLocation(work_et_area_context.getText().toString().trim());
		Intent intent = new Intent();
		intent.putExtra("bean", bean);
		intent.setClass(this, WorkListActivity.class);
		startActivity(intent);
	}

	/**
	 * 主页的功能入口（个人、企业主页共用），已登录时启动新消息提醒
	 */
	static void initMenu(final MyActivity home, String[] menu, final Class<?>[] screens, final String type) {
		GridView grid = (GridView) home.findViewById(R.id.home_menu);
		// Each grid item shows its label in the ItemImage view.
		grid.setAdapter(new ArrayAdapter<String>(home, R.layout.main_grid_item, R.id.ItemImage, menu));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(home, screens[position]);
				// Every screen receives the same type value; this screen passes null.
				intent.putExtra("type", type);
				home.startActivity(intent);
			}
		});
		String userId = home.getSharedPreferences(SHARE_NOTICE_TAG, MODE_PRIVATE).getString(SHARE_USER_ID, "-1");
		// Opening a home screen while signed in restarts the notice loop, since CheckNoticeService
		// resets its timer on each start.
		if (!"-1".equals(userId)) {
			home.startService(new Intent(home, CheckNoticeService.class));
		}
	}
}
