/*
 * Shows a list of strings as suggestion rows, one text per row, and refreshData can replace the
 * list.
 */
package com.zennorix.work.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennorix.R;

import java.util.ArrayList;

public class SearchTipAdapter extends ArrayAdapter<String> {
	Context mContext;
	int resourceId;
	LayoutInflater mLayoutInflater;
	/**
	 * getCount and getView read this field, not ArrayAdapter's own list, so refreshData changes
	 * what they show.
	 */
	ArrayList<String> data;

	public SearchTipAdapter(Context context, int resource, ArrayList<String> objects) {
		super(context, resource, objects);
		this.mContext = context;
		this.resourceId = resource;
		mLayoutInflater = LayoutInflater.from(context);
		this.data = objects;
	}

	public void refreshData(ArrayList<String> objects) {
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
			// A new row is inflated only when no recycled view is given. A recycled row just has
			// its text overwritten.
			view = mLayoutInflater.inflate(resourceId, null);
		}

		String cell = data.get(position);
		TextView title = (TextView) view.findViewById(R.id.search_tips);
		title.setText(cell);

		return view;
	}
}
