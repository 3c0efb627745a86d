/*
 * The five steps run as a chain. AddStep performs one step and, on success, schedules the next
 * through NextStep on mHandler. mWiFiIO and mDeviceType carry the server list, the device key and
 * the device type from one step to the next. Any error closes the loading message, shows the error
 * and simply stops the chain, so the user can press confirm again to start over at step 1. The
 * form fields are read again at every step.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.api.bean.AddNewDevicePara;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.DoorWiFiIO;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.PubDevice;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.ViewAttrTool;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * 添加第二代设备（搜索到的设备热点）
 *
 * 交互流程（手机连在设备热点上）
 * 1. 用户输入设备名称、家里WiFi的名称和密码，点击确认
 * 2. 从服务器取设备要连接的服务器列表
 * 3. 把WiFi和服务器列表发给设备（Setwifi），设备返回设备密钥
 * 4. 询问设备WiFi是否配置好（Wifiok）
 * 5. 把设备添加到当前账号，刷新设备列表，回到主界面
 *****************************************************************/
public class AddDeviceActivity extends AppBaseActivity {

    /**
     * Request code for SelectWifiActivity. Its "wifi_name" result fills the SSID row.
     */
    public static final int SELECT_WIFI_CODE = 1000;

    private Context mContext;

    private String param_deviceID;
    private String param_deviceName;
    /**
     * The hotspot name the phone must be connected to; it is compared with the phone's current
     * SSID before the chain starts.
     */
    private String param_APName;

    @BindView(R.id.device_name) View deviceName_View;
    @BindView(R.id.wifi_ssid) View wifiSsid_View;
    @BindView(R.id.wifi_password) View wifiPassword_View;
    @BindView(R.id.btnConfirm) Button btnConfirm;

    // 各步骤之间传递的数据
    private DoorWiFiIO mWiFiIO = new DoorWiFiIO();
    /**
     * Empty until step 2 stores the device's "Type" reply; step 4 sends it to the server.
     */
    private String mDeviceType = "";

    /**
     * Schedules the delays between steps and the final return to the main screen.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);
        // ViewParam must run before InitView, because InitView pre-fills the name row from
        // param_deviceName.
        ViewParam();
        InitView();
    }

    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param_deviceID = (String) bundle.getSerializable("param_deviceID");
            param_deviceName = (String) bundle.getSerializable("param_deviceName");
            // If these extras are missing, the fields stay null. A null param_APName never equals
            // the current SSID, so confirm always stops at the hotspot check.
            param_APName = (String) bundle.getSerializable("param_APName");
        }
    }

    private void InitView() {
        setTitleView(true, getString(R.string.adddevice_title), null, null);

        ViewAttrTool.setbackground(mContext, deviceName_View, R.id.image, R.mipmap.icon_device_door);
        ViewAttrTool.setHintText(mContext, deviceName_View, R.id.intput, getString(R.string.addapdevice_device_name));
        ViewAttrTool.setVisibility(mContext, deviceName_View, R.id.arrow, false);
        ViewAttrTool.setText(mContext, deviceName_View, R.id.intput, param_deviceName);
        EditText intputView = deviceName_View.findViewById(R.id.intput);
        // 设备名称最多输入30个字符
        intputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});

        ViewAttrTool.setbackground(mContext, wifiSsid_View, R.id.image, R.mipmap.icon_adddevice_wifi_name);
        ViewAttrTool.setHintText(mContext, wifiSsid_View, R.id.intput, getString(R.string.switchWifi_input_wifi_name));
        // 整行点击选择手机能看到的WiFi，也可以直接输入
        wifiSsid_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, SelectWifiActivity.class), SELECT_WIFI_CODE);
            }
        });

        ViewAttrTool.setbackground(mContext, wifiPassword_View, R.id.image, R.mipmap.icon_adddevice_wifi_password);
        ViewAttrTool.setHintText(mContext, wifiPassword_View, R.id.intput, getString(R.string.switchWifi_input_wifi_passwd));
        ViewAttrTool.setVisibility(mContext, wifiPassword_View, R.id.arrow, false);
        ViewAttrTool.setVisibility(mContext, wifiPassword_View, R.id.line, false);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设备名称和WiFi名称必填，WiFi密码可以为空（不加密的WiFi）
                if (ViewAttrTool.getText(mContext, deviceName_View, R.id.intput).equals("")) {
                    ShowInfoMsg(getString(R.string.addapdevice_device_name), 2000);
                    return;
                }
                if (ViewAttrTool.getText(mContext, wifiSsid_View, R.id.intput).equals("")) {
                    ShowInfoMsg(getString(R.string.switchWifi_input_wifi_name), 2000);
                    return;
                }
                // 手机要连在这台设备的热点上才能配置设备
                if (!SystemNetUtils.GetWifiSSID(mContext).equals(param_APName)) {
                    // The message includes the hotspot name, so the user knows which network to
                    // join.
                    ShowInfoMsg(getString(R.string.adddevice_connect_ap, param_APName), 3000);
                    return;
                }
                hideKeybord();
                // Every run starts at step 1, so the server list is always fetched again.
                AddStep(1);
            }
        });
    }

    /**
     * 热点上的设备只有ID，DoorClient在设备热点上按AppConfig.DOOR_AP_IP/DOOR_AP_PORT找到它
     */
    private RemoteDoorBean ApDoor() {
        RemoteDoorBean door = new RemoteDoorBean();
        door.setDeviceID(param_deviceID);
        return door;
    }

