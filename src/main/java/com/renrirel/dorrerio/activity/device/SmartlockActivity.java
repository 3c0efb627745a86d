/*
 * Shows one smart lock device: its name, live status text and icon, four event counters, buttons
 * that send open, stop, close and lock commands, and an optional live camera view. Lock commands
 * and status reads both go through the TA command registered under the key "SmartlockActivity",
 * and they reuse one shared request and data list that each call clears and refills. While the
 * screen is visible, a Handler polls the status every 4 seconds, and updateStatusTv turns each
 * result into text, colour and icon. On each resume refreshCache asks the server for the camera
 * bound to the lock, and the cache flag "key_ishow" records whether the live view is shown.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.fragment.MediaPlayOnlineSmartFragment;
import com.renrirel.dorrerio.util.AppConstants;
import com.renrirel.dorrerio.util.CacheUtils;
import com.renrirel.dorrerio.util.SmartlockActivityCommand;
import com.renrirel.dorrerio.util.ToastUtil;
import com.renrirel.dorrerio.util.UserParam;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the back-handler interface of MediaPlayFragment, so the embedded player fragment can
 * be hosted here.
 */
public class SmartlockActivity extends AppBaseActivity implements MediaPlayFragment.BackHandlerInterface {

    private Context mContext;

    /**
     * Command codes passed as the third data item to the lock command; each of the four buttons
     * sends one of them through doSmartlock.
     */
    public static final int SMARTLOCK_OPEN = 1;
    public static final int SMARTLOCK_STOP = 2;
    public static final int SMARTLOCK_CLOSE = 3;
    public static final int SMARTLOCK_LOCK = 4;

    private Resources resources;

    /**
     * The lock this screen shows, read from the launching intent; its deviceId and name are used
     * throughout, so it must be present before initWidget runs.
     */
    private SmartlockBean bean;
    /**
     * Comes from the "BUNDLE_SET_KEY" extra and defaults to 0; 0 hides the settings and camera
     * buttons, and any other value shows them.
     */
    private int own;

    private Button openBtn;
    private Button stopBtn;
    private Button closeBtn;
    private Button lockBtn;
    private TextView statusTv;
    private ImageView iconView;
    private ImageView imgReturn;

    private TextView openTv;

    private TextView closeTv;
    private TextView breakTv;
    private TextView cantTv;
    private ImageView getCamm;
    private TARequest request;
    /**
     * Shared by doSmartlock and getSmartlockStatus: each call clears it and fills it in order with
     * context, bean and, for commands only, the type.
     */
    private ArrayList<Object> commandDataList;
    private IntentFilter intentFilter;
    private TextView title;
    private TextView settingBtn;
    private TextView camereBtn;
    /**
     * Camera serial and name come from refreshCache and are passed to the player fragment when the
     * live view is opened.
     */
    private String camera_serial_num;
    private String cameraName;

    /**
     * Token set by refreshCache or getLcToken, handed to LCDeviceEngine and to the player
     * fragment's arguments.
     */
    String lcToken;

    /**
     * Non-null only while a live view fragment has been created and not yet dropped; refreshCache
     * and the listeners use null to tell whether one exists.
     */
    MediaPlayOnlineSmartFragment mediaPlayFragment;

