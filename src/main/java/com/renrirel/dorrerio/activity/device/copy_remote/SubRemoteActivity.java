/*
 * Drives one sub remote of a door controller. The screen reads the device bean and sub-remote bean
 * from the intent extras and shows the button panel chosen by the sub remote's key value. A short
 * press on a button sends a single door command, and a long press starts a remote-copy learn
 * sequence. Door commands and copy steps run through HardwareImpl, with DoorClient.DoorResponse
 * callbacks; the shared isDoing flag drops new commands and learn requests while a command is
 * waiting for its callback. Each onResume also asks ApiService for a camera linked to the sub
 * remote. If one exists, the camera button toggles a MediaPlayOnlineSmartFragment in
 * frame_content, and the "key_ishow" cache entry records whether the preview is shown.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.Dialog.WaitCopyDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.device.DeviceSettingActivity;
import com.renrirel.dorrerio.activity.device.MediaPlayFragment;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.fragment.MediaPlayOnlineSmartFragment;
import com.renrirel.dorrerio.util.CacheUtils;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.UserParam;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MediaPlayFragment.BackHandlerInterface only through an empty setSelectedFragment. All
 * touch, network and hardware callbacks here update views directly and share the fields declared
 * below.
 */
public class SubRemoteActivity extends AppBaseActivity implements MediaPlayFragment.BackHandlerInterface {

    /**
     * Set to this in onCreate. It is used for string lookups, for each new HardwareImpl and for
     * the wait dialog.
     */
    private Context mContext = null;

    /**
     * Both beans are filled from the intent extras in ViewParam. onResume, InitView and every
     * command method dereference them, so the activity expects both extras to be present.
     */
    private DeviceInfoBean param_deviceInfo = null;
    private SubRemoteBean param_SubRemote = null;

    /**
     * Carries only the delayed copy-polling steps posted by NextStep, which lets onDestroy drop
     * all pending polls in one call.
     */
    Handler actionHandler = new Handler();

    /**
     * Set on ACTION_DOWN to the action code of the pressed button (1 open, 2 close, 3 stop, 4
     * lock) and read by mLongPressTask. The value -1 before the first press matches no case there.
     */
    private int CurrentPress_KeyNum = -1; //记录当前长按按下
    /**
     * Created when step 1 of the copy succeeds. Step 2 calls Stop on it after a confirmed copy.
     */
    private WaitCopyDialog mWaitCopyDialog = null; //等待复制界面
    /**
     * Cleared just before a new wait dialog is shown and set by that dialog's OnTimeOut. The flag
     * is read at the start of every step 2 poll to end the polling loop.
     */
    private boolean isCopyTimeOut = false; //等待复制超时

    /**
     * Camera toggle button. refreshCache shows or hides it depending on whether the backend
     * reports a camera.
     */
    @BindView(R.id.getCamm)
    ImageView getCamm;
    /**
     * Container that the preview fragment replaces into. It is hidden whenever the preview is off.
     */
    @BindView(R.id.frame_content)
    FrameLayout frame_content;
    /**
     * dialogLayout1 to dialogLayout4 are the button panels picked by getKey() values 1 to 4. Panel
     * N holds the keys dialogNkey1 through dialogNkeyN.
     */
    @BindView(R.id.dialogLayout1)

    LinearLayout dialogLayout1;
    @BindView(R.id.dialogLayout3)
    LinearLayout dialogLayout3;
    @BindView(R.id.dialogLayout4)
    LinearLayout dialogLayout4;
    @BindView(R.id.dialogLayout2)
    LinearLayout dialogLayout2;
    /**
     * Shows "ID：" followed by the part of the sub remote name after the first "#", or nothing when
     * the name has no "#".
     */
    @BindView(R.id.createTime)
    TextView createTime;


    /**
     * Camera serial and display name come from the last successful refreshCache. They are passed
     * to the preview fragment as "deviceCode" and "cameraName".
     */
    private String camera_serial_num;
    private String cameraName;

