/*
 * Shows the sub-remotes of one copy-remote door device in a list and lets the user add, open,
 * rename or delete them. The device and its starting sub-remote list arrive as intent extras and
 * seed mDatas, which backs the list adapter; each later change to mDatas is followed by
 * notifyDataSetChanged. When the device's shared value is "0", the title bar gets an add button,
 * which opens AddSubRemoteActivity with a free ID, and rows get a long-press menu; new entries
 * come back through onActivityResult. Rename and delete run as numbered steps in ActionStep,
 * chained through delayed NextStep calls, and reach the device through HardwareImpl callbacks.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.Dialog.InputDialog.InputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 复射遥控
 */
public class CopyRemoteDeviceActivity extends AppBaseActivity {
    //region Binder
    @BindView(R.id.listview)
    ListView listView;
    //endregion

    private final int MAX_SUBREMOTE_NUM = 8;
    /**
     * Kept as the activity itself, so it can be cast to Activity for goActivity and used to build
     * dialogs.
     */
    private Context mContext;
    private DeviceInfoBean param_deviceInfo;
    private List<SubRemoteBean> param_subRemotes;

    /**
     * Working list shown by mAdapter: seeded from param_subRemotes, grown by onActivityResult and
     * shrunk by the delete step.
     */
    List<SubRemoteBean> mDatas = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Handler created with the activity; NextStep posts its delayed steps to it.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binds listView by its @BindView id; InitView checks it for null before attaching the
        // adapter.
        ButterKnife.bind(this);

