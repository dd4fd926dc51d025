/*
 * Fills a list with one row per BusinessBean. Each row shows the bean's wkTp and a count label,
 * plus a detail button that starts WorkPositionActivity with the bean's opId as the "personId"
 * extra. As in BusinessAdapter, rows are read from the data field, which refreshData replaces
 * before asking the list to redraw, and row views are reused when the list passes them back.
 */
package com.zennorix.business.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.work.WorkPositionActivity;

import java.util.List;

public class BusinessZpAdapter extends ArrayAdapter<BusinessBean> {
	Context mContext;
	LayoutInflater mLayoutInflater;
	int resourceId;

	List<BusinessBean> data;

	public BusinessZpAdapter(Context context, int res, List<BusinessBean> data) {
		super(context, res, data);
		this.mContext = context;
		this.resourceId = res;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	public void refreshData(List<BusinessBean> data) {
		// 默认情况下都是刷新
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourceId, null);
		}

		BusinessBean cell = data.get(position);
		TextView work = (TextView) convertView
				.findViewById(R.id.business_tv_work);
		TextView count = (TextView) convertView
				.findViewById(R.id.business_tv_count);
		Button detail = (Button) convertView
				.findViewById(R.id.business_btn_detail);
		
		work.setText(cell.getWkTp());
		// String concatenation turns a null count into the text "null".
		count.setText("招聘人数:" + cell.getCount());
		
		// Setting the tag and listener on every bind makes a reused row open the entry it
		// currently shows.
		detail.setTag(cell.getOpId());
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("personId", v.getTag().toString());
				intent.setClass(mContext, WorkPositionActivity.class);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

}