    //wifi门禁单键操作长按监听
    private int MAX_SINGLE_CLICK_TIME = 500;
    /**
     * A release within MAX_SINGLE_CLICK_TIME (500 ms) counts as a click. Holding for
     * MAX_LONG_PRESS_TIME (2000 ms) fires mLongPressTask. A release at, say, 800 ms triggers
     * neither, because the long-press task was removed and the click test fails.
     */
    private int MAX_LONG_PRESS_TIME = 2000;
    /**
     * Holds only mLongPressTask. ACTION_UP removes it, so the task runs only if the finger stays
     * down for the full 2000 ms.
     */
    private Handler mBaseHandler = new Handler();
    /**
     * Time of the last ACTION_DOWN on any key. ACTION_UP subtracts it from the current time to
     * decide whether the press was a click.
     */
    private long mLastDownTime;
    /**
     * Learn action name ("Open", "Close", "Stop" or "Lock") sent with both CopyRemote_Learn and
     * CopyRemote_Check. EnterLearnMode sets it before step 1, so every poll of one copy uses the
     * same action.
     */
    private String CurrentAction = ""; //打开、关闭
    /**
     * True from the moment a door command is sent until its callback runs. EnterLearnMode also
     * refuses to start while it is set, but the copy steps themselves never set it.
     */
    private boolean isDoing = false;
    /**
     * Runs on mBaseHandler after a 2000 ms hold and turns the held key's code into a learn action.
     * For example, holding a close key (code 2) calls EnterLearnMode("Close").
     */
    private Runnable mLongPressTask = new Runnable() {
        @Override
        public void run() {
            switch (CurrentPress_KeyNum) {
                case 1:
                    EnterLearnMode("Open");
                    break;
                case 2:
                    EnterLearnMode("Close");
                    break;
                case 3:
                    EnterLearnMode("Stop");
                    break;
                case 4:
                    EnterLearnMode("Lock");
                    break;
            }
        }
    };

    /**
     * One Toast reused by showToast. It stays null until the first message, which is why tRunnable
     * is only posted after it exists.
     */
    private Toast toast = null;
    Handler tHandler = new Handler();
    /**
     * Cancels the shared toast. showToast reposts it on every message, so the toast disappears
     * 2000 ms after the latest text.
     */
    Runnable tRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    /**
     * Camera lookup id built in onResume from device_id plus the name suffix after "#".
     * refreshCache sends it.
     */
    private String deviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before ViewParam, because ShowDialog_SubRemote sets
        // visibility on the bound panels. ViewParam must come before InitView, because InitView
        // reads both beans.
        super.onCreate(savedInstanceState);
        mContext = this;

        ButterKnife.bind(this);
        //获取数据
        ViewParam();

