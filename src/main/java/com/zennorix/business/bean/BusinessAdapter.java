/*
 * Fills a list in which each row holds up to two company buttons, taken from the leftBean and
 * rightBean of one BusinessBean. Tapping a button starts BusinessDetailActivity and passes the
 * company's cmpyId as the "cmpId" extra, read back from the button's tag. Rows come from the data
 * field, which getCount and getView read and refreshData replaces. The list handed to the
 * superclass is the one given to the constructor, and refreshData does not change it. Row views
 * are inflated from the constructor's layout id, or reused when the list passes one back.
 */
package com.zennorix.business.bean;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.zennorix.R;
import com.zennorix.business.BusinessDetailActivity;

import java.util.List;

public class BusinessAdapter extends ArrayAdapter<BusinessBean> {
	Context mContext;
	LayoutInflater mLayoutInflater;
	int resourceId;

	List<BusinessBean> data;

	public BusinessAdapter(Context context, int res, List<BusinessBean> data) {
		super(context, res, data);
		this.mContext = context;
		this.resourceId = res;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.data = data;
	}

	/**
	 * getView and getCount read rows from this field, so it is replaced before the list is told to
	 * redraw.
	 */
	public void refreshData(List<BusinessBean> data) {
		// 默认情况下都是刷新
		this.data = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list here throws NullPointerException; an empty list gives a list with no rows.
		return data.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps what the previous row set on it; the lines below set the text,
			// tag, style and visibility it shows again.
			convertView = mLayoutInflater.inflate(resourceId, null);
		}

		BusinessBean cell = data.get(position);
		Button left = (Button) convertView
				.findViewById(R.id.business_iv_left);
		Button right = (Button) convertView
				.findViewById(R.id.business_iv_right);
		if (cell.getLeftBean() != null) {
			// The int id is boxed into the tag and onClick turns it back into text, so id 42 is
			// sent as "42".
			left.setTag(cell.getLeftBean().getCmpyId());
			left.setText(cell.getLeftBean().getCmpyNm());
			// random is 1 to 10: values 1, 5, 6 and 9 pick business_one; 2, 7 and 10 pick
			// business_two; 3 and 8 pick business_three; 4 picks business_four.
			int random = (int)(Math.random()*10 + 1);
             if(random%5==1 || random%4==1){
            	 left.setTextAppearance(mContext, R.style.business_one);
             }else if(random%5==2 || random%4==2){
            	 left.setTextAppearance(mContext, R.style.business_two);
             }else if(random%5==3 || random%4==3){
            	 left.setTextAppearance(mContext, R.style.business_three);
             }else{
            	 left.setTextAppearance(mContext, R.style.business_four);
             }
             left.setTextAppearance(mContext, R.style.business_one);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The tag is read at click time, so a reused row view opens the company it
					// shows now, not one it showed before.
					intent.putExtra("cmpId", v.getTag().toString());
					intent.setClass(mContext, BusinessDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		}

		if (cell.getRightBean() != null) {
			// Set visible again because a reused row may have been hidden by an earlier row that
			// had no right company.
			right.setVisibility(View.VISIBLE);
			right.setTag(cell.getRightBean().getCmpyId());
			right.setText(cell.getRightBean().getCmpyNm());
			// Same 1 to 10 draw and style mapping as the left button.
			int random = (int)(Math.random()*10 + 1);
             if(random%5==1 || random%4==1){
            	 right.setTextAppearance(mContext, R.style.business_one);
             }else if(random%5==2 || random%4==2){
            	 right.setTextAppearance(mContext, R.style.business_two);
             }else if(random%5==3 || random%4==3){
            	 right.setTextAppearance(mContext, R.style.business_three);
             }else{
            	 right.setTextAppearance(mContext, R.style.business_four);
             }
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("cmpId", v.getTag().toString());
					intent.setClass(mContext, BusinessDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			// INVISIBLE, unlike GONE, keeps the button's space in the layout.
			right.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