        //view param 需要在InitView前
        ViewParam();
        InitView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_copy_remote_device;
    }

    /**
     * Reads the device and the initial sub-remote list from the launching intent's extras; with no
     * extras both stay null and the list starts empty.
     */
    private void ViewParam() {
        Bundle bd = this.getIntent().getExtras();
        if (bd != null) {
            param_deviceInfo = (DeviceInfoBean) bd.getSerializable("param_deviceInfo");
            param_subRemotes = (List<SubRemoteBean>) bd.getSerializable("param_subRemotes");
        }
    }

    private void InitView() {
        // Falls back to a default title string when no device was passed. The add action is
        // attached only when shared equals "0"; otherwise the title bar has no right-hand button.
        String deviceName = param_deviceInfo != null ? param_deviceInfo.device_name : getString(R.string.door_name);
        if (param_deviceInfo.shared.equals("0")) {
            setTitleView(true, deviceName, getString(R.string.myfriends_add), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding is refused at eight entries. With fewer than eight entries, at most
                    // seven of the eight candidate IDs can be taken, so GenerateSubRemoteID always
                    // finds a free one.
                    if (mDatas.size() >= MAX_SUBREMOTE_NUM) {
                        ShowInfoMsg(getString(R.string.addSubRemote_max_device_num), 3000);
                        return;
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("param_subremote_id", GenerateSubRemoteID());//新增的子遥控ID
                    map.put("param_deviceInfo", param_deviceInfo);
                    // Request code 1000 is the one onActivityResult matches to append the returned
                    // sub-remote.
                    goActivity((Activity) mContext, AddSubRemoteActivity.class, map, 1000);
                }
            });
        } else {
            setTitleView(true, deviceName, null, null);
        }

        if (param_subRemotes != null) {
            mDatas.addAll(param_subRemotes);
        }

        //listview
        if (listView != null) {
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_subremote);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * 生成新的子遥控ID
     */
    private int GenerateSubRemoteID() {

        // Candidates are IDs 0 to 7. Each entry in mDatas removes at most one matching candidate,
        // and the first candidate left is returned, so the lowest unused ID wins. Example: entries
        // with IDs 0, 1 and 3 leave 2, 4, 5, 6, 7, and 2 is returned.
        List<Integer> id_list = new ArrayList<Integer>() {{
            add(0);
            add(1);
            add(2);
            add(3);
            add(4);
            add(5);
            add(6);
            add(7);
        }};

        for (SubRemoteBean data : mDatas) {

            Iterator<Integer> its = id_list.iterator();
            while (its.hasNext()) {

                Integer id = its.next();
                if (data.getId() == id) {
                    // Removing through the iterator avoids a ConcurrentModificationException; the
                    // break stops after the first match because each ID appears only once among
                    // the candidates.
                    its.remove();
                    break;
                }
            }
        }

        // If all eight IDs were taken, this get would throw IndexOutOfBoundsException; the size
        // check before the add button's call keeps that from happening.
        return id_list.get(0);
    }

    /**
     * ID of the highlighted row. The adapter shades the row whose ID matches, and callers pass -1
     * to clear the highlight.
     */
    private int curSelect_subRemote_Id = -1;
    /**
     * Sub-remote picked by long-press. The delete and rename steps act on it, while a plain tap
     * leaves it unchanged.
     */
    private SubRemoteBean select_option_subRemote = null;

    private void SelectDevice(int subremoteId) {
        // Redraws every row so that convert re-checks each background against the new ID.
        curSelect_subRemote_Id = subremoteId;
        mAdapter.notifyDataSetChanged();
    }

    private void ShowDialog_SubRemote(SubRemoteBean subRemote) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("param_deviceInfo", param_deviceInfo);
        map.put("param_SubRemote", subRemote);
        // Opens SubRemoteActivity for the tapped sub-remote, then clears the highlight right after
        // starting it.
        goActivity(CopyRemoteDeviceActivity.this, SubRemoteActivity.class, map);

        SelectDevice(-1);
    }

    /**
     * next step of dialog
     *
     * @param step 下一步
     */
    private void ActionStep(int step) {
        // Step 1 is the long-press action sheet. Choosing rename leads to steps 31 and then 32;
        // choosing delete leads to 21, then 22, and finally 23.
        if (step == 1) {
            String rename = getString(R.string.homefragment_rename_item);
            String delete = getString(R.string.homefragment_delete_device_item);
            String[] setting_items = new String[]{rename, delete};
            AlertView alertView = new AlertView(null, null, getString(R.string.cancel_text), null,
                    setting_items, mContext, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, final int position) {
                    // The chosen step runs after this 500 ms delay plus the 200 ms default in
                    // NextStep, about 700 ms after the choice.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            switch (position) {
                                case 0:
                                    NextStep(31, 0); //RenameDevice
                                    break;
                                case 1:
                                    NextStep(21, 0); //ShowDialog_Delete
                                    break;
                            }
                        }
                    }, 500);
                }
            }).setCancelable(true);
            // Dismissing the sheet clears the highlight.
            alertView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    SelectDevice(-1);
                }
            });
            alertView.show();
        } else if (step == 21) {
            String msg = getString(R.string.homefragment_delete_trip);
            String positive_text = getString(R.string.confirm_text);
            String negative_text = getString(R.string.cancel_text);
            String[] items = new String[]{positive_text, negative_text};

            AlertView alertView = new AlertView(getString(R.string.system_trip), msg, null,
                    null, items, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    // Position 0 is the confirm text, the first entry of items; any other choice
                    // cancels and clears the highlight.
                    if (position == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NextStep(22, 0);//ShowDialog_Again

                            }
                        }, 500);
                    } else {
                        SelectDevice(-1);
                    }
                }
            });
            alertView.show();
        } else if (step == 22) {
            // Second confirmation; only confirming here reaches step 23, which sends the delete to
            // the device.
            String msg = getString(R.string.homefragment_retry_delete_trip);
            String positive_text = getString(R.string.confirm_text);
            String negative_text = getString(R.string.cancel_text);
            String[] items = new String[]{positive_text, negative_text};

            AlertView alertView = new AlertView(getString(R.string.system_trip), msg, null, null,
                    items, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                NextStep(23, 0);//NextStep_DeleteDevice

                            }
                        }, 500);
                    } else {
                        SelectDevice(-1);
                    }
                }
            });
            alertView.show();
        }

        if (step == 23) {
            // Converts the device to the form HardwareImpl takes and sends the delete for
            // select_option_subRemote; the loading message stays up until the callback closes it.
            RemoteDoorBean door = param_deviceInfo.TransToRemoteDoor();
            HardwareImpl hardwareImpl = new HardwareImpl(mContext);
            ShowLoadingMsg(getString(R.string.homefragment_deleting));
            hardwareImpl.CopyRemote_DeleteSub(door, select_option_subRemote, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int resultCode, String errorMsg, Map<String, Object> result) {
                    CloseLoadingMsg();
                    SelectDevice(-1);
                    if (resultCode == 0) {
                        // On success the entry with the same ID is removed. The loop breaks right
                        // after remove, so the for-each iterator is never advanced over the
                        // changed list.
                        for (SubRemoteBean data : mDatas) {
                            if (data.getId() == select_option_subRemote.getId()) {
                                mDatas.remove(data);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        ShowSuccessMsg(getString(R.string.homefragment_delete_success) + "!", 1500);
                    } else {
                        // On failure mDatas is left as it was and the returned error text is
                        // shown.
                        ShowErrorMsg(errorMsg, 1500);
                    }
                }
            });
        } else if (step == 31) {
            String deviceName = "";
            // Prefills the dialog with only the part of the name before '#': for "Gate#A1B2" the
            // text is "Gate". A name without '#' is shown whole.
            if (select_option_subRemote.getName().contains("#")) {
                deviceName = select_option_subRemote.getName().split("#", -1)[0];
            } else {
                deviceName = select_option_subRemote.getName();
            }

            Log.i("SERIAL306", deviceName);
            InputDialog dialog = new InputDialog(mContext, new InputDialog.OnIntputListener() {
                @Override
                public void onResult(String result) {
                    rename_deviceName = result;
                    NextStep(32, 0);//RenameDevice
                }
            });
            // Input is capped at 14 characters; the '#' suffix added in step 32 is not counted
            // against that cap.
            dialog.setMaxLength(14).setTitle(getString(R.string.homefragment_rename_item)).setText(deviceName);
            // Dismissing the dialog clears the highlight.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SelectDevice(-1);
                }
            });
            dialog.show();
        } else if (step == 32) {
            // An empty name is refused with a toast and nothing is sent to the device.
            if (rename_deviceName.length() > 0) {

                RemoteDoorBean door = param_deviceInfo.TransToRemoteDoor();
                HardwareImpl hardwareImpl = new HardwareImpl(mContext);
                ShowLoadingMsg(getString(R.string.homefragment_modifying));
                // Keeps the part after '#', so the ID shown in the list survives a rename:
                // entering "Garage" for "Gate#A1B2" sends "Garage#A1B2".
                if (select_option_subRemote.getName().contains("#")) {
                    String[] serial = select_option_subRemote.getName().split("#", -1);
                    rename_deviceName += "#" + serial[1];
                }

                // The bean is renamed locally before the device confirms. On failure the old name
                // is put back, and rename_deviceName is not reset.
                final String old_deviceName = select_option_subRemote.getName();
                select_option_subRemote.setName(rename_deviceName);
                Log.i("SERIAL339", rename_deviceName);
                hardwareImpl.CopyRemote_ModifySub(door, select_option_subRemote, new DoorClient.DoorResponse() {
                    @Override
                    public void CallBack(int resultCode, String errorMsg, Map<String, Object> result) {
                        SelectDevice(-1);
                        CloseLoadingMsg();
                        if (resultCode == 0) {
                            // Copies the new name onto the list entry with the same ID and empties
                            // rename_deviceName for the next rename.
                            for (SubRemoteBean data : mDatas) {
                                if (data.getId() == select_option_subRemote.getId()) {
                                    data.setName(select_option_subRemote.getName());
                                    rename_deviceName = "";
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            ShowSuccessMsg(getString(R.string.homefragment_rename_success) + "!", 1500);
                        } else {
                            select_option_subRemote.setName(old_deviceName);
                            ShowErrorMsg(errorMsg, 1500);
                        }
                    }
                });
            } else {
                Toast.makeText(mContext, "名称不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * next step of dialog
     */
    private void NextStep(final int step, int delay) {
        // A delay of 0 means the 200 ms default; every call to NextStep here passes 0.
        int m_delay = delay == 0 ? 200 : delay;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActionStep(step);
            }
        }, m_delay);
    }

    /**
     * Carries the text entered in step 31 into step 32.
     */
    private String rename_deviceName = "";

    //region Adapter
    class MyAdapter extends CommonAdapter<SubRemoteBean> {
        public MyAdapter(Context context, List<SubRemoteBean> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
        }


        /**
         * Fills one row and sets its click handlers; rows are recycled, so every field is written
         * on each call.
         */
        @Override
        public void convert(CommonViewHolder holder, final SubRemoteBean item, int position) {

            //update
            holder.setBackgroundRes(R.id.device_ico, R.mipmap.icon_device_multi_control);
            // The detail line is the label looked up in AddSubRemoteActivity.FrequencyList by the
            // item's freq value.
            holder.setText(R.id.detail, AddSubRemoteActivity.FrequencyList.get(item.getFreq()));
            if (item.getName().contains("#")) {
                // Splitting with limit -1 keeps trailing empty parts, so "Gate#" still has
                // serial[1] equal to "". For "Gate#A1B2" the row shows "Gate" and "ID：A1B2"; a
                // name with more '#' parts shows only the first two.
                String[] serial = item.getName().split("#", -1);
                holder.setText(R.id.device_name, serial[0]);
                holder.setText(R.id.createTime, "ID：" + serial[1]);
            } else {
                holder.setText(R.id.device_name, item.getName());
                holder.setText(R.id.createTime, "ID：" + "");
            }

            //item
            View item_layout = holder.getView(R.id.device_item);
            if (item_layout != null) {

                // Only the row whose ID equals curSelect_subRemote_Id is shaded. Views are
                // recycled, so both branches must set the background.
                if (curSelect_subRemote_Id == item.getId()) {
                    item_layout.setBackgroundResource(R.color.cardview_shadow_start_color);
                } else {
                    item_layout.setBackgroundResource(R.color.white);
                }

                // A tap highlights the row and opens SubRemoteActivity for its item.
                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectDevice(item.getId());
                        ShowDialog_SubRemote(item);
                    }
                });

                //如果是自己的遥控器，则支持重命名
                if (param_deviceInfo.shared.equals("0")) {
                    // Records the item as the target of the menu actions before opening the menu.
                    // Returning true consumes the long press, so the tap listener does not also
                    // fire.
                    item_layout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            select_option_subRemote = item;
                            SelectDevice(item.getId());
                            ActionStep(1); //ShowDialog_SettingMenu
                            return true;
                        }
                    });
                }

            }
        }
    }
    //endregion

    //region 子遥控列表返回回调方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 from the add button is handled, and a null result intent adds nothing.
        switch (requestCode) {
            case 1000:
                if (data != null) {
                    // The new sub-remote comes back under the key "para_subRemote" and is appended
                    // to the end of the list.
                    SubRemoteBean subRemoteBean = (SubRemoteBean) data.getSerializableExtra("para_subRemote");
                    mDatas.add(subRemoteBean);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
    //endregion
}
