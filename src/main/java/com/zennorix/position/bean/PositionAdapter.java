/*
 * List adapter for a company's posted jobs. For each row it fills the trade name, salary and
 * posting date from the bean at that position, capping the name at half the screen width. Clicking
 * a row opens PositionDetailActivity in view mode (type "1") and finishes the hosting activity.
 * The delete button only hands the job's delete path to DialogActivity with flag "2", so the rows
 * shown here stay unchanged until the list is rebuilt.
 */
package com.zennorix.position.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.base.DialogActivity;
import com.zennorix.position.PositionDetailActivity;

import java.util.List;

/**
 * 企业的职位列表：点击行查看职位（并关闭列表），删除按钮经 DialogActivity 删除职位
 */
public class PositionAdapter extends ArrayAdapter<PositionBean> {
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	List<PositionBean> data;
	int width;// 屏幕宽度

	public PositionAdapter(Context context, int resource, List<PositionBean> data, int width) {
		super(context, resource, data);
		this.mContext = context;
		this.resourceId = resource;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.width = width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every view below is set again for each position, including the click
		// listeners.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourceId, null);
		}
		// Declared final so both listeners capture this row's bean, not whatever bean the reused
		// view last showed.
		final PositionBean cell = data.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.position_tv_name);
		TextView money = (TextView) convertView.findViewById(R.id.position_tv_money);
		TextView time = (TextView) convertView.findViewById(R.id.position_tv_time);
		Button del = (Button) convertView.findViewById(R.id.position_btn_del);
		// 工种名最多占屏幕一半宽
		name.setMaxWidth(width / 2);
		name.setText(cell.getWkTp());
		money.setText("薪资:" + cell.getSalary());
		time.setText("发布时间:" + cell.getCdate());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, since it is finished after starting the detail.
				// Returning therefore shows a freshly created list.
				Intent intent = new Intent();
				intent.putExtra("type", "1");
				intent.putExtra("bean", cell);
				intent.setClass(mContext, PositionDetailActivity.class);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The opId is appended as-is to the relative path. The hosting list is not told
				// about the delete.
				intent.putExtra("url", "lgt-mobile/app/cjob/delOpportunity/" + cell.getOpId());
				intent.putExtra("flag", "2");
				intent.setClass(mContext, DialogActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
