package com.renrirel.dorrerio.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list (kept by reference, so changes to it show after
 * notifyDataSetChanged), inflating one item layout per row and reusing rows through
 * CommonViewHolder. Subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private List<T> mDatas;
    private LayoutInflater mInflater;
    private int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so the list never asks for an item.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its previous item, so convert must set every child it uses,
        // each time.
        CommonViewHolder holder = CommonViewHolder.get(mInflater, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, T item, int position);
}
