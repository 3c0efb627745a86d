/*
 * Fills a list of SmartlockBean rows with a name, a badge for new locks and an icon that depends
 * on the lock's connectType. A type given at construction, 0 by default, decides whether the
 * device icon stays: types 1 and 2 hide it. The row at the selected index is drawn pressed. Row
 * views are reused through a ViewHolder kept in each row's tag.
 */
package com.renrirel.dorrerio.activity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.bean.SmartlockBean;

import java.util.List;

/**
 * 功能描述：SmartlockBean 适配器
 */
public class MainListViewAdapter extends BaseAdapter {

	/**
	 * -1 means no row is selected, so no row is drawn pressed.
	 */
	private int selected = -1;
	private Activity activity;
	private List<SmartlockBean> list;
	private LayoutInflater mInflater;
	private int type = 0;
	/**
	 * 构造方法初始化
	 */
	public MainListViewAdapter(Activity activity, List<SmartlockBean> list) {
		this.activity = activity;
		this.list = list;
		mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 构造方法初始化（指定类型）
	 */
	public MainListViewAdapter(Activity activity, List<SmartlockBean> list,int type) {
		this.type = type;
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
		final SmartlockBean item = list.get(position);
		if (item == null) {
			return convertView;
		}
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.main_list_item, null);

			mHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.main_list_item_icon);
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.main_list_item_name);
            mHolder.statusIcon = (ImageView) convertView.findViewById(R.id.main_list_item_status);


			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		initViewHolder(mHolder,item);
		// Pressed state is set in both branches so a recycled view does not keep its previous
		// row's highlight.
		if (selected == position) {
			convertView.setPressed(true);
		} else {
			convertView.setPressed(false);
		}

		return convertView;
	}

	private void initViewHolder(ViewHolder mHolder, SmartlockBean mItem) {
		// isNew 1 shows the new badge; any other value sets a transparent background, so a
		// recycled row loses an old badge.
		if( mItem.isNew == 1){
			mHolder.statusIcon.setBackgroundResource(R.mipmap.main_list_item_status_new);
		}else{
			mHolder.statusIcon.setBackgroundResource(R.color.transparent);
		}

		//没有网关，显示不可开锁图标
		if( mItem.connectType == 0 ){
			// connectType 0 picks the "no" icon; every other value, not only 1, picks the "yes"
			// icon.
			mHolder.deviceIcon.setBackgroundResource(R.mipmap.main_list_item_icon_no);
		}else{
			mHolder.deviceIcon.setBackgroundResource(R.mipmap.main_list_item_icon_yes);
		}

		mHolder.nameTv.setText(mItem.name);

		// Only GONE is ever set here, for types 1 and 2; with type 0 the icon keeps its visibility
		// from the inflated layout.
		if( this.type == 1 || this.type == 2){
			mHolder.deviceIcon.setVisibility(View.GONE);
		}
		if( this.type == 1){
            if( mItem.connectType == 1){
            }
		}
	}
	public int getSelectedIndex() {
		return selected;
	}
	/**
	 * Only stores the index; the pressed row changes on the next getView.
	 */
	public void setSelectedIndex(int index) {
		selected = index;
	}
	private static class ViewHolder{
		private TextView nameTv;
		private ImageView statusIcon;
		private ImageView deviceIcon;
	}



}
