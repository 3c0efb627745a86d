/*
 * Collects a device name, a Wi-Fi SSID and a password, then opens DeviceWifiActivity for a result,
 * passing them as the extras "deviceName", "ssid" and "pwd". That screen does the hotspot setup
 * and binding. When it returns RESULT_OK, this screen passes RESULT_OK on to its own caller and
 * finishes. Any other result leaves the form open with its input. The SSID row can also be filled
 * from SelectWifiActivity, whose result arrives under SELECT_WIFI_CODE.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.util.ViewAttrTool;

/*****************************************************************
 * 添加第一代设备（设备未配网）
 *
 * 交互流程
 * 1. 用户输入设备名称、家里WiFi的名称和密码
 * 2. 点击确认后进入DeviceWifiActivity，连接设备热点并配网、绑定
 * 3. 配网绑定成功后两个界面一起关闭
 *****************************************************************/
public class AddDeviceFirstActivity extends AppBaseActivity {

    /**
     * 0xAA is 170. It differs from SELECT_WIFI_CODE (1000), so onActivityResult can tell the two
     * screens' replies apart.
     */
    public static final int REQUEST_ADD_DEVICE = 0xAA;
    public static final int SELECT_WIFI_CODE = 1000;

    private Context mContext;

    @BindView(R.id.device_name) View deviceName_View;
    @BindView(R.id.wifi_ssid) View wifiSsid_View;
    @BindView(R.id.wifi_password) View wifiPassword_View;
    @BindView(R.id.btnConfirm) Button btnConfirm;

    @Override
    public int getLayoutId() {
        // Shares its layout with AddDeviceActivity, so the same row ids are bound here.
        return R.layout.activity_add_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);
        InitView();
    }

    private void InitView() {
        setTitleView(true, getString(R.string.adddevice_title), null, null);

        ViewAttrTool.setbackground(mContext, deviceName_View, R.id.image, R.mipmap.icon_device_door);
        ViewAttrTool.setHintText(mContext, deviceName_View, R.id.intput, getString(R.string.addapdevice_device_name));
        ViewAttrTool.setVisibility(mContext, deviceName_View, R.id.arrow, false);
        // The name row starts empty here; only the 30-character cap is applied to it.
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
                // All input checks and the navigation happen in GoDeviceWifi.
                GoDeviceWifi();
            }
        });
    }

    /**
     * 检查输入后进入配网界面；WiFi密码可以为空（不加密的WiFi）
     */
    private void GoDeviceWifi() {
        String deviceName = ViewAttrTool.getText(mContext, deviceName_View, R.id.intput);
        String ssid = ViewAttrTool.getText(mContext, wifiSsid_View, R.id.intput);
        String pwd = ViewAttrTool.getText(mContext, wifiPassword_View, R.id.intput);

        // Name and SSID are checked in that order, and only the first empty one is reported.
        if (deviceName.equals("")) {
            ShowInfoMsg(getString(R.string.addapdevice_device_name), 2000);
            return;
        }
        if (ssid.equals("")) {
            ShowInfoMsg(getString(R.string.switchWifi_input_wifi_name), 2000);
            return;
        }
        hideKeybord();

        Intent intent = new Intent(mContext, DeviceWifiActivity.class);
        // These keys are the extras DeviceWifiActivity receives. Any change on this side must be
        // matched where they are read.
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("ssid", ssid);
        intent.putExtra("pwd", pwd);
        // Opened for a result, so this screen stays underneath and learns whether setup and
        // binding succeeded.
        startActivityForResult(intent, REQUEST_ADD_DEVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other result falls through, so the user stays here with the entered
        // values and can retry.
        if (requestCode == REQUEST_ADD_DEVICE) {
            // 配网并绑定成功，关闭本界面回到首页，首页onResume会刷新设备列表
            if (resultCode == Activity.RESULT_OK) {
                // Passes the success on, so this screen's own caller also receives RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else if (requestCode == SELECT_WIFI_CODE) {
            // If the picker is closed without a choice, data is null and the SSID row is left
            // unchanged.
            if (data != null) {
                ViewAttrTool.setText(mContext, wifiSsid_View, R.id.intput, data.getStringExtra("wifi_name"));
            }
        }
    }
}
