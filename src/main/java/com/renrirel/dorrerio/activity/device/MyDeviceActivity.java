/*
 * Shows the user's devices as a list built from four fixed text entries, with a title bar and a
 * refresh label. ButterKnife binds the list after the base onCreate, and then InitView fills the
 * title and attaches an adapter over mDatas. The adapter's convert body is empty, so each row
 * shows the item layout as it stands.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceActivity extends AppBaseActivity {

    private Context mContext;
    @BindView(R.id.listview)
    ListView listView;
    private MyAdapter mAdapter;
    List<String> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The ListView field is filled here, so the adapter setup that follows depends on this
        // call coming first.
        ButterKnife.bind(this);

        mDatas.add("卷闸门1");
        mDatas.add("卷闸门2");
        mDatas.add("卷闸门3");
        mDatas.add("卷闸门4");

        InitView();
    }

    /**
     * 初始化表示界面
     */
    private void InitView() {
        String title = mContext.getResources().getString(R.string.mydevice_title);
        String refreshText = mContext.getResources().getString(R.string.mydevice_btnRefresh);
        // The refresh label is passed with a null listener, so no click handler is supplied for it
        // here.
        setTitleView(true, title, refreshText, null);

        // When the layout has no list, no adapter is created and mAdapter stays null.
        if (listView != null) {
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_mydevice);
            listView.setAdapter(mAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_device;
    }


    class MyAdapter extends CommonAdapter<String> {
        public MyAdapter(Context mContext, List<String> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {

        }

    }
}
