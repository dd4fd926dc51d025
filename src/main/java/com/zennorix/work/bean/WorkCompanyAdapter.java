/*
 * Lists WorkCompanyBean entries as rows that show a date and an info text. It reuses recycled rows
 * and reads from a list that refreshData can replace.
 */
package com.zennorix.work.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennorix.R;

import java.util.List;

public class WorkCompanyAdapter extends ArrayAdapter<WorkCompanyBean> {
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	/**
	 * getCount and getView read this field rather than ArrayAdapter's list. refreshData swaps it
	 * and asks the list to redraw.
	 */
	List<WorkCompanyBean> data;

	public WorkCompanyAdapter(Context context, int resource, List<WorkCompanyBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		this.data = objects;
	}

	public void refreshData(List<WorkCompanyBean> objects) {
		this.data = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated with no parent, and only when there is no recycled row to reuse.
			view = mLayoutInflater.inflate(resourceId, null);
		}

		WorkCompanyBean cell = data.get(position);
		
		TextView time = (TextView) view.findViewById(R.id.company_tv_time);
		TextView context = (TextView) view.findViewById(R.id.company_tv_pj);
		
		time.setText(cell.getDate());
		context.setText(cell.getInfo());

		return view;
	}
}
