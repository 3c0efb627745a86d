/*
 * Runs a screen where the user enters a device name, device ID and device password and binds that
 * device to their account over the network. The confirm handler checks the three fields and pads
 * the ID to 12 characters. It then builds a JSON description of the device with fixed connection
 * values and passes it to bindDevice. bindDevice posts it through ApiService and closes the screen
 * with RESULT_OK when the server reports success. saveParams is a second route: it first runs the
 * command registered in initWidget and calls bindDevice only after that command succeeds. Both
 * routes share the deviceName field, the loading message and the reused request objects.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.SmartlockSettingActivityCommand;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.ViewAttrTool;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFirstOldActivity extends AppBaseActivity {

    private Context mContext;
    private static final String TAG = "AddFirstOldActivity";
    public static final int REQUEST_ADD_DEVICE = 0xAA;
    @BindView(R.id.device_name)
    View deviceName_View;
    @BindView(R.id.deviceId)
    View deviceId_View;
    @BindView(R.id.devicePwd)
    View devicePwd_View;

    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    /**
     * Built once in initWidget and reused by every saveParams call.
     */
    private TARequest request;
    /**
     * Cleared at the start of each saveParams call, so a request carries only that call's items.
     */
    private ArrayList<Object> commandDataList;

    /**
     * Set to empty in onCreate and placed unescaped between quotes as wifiSSID in the device JSON;
     * pwd does the same for wifiPsd.
     */
    private String ssid;

    private String pwd;

    /**
     * Set by the confirm handler and read by bindDevice, which takes no name parameter.
     */
    private String deviceName;

    /**
     * 当字符串长度小于指定长度时，左侧补0
     */
    public static String addZeroForNum(String str, int strLength) {
                int strLen = str.length();
                if (strLen < strLength) {
                        while (strLen < strLength) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("0").append(str);// 左补0
                                str = sb.toString();
                                strLen = str.length();
                            }
                    }

                return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding must come before InitView, which reads the bound row views.
        ButterKnife.bind(this);
        ssid="";
        pwd="";
        initWidget();
        InitView();
    }

    /**
     * 注册命令并初始化请求
     */
    private void initWidget() {
        // The registration key, the request's activity key and the key passed to doCommand in
        // saveParams are the same string.
        getTAApplication().registerCommand("AddFirstOldActivity", SmartlockSettingActivityCommand.class);
        request = new TARequest();
        request.setActivityKey("AddFirstOldActivity");
        commandDataList = new ArrayList<Object>();
    }

    private void InitView() {
        String title = mContext.getResources().getString(R.string.adddevice_title);
        setTitleView(true, title, null, null);
        // Each row holds an image, an intput text field, an arrow and a line under the same child
        // IDs; these calls set the row's icon and hint and hide its arrow.
        ViewAttrTool.setbackground(mContext, deviceName_View, R.id.image, R.mipmap.icon_device_door);
        ViewAttrTool.setHintText(mContext, deviceName_View, R.id.intput, getString(R.string.addapdevice_device_name));
        ViewAttrTool.setVisibility(mContext, deviceName_View, R.id.arrow, false);
        ViewAttrTool.setText(mContext, deviceName_View, R.id.intput, "");
        EditText intputView = deviceName_View.findViewById(R.id.intput);
        // 设备名称最多输入30个字符
        if (null != intputView) {
            intputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }

        ViewAttrTool.setbackground(mContext, deviceId_View, R.id.image, R.mipmap.icon_addcamera_serial);
        ViewAttrTool.setHintText(mContext, deviceId_View, R.id.intput, "请输入设备ID");
        ViewAttrTool.setVisibility(mContext, deviceId_View, R.id.arrow, false);
        // The divider line shows under the ID row and is hidden under the password row.
        ViewAttrTool.setVisibility(mContext, deviceId_View, R.id.line, true);

        ViewAttrTool.setbackground(mContext, devicePwd_View, R.id.image, R.mipmap.icon_adddevice_wifi_password);

        ViewAttrTool.setHintText(mContext, devicePwd_View, R.id.intput, "请输入设备密码");
        ViewAttrTool.setVisibility(mContext, devicePwd_View, R.id.arrow, false);
        ViewAttrTool.setVisibility(mContext, devicePwd_View, R.id.line, false);

        if (null != btnConfirm) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in the order name, ID, password. The first empty field shows its
                    // prompt for 2000 ms and ends the click with nothing sent. Only an exactly
                    // empty string counts as missing, so a field of spaces passes.
                    if (ViewAttrTool.getText(mContext, deviceName_View, R.id.intput)
                            .equals("")) {
                        ShowInfoMsg("请输入设备名称", 2000);

                        return;
                    }
                    if (ViewAttrTool.getText(mContext, deviceId_View, R.id.intput)
                            .equals("")) {
                        ShowInfoMsg("请输入设备ID", 2000);

                        return;
                    }
                    if (ViewAttrTool.getText(mContext, devicePwd_View, R.id.intput)
                            .equals("")) {
                        ShowInfoMsg("请输入设备密码", 2000);

                        return;
                    }
                    deviceName = ViewAttrTool.getText(mContext, deviceName_View, R.id.intput);
                    String typedId=ViewAttrTool.getText(mContext, deviceId_View, R.id.intput);
                    String deviceId="";
                    // IDs shorter than 12 characters are zero-padded on the left, so "12345" is
                    // sent as "000000012345"; IDs of 12 or more characters pass unchanged, with no
                    // truncation.
                    if(typedId.length()< 12) {
                        deviceId=addZeroForNum(typedId, 12);
                    }else{
                        deviceId=typedId;
                    }

                    // The typed values go in as JSON strings, quoted and escaped, so a quote in the
                    // name, ID or password stays part of its value. fastjson accepts the single
                    // quotes around the fixed values.
                    String contentStr ="{'id':'0', 'ip': '192.168.4.1','port':'5678', 'mac':null, 'connectType':'0','deviceId':" + JSONObject.toJSONString(deviceId) + ", 'name':" + JSONObject.toJSONString(deviceName) + ", 'serviceIp':'203.0.113.10', "+
                                            "'servicePort': '6589', 'wifiSSID':'" + ssid + "', 'wifiPsd':'" + pwd + "', 'password':" + JSONObject.toJSONString(ViewAttrTool.getText(mContext, devicePwd_View, R.id.intput)) + ", "+
                                            "'beepEnable':'0', 'beepSTime':'0', 'beepETime':'0', "+
                                            "'closeDEnable':'0', 'closeDSTime':'0', 'closeDETime':'0', "+
                                            "'isLock':'0', 'isNew':'0', 'isRemPsd':'0'}";
                    // Parsing the string back yields the bean whose deviceId and password go to
                    // bindDevice, so these are the padded ID and the typed password read from the
                    // JSON.
                    SmartlockBean bean = JSONObject.parseObject(contentStr, SmartlockBean.class);
                    bindDevice(bean.deviceId,bean.password,contentStr);

                }
            });
        }
    }

    /**
     * 通过命令保存设备参数，成功后绑定设备
     */
    protected void saveParams(final String contentStr) {
        ShowLoadingMsg(getString(R.string.addapdevice_bind_device));
        // Declared final so the success callback can pass its deviceId and password on to
        // bindDevice.
        final SmartlockBean bean = JSONObject.parseObject(contentStr, SmartlockBean.class);
        request.setTag("saveParams");
        commandDataList.clear();
        // The command receives the context, the bean and the password in this order.
        commandDataList.add(mContext);
        commandDataList.add(bean);
        commandDataList.add(bean.password);
        request.setData(commandDataList);
        doCommand("AddFirstOldActivity", request, new TAIResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(TAResponse tResponse) {
                // The loading message stays up here; bindDevice closes it when the server answers.
                ShowSuccessMsg(getString(R.string.addapdevice_bind_success),2000);
                bindDevice(bean.deviceId,bean.password,contentStr);
            }

            @Override
            public void onFailure(TAResponse tResponse) {
                CloseLoadingMsg();
                // The failure data is cast and unboxed, so it must be an Integer code. Code 4
                // shows the no-permission message, and any other code shows the generic save
                // failure.
                if ((Integer) tResponse.getData() == 4) {
                    ShowErrorMsg(getString(R.string.No_permission), 3000);
                } else {
                    ShowErrorMsg(getString(R.string.Save_failed), 3000);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onRuning(TAResponse taResponse) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        // This layout must contain the device_name, deviceId, devicePwd and btnConfirm IDs, or the
        // required view lookups throw.
        return R.layout.activity_add_device_old;
    }

    private void bindDevice(String deviceId,String password,String contentStr) {

        // The request carries the user read by UserParam, the ID, the deviceName field, the full
        // JSON description and the password. It is queued, so the result arrives in the callbacks
        // below.
        ApiService.newInstance().bindFirstDevice(UserParam.ReadUser(mContext),
                deviceId,deviceName,
                contentStr,
                password)
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // Closing first means every branch below leaves the loading message
                        // closed.
                        CloseLoadingMsg();
                        // A non-2xx response closes the loading message and shows the bind failure.
                        if (!response.isSuccessful()) {
                            ShowErrorMsg(getString(R.string.addapdevice_bind_fail), 3000);
                            return;
                        }

                        // An error_code of 0 means the device is bound: a toast is shown,
                        // RESULT_OK goes to the caller and the screen closes. Any other code shows
                        // the server's msg and leaves the screen open.
                        if (response.body().error_code != 0) {
                            ShowErrorMsg(response.body().msg, 3000);

                        } else {
                            Toast.makeText(mContext, getString(R.string.addapdevice_bind_success), Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        // Reached when the request cannot complete, for example with no network or
                        // a reply that cannot be read; the entered fields stay as they are.
                        ShowErrorMsg("Reconneting!!", 3000);
                        CloseLoadingMsg();
                    }
                });
    }
}
