/*
 * Runs one remote door: it reads a DeviceInfoBean from the intent extras, builds the title and
 * four command buttons, and while resumed polls the door through HardwareImpl.ReadStatus to show
 * its status text, image, alarm and error line, and electrical readings. Open, close, stop and
 * lock go through DoorControl, where the isDoing flag allows one command in flight at a time. Each
 * resume also calls refreshCache, which asks ApiService for a camera bound to the device. When one
 * is found, the camera button toggles a MediaPlayOnlineSmartFragment inside frame_content, and the
 * cached "key_ishow" flag records whether that live view is showing. Polling starts in onResume
 * and its pending post is removed in onPause and onStop, so it runs only while the screen is in
 * the foreground.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.fragment.MediaPlayOnlineSmartFragment;
import com.renrirel.dorrerio.util.ActManager;
import com.renrirel.dorrerio.util.CacheUtils;
import com.renrirel.dorrerio.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//门禁
public class DeviceDoorActivity extends AppBaseActivity implements
        MediaPlayFragment.BackHandlerInterface {
    /**
     * Holds the text chosen by ShowDoorStatusText on each successful poll; an unknown status code
     * sets it to an empty string.
     */
    @BindView(R.id.door_status)
    TextView DoorText;
    /**
     * Shows the alarm and error strings joined on one line, and is hidden when both are empty.
     */
    @BindView(R.id.alarm_text)
    TextView alarm_text;
    @BindView(R.id.btnOpen)
    Button btnOpen;
    @BindView(R.id.btnLock)
    Button btnLock;
    @BindView(R.id.btnClose)
    Button btnClose;
    @BindView(R.id.btnPause)
    Button btnPause;
    // 状态图片
    @BindView(R.id.door_image)
    ImageView DoorImage;
    /**
     * Shows up to four electrical readings, two per line, and is hidden when the poll returns
     * none.
     */
    @BindView(R.id.other_text)
    TextView other_text;
    /**
     * Camera toggle button; it is hidden when the camera lookup returns a nonzero error_code, and
     * its image tells whether the live view is on.
     */
    @BindView(R.id.getCamm)
    ImageView getCamm;
    /**
     * Container for the live-view fragment; every code path that shows it hides iconView, and
     * every path that hides it shows iconView again.
     */
    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    @BindView(R.id.smartlock_icon)
    RelativeLayout iconView;
    /**
     * Stays null when the intent carries no extras; the status poll and DoorControl convert it
     * with TransToRemoteDoor on every use.
     */
    private DeviceInfoBean param_deviceInfo;

    private Context mContext;
    /**
     * Set by refreshCache from the camera lookup, handed to LCDeviceEngine, and copied into each
     * new live-view fragment's arguments.
     */
    String lcToken;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_door;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding must come before InitView, which attaches listeners to the bound views;
        // ViewParam must also run first because the title reads param_deviceInfo.
        ButterKnife.bind(this);
        ViewParam();
        InitView();

    }

    /**
     * Looks up the camera linked to this device and brings the camera button and the live view in
     * line with the answer. It is called on every resume, so a camera removed while the screen was
     * hidden is torn down on return.
     */
    private void refreshCache(){
        /*云视通通道码数请求*/
        ApiService.newInstance().listCameraByDevice(param_deviceInfo.device_id).enqueue(new Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                // An HTTP-level failure returns here and leaves the views and camera fields
                // exactly as they were.
                if (!response.isSuccessful())
                    return;
                // A nonzero error_code counts as "no camera": the button disappears, and a live
                // view that is held gets paused, marked with isRemove and dropped, with the icon
                // view shown again.
                if (response.body().error_code != 0) {
                    getCamm.setVisibility(View.GONE);
                    //停止播放
                    if (mediaPlayFragment != null) {
                        frame_content.setVisibility(View.GONE);
                        CacheUtils.get(DeviceDoorActivity.this).remove("key_ishow");
                        iconView.setVisibility(View.VISIBLE);
                        mediaPlayFragment.onPause();
                        mediaPlayFragment.isRemove = true;
                        mediaPlayFragment = null;
                    }

                } else {
                    // Camera fields are taken only when no fragment is held, so a live view
                    // already playing keeps its data across resumes; the getCamm click later reads
                    // these fields.
                    if(mediaPlayFragment == null) {
                        camera_serial_num = response.body().data.camera;
                        cameraName = response.body().data.cameraName;
                        getCamm.setVisibility(View.VISIBLE);
                        frame_content.setVisibility(View.GONE);
                        CacheUtils.get(DeviceDoorActivity.this).remove("key_ishow");
                        iconView.setVisibility(View.VISIBLE);
                        getCamm.setImageResource(R.mipmap.greenonbg_erroe);

                        //init
                        lcToken = response.body().data.lcToken;
                        // The token goes to the LCDeviceEngine singleton before any live view is
                        // created from it.
                        LCDeviceEngine.newInstance().setSubAccessToken(lcToken);
                    }
                }
            }

            // A network failure is ignored, so the camera button keeps whatever state it had.
            @Override
            public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {

            }
        });

    }

    @Override
    protected void onResume() {
        // Polling starts again on every resume; its first read comes 500 ms later through
        // StartTimer_GetStatus.
        super.onResume();
        // 开启获取状态定时器，一直监听门禁状态
        StartTimer_GetStatus();
        refreshCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending poll so no status read is scheduled while the screen is not in
        // front.
        StopTimer_GetStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the removal from onPause; removeCallbacks on a runnable that is not queued
        // changes nothing.
        StopTimer_GetStatus();
    }

    /**
     * 获取参数信息
     */
    private void ViewParam() {
        // Without extras nothing is assigned and param_deviceInfo stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param_deviceInfo = (DeviceInfoBean) bundle
                    .getSerializable("param_deviceInfo");
        }
    }

    /**
     * 初始化界面
     */
    private void InitView() {
        // 设置标题
        String title_text = "";
        // Uses the device name as the title, or falls back to the generic door string when no
        // device came in.
        if (param_deviceInfo != null) {
            title_text = param_deviceInfo.device_name;
        } else {
            title_text = getString(R.string.door_name);
        }
        // Only a device whose shared field equals "0" gets the settings action in the title bar;
        // any other value gets a plain title.
        if(param_deviceInfo.shared.equals("0")){
            setTitleView(true, title_text, getString(R.string.setting_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before opening settings, a held fragment is paused, marked with
                            // isRemove and dropped, unless the cached flag says the live view is
                            // showing.
                            if(!"1".equals(CacheUtils.get(DeviceDoorActivity.this).getAsString("key_ishow"))){
                                if (mediaPlayFragment != null) {
                                    mediaPlayFragment.onPause();
                                    mediaPlayFragment.isRemove = true;
                                    mediaPlayFragment = null;
                                }
                            }
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("param_deviceInfo", param_deviceInfo);
                            // DeviceSettingActivity receives the same device bean plus the mode
                            // string "normal".
                            params.put("param_type", "normal");
                            goActivity((Activity)mContext, DeviceSettingActivity.class, params);
                        }
                    });
        }else{
            setTitleView(true, title_text,
                    null, null);
        }



        // BUTTON控制事件
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorControl(DEVICE_OPEN_CMD);
            }
        });

        btnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorControl(DEVICE_LOCK_CMD);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorControl(DEVICE_CLOSE_CMD);
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoorControl(DEVICE_STOP_CMD);
            }
        });
        getCamm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached "key_ishow" flag records whether the live view is showing, and this
                // button toggles it. The flag lives in CacheUtils instead of a field; refreshCache
                // clears it whenever it hides the live view.
                if("1".equals(CacheUtils.get(DeviceDoorActivity.this).getAsString("key_ishow"))) {
                    // Hiding the live view restores the off image, clears the flag and pauses the
                    // fragment but keeps the reference, so refreshCache still sees a fragment and
                    // leaves the camera fields alone.
                    getCamm.setVisibility(View.VISIBLE);
                    getCamm.setImageResource(R.mipmap.greenonbg_erroe);
                    CacheUtils.get(DeviceDoorActivity.this).remove("key_ishow");
                    frame_content.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    if (mediaPlayFragment != null) {
                        mediaPlayFragment.onPause();
                    }
                }else{
                    // Showing the live view always builds a new fragment, which replaces whatever
                    // sits in frame_content; its arguments are null if refreshCache has not yet
                    // stored camera data.
                    mediaPlayFragment = null;
                    frame_content.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    CacheUtils.get(DeviceDoorActivity.this).put("key_ishow", "1");
                    getCamm.setImageResource(R.mipmap.greenonbg);
                    mediaPlayFragment = new MediaPlayOnlineSmartFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString("deviceCode",camera_serial_num);
                    bundle.putString("type","1");
                    bundle.putString("cameraName",cameraName);
                    bundle.putString("lcToken",lcToken);
                    mediaPlayFragment.setArguments(bundle);
                    mediaPlayFragment.isRemove = false;
                    // commitAllowingStateLoss lets the transaction go through even after the
                    // activity state has been saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mediaPlayFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    // ///////////////////////////////////////////////////////////
    // 更新监听状态
    // ///////////////////////////////////////////////////////////

    Handler mHandler = new Handler();
    /**
     * Used only for cancelToast, so cancelling the toast timer never touches the status-poll
     * queue.
     */
    Handler toastHandler = new Handler();
    /**
     * One status poll. The next poll is posted only from inside the reply callback, so the 3.5 s
     * gap counts from the reply and two reads never overlap within one chain.
     */
    Runnable runnable = new Runnable() {
        public void run() {

            Log.e("dorrerio", "时间到了");

            RemoteDoorBean bean = param_deviceInfo.TransToRemoteDoor();// 把DeviceBean数据转换成RemoteDoorBean

            HardwareImpl mHardwareImpl = new HardwareImpl(mContext);
            mHardwareImpl.ReadStatus(bean, new DoorClient.DoorResponse() {

                @Override
                public void CallBack(int ErrCode, String ErrDesc,
                                     Map<String, Object> content) {
                    // 如果界面已经被销毁，则不再处理逻辑
                    if (ActManager.isDestroy((Activity) mContext))
                        return;

                    if (ErrCode == 0) { // 获取门禁监听状态成功

                        // A missing Status defaults to -1, which matches no case in
                        // ShowDoorStatusText and clears the status text.
                        int Status = MapUtil.GetDefault(content, "Status", -1); // 门禁状态
                        ShowDoorStatusText(Status);

                        List<String> statusList = new ArrayList<String>();

                        // 显示报警状态
                        int Alarm = MapUtil.GetDefault(content, "Alarm", -1);
                        int Error = MapUtil.GetDefault(content, "Error", -1);
                        String AlarmText = ShowDoorAlarmText(Alarm);
                        if (AlarmText.length() > 0)
                            statusList.add(AlarmText);
                        String ErrorText = ShowDoorErrorText(Error);
                        if (ErrorText.length() > 0)
                            statusList.add(ErrorText);

                        // Entries are joined with four spaces; for example, an alarm "A" and an
                        // error "E" give "A    E".
                        if (statusList.size() > 0) {
                            alarm_text.setVisibility(View.VISIBLE);
                            String AllStatusText = "";
                            for (int i = 0; i < statusList.size(); i++) {
                                if (AllStatusText.length() > 0)
                                    AllStatusText += "    ";
                                AllStatusText += statusList.get(i);
                            }
                            alarm_text.setText(AllStatusText);
                        } else
                            alarm_text.setVisibility(View.GONE);
                        // The list is emptied so it can be reused for the electrical readings.
                        statusList.clear();

                        String BackVoltage = MapUtil.GetDefault(content, "Voltage", ""); // 备用电压
                        String Current = MapUtil.GetDefault(content, "Current", ""); // 电流
                        String Acvalue = MapUtil.GetDefault(content, "Acvalue", ""); // 电压
                        String Temperature = MapUtil.GetDefault(content,
                                "Temperature", ""); // 温度

                        // A reading is shown only when it is non-empty and not the literal
                        // "(null)"; its unit (V, A or ℃) is appended after the label.
                        if ((BackVoltage.length() > 0)
                                && (!BackVoltage.equals("(null)")))
                            statusList.add(getString(R.string.devicedoor_back_voltage)
                                    + ":" + BackVoltage + "V");
                        if ((Current.length() > 0) && (!Current.equals("(null)")))
                            statusList.add(getString(R.string.devicedoor_current) + ":" + Current
                                    + "A");
                        if ((Acvalue.length() > 0) && (!Acvalue.equals("(null)")))
                            statusList.add(getString(R.string.devicedoor_voltage) + ":" + Acvalue
                                    + "V");
                        if ((Temperature.length() > 0)
                                && (!Temperature.equals("(null)")))
                            statusList.add(getString(R.string.devicedoor_temperature) + ":"
                                    + Temperature + "℃");

                        // The third entry (i == 2) starts a new line instead of taking the spacer,
                        // so four readings a, b, c, d show as "a    b", then a line break, then "c
                        // d", and three show as "a    b", a line break, "c".
                        if (statusList.size() > 0) {
                            String AllBackVoltageText = "";
                            other_text.setVisibility(View.VISIBLE);
                            for (int i = 0; i < statusList.size(); i++) {
                                if (i == 2) {
                                    AllBackVoltageText += "\r\n";
                                } else if (AllBackVoltageText.length() > 0) {
                                    AllBackVoltageText += "    ";
                                }
                                AllBackVoltageText += statusList.get(i);
                            }

                            other_text.setText(AllBackVoltageText);
                        } else
                            other_text.setVisibility(View.GONE);
                    }

                    // The poll is re-posted whether or not the read succeeded, so a failed read is
                    // retried after 3.5 s while the views keep the last values shown.
                    mHandler.postDelayed(runnable, 3500); // 3.5S后又重新开始发起定时请求
                }
            });
        }
    };

    /**
     * Null whenever no live view is held; refreshCache reads this null to decide whether to take
     * new camera data.
     */
    MediaPlayOnlineSmartFragment mediaPlayFragment;
    private String cameraName;
    private String camera_serial_num;
    /**
     * Callback from the fragment-side interface; it is left empty, so a selected fragment changes
     * nothing here.
     */
    @Override
    //回调接口
    public void setSelectedFragment(MediaPlayFragment selectedFragment) {
        //如果需要在这里刷新fragment的视图
    }

    /**************************************
     * 启动监听状态定时器
     **************************************/
    private void StartTimer_GetStatus() {
        // The first status read comes 500 ms after resume, and the runnable's own re-post takes
        // over from there.
        mHandler.postDelayed(runnable, 500); // 500毫秒后开始第一次请求
    }

    /**************************************
     * 停止监听状态定时器
     **************************************/
    private void StopTimer_GetStatus() {
        Log.e("dorrerio", "停止获取状态定时器");
        // Only a poll that is still queued is removed; this leaves the cached live-view flag and
        // the fragment untouched.
        mHandler.removeCallbacks(runnable);
    }

    // ///////////////////////////////////////////////////////////
    // 门禁控制
    // ///////////////////////////////////////////////////////////
    private final int DEVICE_OPEN_CMD = 1; // 开门
    private final int DEVICE_CLOSE_CMD = 2; // 关门
    private final int DEVICE_STOP_CMD = 3; // 暂停
    private final int DEVICE_LOCK_CMD = 4; // 锁定

    /**
     * Set before a command is sent and cleared first thing in its reply, so taps made while a
     * command is pending are dropped rather than queued.
     */
    private boolean isDoing = false;
    /**************************************
     * 控制门禁
     *
     * @param cmd 1：开门 2：关门 3：暂停 4：锁定
     **************************************/
    private void DoorControl(int cmd) {
        if (isDoing)
            return;
        isDoing = true;
        RemoteDoorBean bean = param_deviceInfo.TransToRemoteDoor();// 把DeviceBean数据转换成RemoteDoorBean
        HardwareImpl mHardwareImpl = new HardwareImpl(mContext);
        switch (cmd) {
            case DEVICE_OPEN_CMD:// 开门
                // The reply reads "Result" from the content map: 0 means success, 2 brings up a
                // timed loading message, and any other value counts as failure. A nonzero ErrCode
                // shows nothing for open and close.
                mHardwareImpl.OpenDoor(bean, 0, new DoorClient.DoorResponse() {
                    @Override
                    public void CallBack(int ErrCode, String ErrDesc,
                                         Map<String, Object> content) {
                        isDoing = false;

                        if (ErrCode == 0) {
                            // A reply with no "Result" entry defaults to 0 and is treated as
                            // success.
                            int Result = MapUtil.GetDefault(content, "Result", 0);
                            String msg = "";
                            if (Result == 0) { // 操作成功
                                msg = getString(R.string.devicedoor_control_success);
                                ShowDoorImage(DEVICE_OPEN_CMD);
                                showToast(msg);
                            } else if (Result == 2) {
                                msg = getString(R.string.devicedoor_unlock);
                                ShowLoadingMsg(msg);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CloseLoadingMsg();
                                    }
                                }, 1500);

                            } else { // 操作失败
                                msg = getString(R.string.devicedoor_control_fail);
                                showToast(msg);
                            }
                        }
                    }
                });
                break;
            case DEVICE_CLOSE_CMD:// 关门
                // Same reply handling as open, except that success shows the close image.
                mHardwareImpl.CloseDoor(bean, 0, new DoorClient.DoorResponse() {
                    @Override
                    public void CallBack(int ErrCode, String ErrDesc,
                                         Map<String, Object> content) {
                        isDoing = false;

                        if (ErrCode == 0) {
                            int Result = MapUtil.GetDefault(content, "Result", 0);
                            String msg = "";
                            if (Result == 0) { // 操作成功
                                msg = getString(R.string.devicedoor_control_success);
                                ShowDoorImage(DEVICE_CLOSE_CMD);
                                showToast(msg);
                            } else if (Result == 2) {
                                msg = getString(R.string.devicedoor_unlock);
                                ShowLoadingMsg(msg);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        CloseLoadingMsg();
                                    }
                                }, 1500);
                            } else { // 操作失败
                                msg = getString(R.string.devicedoor_control_fail);
                                showToast(msg);
                            }
                        }
                    }
                });
                break;
            case DEVICE_STOP_CMD:// 暂停
                // For stop and lock, a successful exchange overwrites ErrDesc with the success or
                // failure text, so the single showToast below covers both that case and a
                // transport error, where the device's own description is shown.
                mHardwareImpl.StopDoor(bean, 0, new DoorClient.DoorResponse() {
                    @Override
                    public void CallBack(int ErrCode, String ErrDesc,
                                         Map<String, Object> content) {
                        isDoing = false;

                        // 通信失败时显示返回的错误描述
                        if (ErrCode == 0) {
                            int Result = MapUtil.GetDefault(content, "Result", 0);
                            if (Result == 0) { // 操作成功
                                ErrDesc = getString(R.string.devicedoor_control_success);
                                ShowDoorImage(DEVICE_STOP_CMD);
                            } else { // 操作失败
                                ErrDesc = getString(R.string.devicedoor_control_fail);
                            }
                        }
                        showToast(ErrDesc);
                    }
                });
                break;
            case DEVICE_LOCK_CMD:// 锁定
                // Same handling as stop; on success ShowDoorImage gets the lock constant, which
                // shows the pause image.
                mHardwareImpl.LockDoor(bean, 0, new DoorClient.DoorResponse() {
                    @Override
                    public void CallBack(int ErrCode, String ErrDesc,
                                         Map<String, Object> content) {
                        isDoing = false;

                        // 通信失败时显示返回的错误描述
                        if (ErrCode == 0) {
                            int Result = MapUtil.GetDefault(content, "Result", 0);
                            if (Result == 0) { // 操作成功
                                ErrDesc = getString(R.string.devicedoor_control_success);
                                ShowDoorImage(DEVICE_LOCK_CMD);
                            } else { // 操作失败
                                ErrDesc = getString(R.string.devicedoor_control_fail);
                            }
                        }
                        showToast(ErrDesc);
                    }
                });
                break;
        }
    }
    /**
     * One Toast is reused, so a new message replaces the text of the one on screen instead of
     * stacking a second toast.
     */
    private Toast toast = null;
    Runnable cancelToast = new Runnable() {
        public void run() {
            // This runnable cancels the one shared toast 2 s after the latest showToast; each
            // showToast removes the cancel still queued for the toast before.
            toast.cancel();
        }
    };

    /**
     * Each call pushes the cancel back to 2 s after the newest message; calls at 0 s and 1 s make
     * the toast disappear at 3 s.
     */
    private void showToast(String string) {
        if (toast == null) {
            toast = Toast.makeText(this, string, Toast.LENGTH_SHORT);
        } else {
            toast.setText(string);
        }
        toastHandler.removeCallbacks(cancelToast);
        toastHandler.postDelayed(cancelToast, 2000);
        toast.show();

    }

    // ///////////////////////////////////////////////////////////
    // 显示状态文字
    // ///////////////////////////////////////////////////////////
    // 显示门禁图片
    private void ShowDoorImage(int state) {
        // Sets the door picture from a command constant; lock and stop share the pause image, and
        // any other value leaves the picture unchanged.
        switch (state) {
            case DEVICE_OPEN_CMD:// 开门
                DoorImage
                        .setBackgroundResource(R.mipmap.icon_devicedoor_open_statue);
                break;
            case DEVICE_CLOSE_CMD:// 关门
                DoorImage
                        .setBackgroundResource(R.mipmap.icon_devicedoor_close_statue);
                break;
            case DEVICE_STOP_CMD:// 暂停
                DoorImage
                        .setBackgroundResource(R.mipmap.icon_devicedoor_pause_statue);
                break;

            case DEVICE_LOCK_CMD:// 锁定
                DoorImage
                        .setBackgroundResource(R.mipmap.icon_devicedoor_pause_statue);
                break;
        }
    }

    /**
     * Maps the polled status code to a text, and for codes 0–4, 12 and 13 also to an image. Codes
     * 5–11 and 14 change only the text, so the picture from the previous poll or command stays; a
     * code outside 0–14 clears the text.
     */
    private void ShowDoorStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 0:// 停转状态
                statusText = getString(R.string.devicedoor_status_0);
                ShowDoorImage(DEVICE_STOP_CMD);
                break;
            case 1:// 门停止在中间位置
                statusText = getString(R.string.devicedoor_status_1);
                ShowDoorImage(DEVICE_STOP_CMD);
                break;
            case 2:// 正在运行
                statusText = getString(R.string.devicedoor_status_2);
                ShowDoorImage(DEVICE_OPEN_CMD);
                break;
            case 3:// 门停止在关门位置
                statusText = getString(R.string.devicedoor_status_3);
                ShowDoorImage(DEVICE_CLOSE_CMD);
                break;
            case 4:// 门停止在开门位置
                statusText = getString(R.string.devicedoor_status_4);
                ShowDoorImage(DEVICE_OPEN_CMD);
                break;
            case 5:// 开门方正在自动关门
                statusText = getString(R.string.devicedoor_status_5);
                break;
            case 6:// 门在自动关闭过程中停止
                statusText = getString(R.string.devicedoor_status_6);
                break;
            case 7:// 正在开门
                statusText = getString(R.string.devicedoor_status_7);
                break;
            case 8:// 开门位置门锁定
                statusText = getString(R.string.devicedoor_status_8);
                break;
            case 9:// 其他状态/开门位置门指定时间后关闭
                statusText = getString(R.string.devicedoor_status_9);
                break;
            case 10:
                statusText = getString(R.string.devicedoor_status_10);
                break;
            case 11:
                statusText = getString(R.string.devicedoor_status_11);
                break;

            case 12:
                statusText = getString(R.string.devicedoor_status_12);
                ShowDoorImage(DEVICE_STOP_CMD);
                break;
            case 13:
                statusText = getString(R.string.devicedoor_status_13);
                ShowDoorImage(DEVICE_CLOSE_CMD);
                break;
            case 14:
                statusText = getString(R.string.devicedoor_status_14);
                break;
        }
        DoorText.setText(statusText);
    }

    /**********************************************************
     * 显示电子眼状态
     *
     * @param ctrl
     *            ： 电子眼状态
     * @return string： 状态字符串
     **********************************************************/
    private String ShowDoorAlarmText(int ctrl) {
        String string = "";
        switch (ctrl) {
            case 0:
                string = getString(R.string.devicedoor_alarm_0);
                break;
            case 1:
                string = getString(R.string.devicedoor_alarm_1);
                break;
            case 2:
                string = getString(R.string.devicedoor_alarm_2);
                break;
            case 3:
                string = getString(R.string.devicedoor_alarm_3);
                break;
            case 4:
                string = getString(R.string.devicedoor_alarm_4);
                break;
            case 5:
                string = getString(R.string.devicedoor_alarm_5);
                break;
            case 6:
                string = getString(R.string.devicedoor_alarm_6);
                break;
            case 7:
                string = getString(R.string.devicedoor_alarm_7);
                break;
            case 8:
                string = getString(R.string.devicedoor_alarm_8);
                break;
            case 9:
                string = getString(R.string.devicedoor_alarm_9);
                break;
            case 10:
                string = getString(R.string.devicedoor_alarm_10);
                break;
            case 11:
                string = getString(R.string.devicedoor_alarm_11);
                break;
        }
        return string;
    }

    /**********************************************************
     * 显示错误状态
     *
     * @param ctrl
     *            ： 错误状态
     * @return string： 状态字符串
     **********************************************************/
    private String ShowDoorErrorText(int ctrl) {
        String string = "";
        switch (ctrl) {
            case 0:
                string = getString(R.string.devicedoor_error_0);
                break;
            case 1:
                string = getString(R.string.devicedoor_error_1);
                break;
            case 2:
                string = getString(R.string.devicedoor_error_2);
                break;
            case 3:
                string = getString(R.string.devicedoor_error_3);
                break;
            case 4:
                string = getString(R.string.devicedoor_error_4);
                break;
            case 5:
                string = getString(R.string.devicedoor_error_5);
                break;
            case 6:
                string = getString(R.string.devicedoor_error_6);
                break;
            case 7:
                string = getString(R.string.devicedoor_error_7);
                break;
        }
        return string;
    }

}
