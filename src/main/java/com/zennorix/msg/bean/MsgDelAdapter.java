/*
 * Adapts MsgBean objects to rows of a message list that each have a radio button. Each title is
 * colored by message status, and the button is checked from the bean's check state. refreshData
 * swaps the list getView reads and triggers a redraw.
 */
package com.zennorix.msg.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennorix.R;

import java.util.List;

public class MsgDelAdapter extends ArrayAdapter<MsgBean> {

	int resourceId; // 资源文件ID
	LayoutInflater mLayoutInflater; // 用于加载界面布局

	List<MsgBean> data; // 数据
	Context mContext; // 上下文

	public MsgDelAdapter(Context context, int resource, List<MsgBean> objects) {
		super(context, resource, objects);
		mContext = context;
		resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		data = objects;
	}
	
	public void refreshData(List<MsgBean> data) {
		this.data = data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is recycled. Title, color and checked state are all reset
		// below, so reused rows show only the current bean.
		if (convertView == null)
			convertView = mLayoutInflater.inflate(resourceId, null);

		MsgBean cell = data.get(position);

		TextView title = (TextView) convertView.findViewById(R.id.msg_tv_title);
		RadioButton del = (RadioButton) convertView.findViewById(R.id.msg_rb_del);
		
		title.setText(cell.getMsgTitle());

		// Status 10 uses gray_ss; any other status uses gray_qs.
		if (cell.getMsgStatus() == 10) {
			title.setTextColor(getContext().getResources().getColor(R.color.gray_ss));
		} else {
			title.setTextColor(getContext().getResources().getColor(R.color.gray_qs));
		}
		
		// Only the exact string "1" checks the button. Null or any other value unchecks it, which
		// also clears state left on a recycled row.
		if ("1".equals(cell.getCheckState())) {
			del.setChecked(true);
		} else {
			del.setChecked(false);
		}

		return convertView;
	}
}
