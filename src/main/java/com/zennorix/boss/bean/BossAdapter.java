/*
 * Binds each BossBean to a list row inflated from the layout id given at construction. Each row
 * shows a fixed logo, the rname and the udate, plus a button that opens BossDetailActivity with
 * that row's bean as a serializable extra. Rows are read from data, which refreshData swaps before
 * asking the list to redraw.
 */
package com.zennorix.boss.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.boss.BossDetailActivity;

import java.util.List;

public class BossAdapter extends ArrayAdapter<BossBean> {

	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	List<BossBean> data;

	public BossAdapter(Context context, int textViewResourceId,
			List<BossBean> objects) {
		super(context, textViewResourceId, objects);
		this.mContext = context;
		this.resourceId = textViewResourceId;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.data = objects;
	}

	/**
	 * Replaces the list that getView reads from and triggers a redraw; the caller's list object is
	 * kept as given, not copied.
	 */
	public void refreshData(List<BossBean> objects) {
		this.data = objects;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourceId, null);
		}
		final BossBean cell = data.get(position);
		ImageView head = (ImageView) convertView
				.findViewById(R.id.boss_iv_head);
		TextView name = (TextView) convertView.findViewById(R.id.boss_tv_name);
		TextView time = (TextView) convertView.findViewById(R.id.boss_tv_time);
		Button pj = (Button) convertView.findViewById(R.id.boss_btn_pj);
		// Only a flag of exactly "yes" hides the button, and INVISIBLE keeps its space in the row;
		// any other value, null included, shows it. Rows are recycled, so both branches must set
		// visibility.
		if ("yes".equals(cell.getFlag())) {
			pj.setVisibility(View.INVISIBLE);
		} else {
			pj.setVisibility(View.VISIBLE);
		}
		// The click reads the bean back from data by this tag at click time, so a recycled button
		// gets its tag rebound to the current position on every bind.
		pj.setTag(position);
		pj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", data.get(Integer.parseInt(v
						.getTag().toString())));
				intent.putExtras(bundle);
				intent.setClass(mContext, BossDetailActivity.class);
				mContext.startActivity(intent);
			}
		});
		head.setImageResource(R.drawable.company_logo);
		name.setText(cell.getRname());
		time.setText("时间：" + cell.getUdate());
		return convertView;
	}

}