        InitView();

    }


    /**
     * Without extras the beans stay null and no panel is made visible. With extras, the panel
     * matching the sub remote's key value is shown at once.
     */
    private void ViewParam() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            param_deviceInfo = (DeviceInfoBean) bundle.getSerializable("param_deviceInfo");
            param_SubRemote = (SubRemoteBean) bundle.getSerializable("param_SubRemote");
            ShowDialog_SubRemote(param_SubRemote);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sub remote name is split at "#". The part after the first "#" is added to the device
        // id to form the camera lookup id, and it is shown as the ID. A name whose only "#" is at
        // the end keeps an empty second element, as split is given a negative limit.
        if (param_SubRemote.getName().contains("#")){
            String[] s1 = param_SubRemote.getName().split("#", -1);
            // For example, device_id "D100" and name "Gate#A1" give s1 = ["Gate", "A1"], deviceId
            // "D100A1" and the label "ID：A1".
            deviceId =param_deviceInfo.device_id+s1[1];
            createTime.setText("ID："+s1[1]);
            refreshCache();
        }else{
            createTime.setText("ID：");
            // A name without "#" has no camera lookup id, so no request is made and the camera
            // button stays hidden.
            getCamm.setVisibility(View.GONE);
        }
    }
    /**
     * Builds the title from the sub remote name, sets up the settings action and the camera
     * toggle, then attaches the key touch handlers. With "#" only the part before it is used, for
     * example "Gate" from "Gate#A1"; otherwise the whole name is used.
     */
    private void InitView() {
        String SubDoor = "";
        if (param_SubRemote.getName().contains("#")){
            String[] s1 = param_SubRemote.getName().split("#", -1);
            if (param_SubRemote!=null){
                SubDoor =  s1[0];
            } else {
                SubDoor = getString(R.string.door_name);
            }
        }else {
            if (param_SubRemote!=null){
                SubDoor =  param_SubRemote.getName();
            } else {
                SubDoor = getString(R.string.door_name);
            }
        }


        //截取10字符
        if (SubDoor.length() > 10) {
            // Titles longer than 10 characters keep the first 10 plus "...". For example, "Garage
            // door left" (16 characters) becomes "Garage doo...".
            SubDoor = SubDoor.substring(0, 10) + "...";
        }
        // Only a device whose shared field is "0" gets the settings action in the title bar. Any
        // other value gives a title with no right-side button.
        if (param_deviceInfo.shared.equals("0")) {
            setTitleView(true,SubDoor, getString(R.string.setting_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the cache says the preview is not showing, any kept fragment is paused,
                    // flagged isRemove and released before leaving. A fragment that is showing is
                    // left running.
                    if (!"1".equals(CacheUtils.get(SubRemoteActivity.this).getAsString("key_ishow"))){
                        if (mediaPlayFragment != null) {
                            mediaPlayFragment.onPause();
                            mediaPlayFragment.isRemove=true;
                            mediaPlayFragment = null;
                        }
                    }
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("param_deviceInfo", param_deviceInfo);
                    hashMap.put("param_SubRemote", param_SubRemote);
                    // Both beans are handed to DeviceSettingActivity, so it works on the same
                    // device and sub remote.
                    goActivity((Activity) mContext, DeviceSettingActivity.class, hashMap);
                }
            });
        } else {
            setTitleView(true, SubDoor, null, null);
        }

        //摄像头
        getCamm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cached "1" means the preview is on. This branch hides the container, clears
                // the flag and pauses the fragment but keeps its reference. The else branch turns
                // the preview on with a freshly built fragment.
                if ("1".equals(CacheUtils.get(SubRemoteActivity.this).getAsString("key_ishow"))){
                    getCamm.setVisibility(View.VISIBLE);
                    getCamm.setImageResource(R.mipmap.greenonbg_erroe);
                    CacheUtils.get(SubRemoteActivity.this).remove("key_ishow");
                    frame_content.setVisibility(View.GONE);
                    if (mediaPlayFragment != null) {
                        mediaPlayFragment.onPause();
                    }
                }else {
                    mediaPlayFragment = null;
                    frame_content.setVisibility(View.VISIBLE);
                    CacheUtils.get(SubRemoteActivity.this).put("key_ishow","1");
                    getCamm.setImageResource(R.mipmap.greenonbg);
                    // A new fragment is built on every show, using the camera serial, name and
                    // lcToken from the last successful refreshCache. If refreshCache has not
                    // succeeded yet, these values are still null.
                    mediaPlayFragment = new MediaPlayOnlineSmartFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("deviceCode", camera_serial_num);
                    bundle.putString("type", "1");
                    bundle.putString("cameraName", cameraName);
                    bundle.putString("lcToken",lcToken);
                    mediaPlayFragment.setArguments(bundle);
                    mediaPlayFragment.isRemove = false;
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // state has been saved. The cost is that the change may not survive a state
                    // restore.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mediaPlayFragment).commitAllowingStateLoss();
                }
            }
        });

        InitClickListener();
    }
     /**
      * Null when no preview fragment is held. It is set by the camera toggle and cleared by the
      * settings action or by refreshCache when no camera is found.
      */
     MediaPlayOnlineSmartFragment mediaPlayFragment;

    /**
     * Sub-account token from refreshCache or getLcToken. It is passed to LCDeviceEngine and to
     * each new preview fragment.
     */
    String lcToken;
    /**
     * 获取摄像头信息
     */
    private void refreshCache() {
        // An unsuccessful HTTP response or a network failure is ignored, so the camera views keep
        // their current state. error_code non-zero means no camera: the button is hidden and any
        // held fragment is torn down. On success the camera data is applied only when no fragment
        // is held, so a preview that is running is not reset on resume.
        ApiService.newInstance().listCameraByDevice(deviceId).enqueue(new Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    getCamm.setVisibility(View.GONE);
                    if (mediaPlayFragment!=null) {
                        frame_content.setVisibility(View.GONE);
                        mediaPlayFragment.onPause();
                        mediaPlayFragment.isRemove=true;
                        mediaPlayFragment = null;
                    }
                } else {
                    if (mediaPlayFragment == null) {
                        camera_serial_num = response.body().data.camera;
                        cameraName = response.body().data.cameraName;
                        getCamm.setVisibility(View.VISIBLE);
                        frame_content.setVisibility(View.GONE);
                        getCamm.setImageResource(R.mipmap.greenonbg_erroe);
                        // The toggle is reset to "off" here, matching the hidden container and the
                        // off image set just above. The next tap on getCamm therefore creates a
                        // new preview.
                        CacheUtils.get(SubRemoteActivity.this).remove("key_ishow");
                        lcToken = response.body().data.lcToken;
                        LCDeviceEngine.newInstance().setSubAccessToken(lcToken);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {
            }
        });
    }
    /**
     * 获取子账号密钥
     */
    private void getLcToken() {
        // Requests the token for the stored user. A non-zero error_code shows the server message
        // for 3000 ms. HTTP and network failures are silent.
        ApiService.newInstance().getTokenByPhone(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    ShowErrorMsg(response.body().msg, 3000);
                } else {
                    lcToken = response.body().data.lcToken;
                    LCDeviceEngine.newInstance().setSubAccessToken(lcToken);
                }
            }

            @Override
            public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout resource whose views ButterKnife binds in onCreate.
        return R.layout.activity_sub_remote;
    }

    /**
     * Only makes one panel visible and hides none. Callers that switch panels, like the copy
     * steps, hide all four first. A key value outside 1 to 4 shows no panel.
     */
    private void ShowDialog_SubRemote(SubRemoteBean param_SubRemote) {
        switch (param_SubRemote.getKey()) {
            case 1:
                dialogLayout1.setVisibility(View.VISIBLE);
                break;
            case 2:
                dialogLayout2.setVisibility(View.VISIBLE);
                break;
            case 3:
                dialogLayout3.setVisibility(View.VISIBLE);
                break;
            case 4:
                dialogLayout4.setVisibility(View.VISIBLE);
                break;
        }
    }

    //长按处理
    private void InitClickListener() {

        // Every button is looked up by id and skipped when the current layout lacks it. Each
        // handler records its action code and the down time on ACTION_DOWN and posts the
        // long-press task. On ACTION_UP it removes the task and clicks if the press lasted at most
        // 500 ms. Returning true consumes the whole gesture, so ACTION_UP reaches the same
        // handler.
        View deviceView_open_1 = findViewById(R.id.dialog1key1);
        if (deviceView_open_1 != null) {
            deviceView_open_1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 1;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            // For example, a release 300 ms after the press sends the open
                            // command. A release after 2100 ms sends nothing, because
                            // mLongPressTask already entered learn mode at 2000 ms.
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) { //如果按下时间在阈值内，单击事件
                                OnKeyClick(1); //触发单击
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Key 1 of panels 2, 3 and 4 uses the same open handling (code 1) as the single key of
        // panel 1.
        View deviceView_open_2 = findViewById(R.id.dialog2key1);
        if (deviceView_open_2 != null) {
            deviceView_open_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 1;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) { //如果按下时间在阈值内，单击事件
                                OnKeyClick(1); //触发单击
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        View deviceView_open_3 = findViewById(R.id.dialog3key1);
        if (deviceView_open_3 != null) {
            deviceView_open_3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 1;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) { //如果按下时间在阈值内，单击事件
                                OnKeyClick(1); //触发单击
                            }
                            break;
                    }
                    return true;
                }
            });
        }


        View deviceView_open_4 = findViewById(R.id.dialog4key1);
        if (deviceView_open_4 != null) {
            deviceView_open_4.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 1;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) { //如果按下时间在阈值内，单击事件
                                OnKeyClick(1); //触发单击
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Key 2 of panels 2, 3 and 4 is the close key (code 2) for both click and long press.
        View deviceView_close_1 = findViewById(R.id.dialog2key2);
        if (deviceView_close_1 != null) {
            deviceView_close_1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 2;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(2);
                            }
                            break;
                    }
                    return true;
                }
            });
        }


        View deviceView_close_2 = findViewById(R.id.dialog3key2);
        if (deviceView_close_2 != null) {
            deviceView_close_2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 2;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(2);
                            }
                            break;
                    }
                    return true;
                }
            });
        }


        View deviceView_close_3 = findViewById(R.id.dialog4key2);
        if (deviceView_close_3 != null) {
            deviceView_close_3.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 2;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(2);
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        // Key 3 exists only on panels 3 and 4 and is the stop key (code 3).
        View deviceView_stop = findViewById(R.id.dialog3key3);
        if (deviceView_stop != null) {
            deviceView_stop.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 3;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(3);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
        View deviceView_stop1 = findViewById(R.id.dialog4key3);
        if (deviceView_stop1 != null) {
            deviceView_stop1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 3;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(3);
                            }
                            break;
                    }
                    return true;
                }
            });
        }

        //锁定监听
        View deviceView_lk = findViewById(R.id.dialog4key4);
        // Only panel 4 has a fourth key, and it is the lock key (code 4).
        if (deviceView_lk != null) {
            deviceView_lk.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            CurrentPress_KeyNum = 4;
                            view.setSelected(true);
                            mLastDownTime = System.currentTimeMillis();
                            mBaseHandler.postDelayed(mLongPressTask, MAX_LONG_PRESS_TIME);
                            break;
                        case MotionEvent.ACTION_UP:
                            view.setSelected(false);
                            mBaseHandler.removeCallbacks(mLongPressTask);
                            if (System.currentTimeMillis() - mLastDownTime <= MAX_SINGLE_CLICK_TIME) {
                                OnKeyClick(4);
                            }
                            break;
                    }
                    return true;
                }
            });
        }
    }

    //单击控制门
    private void OnKeyClick(int Action) {
        // Maps a click's action code to its door command. Codes outside 1 to 4 do nothing.
        switch (Action) {
            case 1:
                SubRemote_OpenDoor();
                break;
            case 2:
                SubRemote_CloseDoor();
                break;
            case 3:
                SubRemote_StopDoor();
                break;
            case 4:
                SubRemote_LockDoor();
                break;
        }
    }

    //进入复制准备模式
    private void EnterLearnMode(String Action) {
        // A learn request is dropped while a door command is waiting for its callback. It is
        // refused with an info message when the sub remote is already marked copied (getCopy() ==
        // 1).
        if (isDoing) {
            return;
        }
        if (param_SubRemote.getCopy() == 1) {
            ShowInfoMsg(mContext.getString(R.string.addSubRemote_already_copy), 1500);
            return;
        }
        //设置当前操作
        CurrentAction = Action;

        CopyRemoteAction(1);
    }

    /*注意：
     * 1.遥控器复制步骤必须等待上步骤执行结束以后才能发送下一步骤
     * 2.如果发现复制超时，请再检测以下是否复制成功(以免无线异常，导致复制成功了)
     *
     * */
    //父遥控器进入复制准备模式->复制->完成复制
    private void CopyRemoteAction(final int Step) {
        //进入模式
        if (Step == 1) {
            // Step 1 asks the parent remote to enter copy mode for CurrentAction. Result 0 hides
            // the panels, shows the wait dialog and starts polling after 200 ms. Result 1 shows
            // the generic failure text. A network error or any other Result shows the deviceJson
            // text.
            ShowLoadingMsg(mContext.getString(R.string.loading));
            RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
            new HardwareImpl(mContext).CopyRemote_Learn(remoteDoor, param_SubRemote, CurrentAction, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                    CloseLoadingMsg();
                    // deviceJson is the default message, so only Result 1 is replaced with the
                    // localized failure string.
                    String ErrorMsg = deviceJson;
                    int Result = 0;
                    if (networkstate == 0) {
                        Result = MapUtil.GetDefault(objMap, "Result", 0);
                        if (Result == 0) {
                            // The panels stay hidden during the copy. The timeout flag is reset
                            // before the new dialog, so a timeout left over from an earlier copy
                            // cannot end this copy's first poll.
                            dialogLayout1.setVisibility(View.GONE);
                            dialogLayout2.setVisibility(View.GONE);
                            dialogLayout3.setVisibility(View.GONE);
                            dialogLayout4.setVisibility(View.GONE);
                            //清空超时标记
                            isCopyTimeOut = false;
                            //启动复制等待进度对话框
                            mWaitCopyDialog = new WaitCopyDialog(mContext, new WaitCopyDialog.OnWaitCopyListener() {
                                @Override
                                public void OnTimeOut() {
                                    isCopyTimeOut = true;
                                }
                            });
                            mWaitCopyDialog.show();

                            //轮询检测复制返回
                            NextStep(2, 0);
                            return;
                        } else if (Result == 1) {
                            ErrorMsg = mContext.getString(R.string.devicedoor_control_fail);
                        }
                    }

                    ShowErrorMsg(ErrorMsg, 1500);
                }
            });
        }

        //监测复制结果
        else if (Step == 2) {
            //先检测是否超时
            if (isCopyTimeOut) {
                // A timeout ends the loop without scheduling another poll. All panels are hidden
                // first, then the one matching the key value is shown again, so exactly one panel
                // is visible.
                dialogLayout1.setVisibility(View.GONE);
                dialogLayout2.setVisibility(View.GONE);
                dialogLayout3.setVisibility(View.GONE);
                dialogLayout4.setVisibility(View.GONE);
                switch (param_SubRemote.getKey()) {
                    case 1:
                        dialogLayout1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dialogLayout2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dialogLayout3.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dialogLayout4.setVisibility(View.VISIBLE);
                        break;
                }

                ShowErrorMsg(mContext.getString(R.string.addSubRemote_copy_timeout), 1500);
                return;
            }
            RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
            new HardwareImpl(mContext).CopyRemote_Check(remoteDoor, param_SubRemote, CurrentAction, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                    // A network failure or a non-zero Result falls through to another poll 2000 ms
                    // later. Only a confirmed copy or the timeout flag stops the loop.
                    int Result = 0;
                    if (networkstate == 0) {
                        Result = MapUtil.GetDefault(objMap, "Result", 0);
                        if (Result == 0) {
                            // A missing "Copyok" entry defaults to 1, which counts as not copied.
                            // Only an explicit 0 marks the sub remote as copied and ends the
                            // polling with the success message; otherwise the copy is still going.
                            int isCopySuccess = MapUtil.GetDefault(objMap, "Copyok", 1);
                            //复制成功
                            if (isCopySuccess == 0) {
                                // Setting the copy flag here makes later long presses stop at the
                                // "already copied" check in EnterLearnMode for this activity's copy
                                // of the bean.
                                param_SubRemote.setCopy(1);
                            } else {
                                NextStep(2, 2000);
                                return;
                            }
                            // On success the dialog is stopped and the sub remote's panel is
                            // restored, in the same hide-all-then-show-one order as the timeout
                            // path.
                            mWaitCopyDialog.Stop();
                            dialogLayout1.setVisibility(View.GONE);
                            dialogLayout2.setVisibility(View.GONE);
                            dialogLayout3.setVisibility(View.GONE);
                            dialogLayout4.setVisibility(View.GONE);
                            switch (param_SubRemote.getKey()) {
                                case 1:
                                    dialogLayout1.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    dialogLayout2.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    dialogLayout3.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    dialogLayout4.setVisibility(View.VISIBLE);
                                    break;
                            }
                            ShowSuccessMsg(mContext.getString(R.string.addSubRemote_copy_success), 1500);
                            return;
                        }
                    }
                    //继续查询
                    NextStep(2, 2000);
                }
            });
        }

    }

    /**
     * Schedules the next copy step through actionHandler. A time of 0 becomes 200 ms, so
     * NextStep(2, 0) polls 200 ms later. The delay counts from the callback that called it, not
     * from the previous poll.
     */
    private void NextStep(final int Step, int time) {
        if (time == 0) {
            time = 200;
        }

        // Polls go through actionHandler, so they keep running until they reach a return or
        // onDestroy removes them.
        actionHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CopyRemoteAction(Step);
            }
        }, time);

    }


    /**
     * Sends the open command for this sub remote's id. Result 0 shows the success toast. Result 2
     * shows the devicedoor_unlock text as a loading message for 1500 ms. Any other Result shows
     * the failure toast, and a network error shows deviceJson.
     */
    private void SubRemote_OpenDoor() {
        if (isDoing) {
            return;
        }
        isDoing = true;
        RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
        new HardwareImpl(mContext).OpenDoor(remoteDoor, param_SubRemote.getId(), new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                // isDoing is cleared before any branch, so every callback outcome lets the next
                // command through.
                isDoing = false;
                String ErrorMsg;
                int Result = 0;
                // A non-zero network state shows the failure that deviceJson describes.
                if (networkstate == 0) {
                    Result = MapUtil.GetDefault(objMap, "Result", 0);
                    if (Result == 0) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_success);
                        showToast(ErrorMsg);
                        return;

                    } else if (Result == 2) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(ErrorMsg);
                        // This delayed close runs on a new Handler, not actionHandler, so
                        // onDestroy does not remove it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                        return;
                    } else {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(ErrorMsg);
                        return;
                    }
                }
                showToast(deviceJson);

            }
        });
    }


    /**
     * Same flow as SubRemote_OpenDoor, but sends CloseDoor.
     */
    private void SubRemote_CloseDoor() {
        if (isDoing) {
            return;
        }
        isDoing = true;
        //关门
        RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
        new HardwareImpl(mContext).CloseDoor(remoteDoor, param_SubRemote.getId(), new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                isDoing = false;
                String ErrorMsg;
                int Result = 0;
                if (networkstate == 0) {
                    Result = MapUtil.GetDefault(objMap, "Result", 0);
                    if (Result == 0) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_success);
                        showToast(ErrorMsg);
                        return;

                    } else if (Result == 2) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(ErrorMsg);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                        return;
                    } else {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(ErrorMsg);
                        return;
                    }
                }
                showToast(deviceJson);

            }
        });
    }


    /**
     * Same flow as SubRemote_OpenDoor, but sends StopDoor.
     */
    private void SubRemote_StopDoor() {
        if (isDoing) {
            return;
        }
        isDoing = true;
        //关闭电机
        RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
        new HardwareImpl(mContext).StopDoor(remoteDoor, param_SubRemote.getId(), new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                isDoing = false;
                String ErrorMsg;
                int Result = 0;
                if (networkstate == 0) {
                    Result = MapUtil.GetDefault(objMap, "Result", 0);
                    if (Result == 0) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_success);
                        showToast(ErrorMsg);
                        return;

                    } else if (Result == 2) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(ErrorMsg);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                        return;
                    } else {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(ErrorMsg);
                        return;
                    }
                }
                showToast(deviceJson);
            }
        });
    }

    /**
     * Same flow as SubRemote_OpenDoor, but sends LockDoor.
     */
    private void SubRemote_LockDoor() {
        if (isDoing) {
            return;
        }
        isDoing = true;
        RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
        new HardwareImpl(mContext).LockDoor(remoteDoor, param_SubRemote.getId(), new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int networkstate, String deviceJson, Map<String, Object> objMap) {
                isDoing = false;
                String ErrorMsg;
                int Result = 0;
                if (networkstate == 0) {
                    Result = MapUtil.GetDefault(objMap, "Result", 0);
                    if (Result == 0) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_success);
                        showToast(ErrorMsg);
                        return;

                    } else if (Result == 2) {
                        ErrorMsg = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(ErrorMsg);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                        return;
                    } else {
                        ErrorMsg = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(ErrorMsg);
                        return;
                    }
                }
                showToast(deviceJson);

            }
        });
    }


    /**
     * A single Toast is reused, so repeated messages replace its text instead of stacking. Each
     * call moves the pending cancel to 2000 ms after the newest message.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        tHandler.removeCallbacks(tRunnable);
        tHandler.postDelayed(tRunnable, 2000); // 延时Cancel
        toast.show();
    }


    @Override
    protected void onDestroy() {
        // Removes every pending copy poll, so no CopyRemoteAction step runs after the activity is
        // destroyed.
        super.onDestroy();
        actionHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Required by MediaPlayFragment.BackHandlerInterface. The selected fragment is not stored.
     */
    @Override
    public void setSelectedFragment(MediaPlayFragment selectedFragment) {

    }
}
