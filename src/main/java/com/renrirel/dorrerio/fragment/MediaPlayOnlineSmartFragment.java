/*
 * Shows a live camera stream and turns touch gestures into pan commands for the device. Device
 * code, token, type and camera name are read from the arguments in onCreate. The stream is started
 * with an empty key in onResume and stopped in onPause. Player results that report a wrong key
 * open a dialog, and the entered key is used to play again. The settings button fetches the
 * device's abilities and opens a detail activity with them. mPlayWin, mHander, mProgressDialog,
 * listener and mSurfaceParentView are inherited from MediaPlayFragment.
 */
package com.renrirel.dorrerio.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.common.log.Logger;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_ParamReal;
import com.mm.android.deviceaddmodule.mobilecommon.utils.LogUtil;
import com.renrirel.dorrerio.Dialog.EncryptKeyInputDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.device.MediaPlayFragment;
import com.renrirel.dorrerio.activity.play.DeviceOnlineMediaPlayActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.entity.ClassInstanceManager;
import com.renrirel.dorrerio.entity.ControlMovePTZData;
import com.renrirel.dorrerio.entity.DeviceDetailListData;
import com.renrirel.dorrerio.entity.DeviceRecordService;
import com.renrirel.dorrerio.widget.ProgressDialog;

import java.io.FileOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 云端设备实时预览界面
 */
public class MediaPlayOnlineSmartFragment extends MediaPlayFragment implements View.OnClickListener {
    private static final String TAG = "MediaPlayOnlineFragment";

    private enum AudioTalkStatus {talk_close, talk_opening, talk_open}

    private ImageView mLiveRecord;
    private ImageView mLiveScreenshot;
    private LinearLayout mLiveUseLayout;
    private LinearLayout mLiveMenu;
    private ImageView mLiveTalk;
    String path = null;
    /**
     * Overwritten with 0 on every play call before the stream parameters are built.
     */
    private int bateMode = 1;
    private AudioTalkStatus mOpenTalk = AudioTalkStatus.talk_close;
    private boolean isRecord = false;
    private boolean isOpenSound = false;
    private boolean IsPTZOpen = true;
    /**
     * Passed as the last stream parameter on every play call; nothing here changes it.
     */
    private int imageSize = -1;
    private String deviceCode;
    private String lcToken;
    private String type;
    private String cameraName;
    private boolean isPlaying;

    /**解码失败弹出密钥输入界面**/
    private EncryptKeyInputDialog encryptKeyInputDialog;
    private String encryptKey;

    protected static final int MediaMain = 0;
    protected static final int MediaAssist = 1;
    protected static final int RECORDER_TYPE_DAV = 3;
    protected static final int RECORDER_TYPE_MP4 = 4;
    private RelativeLayout rlLoading;

    /**
     * 有这个标记，回来时不刷新
     */
    public boolean isRemove;
    private ProgressBar pbLoading;
    private DeviceRecordService deviceRecordService;

    public enum Cloud {
        up, down, left, right, leftUp, rightUp, leftDown, RightDown, zoomin, zoomout, stop
    }

    public enum LoadStatus {
        LOADING, LOAD_SUCCESS, LOAD_ERROR
    }

    /**
     * Installed on the play window in onActivityCreated. Each gesture callback calls super first
     * or last and logs its arguments.
     */
    class MyBaseWindowListener extends LCOpenSDK_EventListener {
        @Override
        public void onZooming(int index, float dScale) {
            super.onZooming(index, dScale);
            LogUtil.debugLog(TAG, "onZooming: index= " + index + " , dScale= " + dScale);
            // The pinch scale goes straight to the play window; no zoom command is sent to the
            // device.
            mPlayWin.doScale(dScale);
        }

        @Override
        public boolean onSlipBegin(int index, Direction direction, float dx, float dy) {
            LogUtil.debugLog(TAG, "onSlipBegin: index= " + index + " , direction= " + direction + " , dx= " + dx + " , dy= " + dy);
            // A slide start sends a pan command for its direction. The matching slide end sends
            // operation "10" for any direction, because isZoom is true there.
            sendCloudOrder(direction, false);

            return super.onSlipBegin(index, direction, dx, dy);
        }

        @Override
        public void onSlipping(int index, Direction direction, float prex, float prey, float dx, float dy) {
            super.onSlipping(index, direction, prex, prey, dx, dy);
            LogUtil.debugLog(TAG, "onSlipping: index= " + index + " , direction= " + direction + " , prex= " + prex + " , prey= " + prey + " , dx= " + dx + " , dy= " + dy);
        }

        @Override
        public void onSlipEnd(int index, Direction direction, float dx, float dy) {
            super.onSlipEnd(index, direction, dx, dy);
            sendCloudOrder(direction, true);
            LogUtil.debugLog(TAG, "onSlipEnd: index= " + index + " , direction= " + direction + " , dx= " + dx + " , dy= " + dy);
        }

