/*
 * Lists Wi-Fi scan results by SSID, reusing the main_list_item row layout with a fixed SSID icon
 * and a blank status icon. The row at the selected index is drawn pressed. Row views are reused
 * through a ViewHolder kept in each row's tag. The adapter reads the list it was given directly,
 * so getCount and getView follow whatever that list holds when they are called.
 */
package com.renrirel.dorrerio.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.dorrerio.R;

import java.util.List;

/**
 * 功能描述：该类为一个ListView适配器
 */
public class WifiListViewAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected.
	 */
	private int selected = -1;
	private Activity activity;
	private List<ScanResult> list;
	private LayoutInflater mInflater;
	/**
	 * 构造方法初始化数据
	 */
	public WifiListViewAdapter(Activity activity, List<ScanResult> list) {
		this.activity = activity;
		this.list = list;
		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public int getCount() {
        return list.size();
    }

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ScanResult item = list.get(position);
		if (item == null) {
			return convertView;
		}
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Same layout and ids as the lock list, so the ViewHolder fields map to that row's
			// views.
			convertView = mInflater.inflate(R.layout.main_list_item, null);

			mHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.main_list_item_icon);
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.main_list_item_name);
            mHolder.statusIcon = (ImageView) convertView.findViewById(R.id.main_list_item_status);


			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(mHolder,item);
		// Set in both branches so a recycled view drops a stale pressed state.
		if (selected == position) {
			convertView.setPressed(true);
		} else {
			convertView.setPressed(false);
		}

		return convertView;
	}

	private void initViewHolder(ViewHolder mHolder, ScanResult mItem) {
        // Both backgrounds are set on every bind, so a recycled row shows no leftover status
        // badge.
        mHolder.statusIcon.setBackgroundResource(R.color.transparent);
        mHolder.deviceIcon.setBackgroundResource(R.mipmap.smartlock_ssid_icon);
        mHolder.nameTv.setText(mItem.SSID);
	}
	/**
	 * Stores the index only; it shows once the rows are drawn again.
	 */
	public void setSelectedIndex(int index) {
		selected = index;
	}
	public int getSelectedIndex() {
		return selected;
	}
	private static class ViewHolder{
		private TextView nameTv;
		private ImageView statusIcon;
		private ImageView deviceIcon;
	}
}