    /**
     * Required by the interface; this screen keeps its own fragment reference and ignores the one
     * passed here.
     */
    @Override
    public void setSelectedFragment(MediaPlayFragment selectedFragment) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_smartlock;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitleView(false, "", null, null);
        // initWidget reads bean.name and own, so both extras are read before it; listeners are
        // attached last because they use the widgets and the bean.
        Intent intent = getIntent();
        bean = (SmartlockBean) intent.getSerializableExtra("BUNDLE_UPDATE_KEY");
        own = intent.getIntExtra("BUNDLE_SET_KEY", 0);
        initWidget();
        initValue();
        initListener();
    }

    /**
     * Runs on every resume. A non-zero error_code means no usable camera: the camera toggle is
     * hidden and any live view is paused and dropped. On success, camera data is loaded only if no
     * fragment exists, so a running live view is left alone. Transport failures and unsuccessful
     * HTTP responses leave the screen unchanged.
     */
    private void refreshCache() {
        Call<Result<DeviceDetail1>> call1 = ApiService.newInstance().listCameraByDevice(bean.deviceId);
        call1.enqueue(new Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body().error_code != 0) {
                    getCamm.setVisibility(View.GONE);
                    if (mediaPlayFragment != null) {
                        frame_content.setVisibility(View.GONE);
                        // Clearing the flag keeps the toggle consistent: the next tap on getCamm
                        // opens a fresh view instead of trying to close one.
                        CacheUtils.get(SmartlockActivity.this).remove("key_ishow");
                        iconView.setVisibility(View.VISIBLE);
                        mediaPlayFragment.onPause();
                        // Marks the fragment as removed before the reference is dropped; the
                        // fragment is not taken out of the container here, only hidden with
                        // frame_content.
                        mediaPlayFragment.isRemove = true;
                        mediaPlayFragment = null;
                    }
                } else {
                    if (mediaPlayFragment == null) {
                        camera_serial_num = response.body().data.camera;
                        cameraName = response.body().data.cameraName;
                        getCamm.setVisibility(View.VISIBLE);
                        frame_content.setVisibility(View.GONE);
                        CacheUtils.get(SmartlockActivity.this).remove("key_ishow");
                        iconView.setVisibility(View.VISIBLE);
                        // Shows the toggle in its off image, matching the hidden frame and the
                        // cleared flag set just above.
                        getCamm.setImageResource(R.mipmap.greenonbg_erroe);
                        lcToken = response.body().data.lcToken;
                        // The token is handed to the device engine at once, so the player has it
                        // before the user can open the live view.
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
     * Fetches a token for the stored user; on a non-zero error_code the server message is shown
     * for 3000 ms, otherwise the token is stored and handed to LCDeviceEngine.
     */
    private void getLcToken() {
        Call<Result<DeviceDetail1>> call1 = ApiService.newInstance().getTokenByPhone(UserParam.ReadUser(mContext));
        call1.enqueue(new Callback<Result<DeviceDetail1>>() {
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


    Handler handler = new Handler();
    // Polls the lock status every 4 seconds
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getSmartlockStatus();
            // Reschedules itself 4000 ms after sending the request, not after the reply, so a slow
            // reply can overlap the next poll.
            handler.postDelayed(this, 4000);
        }
    };

    /**
     * Container for the live camera fragment; shown only while "key_ishow" is "1".
     */
    private View frame_content;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop already removes the chain; removing it again here also covers a destroy that
        // comes without a stop.
        if (handler != null) handler.removeCallbacks(runnable);
    }

    private void initWidget() {
        resources = getResources();
        // Registers the command class under the key that doCommand uses later; it must run before
        // any doSmartlock or status poll.
        getTAApplication().registerCommand("SmartlockActivity", SmartlockActivityCommand.class);
        request = new TARequest();
        request.setActivityKey("SmartlockActivity");
        commandDataList = new ArrayList<Object>();
        frame_content = findViewById(R.id.frame_content);
        statusTv = findViewById(R.id.smartlock_status_tv);
        openBtn = findViewById(R.id.smartlock_open_btn);
        stopBtn = findViewById(R.id.smartlock_stop_btn);
        closeBtn = findViewById(R.id.smartlock_close_btn);
        lockBtn = findViewById(R.id.smartlock_lock_btn);
        iconView = findViewById(R.id.smartlock_icon);
        openTv = findViewById(R.id.open_door_time);
        camereBtn = findViewById(R.id.camereBtn);
        closeTv = findViewById(R.id.close_door_time);
        breakTv = findViewById(R.id.break_door_time);
        cantTv = findViewById(R.id.cant_door_time);
        getCamm = findViewById(R.id.getCamm);
        title = findViewById(R.id.smart_lock_title);
        imgReturn = findViewById(R.id.img_return);
        settingBtn = findViewById(R.id.tv_set);
        title.setText(bean.name);
        // Example: a launch without "BUNDLE_SET_KEY" gives own = 0, so settings and camera buttons
        // are hidden.
        if (own == 0) {
            settingBtn.setVisibility(View.GONE);
            camereBtn.setVisibility(View.GONE);
        } else {
            settingBtn.setVisibility(View.VISIBLE);
            camereBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on every resume after a 10 ms delay; a chain still pending (a resume
        // without a stop) is removed first, so polls never stack.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 10L);
        // The status poll and the camera refresh start together on each resume; the camera toggle
        // stays hidden until refreshCache gets a successful reply.
        refreshCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(runnable);
    }

    private void initValue() {
        // Publishes this screen in a static field; each new instance overwrites it.
        AppConstants.mActivity = this;
    }

    private void initListener() {
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the live view is not showing, the fragment reference is dropped before
                // leaving, so the next tap on getCamm builds a fresh player; a showing view keeps
                // its fragment.
                if (!"1".equals(CacheUtils.get(SmartlockActivity.this).getAsString("key_ishow"))) {
                    if (mediaPlayFragment != null) {
                        mediaPlayFragment.onPause();
                        mediaPlayFragment.isRemove = true;
                        mediaPlayFragment = null;
                    }
                }
                startActivity(new Intent(SmartlockActivity.this, SmartlockSettingActivity.class).putExtra("deviceId", bean.deviceId));
            }
        });
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses playback before finishing so the player stops even though the fragment is
                // not removed by a transaction.
                if (mediaPlayFragment != null) {
                    mediaPlayFragment.onPause();
                    mediaPlayFragment = null;
                }
                finish();
            }
        });
        camereBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SmartlockActivity.this, DeviceListActivity.class).putExtra("deviceId", bean.deviceId));
            }
        });
        // All four buttons share doSmartlock, which ignores taps while a command is still waiting
        // for its reply.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSmartlock(SMARTLOCK_OPEN);
            }
        });
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSmartlock(SMARTLOCK_STOP);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSmartlock(SMARTLOCK_CLOSE);
            }
        });
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSmartlock(SMARTLOCK_LOCK);
            }
        });
        // Toggles the live view, using the cached "key_ishow" flag as the state. When it is "1",
        // the view is hidden, the lock icon comes back and the fragment is paused but kept.
        // Otherwise a new player fragment replaces whatever is in frame_content.
        getCamm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(CacheUtils.get(SmartlockActivity.this).getAsString("key_ishow"))) {

                    getCamm.setVisibility(View.VISIBLE);
                    getCamm.setImageResource(R.mipmap.greenonbg_erroe);
                    CacheUtils.get(SmartlockActivity.this).remove("key_ishow");
                    frame_content.setVisibility(View.GONE);
                    iconView.setVisibility(View.VISIBLE);
                    if (mediaPlayFragment != null) {
                        mediaPlayFragment.onPause();
                    }
                } else {
                    // The old reference is dropped at once; a new fragment is always built, using
                    // the camera data and token from refreshCache, which are still null if that
                    // call has not succeeded yet.
                    mediaPlayFragment = null;
                    frame_content.setVisibility(View.VISIBLE);
                    CacheUtils.get(SmartlockActivity.this).put("key_ishow", "1");
                    getCamm.setImageResource(R.mipmap.greenonbg);
                    mediaPlayFragment = new MediaPlayOnlineSmartFragment();
                    Bundle args = new Bundle();
                    args.putString("deviceCode", camera_serial_num);
                    args.putString("type", "1");
                    args.putString("cameraName", cameraName);
                    args.putString("lcToken", lcToken);
                    mediaPlayFragment.setArguments(args);
                    mediaPlayFragment.isRemove = false;
                    // commitAllowingStateLoss lets the replace go through even after the activity
                    // state was saved, at the cost of the change being lost if the state is
                    // restored.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, mediaPlayFragment).commitAllowingStateLoss();
                    iconView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Set while a lock command is in flight; only onSuccess and onFailure reset it, so there is at
     * most one command at a time.
     */
    private boolean isDoing = false;

    /**
     * Sends one lock command tagged "doSmartlock" with context, bean and type; on success a toast
     * confirms it. On failure the response data is read as an Integer, and the value 4 shows the
     * "Unlock_first" message, any other the generic failure message, each for 3000 ms.
     */
    private void doSmartlock(final int type) {
        if (isDoing) {
            return;
        }

        isDoing = true;
        request.setTag("doSmartlock");
        commandDataList.clear();
        commandDataList.add(mContext);
        commandDataList.add(bean);
        commandDataList.add(type);
        request.setData(commandDataList);
        doCommand("SmartlockActivity", request, new TAIResponseListener() {
            @Override
            public void onSuccess(TAResponse response) {
                isDoing = false;

                ToastUtil.showToast(mContext, R.string.Successful_operation);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRuning(TAResponse response) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(TAResponse response) {
                isDoing = false;
                if ((Integer) response.getData() == 4) {
                    ShowErrorMsg(getString(R.string.Unlock_first),3000);
                } else
                    ShowErrorMsg(getString(R.string.Operation_failure),3000);
            }
        });
    }

    /**
     * Polls the lock state through the same command key, tagged "getSmartlockStatus" and with only
     * context and bean; failures are only logged, and the next poll tries again.
     */
    private void getSmartlockStatus() {
        request.setTag("getSmartlockStatus");
        commandDataList.clear();
        commandDataList.add(mContext);
        commandDataList.add(bean);
        request.setData(commandDataList);
        doCommand("SmartlockActivity", request, new TAIResponseListener() {
            @Override
            public void onSuccess(TAResponse response) {
                Log.d("SmartlockActivity", "获取成功");
                // The reply must be a list of at least eight strings: index 1 status, 2 to 5 the
                // four counters shown as text, 6 version, 7 door position; index 0 is not used
                // here.
                ArrayList<String> list = (ArrayList<String>) response.getData();
                Log.d("SmartlockActivity", "获取成功" + list.toString());
                String status = list.get(1);
                String open = list.get(2);
                String close = list.get(3);
                String pry = list.get(4);
                String rebound = list.get(5);
                String version = list.get(6);
                String doorsite = list.get(7);


                openTv.setText(open);

                closeTv.setText(close);

                breakTv.setText(pry);

                cantTv.setText(rebound);

                Log.d("SmartlockActivity", "获取成功status" + status);
                Log.d("SmartlockActivity", "获取成功open" + open);
                Log.d("SmartlockActivity", "获取成功close" + close);
                Log.d("SmartlockActivity", "获取成功pry" + pry);
                Log.d("SmartlockActivity", "获取成功rebound" + rebound);
                Log.d("SmartlockActivity", "获取成功version" + version);
                Log.d("SmartlockActivity", "获取成功doorsite" + doorsite);
                // Status, version and door position must be integer strings, since parseInt throws
                // on anything else.
                updateStatusTv(Integer.parseInt(status), Integer.parseInt(version), Integer.parseInt(doorsite));
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onRuning(TAResponse response) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(TAResponse response) {
                Log.i("getSmartlockStatus", "获取失败");
            }
        });
    }

    /**
     * Three independent switches set the text, then the colour, then the icon. Example: status 18
     * gives "Charging" in green; status 5 gives "Locked" in red, and with version 0 the icon is
     * left as it was.
     */
    protected void updateStatusTv(int status, int version, int doorsite) {
        // Any status outside 0 to 24, like 20, leaves the text empty.
        String uText = "";
        switch (status) {
            case 0:
                uText = resources.getString(R.string.Status_Paused);
                break;
            case 1:
                uText = resources.getString(R.string.Status_Up_working);
                break;
            case 2:
                uText = resources.getString(R.string.Status_Down_working);
                break;
            case 3:
                uText = resources.getString(R.string.Status_Open_to_the_limit);
                break;
            case 4:
                uText = resources.getString(R.string.Status_Close_to_the_limit);
                break;
            case 5:
                uText = resources.getString(R.string.Status_Locked);
                break;
            case 6:
                uText = resources.getString(R.string.Status_Door_is_breaked);
                break;
            case 7:
                uText = resources.getString(R.string.Status_Door_is_rebound);
                break;
            case 8:
                uText = resources.getString(R.string.Status_Working);
                break;
            case 9:
                uText = resources.getString(R.string.Status_Door_is_open);
                break;
            case 10:
                uText = resources.getString(R.string.Status_Door_is_closed);
                break;
            case 11:
                uText = resources.getString(R.string.Status_Door_is_closed_improperly);
                break;
            case 12:
                uText = resources.getString(R.string.Status_Free);
                break;
            case 13:
                uText = resources.getString(R.string.Status_Resistance_in_door);
                break;
            case 14:
                uText = resources.getString(R.string.Status_Anti_theft_alarm);
                break;
            case 15:
                uText = resources.getString(R.string.Status_Resistance_device_in_low_battery);
                break;
            case 16:
                uText = resources.getString(R.string.Status_Malfunction_in_power_supply);
                break;
            case 17:
                uText = resources.getString(R.string.Status_Reserved_power_is_under_voltage);
                break;
            case 18:
                uText = resources.getString(R.string.Status_Charging);
                break;
            case 19:
                uText = resources.getString(R.string.Status_Limit_failure);
                break;
            case 20:
                uText = "";
                break;
            case 21:
                uText = resources.getString(R.string.Status_Overcurrent_protection);
                break;
            case 22:
                uText = resources.getString(R.string.Status_Photocell_infrared_alarm);
                break;
            case 23:
                uText = resources.getString(R.string.Status_Overheat_protection);
                break;
            case 24:
                uText = resources.getString(R.string.Status_Fire);
                break;
        }

        statusTv.setText(uText);
        // The colour is reset to black on every call because the same view is reused across polls;
        // without this a past alarm would stay red.
        statusTv.setTextColor(getResources().getColor(R.color.black));
        // Red marks the alarm and fault states, green only charging; every other status stays
        // black.
        switch (status) {
            case 5:
            case 6:
            case 7:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
            case 21:
            case 22:
            case 23:
            case 24:
                statusTv.setTextColor(getResources().getColor(R.color.red));
                break;
            case 18:
                statusTv.setTextColor(getResources().getColor(R.color.green));
                break;
            default:
        }

        // Version 0 picks the icon from the status, version 1 from the door position
        if (version == 0) {
            // Statuses not listed, such as 0 or 5, keep the previous icon rather than resetting
            // it.
            switch (status) {
                case 1:
                case 2:
                case 7:
                case 8:
                case 9:
                case 11:
                    iconView.setImageResource(R.mipmap.smartlock_stop);
                    break;
                case 3:
                    iconView.setImageResource(R.mipmap.smartlock_open);
                    break;
                case 4:
                case 10:
                    iconView.setImageResource(R.mipmap.smartlock_close);
                    break;
                default:
            }
        } else if (version == 1) {
            // Door position 1 is shown as closed, 2 as stopped and 3 as open; other values keep
            // the previous icon, and a version other than 0 or 1 never changes it.
            switch (doorsite) {
                case 3:
                    iconView.setImageResource(R.mipmap.smartlock_open);
                    break;
                case 1:
                    iconView.setImageResource(R.mipmap.smartlock_close);
                    break;
                case 2:
                    iconView.setImageResource(R.mipmap.smartlock_stop);
                    break;
                default:
            }
        }

    }

}
