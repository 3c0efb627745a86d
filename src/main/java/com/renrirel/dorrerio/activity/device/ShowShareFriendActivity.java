/*
 * Shows, read only, the friends a device is shared with. They are taken from the Serializable list
 * extra device_share_friends, and the list stays empty when that extra is absent.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.bean.FriendBean;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/*****************************************************************
 * 设备分享给了哪些好友（只读列表）
 *
 * 传入 device_share_friends（List<FriendBean>）
 *****************************************************************/
public class ShowShareFriendActivity extends AppBaseActivity {

    private ListView listView;
    private List<FriendBean> mDatas = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_share_friend;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(true, getString(R.string.devicesetting_phone_users), null, null);

        Bundle bundle = getIntent().getExtras();
        // The extra is read once to test for null and again to copy it. The cast is unchecked, so
        // the elements are taken to be FriendBean.
        if (bundle != null && bundle.getSerializable("device_share_friends") != null) {
            mDatas.addAll((List<FriendBean>) bundle.getSerializable("device_share_friends"));
        }

        listView = findViewById(R.id.listview);
        // No click listener is set, so rows only display.
        listView.setAdapter(new MyAdapter(this, mDatas, R.layout.listview_item_myfriend));
    }

    class MyAdapter extends CommonAdapter<FriendBean> {
        public MyAdapter(Context context, List<FriendBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, FriendBean item, int pos) {
            // The friend row layout contains a checkbox, which is hidden here because rows in this
            // list cannot be selected.
            helper.setVisible(R.id.checkbox, false);
            helper.setText(R.id.friend_phone, item.friend_name);	//手机号
            helper.setText(R.id.friend_name, item.nickname);	//好友名字
        }
    }
}
