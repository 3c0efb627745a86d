package com.renrirel.dorrerio.util.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One list row and the child views looked up in it so far. The holder is kept as the row's tag,
 * so a recycled row brings its holder back.
 */
public class CommonViewHolder {
    private SparseArray<View> mViews = new SparseArray<View>();
    private View mConvertView;

    /**
     * The row is inflated against parent so it gets that parent's layout params, but it is not
     * attached; the list attaches it.
     */
    private CommonViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        mConvertView = inflater.inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or a new row of layoutId when there is none to reuse.
     */
    static CommonViewHolder get(LayoutInflater inflater, View convertView, ViewGroup parent, int layoutId) {
        // A convertView tagged with something else gets a fresh row instead of a bad cast. A
        // recycled holder is reused whatever layout it came from, so one adapter must use a single
        // layoutId.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(inflater, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    View getConvertView() {
        return mConvertView;
    }

    /**
     * The child with viewId in this row; null when the row has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A missing child is stored as null, which reads the same as absent, so the lookup is
        // repeated on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked: asking for the wrong view type throws ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        // With no such child this throws NullPointerException; nothing is skipped as it is in
        // ViewAttrTool.
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setBackgroundRes(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * visible false hides the child (GONE).
     */
    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setVisible(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }
}
