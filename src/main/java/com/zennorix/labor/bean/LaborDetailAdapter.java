/*
 * Binds a list of WorkCompanyBean entries to a row layout, showing each entry's date with a star
 * icon at its right and its info text in a second view. It follows the same pattern as
 * LaborAdapter: getCount and getView read the data field, and refreshData replaces that field
 * before asking the view to redraw.
 */
package com.zennorix.labor.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.work.bean.WorkCompanyBean;

import java.util.List;

public class LaborDetailAdapter extends ArrayAdapter<WorkCompanyBean> {

    Context mContext;
    int resourceId = 0;
    LayoutInflater mLayoutInflater;
    List<WorkCompanyBean> data;

    public LaborDetailAdapter(Context context, int resource/* 资源ID */,
            List<WorkCompanyBean> data) {
        super(context, resource, data);
        this.mContext = context;
        this.resourceId = resource;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.data = data;
    }

    /**
     * The row count comes from the new list too.
     */
    public void refreshData(List<WorkCompanyBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position/* 行数 */, View convertView/* view对象 */,
            ViewGroup parent) {
        // Recycled views are reused, so both text views and the icon are reset on every call.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resourceId, null);
        }
        WorkCompanyBean cell = this.data.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.labor_tv_time);
        // This variable holds the TextView that receives cell.getInfo(), not an Android Context.
        // mContext is the field used for resources.
        TextView context = (TextView) convertView.findViewById(R.id.labor_tv_pj);
        Drawable drawable = null;
        // The level is compared as text against "1" to "4", with the literal on the left. A null
        // level therefore does not throw and, like any other value, gets five stars.
        if ("1".equals(cell.getLevel())) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.one_star_icon);
        } else if ("2".equals(cell.getLevel())) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.two_star_icon);
        } else if ("3".equals(cell.getLevel())) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.three_star_icon);
        } else if ("4".equals(cell.getLevel())) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.four_star_icon);
        } else {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.five_star_icon);
        }
        // setCompoundDrawables needs these bounds to draw the icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        time.setCompoundDrawables(null, null, drawable, null);

        time.setText(cell.getDate());
        context.setText(cell.getInfo());
        return convertView;
    }
}
