/*
 * Splash screen that runs startup steps in order and then moves to MainActivity after a countdown.
 * InitStep carries a step number through four stages. Stage 1 makes sure a hardware ID exists.
 * Stage 2 preloads the logged-in user's devices over the network. Stage 3 shows the enter button
 * and resets the countdown. Stage 4 schedules a one-second tick. The tick runnable counts down and
 * schedules itself again through stage 4 until the count reaches zero, then opens MainActivity.
 * Tapping the button cancels the pending tick and goes straight there.
 */
package com.renrirel.dorrerio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.FileUtil;
import com.renrirel.dorrerio.util.MD5Util;
import com.renrirel.dorrerio.util.PubDevice;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends AppBaseActivity {

    @BindView(R.id.btn_enter)
    Button btnEnter;

    private Context mContext;
    /**
     * Matched in onRequestPermissionsResult so that only this request restarts the steps.
     */
    private final int REQUEST_WRITE_CODE = 100;
    Handler mHandler = new Handler();
    /**
     * Seconds left before MainActivity opens. Starting from 3, the ticks show "(2s)", then "(1s)",
     * then "(0s)", and the last tick opens MainActivity, so the wait is about three seconds.
     */
    private int GoMainTimeOut = 3;
    /**
     * Runs on the main thread through mHandler. The chain of ticks continues only because this
     * runnable calls InitStep(4) again while the count is above zero.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GoMainTimeOut--;
            btnEnter.setText(mContext.getString(R.string.welcome_button_enter_text)+"("+GoMainTimeOut+"s)");
            if (GoMainTimeOut > 0) {
                InitStep(4);
            } else {
                GoMainActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any step runs, because the tick runnable and the network callbacks read
        // mContext.
        mContext = this;
        ButterKnife.bind(this);
        InitView();
        SystemInit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    private void SystemInit() {
        // Sets the WDHttp base address before any step can issue a request.
        WDHttp.SettingURL(AppConfig.DORRERIO_API_URL);

        // Without write permission the steps start from the request's result, whatever the
        // user answered.
        if (!isWriteExternalPermissions(this)) {
            RequestWritePermissions(this);
        } else {
            InitStep(1);
        }
    }

    private void InitView() {
        setTitleView(false, "", null, null);
        // The button stays hidden until stage 3, so it cannot skip ahead while the device preload
        // is still running.
        btnEnter.setVisibility(View.INVISIBLE);
    }

    private void GoMainActivity() {
        goActivity(mContext, MainActivity.class);
        // Finishing the splash screen keeps Back from returning to it from MainActivity.
        finish();
    }

    @OnClick(R.id.btn_enter)
    public void onViewClicked(View view) {
        if(view.getId() == R.id.btn_enter){
            // Removing the pending tick stops the countdown from opening MainActivity a second
            // time.
            mHandler.removeCallbacks(runnable);
            GoMainActivity();
        }
    }

    /**
     * The stages fall through: stage 1 sets step to 2, so InitStep(1) runs the ID setup and then
     * stage 2. When logged in, stage 2 only starts the asynchronous requests, and stage 3 comes
     * later through a fresh InitStep(3) call from a callback. When not logged in, InitStep(3) runs
     * stages 3 and 4 at once, and the remaining checks here then see step still equal to 2 and do
     * nothing.
     */
    private void InitStep(int step) {
        if(step == 1){
            InitHardwareID();
            step = 2;
        }
        if(step == 2 ){
            if(UserParam.ReadLoginState(mContext)){
                // The error_code from GetUserDeviceInfo is not checked, so the device list fetch
                // runs whatever that call reported.
                new PubDevice().GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
                    @Override
                    public void CallBack(int error_code, String data, JSONObject jsonObject) {
                        ApiService.newInstance().GetFirstDevices(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
                            @Override
                            public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
                                // On an HTTP error, a nonzero error_code or onFailure the error
                                // shows and step 3 still runs, without the preloaded devices.
                                if (!response.isSuccessful()) {
                                    ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
                                    InitStep(3);
                                    return; // error
                                }
                                if (response.body().error_code != 0) {
                                    ShowErrorMsg(response.body().msg, 3000);
                                    InitStep(3);
                                } else {
                                    // Each item's detail field holds a JSON string that fastjson
                                    // parses into a SmartlockBean, and the list keeps the server's
                                    // order.
                                    List<SmartlockBean> eventList = new ArrayList<SmartlockBean>();
                                    for (int i = 0; i < response.body().data.size(); i++) {
                                        String detail = response.body().data.get(i).detail;
                                        com.alibaba.fastjson.JSONObject Detailjson = com.alibaba.fastjson.JSONObject.parseObject(detail);
                                        SmartlockBean bean = com.alibaba.fastjson.JSONObject.toJavaObject(Detailjson,SmartlockBean.class);
                                        eventList.add(bean);
                                    }
                                    // The list is stored before stage 3, so MainActivity can read
                                    // it once the countdown ends.
                                    UserParam.WriteUserDevicesFirst(mContext,eventList);
                                    InitStep(3);
                                }
                            }
                            @Override
                            public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
                                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
                                InitStep(3);
                            }

                        });
                    }
                });
            }else{
                InitStep(3);
            }
        }
        if(step == 3){
            btnEnter.setVisibility(View.VISIBLE);
            // Resetting here restarts the countdown at three seconds even when the steps run a
            // second time.
            GoMainTimeOut = 3;
            InitStep(4);
        }
        if(step == 4){
            mHandler.postDelayed(runnable, 1000);
        }
    }

    private void InitHardwareID() {
        // The ID lives in TMP.txt inside a DorreRio folder on external storage. This is why the
        // write permission is requested before this stage.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DorreRio";
        FileUtil fileUtil = new FileUtil();
        fileUtil.CreateDir(root);
        String filename = root + "/TMP" + ".txt";
        fileUtil.CreateFile(filename);
        String HardwareID = fileUtil.ReadFile(filename);
        // A stored value of 16 or more characters is reused unchanged. An empty or shorter value
        // is replaced by MD5_16 of the Wi-Fi MAC joined with the current time in milliseconds, and
        // the file is overwritten.
        if (HardwareID.length() == 0 || HardwareID.length() < 16) {
            HardwareID = MD5Util.MD5_16(SystemNetUtils.GetWifiMac(mContext) + System.currentTimeMillis());
            fileUtil.WriteFile(filename, HardwareID, false);
        }
        UserParam.WriteHardwareID(mContext, HardwareID);
    }


    private boolean isWriteExternalPermissions(Activity activity) {
        // Before API 23, permissions are granted at install, so there is nothing to check at run
        // time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            return true;

        } else {

            int hasWritePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        }
    }

    private void RequestWritePermissions(Activity activity) {
        // Only the write permission is checked beforehand, but the same dialog also asks for
        // location, Wi-Fi state and camera access.
        String[] perm = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CAMERA
        };
        ActivityCompat.requestPermissions(activity, perm, REQUEST_WRITE_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Goes on with the steps whatever the results, so a refusal does not ask again; the short
        // delay lets the permission dialog close first.
        if (requestCode == REQUEST_WRITE_CODE) {
            if (grantResults.length > 0) {
                int res = grantResults[0];
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InitStep(1);
                }
            }, 200);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown tick still pending would open MainActivity after the user has left.
        mHandler.removeCallbacks(runnable);
    }

}