        @Override
        public void onPlayerResult(int index, final String code, final int resultSource) {
            super.onPlayerResult(index, code, resultSource);
            LogUtil.debugLog(TAG, "onPlayerResult: index= " + index + " , code= " + code + " , resultSource= " + resultSource);

            // In stage 0, only code "7" opens the key dialog. In stage 5, only "1000005" does.
            // Every other code, and source 99, does nothing.
            switch (resultSource) {
                case 0: {  //连接流阶段
                    if (code.equals("0") || code.equals("1") || code.equals("3") || code.equals("7")) {
                        if (code.equals("7")) {//密钥不正确
                            inputEncryptKey();
                        }
                    }
                }
                break;
                case 5: { //解码
                    if (code.equals("1000") || code.equals("0") || code.equals("4000")) {

                    } else if (code.equals("1000005")) {//密钥错误无法解码
                        inputEncryptKey();
                    }
                }
                break;
                case 99: {

                }
                break;
            }
        }

        @Override
        public void onPlayBegan(int index) {
            Logger.d(TAG, "index : " + index + "onPlayBegan --------");

            // Set on the SDK callback; the view changes are posted to the handler so they run on
            // its thread.
            isPlaying = true;

            if (mHander != null) {
                mHander.post(new Runnable() {
                    @Override
                    public void run() {
                        // The views are touched only while the fragment is still attached, because
                        // the post can run after it is removed.
                        if (isAdded()) {//判断是否与activity绑定，isAdded()为一个boolean类型，与activity绑定时是true，否则是false
                            rlLoading.setVisibility(View.GONE);
                            mSurfaceParentView.setVisibility(View.VISIBLE);

                            openAudio();
                        }
                    }
                });
            }
            mProgressDialog.setStop();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onStreamCallback(int index, final byte[] byteBuffer, int streamLength) {
            try {
                // Each callback opens streamCallback.ts in the external storage root in append
                // mode, writes the whole buffer and closes the file. Errors are printed and then
                // ignored.
                String filePath = Environment.getExternalStorageDirectory().getPath() + "/streamCallback.ts";
                FileOutputStream fos = new FileOutputStream(filePath, true);
                try {
                    fos.write(byteBuffer);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Any direction not listed leaves the result null.
         */
        private Cloud direction2Cloud(Direction direction) {
            Cloud cloud = null;
            switch (direction) {
                case Up:
                    cloud = Cloud.up;
                    break;
                case Down:
                    cloud = Cloud.down;
                    break;
                case Left:
                    cloud = Cloud.left;
                    break;
                case Right:
                    cloud = Cloud.right;
                    break;
                case Left_up:
                    cloud = Cloud.leftUp;
                    break;
                case Left_down:
                    cloud = Cloud.leftDown;
                    break;
                case Right_up:
                    cloud = Cloud.rightUp;
                    break;
                case Right_down:
                    cloud = Cloud.RightDown;
                    break;
            }
            return cloud;
        }

        @Override
        public void onWindowDBClick(int index, float x, float y) {
            // A double tap toggles the menu between GONE and VISIBLE; an INVISIBLE menu is left as
            // it is.
            int liveMenu = mLiveMenu.getVisibility();
            switch (liveMenu) {
                case View.GONE:
                    mLiveMenu.setVisibility(View.VISIBLE);
                    break;
                case View.VISIBLE:
                    mLiveMenu.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must not be null. A key that is missing yields a null string.
        deviceCode = getArguments().getString("deviceCode");
        type = getArguments().getString("type");
        lcToken = getArguments().getString("lcToken");
        cameraName = getArguments().getString("cameraName");


        deviceRecordService = ClassInstanceManager.newInstance().getDeviceRecordService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_live_smart, container, false);
        mSurfaceParentView = (ViewGroup) view.findViewById(R.id.live_window);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSurfaceParentView.getLayoutParams();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams.width = displayMetrics.widthPixels;
        // The window is as wide as the screen and two thirds as tall, with a 10 px top margin.
        // Example: a width of 1080 px gives a height of 720 px.
        layoutParams.height = displayMetrics.widthPixels * 2 / 3;
        layoutParams.setMargins(0,10,0,0);
        mSurfaceParentView.setLayoutParams(layoutParams);
        // The stream is drawn into the inner content view, while mSurfaceParentView is the one
        // shown and hidden during loading.
        mPlayWin.initPlayWindow(getActivity(), (ViewGroup) view.findViewById(R.id.live_window_content), 0, true);

        mProgressDialog = (ProgressDialog) view.findViewById(R.id.live_play_load);
        mReplayTip = (TextView) view.findViewById(R.id.live_play_pressed);
        mLiveMenu = (LinearLayout) view.findViewById(R.id.live_menu);


        mSetting = (ImageView) view.findViewById(R.id.list_device_setting);
        rlLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);

        mSetting.setOnClickListener(this);
        isRemove = false;
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 开启手势
        listener = new MyBaseWindowListener();
        mPlayWin.setWindowListener(listener);
        mPlayWin.openTouchListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRemove) {
            // Each resume plays with an empty key; a key entered earlier in the dialog is not
            // reused here.
            play("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing -1 means stop shows no error tip.
        stop(-1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayWin.uninitPlayWindow();
    }

    @Override
    protected void resetViews(Configuration newConfig) {
        super.resetViews(newConfig);
    }

    /**
     * 输入密钥后再次播放
     */
    private void inputEncryptKey() {
        // The dialog is created once and reused, and its click handler is set again on each call.
        if (encryptKeyInputDialog == null) {
            encryptKeyInputDialog = new EncryptKeyInputDialog(getActivity());
        }
        encryptKeyInputDialog.show();
        encryptKeyInputDialog.setOnClick(new EncryptKeyInputDialog.OnClick() {
            @Override
            public void onSure(String encryptKeyStr) {
                encryptKey = encryptKeyStr;
                play(encryptKey);
            }
        });
    }

    /**
     * 发送云台指令
     */
    private void sendCloudOrder(LCOpenSDK_EventListener.Direction direction, boolean isZoom) {
        String operation = "";
        // Left, right, up and down map to "2", "3", "0" and "1". Diagonals leave the operation
        // empty. Example: a slide that begins leftward sends "2", and its end sends "10".
        if (direction == LCOpenSDK_EventListener.Direction.Left) {
            operation = "2";
        } else if (direction == LCOpenSDK_EventListener.Direction.Right) {
            operation = "3";
        } else if (direction == LCOpenSDK_EventListener.Direction.Up) {
            operation = "0";
        } else if (direction == LCOpenSDK_EventListener.Direction.Down) {
            operation = "1";
        }

        if (isZoom) {
            operation = "10";
        }

        ControlMovePTZData controlMovePTZData = new ControlMovePTZData();
        controlMovePTZData.data.deviceId = deviceCode;
        controlMovePTZData.data.channelId = "0";
        controlMovePTZData.data.operation = operation;
        // Every command targets channel "0" with a duration of 500.
        controlMovePTZData.data.duration = 500;

        deviceRecordService.controlMovePTZ(controlMovePTZData);
    }


    public void play(String encryptKey) {
        // A stream that is already playing is stopped before the new one starts, so a replay with
        // a key replaces the current stream.
        if (isPlaying) {
            stop(-1);
        }
        mSurfaceParentView.setVisibility(View.GONE);
        rlLoading.setVisibility(View.VISIBLE);

        bateMode = 0;
        // Channel 0 is requested, with the given key and the imageSize field; an empty key is
        // passed as is.
        LCOpenSDK_ParamReal param = new LCOpenSDK_ParamReal(lcToken, deviceCode, 0, encryptKey, "", bateMode, true, true, imageSize);
        mPlayWin.playRtspReal(param);
    }

    public void stop(final int errorCode) {
        mProgressDialog.setStop();
        mPlayWin.stopRtspReal(true);
        closeAudio();
        isPlaying = false;

        // The error tip appears only for a positive code, and only while the fragment is still
        // attached.
        if (mHander != null) {
            mHander.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {//判断是否与activity绑定，isAdded()为一个boolean类型，与activity绑定时是true，否则是false
                        if (errorCode > 0) {
                            showErrorTip(errorCode);
                        }
                    }
                }
            });
        }
    }

    public boolean openAudio() {
        // Both audio helpers report success only when the SDK call returns 0.
        return mPlayWin.playAudio() == 0;
    }

    public boolean closeAudio() {
        return mPlayWin.stopAudio() == 0;
    }

    ImageView mSetting;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.list_device_setting) {
            getAbility();
        }
    }


    private void getAbility() {
        // The request runs asynchronously, and the activity starts from the callback.
        ApiService.newInstance().listDeviceAbility(deviceCode).enqueue(new Callback<Result<DeviceDetailListData.ResponseData.DeviceListBean>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> call, Response<Result<DeviceDetailListData.ResponseData.DeviceListBean>> response) {
                // A non-2xx response is dropped silently, and a successful response is expected to
                // carry a body.
                if (!response.isSuccessful())
                    return;
                // A nonzero error_code shows the server message as a toast, and no activity is
                // started.
                if (response.body().error_code != 0) {
                    Toast.makeText(getActivity(), response.body().msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceDetail", response.body().data);
                bundle.putString("CAMERA_NAME", cameraName);
                Intent intent = new Intent(getActivity(), DeviceOnlineMediaPlayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            // A network failure is ignored, so the button seems to do nothing.
            @Override
            public void onFailure(Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> call, Throwable t) {
            }
        });
    }

}
