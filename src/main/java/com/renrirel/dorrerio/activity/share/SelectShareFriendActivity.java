/*
 * Lets the user choose which friends a device is shared with. On start it reads the device id from
 * the intent, fetches the friend list with each friend's current share flag, and shows one row per
 * friend with a check icon. Tapping an icon flips that friend's flag in memory. The title bar's
 * right button sends the names of all checked friends in one request, then returns to the main
 * screen soon after success. All screen state lives in mDatas, which the adapter draws and the
 * toggles edit.
 */
package com.renrirel.dorrerio.activity.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.FriendBean;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShareFriendActivity extends AppBaseActivity {

    private Context mContext;
    /**
     * Device id taken from the extra of the same name; it stays null when the intent has no
     * extras, and it is sent unchanged in both requests.
     */
    private String param_share_device;
    @BindView(R.id.listview)
    ListView listView;
    private MyAdapter mAdapter;
    /**
     * One list shared by the adapter, the fetch callback and the share button; the fetch refills
     * it in place so the adapter keeps the same reference.
     */
    List<FriendBean> mDatas = new ArrayList<>();

    private View mFooterParent;
    private View mFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Views are bound before InitView uses listView. The device id and adapter are set up
        // before the fetch, because its callback needs both.
        ButterKnife.bind(this);
        ViewParam();
        InitView();

        GetFriendShareInfo();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_select_share_friend;
    }
    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param_share_device = (String) bundle.getSerializable("param_share_device");
        }
    }

    private void InitView() {
        String title = mContext.getResources().getString(R.string.selectsharefriend_title);
        String rightBtn = mContext.getResources().getString(R.string.selectsharefriend_btnShare);
        setTitleView(true, title, rightBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RightBtnOnClick();
            }
        });
        if (listView != null) {
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_myfriend);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * Does nothing when the list is empty. Otherwise it joins the friend_name of every row whose
     * share is "1": for rows A "1", B "0", C "1" the loop gives "A|C". If no row is checked, an
     * empty string is still sent.
     */
    private void RightBtnOnClick() {
        if (mDatas.size() > 0) {
            String share_friends = "";
            for (FriendBean friend: mDatas) {
                if (friend.share.equals("1")) {
                    if (share_friends.length() > 0) share_friends += "|";
                    share_friends += friend.friend_name;
                }
            }
            final String user_id = UserParam.ReadUser(mContext);
            ShowLoadingMsg(getString(R.string.loading));
            WDApiImpl api = new WDApiImpl();
            api.ShareDeviceForFriends(mContext, user_id, param_share_device, share_friends, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject jsonObject) {
                    CloseLoadingMsg();
                    if (code == 0) {
                        ShowSuccessMsg(getString(R.string.selectsharefriend_save_success), 1500);
                        // The 1800 ms delay lets the 1500 ms success message finish before the
                        // screen is left.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BackMainActivity();
                            }
                        }, 1800);
                    } else {
                        ShowInfoMsg(msg, 2000);
                    }
                }
            });

        }
    }

    /**
     * Replaces mDatas with the server's list for this device. Each entry needs friend_name,
     * nickname and share, because getString throws JSONException on a missing key and that ends
     * the parsing.
     */
    private void GetFriendShareInfo() {
        final String user_id = UserParam.ReadUser(mContext);
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl api = new WDApiImpl();
        api.GetFriendsForDevice(mContext, user_id, param_share_device, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int code, String msg, JSONObject jsonObject) {
                CloseLoadingMsg();
                if (code == 0) {
                    try {
                        // Cleared first so a repeated fetch does not append duplicates.
                        mDatas.clear();
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i=0; i<list.length(); i++) {
                            JSONObject entry = list.getJSONObject(i);
                            String friend_name = entry.getString("friend_name");
                            String nickname = entry.getString("nickname");
                            String share = entry.getString("share");
                            FriendBean item = new FriendBean();
                            item.friend_name = friend_name;
                            item.nickname = nickname;
                            item.share = share;
                            mDatas.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ShowInfoMsg(msg, 2000);
                }
            }
        });

    }

    class MyAdapter extends CommonAdapter<FriendBean> {

        public MyAdapter(Context context, List<FriendBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, FriendBean bean, int position) {
            holder.setText(R.id.friend_phone,bean.friend_name);
            holder.setText(R.id.friend_name,bean.nickname);

            ImageView checkBox = holder.getView(R.id.checkbox);
            // A null tag means this row view is new, so the click listener is attached only once;
            // a recycled view already has one and just gets a new position tag below.
            if (checkBox.getTag() == null) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag at click time, so a recycled view
                        // toggles the friend it now shows. Any value other than "1" becomes "1".
                        Integer pos = (Integer)v.getTag();
                        FriendBean item = mDatas.get(pos);
                        item.share = item.share.equals("1") ? "0" : "1";
                        // Re-running convert swaps the icon to match the new flag.
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
            // recycled rows must point at the position they currently show
            checkBox.setTag(position);

            if (bean.share.equals("1")) {
                holder.setImageResource(R.id.checkbox, R.mipmap.icon_selectfriend_check);
            } else {
                holder.setImageResource(R.id.checkbox, R.mipmap.icon_selectfriend_uncheck);
            }
        }
    }
}
