/*
 * Lists EmployeeBean rows, each showing a head image, a name, a time and a button that opens a
 * confirmation dialog. getView fills a recycled or newly inflated row from the data list and
 * stores the row position in the button tag. The click reads that tag and passes it to showDialog,
 * whose confirm button carries it again to look up the bean and start EmployeeDetailActivity with
 * it. width and height from the constructor only size that dialog, and refreshData swaps the list
 * that getCount and getView read.
 */
package com.zennorix.employee.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.call.ImageLoader;
import com.zennorix.employee.EmployeeDetailActivity;

import java.util.List;

public class EmployeeAdapter extends ArrayAdapter<EmployeeBean> {

	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	List<EmployeeBean> data;
	AlertDialog myDialog;
	int width;
	int height;
	private ImageLoader mImageLoader;

	/**
	 * 
	 * @param context
	 * @param resourceId
	 *            布局资源
	 * @param data
	 *            填充的对象集
	 */
	public EmployeeAdapter(Context context, int resourceId,
			List<EmployeeBean> data, int width, int height) {
		super(context, resourceId, data);
		this.mContext = context;
		this.resourceId = resourceId;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.data = data;
		this.width = width;
		this.height = height;
		mImageLoader = new ImageLoader(mContext);
	}

	/**
	 * getCount and getView both read this field, so notifyDataSetChanged redraws the rows from the
	 * new list.
	 */
	public void refreshData(List<EmployeeBean> data) {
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
		EmployeeBean cell = data.get(position);

		ImageView head = (ImageView) convertView
				.findViewById(R.id.employ_iv_head);
		TextView name = (TextView) convertView
				.findViewById(R.id.employee_tv_name);
		TextView time = (TextView) convertView
				.findViewById(R.id.employee_tv_time);
		Button pj = (Button) convertView.findViewById(R.id.employee_btn_pj);
		// Rows whose flag is exactly "yes" hide the button but keep its space; both branches set
		// visibility because a recycled row may carry the other state.
		if ("yes".equals(cell.getFlag())) {
			pj.setVisibility(View.INVISIBLE);
		} else {
			pj.setVisibility(View.VISIBLE);
		}
		// The position is stored as the tag and parsed back on click, then used as the index into
		// data by the dialog's confirm button.
		pj.setTag(position);
		pj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(Integer.parseInt(v.getTag().toString()));
			}
		});
		if (!TextUtils.isEmpty(cell.getImage())) {
			String url = "http://203.0.113.1:8080/lgt-mobile" + cell.getImage();
			try {
				mImageLoader.DisplayImage(url, head, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Without an image path the row falls back to the default drawable, which also covers
			// any picture left in a recycled row.
			head.setTag(null);
			head.setImageResource(R.drawable.defaut);
		}
		name.setText(cell.getRname());
		time.setText("时间：" + cell.getUdate());
		return convertView;
	}

	private void showDialog(int index) {
		// The dialog takes half the given width and a third of the height, raised to at least 400
		// by 300: a width of 600 gives 300 and is lifted to 400, while a height of 1200 gives 400
		// and is kept.
		int dW = width / 2;
		int dH = height / 3;
		if (dW < 400) {
			dW = 400;
		}
		if (dH < 300) {
			dH = 300;
		}
		myDialog = new AlertDialog.Builder(mContext).create();
		// show() comes first because an AlertDialog installs its own layout when first shown; the
		// setLayout and setContentView calls after it replace that size and content.
		myDialog.show();
		myDialog.getWindow().setLayout(dW, dH);
		// 为确认框设置内容
		myDialog.getWindow().setContentView(R.layout.alert_dialog_layout);
		Button sure = (Button) myDialog.getWindow().findViewById(
				R.id.alert_btn_sure);
		sure.setTag(index);
		TextView tv = (TextView) myDialog.getWindow().findViewById(
				R.id.alert_tv_context);
		tv.setText("是否离职，离职后才能进行评价！");
		// 为按钮绑定事件监听器
		myDialog.getWindow().findViewById(R.id.alert_btn_sure)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						Bundle bundle=new Bundle();
						// The confirm button's tag is the row index, so the selected bean is
						// serialized into the Bundle under "bean" for EmployeeDetailActivity.
						bundle.putSerializable("bean", data.get(Integer.parseInt(v.getTag().toString())));
						intent.putExtras(bundle);
						intent.setClass(mContext, EmployeeDetailActivity.class);
						mContext.startActivity(intent);
						myDialog.dismiss();
					}
				});
		myDialog.getWindow().findViewById(R.id.alert_btn_cancle)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
	}

}