    private void AddStep(final int step) {
        // The values are read at each step, not captured once on confirm, so steps 2 and 4 use
        // whatever the rows hold when those steps run.
        final String device_name = ViewAttrTool.getText(mContext, deviceName_View, R.id.intput);
        final String wifi_ssid = ViewAttrTool.getText(mContext, wifiSsid_View, R.id.intput);
        final String wifi_password = ViewAttrTool.getText(mContext, wifiPassword_View, R.id.intput);

        if (step == 1) {
            //第1步：取设备要连接的服务器列表
            ShowLoadingMsg(getString(R.string.adddevice_setting_wifi));
            new WDApiImpl().GetServerConfs(mContext, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject data) {
                    if (code != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(msg, 3000);
                        return;
                    }
                    try {
                        List<DoorWiFiIO.ServerBean> servers = mWiFiIO.getSERVER();
                        // The list is cleared first, so running the chain again replaces the
                        // servers instead of appending duplicates.
                        servers.clear();
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            DoorWiFiIO.ServerBean server = new DoorWiFiIO.ServerBean();
                            // optString and optInt give "" and 0 for missing keys. If "list"
                            // itself is missing, getJSONArray throws, the exception is only
                            // printed, and step 2 still runs with the servers added so far.
                            server.Url = item.optString("Url");
                            server.Skey = item.optString("Skey");
                            server.IP = item.optString("IP");
                            server.Port = item.optInt("Port");
                            servers.add(server);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A delay of 0 becomes 200 ms in NextStep.
                    NextStep(2, 0);
                }
            });
        } else if (step == 2) {
            //第2步：WiFi和服务器列表发给设备，设备返回设备密钥和类型
            mWiFiIO.setWifiSSID(wifi_ssid);
            mWiFiIO.setWifiPSK(wifi_password);
            // getOffset returns milliseconds for the current instant, daylight saving included,
            // and this turns it into seconds; for example UTC+8 gives 28,800,000 ms, which becomes
            // 28800.
            mWiFiIO.setTOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000);
            new HardwareImpl(mContext).SetWifi(ApDoor(), mWiFiIO, new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int ErrorCode, String ErrorMsg, Map<String, Object> Results) {
                    if (ErrorCode != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(ErrorMsg, 3000);
                        return;
                    }
                    // ErrorCode reports whether the exchange with the device worked; Result is the
                    // device's own answer. A missing Result defaults to 0 and counts as success.
                    if (MapUtil.GetDefault(Results, "Result", 0) != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(getString(R.string.adddevice_setwifi_fail), 3000);
                        return;
                    }
                    // The device key is kept in mWiFiIO until step 4 sends it to the server.
                    mWiFiIO.setDevPSK(MapUtil.GetDefault(Results, "Devpsk", ""));
                    mDeviceType = MapUtil.GetDefault(Results, "Type", "");
                    // Waits 1000 ms before asking the device whether its Wi-Fi setup is done.
                    NextStep(3, 1000);
                }
            });
        } else if (step == 3) {
            //第3步：询问设备WiFi是否配置好
            new HardwareImpl(mContext).CheckWifiOK(ApDoor(), new DoorClient.DoorResponse() {
                @Override
                public void CallBack(int ErrorCode, String ErrorMsg, Map<String, Object> Results) {
                    if (ErrorCode != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(ErrorMsg, 3000);
                        return;
                    }
                    if (MapUtil.GetDefault(Results, "Result", 0) != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(getString(R.string.adddevice_setwifi_fail), 3000);
                        return;
                    }
                    NextStep(4, 0);
                }
            });
        } else if (step == 4) {
            //第4步：把设备添加到当前账号
            ShowLoadingMsg(getString(R.string.addapdevice_bind_device));
            AddNewDevicePara para = new AddNewDevicePara();
            para.DeviceId = param_deviceID;
            para.DeviceName = device_name;
            para.DeviceType = mDeviceType;
            // Sent as the string "0" together with the key and type returned by the device in step
            // 2.
            para.ApMode = "0";
            para.DevicePsk = mWiFiIO.getDevPSK();
            para.WifiSSID = wifi_ssid;
            // The device is added under the user that UserParam.ReadUser returns.
            new WDApiImpl().AddNewDevice(mContext, UserParam.ReadUser(mContext), para, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject data) {
                    if (code != 0) {
                        CloseLoadingMsg();
                        ShowErrorMsg(msg, 3000);
                        return;
                    }
                    NextStep(5, 0);
                }
            });
        } else if (step == 5) {
            //第5步：刷新缓存的设备列表，回到主界面
            new PubDevice().GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int code, String msg, JSONObject data) {
                    CloseLoadingMsg();
                    ShowSuccessMsg(getString(R.string.addapdevice_bind_success), 2000);
                    // 2300 ms outlasts the 2000 ms success message, so the message finishes before
                    // the main screen is opened.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BackMainActivity();
                        }
                    }, 2300L);
                }
            });
        }
    }

    /**
     * Runs the next step after run_time milliseconds, with 0 meaning 200 ms; for example
     * NextStep(3, 1000) waits one second and NextStep(4, 0) waits 200 ms.
     */
    private void NextStep(final int nextStep, int run_time) {
        if (run_time == 0) {
            run_time = 200;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AddStep(nextStep);
            }
        }, run_time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any reply carrying data fills the SSID row, and a null intent
        // leaves the row unchanged.
        if (requestCode == SELECT_WIFI_CODE) {
            if (data != null) {
                ViewAttrTool.setText(mContext, wifiSsid_View, R.id.intput, data.getStringExtra("wifi_name"));
            }
        }
    }
}
