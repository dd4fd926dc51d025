/*
 * Adapts a list of MsgBean objects to list rows. Each row shows the message title, with an icon
 * picked by message type and a title color picked by message status. refreshData swaps the list
 * that getView reads and asks the view to redraw.
 */
package com.zennorix.msg.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorix.R;

import java.util.List;

public class MsgAdapter extends ArrayAdapter<MsgBean> {

	int resourceId; // 资源文件ID
	LayoutInflater mLayoutInflater; // 用于加载界面布局

	List<MsgBean> data; // 数据
	Context mContext; // 上下文

	public MsgAdapter(Context context, int resource, List<MsgBean> objects) {
		super(context, resource, objects);
		mContext = context;
		resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		data = objects;
	}
	
	public void refreshData(List<MsgBean> data) {
		// Replaces only the field that getView reads; notifyDataSetChanged then makes the list
		// redraw its rows.
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed in. Both the icon and the color
		// are set on every branch below, so nothing from a row's earlier use carries over.
		if (convertView == null)
			convertView = mLayoutInflater.inflate(resourceId, null);

		MsgBean cell = data.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.msg_tv_title);
		ImageView icon = (ImageView) convertView.findViewById(R.id.msg_iv_icon);
		
		// 按消息类型设置图标
		if (cell.getMsgType() == 10) {
			// Type 10 gets msg2; every other type value gets msg1.
			icon.setImageResource(R.drawable.msg2);
		} else {
			icon.setImageResource(R.drawable.msg1);
		}
		
		title.setText(cell.getMsgTitle());
		// 按消息状态设置标题颜色
		if (cell.getMsgStatus() == 10) {
			// Status 10 draws the title in gray_ss; any other status uses grey.
			title.setTextColor(getContext().getResources().getColor(R.color.gray_ss));
		} else {
			title.setTextColor(getContext().getResources().getColor(R.color.grey));
		}

		return convertView;
	}
}
