/*
 * Shows a device's switch record history in a list: it reads the passed device and optional
 * sub-remote, asks the hardware layer for the log, turns each entry into a DoorRecord row and
 * appends it to the list the adapter already holds. Loading runs in two steps: step 1 fetches the
 * records and then calls step 2, which, when the phone is not on the device's own hotspot, fetches
 * the user's friends so accounts can be shown as nicknames. The loading message opened in step 1
 * stays up until step 2, or a step 1 error, closes it. Source, action and time codes become text
 * only when the adapter draws each row.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.DeviceType;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.adapter.CommonAdapter;
import com.renrirel.dorrerio.util.adapter.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：开关记录查询
 */
public class DeviceRecordActivity extends AppBaseActivity {
    /**
     * The activity itself, used for resources, the hardware reader, the friend API and the stored
     * user name.
     */
    private Context mContext;
    @BindView(R.id.listview)
    ListView listView;

    /**
     * Created in InitView only when the list view is bound. It wraps mDatas directly, so appending
     * to mDatas and calling notifyDataSetChanged is enough to refresh the list.
     */
    private MyAdapter mAdapter;

    //接收参数
    private DeviceInfoBean param_deviceInfo ;
    /**
     * Only its id is used, and only when the device is a copy remote.
     */
    private SubRemoteBean param_SubRemote;

    private boolean isCopyRemoteDevice=false;   //是否副遥控器
    /**
     * Shared by reference with the adapter and only grows; step 1 appends to it.
     */
    List<DoorRecord> mDatas = new ArrayList<>();//读取的历史记录

    /**
     * Maps a friend's account to its nickname; filled in step 2 and read by convert for source
     * code 2.
     */
    Map<String, String> MyFriends = new HashMap<>();    //好友昵称
    /**
     * Set in step 2 from the current SSID; once true it stays true for this screen.
     */
    private boolean isDeviceWifi = false;     //当前是否连上设备热点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        //初始化View注解
        ButterKnife.bind(this);

