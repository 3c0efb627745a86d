/*
 * Screen that collects a name, a key count and a frequency for a new sub-remote and asks the door
 * hardware to pair it. onCreate binds the views, reads the sub-remote id and device info from the
 * launching intent's extras, then sets up three rows and the confirm button. The two picker
 * dialogs write the chosen index back into fields that the confirm handler later reads. Confirming
 * builds a SubRemoteBean and sends it through HardwareImpl.CopyRemote_AddSub, with the parent
 * device converted to a RemoteDoorBean. On a zero Result it hands the bean back to the caller and
 * closes.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.MapUtil;
import com.renrirel.dorrerio.util.ViewAttrTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddSubRemoteActivity extends AppBaseActivity {
    /**
     * Result code passed to setResult on success, alongside an intent that carries the new
     * sub-remote under "para_subRemote".
     */
    public static final int ADD_SUBREMOTE_CODE = 1000;


    private Context mContext;
    @BindView(R.id.device_name)
    View deviceName_View;
    @BindView(R.id.keyNum)
    View keyNum_View;
    @BindView(R.id.frequency)
    View frequency_View;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    private  DeviceInfoBean param_deviceInfo;
    /**
     * Id copied into the new SubRemoteBean; stays 0 if the launching intent had no extras.
     */
    private int param_subremote_id;

    /**
     * Index into KeyNumList; 3 makes the default key count "4". The picker callback updates it,
     * and the confirm handler parses the entry at this index.
     */
    private int select_keyNum_index = 3;

    /**
     * Index into FrequencyList, default 0 ("433Mhz"). The index itself, not the text, goes into
     * SubRemoteBean.setFreq, so the list order defines the value sent.
     */
    private int select_frequency_index = 0;

    private List<String> KeyNumList = new ArrayList<String>(){{
        add("1");
        add("2");
        add("3");
        add("4");
    }};

    /**
     * Since positions are what get sent as the frequency, reordering or inserting entries changes
     * what every existing index means.
     */
    public static List<String> FrequencyList = new ArrayList<String>(){{
        add("433Mhz");
        add("315Mhz");
        add("390Mhz");
        add("350Mhz");
        add("580Mhz");
        add("310Mhz");
        add("330Mhz");
        add("303Mhz");
        add("418Mhz");
        add("365Mhz");
        add("430Mhz");
    }};


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_sub_remote;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding must happen before InitView, which dereferences the bound rows and the button.
        ButterKnife.bind(this);

        ViewParam();
        InitView();
    }

    /**
     * 获取Activity传递来的参数
     */
    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are read with getSerializable and cast; the id is unboxed from the
            // stored Integer.
            param_subremote_id = (int) bundle.getSerializable("param_subremote_id");
            param_deviceInfo = (DeviceInfoBean) bundle.getSerializable("param_deviceInfo");
        }
    }

    /**
     * 初始化View显示
     */
    private void InitView() {

        String title = mContext.getResources().getString(R.string.adddevice_title);
        setTitleView(true, title, null, null);

        // 前缀
        ViewAttrTool.setbackground(mContext, deviceName_View, R.id.image, R.mipmap.icon_subremote_devicename);
        // 提示文本
        ViewAttrTool.setHintText(mContext,deviceName_View,R.id.intput, getString(R.string.addapdevice_device_name));
        // 是否显示箭头
        ViewAttrTool.setVisibility(mContext, deviceName_View, R.id.arrow, false);
        // 显示文本
        ViewAttrTool.setText(mContext, deviceName_View, R.id.intput, "");


        // Caps the typed name at 14 characters; the "#" and five-digit suffix added on confirm
        // come on top of this limit.
        EditText editText = deviceName_View.findViewById(R.id.intput);
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        }

        //按键数量
        ViewAttrTool.setbackground(mContext, keyNum_View, R.id.image, R.mipmap.icon_device_multi_control);
        ViewAttrTool.setText(mContext, keyNum_View, R.id.title, getString(R.string.addSubRemote_keyNum_title));
        ViewAttrTool.setVisibility(mContext, keyNum_View, R.id.arrow, true);
        // Shows the default choice before any picker has been opened.
        ViewAttrTool.setText(mContext, keyNum_View, R.id.detail_title, KeyNumList.get(select_keyNum_index));
        keyNum_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                InitSelectKeyNumOption();
            }
        });

        //频率
        ViewAttrTool.setbackground(mContext, frequency_View, R.id.image, R.mipmap.icon_setting_remotenum);
        ViewAttrTool.setText(mContext, frequency_View, R.id.title, getString(R.string.addSubRemote_frequency_title));
        ViewAttrTool.setVisibility(mContext, frequency_View, R.id.arrow, true);
        ViewAttrTool.setText(mContext, frequency_View, R.id.detail_title, FrequencyList.get(select_frequency_index));
        frequency_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                InitSelectFrequencyOption();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddNewSubRemote();
            }
        });
    }

    /**
     * Current Unix time in whole seconds.
     */
    private long LocalTimeStamp(){
       return System.currentTimeMillis()/1000;
    }

    /**
     * 添加新的子设备
     */
    private void AddNewSubRemote(){
        hideKeyboard();
        String deviceName = ViewAttrTool.getText(mContext, deviceName_View, R.id.intput);
        // An empty name stops here with a 1.5-second message, and nothing is sent to the hardware.
        if (deviceName.length() == 0){
            ShowInfoMsg( getString(R.string.addSubRemote_please_input_device_name), 1500 );
            return;
        }

        final SubRemoteBean subRemote = new SubRemoteBean();
        subRemote.setId(param_subremote_id);
        // Appends "#" plus characters 5–9 of the seconds value, the last five digits of a
        // ten-digit number: with 1234567890 and name "Gate", the stored name is "Gate#67890".
        subRemote.setName( deviceName + "#" + String.valueOf(LocalTimeStamp()).substring(5,10)  );
        subRemote.setFreq(select_frequency_index);
        // With the default index 3 this parses "4", so the bean holds the key count shown, not the
        // index.
        subRemote.setKey(Integer.parseInt(KeyNumList.get(select_keyNum_index)));

        // 配对操作
        RemoteDoorBean remoteDoor = param_deviceInfo.TransToRemoteDoor();
        HardwareImpl hardwareImpl = new HardwareImpl(mContext);
        // The loading indicator stays up during the asynchronous call; the callback closes it
        // first on every path.
        ShowLoadingMsg(getString(R.string.loading));
        hardwareImpl.CopyRemote_AddSub(remoteDoor, subRemote, new DoorClient.DoorResponse() {
            @Override
            public void CallBack(int code, String errMsg, Map<String, Object> sourceMap) {
                CloseLoadingMsg();
                // A non-zero code means the request itself failed, so errMsg is shown and Result
                // is not read.
                if(code != 0){
                    ShowErrorMsg(errMsg, 1500);
                    return ;
                }
                // Reads Result from the response map, passing 0 as the default value.
                int Result = MapUtil.GetDefault(sourceMap, "Result", 0);
                if(Result == 0){
                    ShowSuccessMsg(getString(R.string.addSubRemote_add_success)+"!",1500);
                    // The 2-second delay lets the 1.5-second success message show before the
                    // result intent is returned and the screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("para_subRemote", subRemote);
                            setResult(ADD_SUBREMOTE_CODE, mIntent);
                            finish();
                        }
                    },2000);
                }else if(Result == 1){
                    ShowErrorMsg(getString(R.string.addSubRemote_add_fail), 1500);
                }else if(Result == 2){
                    ShowErrorMsg(getString(R.string.addSubRemote_add_lock), 1500);
                }else{
                    ShowErrorMsg(errMsg, 1500);
                }
            }
        });

    }

    /**
     * 初始化选择 按键数量 选项
     */
    private void InitSelectKeyNumOption() {
        //条件选择器
        OptionsPickerView mOptionsPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Only option1 is used, since the picker has one column. The label and stored
                // index are updated together, so reopening the picker starts at this choice.
                String tx = KeyNumList.get(option1);
                ViewAttrTool.setText(mContext, keyNum_View, R.id.detail_title,tx);
                select_keyNum_index = option1;
            }
        }).setTitleText( getString(R.string.addSubRemote_select_keyNum_title) )
                .setTitleSize(16)
                .setTitleColor(Color.BLACK)
                .setCancelText( getString(R.string.cancel_text) )
                .setCancelColor(getResources().getColor(R.color.app_color))
                .setSubmitText( getString(R.string.confirm_text))
                .setSubmitColor(getResources().getColor(R.color.app_color))
                .setSelectOptions(select_keyNum_index)
                .build();
        // Fills the single column; setSelectOptions above preselects the current index when the
        // picker is shown.
        mOptionsPickerView.setPicker(KeyNumList);
        mOptionsPickerView.show();
    }

    /**
     * 初始化选择 频率 选项
     */
    private void InitSelectFrequencyOption() {
        //条件选择器
        OptionsPickerView mOptionsPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Same pattern as the key-count picker: the label and select_frequency_index move
                // together.
                String tx = FrequencyList.get(option1);
                ViewAttrTool.setText(mContext, frequency_View, R.id.detail_title,tx);
                select_frequency_index = option1;
            }
        }).setTitleText( getString(R.string.addSubRemote_select_frequency_title) )
                .setTitleSize(16)
                .setTitleColor(Color.BLACK)
                .setCancelText( getString(R.string.cancel_text))
                .setCancelColor(getResources().getColor(R.color.app_color))
                .setSubmitText( getString(R.string.confirm_text))
                .setSubmitColor(getResources().getColor(R.color.app_color))
                .setSelectOptions(select_frequency_index)
                .build();
        mOptionsPickerView.setPicker(FrequencyList);
        mOptionsPickerView.show();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the input method is active and some view holds focus with a window
        // token, because hideSoftInputFromWindow needs that token.
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
