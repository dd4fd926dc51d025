/*
 * Binds a list of LaborBean rows to a reusable row layout. Each row shows a remote or placeholder
 * avatar, the name with a star icon picked from the level, a phone line masked by a stored login
 * id, a salary line and a distance line. The constructor keeps the layout id, an inflater, the
 * list and one ImageLoader. getCount and getView both read the data field, and refreshData swaps
 * that field before asking the view to redraw.
 */
package com.zennorix.labor.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorix.R;
import com.zennorix.common.call.ImageLoader;

import java.util.List;

public class LaborAdapter extends ArrayAdapter<LaborBean> {

    Context mContext;
    int resourceId = 0;
    LayoutInflater mLayoutInflater;
    List<LaborBean> data;
    /**
     * Created once per adapter and shared by every getView call, so image loads for all rows go
     * through this one instance.
     */
    private ImageLoader mImageLoader;

    public LaborAdapter(Context context, int resource/* 资源ID */,
            List<LaborBean> data) {
        super(context, resource, data);
        this.mContext = context;
        this.resourceId = resource;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.data = data;
        mImageLoader = new ImageLoader(mContext);
    }

    /**
     * Rows are counted from the new list too.
     */
    public void refreshData(List<LaborBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the data field, not the superclass's copy of the list, and that field must be
        // non-null whenever the view asks for a count.
        return data.size();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position/* 行数 */, View convertView/* view对象 */,
            ViewGroup parent) {
        // A recycled row view is reused as it is, so every widget below is set on each call.
        // Skipping any setter would leave the previous row's value showing.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resourceId, null);
        }
        LaborBean cell = this.data.get(position);
        ImageView image = (ImageView) convertView
                .findViewById(R.id.labor_iv_head);
        TextView name = (TextView) convertView.findViewById(R.id.labor_tv_name);
        TextView tel = (TextView) convertView.findViewById(R.id.labor_tv_tel);
        TextView money = (TextView) convertView
                .findViewById(R.id.labor_tv_money);
        TextView distince = (TextView) convertView
                .findViewById(R.id.labor_tv_distince);

        // A null or empty image path shows the placeholder, and a load still under way for this
        // reused row no longer lands on it. A failed load is only logged, and the row is still
        // filled.
        if (!TextUtils.isEmpty(cell.getImage())) {
            // The stored image value is appended directly to a fixed server prefix with no
            // separator added, so any separator must already be part of the stored value.
            String url = "http://203.0.113.10:8080/lgt-mobile" + cell.getImage();
            try {
                mImageLoader.DisplayImage(url, image, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            image.setTag(null);
            image.setImageResource(R.drawable.defaut);
        }
        name.setText(cell.getName());
        Drawable drawable = null;
        // Levels 1 to 4 pick the matching star icon. Every other value falls to the five-star
        // icon, including 0 (the int default when no level was set) and anything above 4.
        if (1 == cell.getLevel()) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.one_star_icon);
        } else if (2 == cell.getLevel()) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.two_star_icon);
        } else if (3 == cell.getLevel()) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.three_star_icon);
        } else if (4 == cell.getLevel()) {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.four_star_icon);
        } else {
            drawable = mContext.getResources().getDrawable(
                    R.drawable.five_star_icon);
        }
        // setCompoundDrawables draws the icon within its own bounds, so the bounds are set here to
        // the drawable's minimum size. Without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        name.setCompoundDrawables(null, null, drawable, null);
        // The preferences are read on every getView call, so a change to the stored user id shows
        // on rows bound afterwards. An absent id reads as "-1" and gets the masked number.
        SharedPreferences mPreferences = mContext.getSharedPreferences(
                "MAP_SHARE_LOGIN_TAG", Context.MODE_PRIVATE);
        String user_id = mPreferences
                .getString("MAP_USER_ID", "-1");
        // the phone number is only shown to logged-in users
        if ("-1".equals(user_id)) {
            tel.setText("电话:********");
        } else {
            tel.setText("电话:" + cell.getPhone());
        }
        // An empty or null salary shows the fixed negotiable label instead of a value.
        if (TextUtils.isEmpty(cell.getSalary())) {
            money.setText("薪资:面议");
        } else {
            money.setText("薪资:" + cell.getSalary());
        }
        // The distance label is empty for an empty value, and the unit is appended after it.
        if (!TextUtils.isEmpty(cell.getDistance())) {
            distince.setText("距离:" + cell.getDistance() + "公里");
        } else {
            distince.setText("");
        }
        return convertView;
    }
}
