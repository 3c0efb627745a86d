/*
 * First step of account registration: the user gives a country code and phone number, asks for an
 * SMS code, then submits that code. The send button starts a chain in SendCodeStep whose steps are
 * queued through NextStep on stepHandler: check the number locally, ask the server whether it is
 * already registered, then request the SMS and start a 60-second countdown on mHandler.
 * NextStepOnClick verifies the code with the server and passes region, number and code on to
 * RegisterAccount2Activity. select_country_code is shared by all requests and is changed by the
 * country picker result in onActivityResult.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.util.SystemInfoUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAccount1Activity extends AppBaseActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;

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
     * Seconds left before the send button is enabled again; SendCode_Start sets it to 60, runnable
     * lowers it by one per tick, and 0 means no countdown is running.
     */
    private int TimeCount = 0;

    /**
     * Region prefix without the plus sign; InitView fills it from the device and onActivityResult
     * replaces it, and every server call in this screen reads it.
     */
    private String select_country_code = "";

    /**
     * Runs the delayed steps queued by NextStep; a Handler built with no arguments uses the looper
     * of the thread that creates the activity, so the steps run on that thread.
     */
    Handler stepHandler = new Handler();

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
        setTitleView(false, "", null, null);

        // Default region comes from the device; it is shown with a leading plus, so a code of "86"
        // is displayed as "+86".
        select_country_code = SystemInfoUtil.getCountryZipCode(this.mContext);
        conutry_code.setText("+" + select_country_code);

        conutry_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSelectCountry();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendCodeStep(1);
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
     * Step 1 checks the number locally, step 2 asks the server whether it is taken, and step 3
     * requests the SMS; a step reaches the next only through NextStep, so each hop waits 200 ms,
     * and any other step value does nothing.
     */
    private void SendCodeStep(final int step) {
        final String user = et_user.getText().toString();

        if (step == 1) {
            if (user.length() == 0) {
                ShowInfoMsg((getString(R.string.intput_trip_phone)), 2000);
                return;
            }
            hideKeybord();
            NextStep(2, 0);
        } else if (step == 2) {
            // The loading message opened here stays up into step 3, because the success path below
            // returns before CloseLoadingMsg and step 3's callback closes it.
            ShowLoadingMsg(getString(R.string.loading));
            WDApiImpl api = new WDApiImpl();
            // The existence check gets region and number joined into one string, for example "86"
            // + "13800000000" gives "8613800000000", while SendSms and VerifySmsCode take them as
            // separate arguments.
            api.UserExit(mContext, select_country_code + user, new WDHttp.WDResponse() {
                @Override
                public void CallBack(int error, String message, JSONObject response) {
                    String msg = message;
                    if (error == 0) {
                        // If the response has no "exit" key, the JSONException leaves this at "0"
                        // and the flow goes on to send the SMS; only the exact string "1" stops
                        // it.
                        String isExit = "0";
                        try {
                            isExit = response.getString("exit");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!isExit.equals("1")) {
                            NextStep(3, 0);
                            return;
                        } else {
                            msg = getString(R.string.registeraccount1_exit);
                        }
                    }
                    // Reached on a server error, showing the server's message, or on an already
                    // registered number, showing registeraccount1_exit instead.
                    CloseLoadingMsg();
                    ShowInfoMsg(msg, 2000);
                }
            });
        } else if (step == 3) {

            WDApiImpl api = new WDApiImpl();
            // The same "1" is passed to VerifySmsCode in NextStepOnClick; ResetPassword1Activity
            // passes "2" to both calls.
            api.SendSms(mContext, select_country_code, user, "1", new WDHttp.WDResponse() {
                @Override
                public void CallBack(int error, String message, JSONObject response) {

                    CloseLoadingMsg();

                    if (error == 0) {
                        ShowSuccessMsg((getString(R.string.registeraccount1_sended)), 1500);
                        // The countdown starts only after the server confirms sending; on failure
                        // the button stays enabled so the user can try again at once.
                        SendCode_Start();
                    } else {
                        ShowInfoMsg(message, 2000);
                    }
                }
            });
        }
    }

    /**
     * A delay of 0 is replaced by 200 ms, and every caller passes 0, so each step waits 200 ms;
     * the Runnable captures step, so NextStep(3, 0) later calls SendCodeStep(3).
     */
    private void NextStep(final int step, int delayMillis) {
        if (delayMillis == 0) {
            delayMillis = 200;
        }
        stepHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SendCodeStep(step);
            }
        }, delayMillis);
    }

    private void StartDelayed() {
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * Shows "60s" at once and disables the button, then schedules the first tick one second later.
     */
    private void SendCode_Start() {
        TimeCount = 60;
        btnSendCode.setText(TimeCount + "s");
        btnSendCode.setEnabled(false);
        StartDelayed();
    }

    private void SendCode_End() {
        btnSendCode.setEnabled(true);
        btnSendCode.setText(getString(R.string.register_smsCode_title));
    }

    /**
     * Trace: starting from 60, the first tick shows "59s", and the sixtieth tick at 60 s shows
     * "0s". The tick at 61 s sees 0, calls SendCode_End and stops reposting. The guard keeps the
     * count from going below 0.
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
     * Checks that both fields are filled in, then leaves the validity of the code to the server.
     * On success, the keys param_region, param_user and param_code are the ones
     * RegisterAccount2Activity reads back in ViewParam.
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
        api.VerifySmsCode(mContext, select_country_code, user, "1", smsCode, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error, String message, JSONObject response) {
                CloseLoadingMsg();

                if (error == 0) {
                    HashMap<String, Object> bundle = new HashMap<String, Object>();
                    bundle.put("param_region", select_country_code);
                    bundle.put("param_user", user);
                    bundle.put("param_code", smsCode);
                    goActivity((Activity) mContext, RegisterAccount2Activity.class, bundle);
                } else {
                    ShowInfoMsg(message, 2000);
                }
            }
        });
    }

    /**
     * Request code 1000 is the value onActivityResult matches to apply the chosen country.
     */
    private void goSelectCountry() {
        Intent intent = new Intent(mContext, SelectCountryActivity.class);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1000: {
                // A null Intent, as when the picker is closed without setting a result, keeps the
                // current code.
                if (data == null) {
                    return;
                }
                String code = data.getStringExtra("country_code");
                String name = data.getStringExtra("country_name");

                // Later send and verify calls use the new code; the number already typed is kept.
                select_country_code = code;
                conutry_code.setText("+" + select_country_code);

                break;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_account1;
    }
}
