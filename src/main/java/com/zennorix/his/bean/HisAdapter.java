/*
 * Draws one history row per HisBean, with content that depends on the viewer's userType. For
 * employers ("20") it shows the person's name followed by any nonblank job names and a status
 * button. Others see the company name and no button. Pressing the button opens DialogActivity with
 * an update URL built from the row's apply id, then hides the button.
 */
package com.zennorix.his.bean;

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

import java.util.List;

public class HisAdapter extends ArrayAdapter<HisBean> {
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	List<HisBean> data;
	String userType;
	public HisAdapter(Context context, int resource, List<HisBean> data,
			String userType) {
		super(context, resource, data);
		this.mContext = context;
		this.resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.userType = userType;
	}

	/**
	 * Swaps the list reference that getCount and getView read, then asks the list to redraw.
	 */
	public void refreshData(List<HisBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old state, so every field and the button's visibility are set
		// again below.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(resourceId, null);
		}
		HisBean cell = this.data.get(position);

		TextView name = (TextView) convertView.findViewById(R.id.his_tv_name);
		TextView time = (TextView) convertView.findViewById(R.id.his_tv_time);
		TextView type = (TextView) convertView.findViewById(R.id.his_tv_type);
		final Button rz = (Button) convertView.findViewById(R.id.employee_btn_rz);
		if("20".equals(userType)){
			/* 企业 */
			String nameStr = cell.getName();
			// Each nonblank job name is appended with " | ", so name "A", first "X", an empty
			// second and third "Z" give "A | X | Z".
			if (cell.getFirst_wk_nm()!=null && !"".equals(cell.getFirst_wk_nm())) {
				nameStr = nameStr+" | "+cell.getFirst_wk_nm();
			}
			if (cell.getSecond_wk_nm()!=null && !"".equals(cell.getSecond_wk_nm())) {
				nameStr = nameStr+" | "+cell.getSecond_wk_nm();
			}
			if (cell.getThird_wk_nm()!=null && !"".equals(cell.getThird_wk_nm())) {
				nameStr = nameStr+" | "+cell.getThird_wk_nm();
			}
			name.setText(nameStr);
			rz.setVisibility(View.VISIBLE);
		}else{
			name.setText(cell.getCmpy_nm());
			rz.setVisibility(View.GONE);
		}
		time.setText("申请时间:"+cell.getUdate());
		// A status of 10 means a phone application; any other value means an in-app message.
		if(10 == cell.getStatus()){
			type.setText("申请方式:打电话");
		}else{
			type.setText("申请方式:站内信");
		}
		// An offer of "1" hides the button even for employers.
		if("1".equals(cell.getOffer())){
			rz.setVisibility(View.GONE);
		}
		// The apply id travels on the view tag, so the click handler reads it from v rather than
		// from cell.
		rz.setTag(cell.getApply_id());
		rz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("url","lgt-mobile/app/cjob/updateJobStatus/"+v.getTag());
				intent.putExtra("flag","1");
				intent.setClass(mContext,DialogActivity.class);
				mContext.startActivity(intent);
				// The button is hidden as soon as the dialog is launched, without waiting for its
				// outcome.
				v.setVisibility(View.GONE);
			}
		});
		return convertView;
	}

}
