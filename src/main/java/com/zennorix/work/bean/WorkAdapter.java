/*
 * Renders job postings as list rows. Each row gets a fixed logo plus the job type, company name,
 * salary and distance from one WorkBean, and refreshData can replace the list.
 */
package com.zennorix.work.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorix.R;

import java.util.List;

public class WorkAdapter extends ArrayAdapter<WorkBean> {
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	/**
	 * getCount and getView read this field instead of ArrayAdapter's list, so refreshData changes
	 * both.
	 */
	List<WorkBean> data;

	public WorkAdapter(Context context, int resource, List<WorkBean> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		this.data = objects;
	}

	public void refreshData(List<WorkBean> objects) {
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
			view = mLayoutInflater.inflate(resourceId, null);
		}

		WorkBean cell = data.get(position);

		ImageView logo = (ImageView) view.findViewById(R.id.work_iv_logo);

		TextView type = (TextView) view.findViewById(R.id.work_tv_type);
		TextView name = (TextView) view.findViewById(R.id.work_tv_name);
		TextView money = (TextView) view.findViewById(R.id.work_tv_money);
		TextView distince = (TextView) view.findViewById(R.id.work_tv_distince);

		logo.setImageResource(R.drawable.company_logo);
		// Reads the snake_case wk_tp field, not the wkTp field that the detail screen reads.
		type.setText(cell.getWk_tp());
		name.setText(cell.getCompany().getCmpyNm());
		// Removes the name's compound drawables when taxImg is null or empty.
		if(cell.getTaxImg()==null || "".equals(cell.getTaxImg())){
			name.setCompoundDrawables(null, null, null, null);
		}
		// A null or empty salary shows the fallback text after the same prefix.
		if(cell.getSalary()!=null && !"".equals(cell.getSalary())){
			money.setText("薪资:"+cell.getSalary());
		}else{
			money.setText("薪资:面议");
		}
		
		// distance is an int, so a value of 3 shows as 距离:3公里.
		distince.setText("距离:"+cell.getDistance()+"公里");

		return view;
	}
}
