/*
 * Login screen that sends the country code joined to the entered number, together with the
 * password, to the login API. On success it records the login, posts a push start event carrying
 * the user token, refreshes the device info, and then fetches and stores the user's device list.
 * The screen closes shortly after only when that list arrives without error. The other controls
 * open the country picker, registration and password reset, and toggle whether the password is
 * masked.
 */
package com.renrirel.dorrerio.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.PubDevice;
import com.renrirel.dorrerio.util.SystemInfoUtil;
import com.renrirel.dorrerio.util.UserParam;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginAccountActivity extends AppBaseActivity {


    @BindView(R.id.tv_conutry_code)
    TextView conutry_code;
    @BindView(R.id.et_user)
    EditText et_user;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.btnResetPassword)
    Button btnResetPassword;
    @BindView(R.id.show_password_img)
    ImageView imgShowPasswd;
    @BindView(R.id.btn_back)
    ImageView btnBack;

    /**
     * Starts from the device's country code and is replaced by the picker's result. It is joined
     * to the number with no separator, so "86" and "13800000000" are sent as "8613800000000".
     */
    private String select_country_code = "";
    private Context mContext;
    /**
     * Kept in step with the password field's input type. A tap on the eye image flips it.
     */
    private boolean show_account_password = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);
        InitView();
        // The password starts masked.
        ShowAccountPassword(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_account;
    }

    private void InitView() {
        setTitleView(false,"",null,null);
        select_country_code = SystemInfoUtil.getCountryZipCode(mContext);
        conutry_code.setText("+"+select_country_code);
        conutry_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSelectCountry();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOnClick();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterOnClick();
            }
        });
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPasswordOnClick();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgShowPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_account_password = !show_account_password;
                ShowAccountPassword(show_account_password);
            }
        });
    }

    private void ShowAccountPassword(boolean show) {
        // Stores the requested state first, so calls from onCreate and from the toggle leave the
        // flag and the field in agreement.
        show_account_password = show;
        if (show_account_password) {
            // Both states combine the text class with a password variation.
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // The icon follows the state: the hide icon while the text is shown, and the show icon
        // while it is masked.
        int image_id = show_account_password ? R.mipmap.icon_login_hide_password : R.mipmap.icon_login_show_password;
        imgShowPasswd.setBackgroundResource(image_id);
    }
    private void LoginOnClick(){
        final String user = et_user.getText().toString();
        // Only an empty field is rejected. The text is not trimmed, so input made only of spaces
        // passes.
        if( user.length() == 0 ){
            ShowInfoMsg(getString(R.string.intput_trip_phone),2000);
            return;
        }
        String password = et_password.getText().toString();
        if( password.length() == 0 ){
            ShowInfoMsg(getString(R.string.intput_trip_password),2000);
            return;
        }
        ShowLoadingMsg(getString(R.string.loading));
        new WDApiImpl().UserLogin(mContext, select_country_code+user, password, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error_code, String data, JSONObject jsonObject) {
                // The loading dialog closes first, whatever the result.
                CloseLoadingMsg();
                if(error_code == 0){
                    // The stored login user is the number without its country code. The code is
                    // stored on its own.
                    UserParam.WriteLoginState(mContext,true);
                    UserParam.WriteRegionCode(mContext,select_country_code);
                    UserParam.WriteLoginUser(mContext,user);
                    MainActivity.getObj().initToken();
                    // The token is read after initToken, and the post delivers it to whichever
                    // subscriber handles "start_push_event".
                    String token = UserParam.ReadUser(mContext);
                    EventBus.getDefault().post(new MessageEvent("start_push_event",token));

                    // Any failure from here on only shows a message. The login stays recorded and
                    // the screen stays open.
                    new PubDevice().GetUserDeviceInfo(mContext, new WDHttp.WDResponse() {
                        @Override
                        public void CallBack(int error_code, String data, JSONObject jsonObject) {
                            ApiService.newInstance().GetFirstDevices(UserParam.ReadUser(mContext)).enqueue(new Callback<Result<List<DeviceDetail1>>>() {
                                @Override
                                public void onResponse(Call<Result<List<DeviceDetail1>>> call, Response<Result<List<DeviceDetail1>>> response) {
                                    if (!response.isSuccessful()) {
                                        ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
                                        return; // error
                                    }
                                    if (response.body().error_code != 0) {
                                        ShowErrorMsg(response.body().msg, 3000);
                                    } else {
                                        List<SmartlockBean> eventList = new ArrayList<SmartlockBean>();
                                        for (int i = 0; i < response.body().data.size(); i++) {
                                            String detail = response.body().data.get(i).detail;
                                            com.alibaba.fastjson.JSONObject Detailjson = com.alibaba.fastjson.JSONObject.parseObject(detail);
                                            SmartlockBean bean = com.alibaba.fastjson.JSONObject.toJavaObject(Detailjson,SmartlockBean.class);
                                            eventList.add(bean);
                                        }
                                        UserParam.WriteUserDevicesFirst(mContext,eventList);
                                        ShowSuccessMsg(getString(R.string.login_trip_success),1500);
                                        // The 1800 ms delay outlasts the 1500 ms success message.
                                        // Before closing, the current tab index is reset to 0.
                                        new Handler().postDelayed(new Runnable(){
                                            public void run() {
                                                AppConfig.CurrentTabIndex = 0;
                                                finish();
                                            }
                                        }, 1800);
                                    }
                                }
                                @Override
                                public void onFailure(Call<Result<List<DeviceDetail1>>> call, Throwable t) {
                                    ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
                                }
                            });
                        }
                    });
                }else{
                    // On a nonzero error_code, the text from the login response is shown as is.
                    ShowInfoMsg(data,2000);
                }
            }
        });
    }
    private void RegisterOnClick(){
        goActivity(mContext,RegisterAccount1Activity.class);
    }
    private void ResetPasswordOnClick(){
        goActivity(mContext,ResetPassword1Activity.class);
    }

    private void goSelectCountry(){
        Intent intent = new Intent(mContext, SelectCountryActivity.class);
        // Request code 1000 is the one matched in onActivityResult.
        startActivityForResult(intent,1000);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode,resultCode,intent);
        switch (requestCode){
            case 1000:
                // Any result that carries an intent replaces the code, whatever the resultCode.
                // Without an intent, the previous code is kept.
                if(intent != null){
                    String countryCode = intent.getStringExtra("country_code");
                    String countryName = intent.getStringExtra("country_name");
                    select_country_code = countryCode;
                    conutry_code.setText("+"+select_country_code);
                }
                break;
            default:
                break;
        }
    }
}