        // Order matters: the extras must be read before step 1 uses param_deviceInfo, and the
        // adapter must exist before the hardware callback calls notifyDataSetChanged.
        ViewParam();
        InitView();
        ReadDeviceRecord(1);
    }

    /**
     * 拿到传输过来的数据
     */
    private void ViewParam() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            param_deviceInfo = (DeviceInfoBean) bundle.getSerializable("param_deviceInfo");
            param_SubRemote = (SubRemoteBean) bundle.getSerializable("param_SubRemote");
            // Any other device type leaves the flag false, so step 1 then sends sub-remote id 0.
            if (param_deviceInfo.type.equals(DeviceType.CopyRemoteDevice.getType())) {
                //若是副遥控器
                isCopyRemoteDevice = true;
            }
        }
    }


    private void InitView() {
        String title = mContext.getResources().getString(R.string.devicerecord_title);
        setTitleView(true, title, null, null);

        if (listView != null) {
            mAdapter = new MyAdapter(mContext, mDatas, R.layout.listview_item_device_record);
            listView.setAdapter(mAdapter);
        }
    }

    //加载历史记录
    private void ReadDeviceRecord(int step) {

        if (step == 1) {
            ShowLoadingMsg("加载数据中...");

            //-----------参数准备----------------
            RemoteDoorBean remoteDoorBean = param_deviceInfo.TransToRemoteDoor();

            // The second argument picks the sub-remote's id for a copy remote and 0 for every
            // other device.
            new HardwareImpl(mContext).ReadRecord(remoteDoorBean, (isCopyRemoteDevice ? param_SubRemote.getId() : 0), new DoorClient.DoorResponse() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void CallBack(int error_code, String msg, Map<String, Object> mapData) {

                    if (error_code == 0) {
                        // The "Msg" entry is cast to a list of maps, one map per record with
                        // one-letter keys.
                        List<Map<String, Object>> mapList = (List<Map<String, Object>>) mapData.get("Msg");
                        for (Map<String, Object> d : mapList) {
                            DoorRecord doorRecord = new DoorRecord();
                            // U is the account, A the action code, S the source code and T a
                            // timestamp in seconds; codes are kept as strings and only parsed in
                            // convert.
                            doorRecord.Account = MapUtil.GetDefault(d, "U", "");
                            doorRecord.Action = MapUtil.GetDefault(d, "A", "");
                            doorRecord.Source = MapUtil.GetDefault(d, "S", "");
                            doorRecord.Time = MapUtil.GetDefault(d, "T", 0);
                            mDatas.add(doorRecord);
                        }

                        mAdapter.notifyDataSetChanged();

                        // Step 2 runs only after a successful read, with the loading message still
                        // open.
                        ReadDeviceRecord(2);
                    } else {
                        // On failure the loading message closes, the error shows for 2000 ms and
                        // no friend lookup happens.
                        CloseLoadingMsg();
                        ShowInfoMsg(msg, 2000);
                    }
                }
            });
        } else if (step == 2) {
            // The marker may appear anywhere in the SSID, not only at its start, to count as the
            // device hotspot.
            if (SystemNetUtils.GetWifiSSID(mContext).indexOf("RMTWD") >= 0) {
                isDeviceWifi = true;
            }

            if (!isDeviceWifi) {
                //如果是远程模式，需要从我的朋友里拿到备注昵称
                String userName = UserParam.ReadUser(mContext);
                new WDApiImpl().GetMyFriends(mContext, userName, new WDHttp.WDResponse() {
                    @Override
                    public void CallBack(int error_code, String msg, JSONObject jsonObject) {
                        CloseLoadingMsg();
                        // Cleared before parsing; on a non-zero error code it stays empty and rows
                        // keep showing raw accounts.
                        MyFriends.clear();
                        if (error_code == 0) {
                            try {
                                JSONArray myfriends = jsonObject.getJSONArray("list");
                                for (int i = 0; i < myfriends.length(); i++) {
                                    JSONObject data = myfriends.getJSONObject(i);
                                    String account=data.getString("friend_name");
                                    String nickname=data.getString("nickname");
                                    // If a friend_name repeats, the later nickname overwrites the
                                    // earlier one.
                                    MyFriends.put(account,nickname);
                                }

                                // Redraws so rows with source code 2 pick up the nicknames.
                                mAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                // Entries parsed before the bad one stay in the map, but no redraw
                                // happens.
                                e.printStackTrace();
                            }
                        }
                    }
                });

            } else {
                // On the device hotspot no nicknames are fetched, so other users' rows show their
                // raw accounts.
                CloseLoadingMsg();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Takes milliseconds and formats them in the phone's default time zone; a new formatter is
     * built on every call.
     */
    public String stampToTime(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_record;
    }

    class MyAdapter extends CommonAdapter<DoorRecord> {

        public MyAdapter(Context context, List<DoorRecord> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder myViewHolder, DoorRecord entity, int position) {

            String user = "";
            String source = entity.Source;
            // An empty source leaves the user text empty; a non-empty one must be a decimal
            // integer, and codes other than 0 to 3 also leave it empty.
            if (!source.isEmpty()) {
                int sourceCode = Integer.parseInt(source);
                switch (sourceCode) {
                    case 0:
                        user = getString(R.string.devicerecord_remote_control);   //遥控器控制
                        break;
                    case 1:
                        user = getString(R.string.devicerecord_button);  //按钮
                        break;
                    case 2:
                        // The logged-in user's own account shows the host label; others show a
                        // friend nickname if one is known, else the raw account, e.g. account "a1"
                        // with the entry a1 to "Mum" shows "Mum", without it shows "a1".
                        String userName = UserParam.ReadUser(mContext);
                        if (entity.Account.equals(userName)) {
                            user = getString(R.string.devicerecord_host);  //主人
                        } else {
                            String nickName = MyFriends.get(entity.Account);
                            if (nickName == null) {
                                nickName = entity.Account;
                            }
                            user = nickName; //否则其他人
                        }
                        break;
                    case 3:
                        user = getString(R.string.devicerecord_alarm);  //报警
                        break;
                }
            }
            myViewHolder.setText(R.id.user, user);//对应的user Id

            String action = "";
            // Codes 0 to 12 each map to their own string; an empty or any other code gives an
            // empty action text.
            if (!entity.Action.isEmpty()) {
                int actionCode = Integer.parseInt(entity.Action);
                switch (actionCode) {
                    case 0:
                        action = getString(R.string.devicerecord_action_0);
                        break;
                    case 1:
                        action = getString(R.string.devicerecord_action_1);
                        break;
                    case 2:
                        action = getString(R.string.devicerecord_action_2);
                        break;
                    case 3:
                        action = getString(R.string.devicerecord_action_3);
                        break;
                    case 4:
                        action = getString(R.string.devicerecord_action_4);
                        break;
                    case 5:
                        action = getString(R.string.devicerecord_action_5);
                        break;
                    case 6:
                        action = getString(R.string.devicerecord_action_6);
                        break;
                    case 7:
                        action = getString(R.string.devicerecord_action_7);
                        break;
                    case 8:
                        action = getString(R.string.devicerecord_action_8);
                        break;
                    case 9:
                        action = getString(R.string.devicerecord_action_9);
                        break;
                    case 10:
                        action = getString(R.string.devicerecord_action_10);
                        break;
                    case 11:
                        action = getString(R.string.devicerecord_action_11);
                        break;
                    case 12:
                        action = getString(R.string.devicerecord_action_12);
                        break;

                }
            }

            myViewHolder.setText(R.id.action, action);//开关动作

            //T 为秒级时间戳，转换为毫秒
            long t = entity.Time * 1000l;
            // For example T = 1500 becomes 1,500,000 ms before formatting.
            myViewHolder.setText(R.id.time, stampToTime(t));//开关时间

        }

    }

    /**
     * One history row holding the record's values as read from the hardware map.
     */
    private class DoorRecord {
        public String Account;
        public String Action;
        public String Source;
        public long Time;
    }
}
