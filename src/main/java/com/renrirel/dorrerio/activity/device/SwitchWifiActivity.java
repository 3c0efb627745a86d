/*
 * Lets the user move a door device, passed in as a serialized DeviceInfoBean, to a different Wi-Fi
 * network and then records the change. The SSID field opens SelectWifiActivity and is filled from
 * its result. The confirm button runs a three-step chain driven by ChangeStep, where each step
 * schedules the next through NextStep on mHandler. Step 1 sends the new SSID and password to the
 * device, step 2 reports the SSID to the server, and step 3 updates the locally cached device list
 * before returning to the main screen. The chain only goes past step 1 when the device reports
 * ErrorCode 0.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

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
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.ViewAttrTool;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*****************************************************************
 * 切换WiFi
 *
 * 交互流程
 * 1. 用户输入WiFi，
 * 2. 用户点击后，
 * 3. 退回主界面，显示状态，本活动关闭
 *****************************************************************/
public class SwitchWifiActivity extends AppBaseActivity {

    /**
     * Device being changed, read from the "param_deviceInfo" extra in ViewParam; InitView and
     * every step read its fields, so it has to be present before InitView runs.
     */
    private DeviceInfoBean param_deviceInfo;

    /**
     * Request code sent by goSelectWifi and matched in onActivityResult.
     */
    public static final int SELECT_WIFI_CODE = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    private Context mContext;

    @BindView(R.id.btnConfirm) Button btnConfirm;

    @BindView(R.id.device_name) View deviceName_View;
    @BindView(R.id.wifi_ssid) View wifiSsid_View;
    @BindView(R.id.wifi_password) View wifiPassword_View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        ButterKnife.bind(this);

        // ViewParam must run before InitView, which reads param_deviceInfo to fill the device name
        // and SSID fields.
        ViewParam();

