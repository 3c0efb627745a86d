/*
 * Fills a list of DeviceDetail1 rows, each showing a device name and a status icon, in one of two
 * modes fixed at construction. With type 0 the icon is a round marker that is filled only on the
 * row at the selected index. With type 1 the icon is hidden, and names of entries whose own is 0
 * are greyed. Rows reuse their child views through a ViewHolder kept in the row's tag.
 */
package com.renrirel.dorrerio.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.bean.DeviceDetail1;

import java.util.List;

/**
 * 功能描述：摄像头列表适配器
 */
public class CameraListViewAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected, so every marker shows as unselected.
	 */
	private int selected = -1;
	private Activity activity;
	private List<DeviceDetail1> list;
	private LayoutInflater mInflater;
	private int type = 0; //0： 选择； 1: 展示
	/**
	 * 构造方法初始化
	 */
	public CameraListViewAdapter(Activity activity, List<DeviceDetail1> list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;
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
		final DeviceDetail1 item = list.get(position);
		if (item == null) {
			// A null entry skips binding and returns convertView as it was given.
			return convertView;
		}
		ViewHolder mHolder;
		// A new row inflates the layout and caches its child views in the tag; a recycled row
		// reads them back.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.camera_list_item, null);

			mHolder.nameTv = (TextView) convertView.findViewById(R.id.camera_list_item_name);
            mHolder.statusIcon = (ImageView) convertView.findViewById(R.id.camera_list_item_status);


			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(mHolder,item);

		// Visibility and text colour are set in every branch because a recycled view keeps the
		// values of the row it showed before.
		if( type == 1 ){
			mHolder.statusIcon.setVisibility(View.GONE);
			if( item.own == 0 ){
				mHolder.nameTv.setTextColor(Color.parseColor("#a1a1a1"));
			}else{
				mHolder.nameTv.setTextColor(Color.parseColor("#000000"));
			}
		}else{
			mHolder.statusIcon.setVisibility(View.VISIBLE);
			mHolder.nameTv.setTextColor(Color.parseColor("#000000"));
			if (selected == position) {
				mHolder.statusIcon.setImageResource(R.mipmap.icon_round_selected);
			} else {
				mHolder.statusIcon.setImageResource(R.mipmap.icon_round_unselect);
			}
		}


		return convertView;
	}

	private void initViewHolder(ViewHolder mHolder, DeviceDetail1 mItem) {
		mHolder.nameTv.setText(mItem.name);
	}

    /**
     * Only stores the index; the marker moves on the next getView, such as after
     * notifyDataSetChanged.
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
