/*
 * Renders OrderBean rows into the order list item layout, one row per entry in the list it holds.
 * It keeps its own reference to the list that OrderListActivity shares and changes. refreshData
 * swaps that reference and asks the view to redraw.
 */
package com.zennorix.order.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennorix.R;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderBean> {
	
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	/**
	 * Backs getCount and getView in place of the superclass's storage, so refreshData can point it
	 * at another list.
	 */
	List<OrderBean> data;
	
	public OrderAdapter(Context context, int resourceId, List<OrderBean> data) {
		super(context, resourceId, data);
		mContext = context;
		this.resourceId = resourceId;
		mLayoutInflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(List<OrderBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Counts from the field, which after refreshData may differ from the list given to the
		// constructor.
		return data.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is offered; a reused row just gets its texts
			// overwritten below.
			convertView = mLayoutInflater.inflate(resourceId, null);
		}
		OrderBean cell = data.get(position);
		TextView name = (TextView) (convertView.findViewById(R.id.order_tv_name));
		TextView num = (TextView) (convertView.findViewById(R.id.order_tv_num));
		TextView required = (TextView) (convertView.findViewById(R.id.order_tv_required));
		TextView location = (TextView) (convertView.findViewById(R.id.order_tv_location));
		TextView contact = (TextView) (convertView.findViewById(R.id.order_tv_contact));
		TextView phone = (TextView) (convertView.findViewById(R.id.order_tv_phone));
		TextView time = (TextView) convertView.findViewById(R.id.order_tv_time);
		
		name.setText("产品名称:" + cell.getWk_tp());
		num.setText("数量:" + cell.getCount());
		required.setText("工期:" + cell.getRequired());
		location.setText("工地:" + cell.getWork_location());
		contact.setText("联系人:" + cell.getContact());
		phone.setText("联系方式:" + cell.getPhone());
		time.setText("发布时间:" + cell.getUpdt_dt());
		return convertView;
	}
	
}
