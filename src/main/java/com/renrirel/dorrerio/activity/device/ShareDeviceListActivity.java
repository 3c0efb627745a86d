/*
 * Shows the user's own locks with the phone numbers each one is shared with, and lets the user
 * share or unshare by phone. GetOwnLocks loads the device list, keeps the entries with own == 1,
 * and starts one GetSharePhones request per lock. Each reply fills that lock's phones and redraws
 * the list. A tap opens an input dialog for shareFirstDevice, and a long press offers the current
 * phones for unShareFirstDevice. Both requests report through ShareCallback, which reloads that
 * lock's phones on success.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.Dialog.InputDialog.InputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*****************************************************************
 * 分享第一代设备
 *
 * 列出自己的门锁和每把锁分享给了哪些手机号；
 * 点击一把锁输入手机号（区号+手机号）分享，长按一把锁选择手机号取消分享
 *****************************************************************/
public class ShareDeviceListActivity extends AppBaseActivity {

    private Context mContext;
    private ListView listView;
    private MyAdapter mAdapter;
    /**
     * Backing list of the adapter. GetOwnLocks clears and refills it, and later phone lookups
     * change its ShareLock objects in place.
     */
    private List<ShareLock> mDatas = new ArrayList<>();

    /**
     * 一把自己的锁和它分享给的手机号
     */
    static class ShareLock {
        String deviceId;
        String name;
        /**
         * Each GetSharePhones reply replaces this list. It stays empty until that reply arrives,
         * and the adapter shows that as not shared.
         */
        List<String> phones = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_device_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitleView(true, getString(R.string.sharedevicelist_title), null, null);

