/*
 * Second step of registration: it takes the region, number and SMS code passed by
 * RegisterAccount1Activity and asks the user for a password twice. When both entries match, it
 * sends all four values to the server. On success, after a two-second delay, it stores the login
 * state, region and user, then returns to the main screen.
 */
package com.renrirel.dorrerio.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.util.UserParam;

import org.json.JSONObject;

public class RegisterAccount2Activity extends AppBaseActivity {
    @BindView(R.id.et_password1)
    EditText et_password1;
    @BindView(R.id.et_password2)
    EditText et_password2;

    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    private Context mContext;

    /**
     * These are filled from the intent extras by ViewParam before InitView runs; if there are no
     * extras they stay null and are sent as null.
     */
    private String param_region;
    private String param_user;
    private String param_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        ButterKnife.bind(this);
        ViewParam();
        InitView();

    }

    /**
     * Reads the values by the keys RegisterAccount1Activity puts into its map, casting each to
     * String.
     */
    private void ViewParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            param_region = (String) bundle.getSerializable("param_region");
            param_user = (String) bundle.getSerializable("param_user");
            param_code = (String) bundle.getSerializable("param_code");
        }
    }

    private void InitView() {
        String title = this.mContext.getResources().getString(R.string.registeraccount2_title);
        setTitleView(true, title, null, null);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register_account();
            }
        });
    }

    /**
     * Both fields must be non-empty and exactly equal; only password1 is sent, since at that point
     * it equals password2.
     */
    private void register_account() {
        String password1 = et_password1.getText().toString();
        if (password1.length() == 0) {
            ShowInfoMsg((getString(R.string.intput_login_password)), 2000);
            return;
        }

        String password2 = et_password2.getText().toString();
        if (password2.length() == 0) {
            ShowInfoMsg((getString(R.string.intput_login_password)), 2000);
            return;
        }

        if (!password1.equals(password2)) {
            ShowInfoMsg((getString(R.string.registeraccount2_not_same)), 2000);
            return;
        }

        hideKeybord();
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl api = new WDApiImpl();
        api.RegisterNewUser(mContext, param_region, param_user, password1, param_code, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error, String message, JSONObject response) {
                CloseLoadingMsg();
                if (error == 0) {
                    // The success message is asked to stay for 15000 while the handler below acts
                    // after 2000 ms, so the message is still showing when the screen leaves.
                    ShowSuccessMsg(getString(R.string.registeraccount2_register_success), 15000);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The login state, region and user are written before BackMainActivity
                            // runs, so the main screen sees the new user as logged in.
                            UserParam.WriteLoginState(mContext, true);
                            UserParam.WriteRegionCode(mContext, param_region);
                            UserParam.WriteLoginUser(mContext, param_user);
                            BackMainActivity();
                        }
                    }, 2000);

                } else {
                    ShowInfoMsg(message, 2000);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_account2;
    }
}
