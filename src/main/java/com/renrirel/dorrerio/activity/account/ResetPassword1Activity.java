/*
 * First step of a password reset: the user picks a country code, enters a phone number, requests
 * an SMS code and submits it. Unlike registration, the send button goes straight to the SMS
 * request, with no existence check and no delayed steps. On a successful send, a 60-second
 * countdown on mHandler keeps the button disabled. NextStepOnClick verifies the code and passes
 * region, number and code to ResetPassword2Activity. The region code shared by every call comes
 * from the device and can be replaced by the result of the country picker.
 */
package com.renrirel.dorrerio.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.util.SystemInfoUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPassword1Activity extends AppBaseActivity {
    @BindView(R.id.tv_conutry_code)
    TextView conutry_code;
    @BindView(R.id.et_user)
    EditText et_user;

    @BindView(R.id.et_smsCode)
    EditText et_smsCode;
    @BindView(R.id.sendCode)
    Button btnSendCode;
    @BindView(R.id.btnNext)
    Button btnNext;

    private Context mContext;

    /**
     * TimeCount is the number of seconds left before sending is allowed again, with 0 meaning
     * idle; select_country_code holds the region without the plus sign.
     */
    private int TimeCount = 0;
    private String select_country_code = "";

    // 发送验证码倒计时
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        ButterKnife.bind(this);
        InitView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown reposts itself; it stops with the screen.
        mHandler.removeCallbacks(runnable);
    }

    private void InitView() {
        String title = this.mContext.getResources().getString(R.string.reset_password1_title);
        setTitleView(true, title, null, null);

        select_country_code = SystemInfoUtil.getCountryZipCode(this.mContext);
        conutry_code.setText("+" + select_country_code);

        conutry_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSelectCountry();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendCodeOnClick();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NextStepOnClick();
            }
        });

    }

    /**
     * An empty number is rejected locally. Otherwise the loading message covers the single SMS
     * request, and every callback path closes it.
     */
    private void SendCodeOnClick() {
        final String user = et_user.getText().toString();
        if (user.length() == 0) {
            ShowInfoMsg((getString(R.string.intput_trip_phone)), 2000);
            return;
        }
        hideKeybord();

        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl api = new WDApiImpl();
        // The same "2" is passed to VerifySmsCode below, so sending and verifying use the same
        // value.
        api.SendSms(mContext, select_country_code, user, "2", new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error, String message, JSONObject response) {

                CloseLoadingMsg();

                if (error == 0) {
                    ShowSuccessMsg((getString(R.string.registeraccount1_sended)), 1500);
                    SendCode_Start();
                } else {
                    ShowInfoMsg(message, 2000);
                }
            }
        });
    }

    private void StartDelayed() {
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Trace: the count is set to 60 and "60s" is shown with the button disabled. Each tick one
     * second apart lowers and shows the count, so "0s" appears at 60 s. The tick at 61 s sees 0,
     * calls SendCode_End and stops reposting.
     */
    private void SendCode_Start() {
        TimeCount = 60;
        btnSendCode.setText(TimeCount + "s");
        btnSendCode.setEnabled(false);
        StartDelayed();
    }

    private void SendCode_End() {
        btnSendCode.setEnabled(true);
        // Restores the button label from the string resource and enables it again.
        btnSendCode.setText(R.string.register_smsCode_title);
    }

    /**
     * A count of 0 ends the countdown without reposting; the guard keeps the count from going
     * below 0.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (TimeCount == 0) {
                SendCode_End();
            } else {
                if (TimeCount > 0) {
                    TimeCount--;
                }
                btnSendCode.setText(TimeCount + "s");
                StartDelayed();
            }
        }
    };

    /**
     * Both fields must be non-empty; whether the code is valid is left to the server. On success,
     * the same three map keys used by registration are passed to ResetPassword2Activity.
     */
    private void NextStepOnClick() {
        final String user = et_user.getText().toString();
        if (user.length() == 0) {
            ShowInfoMsg((getString(R.string.intput_trip_phone)), 2000);
            return;
        }

        final String smsCode = et_smsCode.getText().toString();
        if (smsCode.length() == 0) {
            ShowInfoMsg((getString(R.string.intput_trip_smscode)), 2000);
            return;
        }

        hideKeybord();
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl api = new WDApiImpl();
        api.VerifySmsCode(mContext, select_country_code, user, "2", smsCode, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error, String message, JSONObject response) {
                CloseLoadingMsg();

                if (error == 0) {
                    HashMap<String, Object> bundle = new HashMap<String, Object>();
                    bundle.put("param_region", select_country_code);
                    bundle.put("param_user", user);
                    bundle.put("param_code", smsCode);
                    goActivity((Activity) mContext, ResetPassword2Activity.class, bundle);
                } else {
                    ShowInfoMsg(message, 2000);
                }
            }
        });
    }

    private void goSelectCountry() {
        Intent intent = new Intent(mContext, SelectCountryActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {
                // A null Intent, as when the picker is closed without a result, keeps the current
                // code.
                if (data == null) {
                    return;
                }
                String code = data.getStringExtra("country_code");
                String name = data.getStringExtra("country_name");

                // Later SMS and verify calls use the new region code; the typed number is kept.
                select_country_code = code;
                conutry_code.setText("+" + select_country_code);

                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password1;
    }
}