        listView = findViewById(R.id.listview);
        mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_share_lock);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareLockTo(mDatas.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                UnShareLock(mDatas.get(position));
                // Returning true consumes the long press, so it does not also fire the click that
                // would open the share dialog.
                return true;
            }
        });

        GetOwnLocks();
    }

    /**
     * 自己的锁（own==1），每把再取分享的手机号
     */
    private void GetOwnLocks() {
        ShowLoadingMsg(getString(R.string.loading));
        ApiService.newInstance().GetFirstDevices(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
            @Override
            public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
                CloseLoadingMsg();
                // An HTTP error only closes the loading message, and the list keeps its previous
                // contents.
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                    return;
                }
                // The list is cleared only after a valid reply, so a failed reload does not blank
                // it.
                mDatas.clear();
                for (DeviceDetail1 item : response.body().data) {
                    // Entries whose own is not 1 are skipped, so the list holds only locks the
                    // user owns.
                    if (item.own != 1) {
                        continue;
                    }
                    // detail carries the lock as a JSON string. deviceId and name come from that
                    // parsed object, not from DeviceDetail1 itself.
                    SmartlockBean lock = JSONObject.parseObject(item.detail, SmartlockBean.class);
                    ShareLock shareLock = new ShareLock();
                    shareLock.deviceId = lock.deviceId;
                    shareLock.name = lock.name;
                    mDatas.add(shareLock);
                    // Phone lookups may finish in any order. Each writes only to its own
                    // ShareLock, so the order does not change the result.
                    GetSharePhones(shareLock);
                }
                // Lock names appear at once, with no phones until their lookups return.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
                CloseLoadingMsg();
            }
        });
    }

    private void GetSharePhones(final ShareLock shareLock) {
        ApiService.newInstance().listFirstSharePhone(UserParam.ReadUser(mContext), shareLock.deviceId).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
            @Override
            public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
                // Failures of this lookup are silent, and the lock keeps whatever phones it had.
                if (!response.isSuccessful() || response.body().error_code != 0) {
                    return;
                }
                // Clearing before refilling means a lookup after a share or unshare replaces the
                // old numbers instead of adding to them.
                shareLock.phones.clear();
                for (DeviceDetail1 item : response.body().data) {
                    shareLock.phones.add(item.sharePhone);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
            }
        });
    }

    /**
     * 输入手机号分享这把锁
     */
    private void ShareLockTo(final ShareLock shareLock) {
        new InputDialog(mContext, new InputDialog.OnIntputListener() {
            @Override
            public void onResult(String text) {
                // Leading and trailing spaces are dropped. Blank input shows a hint and sends
                // nothing, and other input is sent as typed.
                String sharePhone = text.trim();
                if (sharePhone.length() == 0) {
                    ShowInfoMsg(getString(R.string.sharedevicelist_phone_empty), 2000);
                    return;
                }
                ShowLoadingMsg(getString(R.string.loading));
                ApiService.newInstance().shareFirstDevice(UserParam.ReadUser(mContext), sharePhone, shareLock.deviceId).enqueue(new ShareCallback(shareLock, getString(R.string.sharedevicelist_share_success)));
            }
        }).setMaxLength(30)
                .setTitle(getString(R.string.sharedevicelist_input_phone))
                .show();
    }

    /**
     * 从分享的手机号中选一个取消分享
     */
    private void UnShareLock(final ShareLock shareLock) {
        // With no phones to remove, the long press does nothing visible.
        if (shareLock.phones.size() == 0) {
            return;
        }
        // Takes a snapshot of the phones at press time. The chosen index is read from this array,
        // so a phones refresh while the sheet is open cannot shift it.
        final String[] phones = shareLock.phones.toArray(new String[0]);
        new AlertView(getString(R.string.sharedevicelist_unshare_title), null, getString(R.string.cancel_text), null, phones, mContext,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            public void onItemClick(Object o, int position) {
                // Any position outside the phones array sends no request.
                if (position < 0 || position >= phones.length) {
                    return;
                }
                ShowLoadingMsg(getString(R.string.loading));
                ApiService.newInstance().unShareFirstDevice(UserParam.ReadUser(mContext), phones[position], shareLock.deviceId).enqueue(new ShareCallback(shareLock, getString(R.string.sharedevicelist_unshare_success)));
            }
        }).show();
    }

    /**
     * 分享或取消分享的结果：成功后刷新这把锁的手机号
     */
    private class ShareCallback implements Callback<Result> {
        private ShareLock shareLock;
        private String successMsg;

        /**
         * The same class serves share and unshare. Only the success message differs, and both
         * refresh the same lock afterwards.
         */
        ShareCallback(ShareLock shareLock, String successMsg) {
            this.shareLock = shareLock;
            this.successMsg = successMsg;
        }

        @Override
        public void onResponse(Call<Result> call, Response<Result> response) {
            CloseLoadingMsg();
            // On an HTTP failure the loading message closes and nothing else happens.
            if (!response.isSuccessful()) {
                return;
            }
            if (response.body().error_code != 0) {
                ShowErrorMsg(response.body().msg, 3000);
                return;
            }
            ShowSuccessMsg(successMsg, 2000);
            // Reloads only this lock's phones rather than the whole list.
            GetSharePhones(shareLock);
        }

        @Override
        public void onFailure(Call<Result> call, Throwable t) {
            // A network failure only closes the loading message, and no message is shown to the
            // user.
            CloseLoadingMsg();
        }
    }

    class MyAdapter extends CommonAdapter<ShareLock> {
        public MyAdapter(Context context, List<ShareLock> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, ShareLock item, int position) {
            holder.setText(R.id.share_lock_name, item.name);
            // A lock with no phones shows the no-share text instead of an empty line.
            if (item.phones.size() == 0) {
                holder.setText(R.id.share_lock_phones, getString(R.string.sharedevicelist_no_share));
            } else {
                StringBuilder phones = new StringBuilder();
                for (String phone : item.phones) {
                    // The separator goes before every phone but the first, so a, b and c become
                    // a、b、c.
                    if (phones.length() > 0) {
                        phones.append("、");
                    }
                    phones.append(phone);
                }
                holder.setText(R.id.share_lock_phones, phones.toString());
            }
        }
    }
}