        InitView();
    }

    private void ViewParam(){
        Bundle bundle = getIntent().getExtras();
        if( bundle != null) {
            param_deviceInfo = (DeviceInfoBean)bundle.getSerializable("param_deviceInfo");
        }

    }

    private void InitView() {

        String title = getString(R.string.switchWifi_change_wifi);
        setTitleView(true, title, null, null);

        String hint, value;

        ViewAttrTool.setbackground(mContext, deviceName_View, R.id.image, R.mipmap.icon_device_door);
        hint = getString(R.string.switchWifi_input_device_name);
        ViewAttrTool.setHintText(mContext, deviceName_View, R.id.intput, hint);
        ViewAttrTool.setVisibility(mContext, deviceName_View, R.id.arrow, false);
        // The device name row shows the device id and is disabled, so it is display only.
        value = param_deviceInfo.device_id;
        ViewAttrTool.setText(mContext, deviceName_View, R.id.intput, value);
        ViewAttrTool.setEnable(mContext, deviceName_View, R.id.intput, false);

        ViewAttrTool.setbackground(mContext, wifiSsid_View, R.id.image, R.mipmap.icon_adddevice_wifi_name);
        hint = getString(R.string.switchWifi_input_wifi_name);
        ViewAttrTool.setHintText(mContext, wifiSsid_View, R.id.intput, hint);
        // Prefilled with the current SSID; ChangeDeviceWiFi compares the field against this same
        // value to reject an unchanged choice.
        value = param_deviceInfo.wifi_ssid;
        ViewAttrTool.setText(mContext, wifiSsid_View, R.id.intput, value);
        // Tapping the SSID row opens the Wi-Fi picker; the picked name replaces the field text in
        // onActivityResult.
        wifiSsid_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSelectWifi();
            }
        });

        ViewAttrTool.setbackground(mContext, wifiPassword_View, R.id.image, R.mipmap.icon_adddevice_wifi_password);
        hint = getString(R.string.switchWifi_input_wifi_passwd);
        ViewAttrTool.setHintText(mContext, wifiPassword_View, R.id.intput, hint);
        ViewAttrTool.setVisibility(mContext, wifiPassword_View, R.id.arrow, false);
        ViewAttrTool.setVisibility(mContext, wifiPassword_View, R.id.line, false);

        if( btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChangeDeviceWiFi();
                }
            });
        }
    }

    private void ChangeDeviceWiFi(){
        // Example: with wifi_ssid "A" and the field still reading "A", the 2000 ms reselect
        // message appears and the device is not contacted; any other text starts step 1.
        if( ViewAttrTool.getText(mContext, wifiSsid_View, R.id.intput).equals(param_deviceInfo.wifi_ssid)){
            ShowInfoMsg(getString(R.string.switchWifi_reSelect), 2000);
            return;
        }
        ChangeStep( 1 );
    }

    /**
     * Runs one step of the chain. The SSID and password are read from the views again on each
     * call, so steps 2 and 3 use whatever the fields hold when they run.
     */
    private void ChangeStep( final int nextStep ){
        String wifi_ssid = ViewAttrTool.getText(mContext, wifiSsid_View, R.id.intput);
        String wifi_password = ViewAttrTool.getText(mContext, wifiPassword_View, R.id.intput);

        if( nextStep == 1 ){
            //设备切换WIFI到指定WIFI
            ShowLoadingMsg(getString(R.string.switchWifi_changing));

            RemoteDoorBean remote = param_deviceInfo.TransToRemoteDoor();
            HardwareImpl door = new HardwareImpl(mContext);
            door.ChangeWifi(remote, wifi_ssid, wifi_password, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int ErrorCode, String ErrorMsg, Map<String, Object> Results) {
                    // The loading message is closed before branching, so it goes away on both
                    // outcomes; on failure the device's ErrorMsg is shown and the chain stops
                    // here.
                    CloseLoadingMsg();
                    if (ErrorCode == 0) {
                        //成功
                        NextStep(2,0);
                    } else {
                        ShowInfoMsg(ErrorMsg, 2000);
                    }
                }
            });
        }else if( nextStep == 2) {
            //上传服务器修改设备记录的WIFI
            WDApiImpl wdApi = new WDApiImpl();
            wdApi.UpdateDeviceWiFi(mContext, param_deviceInfo.device_id, wifi_ssid, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int ErrorCode, String ErrorMsg, JSONObject Results) {
                    // The server reply is not inspected; step 3 runs whatever ErrorCode comes
                    // back.
                    NextStep(3, 0);
                }
            });
        }else if( nextStep == 3) {
            //本地修改缓存的WIFI
            List<DeviceInfoBean> deviceList = UserParam.ReadUserDevices(mContext);
            // Only the first entry whose device_id matches is changed, and the list is written
            // back only in that case; with no match the cache is left as it was.
            for(DeviceInfoBean device : deviceList){
                if( device.device_id.equals(param_deviceInfo.device_id)){
                    device.wifi_ssid = wifi_ssid;
                    UserParam.WriteUserDevices(mContext, deviceList);
                    break;
                }
            }
            // The delay below outlasts the 2000 ms passed to this message by 300 ms before
            // BackMainActivity runs.
            ShowSuccessMsg(getString(R.string.switchWifi_waiting), 2000);

            //2300ms后关闭本活动
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    //关闭本活动
                    BackMainActivity();
                }
            }, 2300L);
        }
    }

    /**
     * Created with the activity, so it posts to the thread that constructed it; NextStep uses it
     * to space out the steps.
     */
    Handler mHandler = new Handler();
    /**
     * Schedules ChangeStep(nextStep) after run_time ms, with 0 meaning the default of 200, so
     * NextStep(2, 0) runs step 2 about 200 ms later.
     */
    private void NextStep(final int nextStep, int run_time){
        if( run_time == 0 ){
            run_time = 200;
        }

        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                ChangeStep( nextStep );
            }
        }, run_time);
    }

    private void goSelectWifi(){
        Intent it = new Intent(SwitchWifiActivity.this, SelectWifiActivity.class);
        startActivityForResult(it, SELECT_WIFI_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with a non-null Intent updates the SSID field, from its
        // "wifi_name" extra; resultCode is not examined.
        if( requestCode == SELECT_WIFI_CODE){
            if( data != null) {
                String name = data.getStringExtra("wifi_name");
                ViewAttrTool.setText(mContext, wifiSsid_View, R.id.intput, name);
            }
        }
    }
}
