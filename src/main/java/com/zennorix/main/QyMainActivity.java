/*
 * Company home screen. The search button packs the trimmed trade and area text into a LaborBean
 * and starts LaborListActivity with it as the "bean" extra. The function menu is built by
 * GrMainActivity.initMenu from the MENU labels and SCREENS classes, with "1" passed on so settings
 * know which home to return to.
 */
package com.zennorix.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zennorix.R;
import com.zennorix.common.base.MyActivity;
import com.zennorix.employee.EmployeeActivity;
import com.zennorix.his.HisMainActivity;
import com.zennorix.labor.LaborListActivity;
import com.zennorix.labor.bean.LaborBean;
import com.zennorix.msg.MsgMainActivity;
import com.zennorix.order.OrderListActivity;
import com.zennorix.position.PositionActivity;
import com.zennorix.set.SetMainActivity;

/**
 * 企业主页：按工种和地区找员工，以及各功能入口
 */
public class QyMainActivity extends MyActivity {

	/**
	 * MENU and SCREENS are parallel arrays: label i opens class i. So entry 0 opens
	 * PositionActivity, 2 EmployeeActivity and 5 SetMainActivity. Their lengths and order must
	 * change together, and tests pick entries by these indexes.
	 */
	private static final String[] MENU = { "招聘职位", "招聘记录", "我的员工", "我要外包", "消息中心", "设置" };
	private static final Class<?>[] SCREENS = { PositionActivity.class, HisMainActivity.class,
			EmployeeActivity.class, OrderListActivity.class, MsgMainActivity.class, SetMainActivity.class };

	private EditText labor_et_search;
	private EditText labor_et_area_context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qy_main);
		labor_et_search = (EditText) findViewById(R.id.labor_et_search);
		labor_et_area_context = (EditText) findViewById(R.id.labor_et_area_context);
		findViewById(R.id.labor_ib_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LaborBean bean = new LaborBean();
				// Empty fields give empty strings rather than null, because the text is always
				// converted and trimmed.
				bean.setWkname(labor_et_search.getText().toString().trim());
				bean.setLocation(labor_et_area_context.getText().toString().trim());
				Intent intent = new Intent();
				intent.putExtra("bean", bean);
				intent.setClass(QyMainActivity.this, LaborListActivity.class);
				startActivity(intent);
			}
		});
		// SetMainActivity 的 type "1" 表示返回企业主页
		GrMainActivity.initMenu(this, MENU, SCREENS, "1");
	}
}
