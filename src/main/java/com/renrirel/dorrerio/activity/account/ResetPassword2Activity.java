/*
 * Second step of a password reset: reads the region, user and verification code from the launching
 * intent's extras, then lets the user type a new password twice. On confirm, reset_password checks
 * that both fields are filled and equal. It joins region and user into one account string and
 * sends it, with the password and code, through WDApiImpl.ResetUserPassword. Error code 0 shows a
 * success message and returns to the main screen two seconds later; any other code shows the
 * message that came back. ViewParam must run before any click, because the request reads the three
 * fields it fills.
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

import org.json.JSONObject;

/**
 * 重置密码：设置新密码
 */
public class ResetPassword2Activity extends AppBaseActivity {


    @BindView(R.id.et_password1) EditText et_password1;
    @BindView(R.id.et_password2) EditText et_password2;
    @BindView(R.id.btnConfirm) Button btnConfirm;

    private Context mContext;

    /**
     * These three stay null when the activity is started without extras.
     */
    private String param_region;
    private String param_user;
    private String param_code;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // ButterKnife fills the three BindView fields here, and InitView and reset_password both
        // use them, so they must come after this call.
        ButterKnife.bind(this);

        ViewParam();
        InitView();
    }

    private void ViewParam(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle !=null)
        {
            // Each extra is read as a Serializable and cast to String, so an extra of another type
            // fails here with a ClassCastException.
            param_region =(String) bundle.getSerializable("param_region");
            param_user =(String) bundle.getSerializable("param_user");
            param_code =(String) bundle.getSerializable("param_code");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password2;
    }
    private void InitView(){
        String title = mContext.getResources().getString(R.string.reset_password1_title);
        setTitleView( true, title, null, null);

        //确认按钮
        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                reset_password();
            }
        });
    }



    /**
     * 重置密码
     */
    private void reset_password(){
        String password = et_password1.getText().toString();
        // An empty first field stops here with a prompt, and no request is sent.
        if(password.length() == 0){
            ShowInfoMsg(getString(R.string.intput_login_password),2000);
            return;
        }
        String password2 = et_password2.getText().toString();
        if(password2.length() == 0){
            ShowInfoMsg(getString(R.string.intput_login_password),2000);
            return;
        }
        // The comparison is exact and case-sensitive.
        if(password.equals(password2) == false){
            ShowInfoMsg(getString(R.string.registeraccount2_not_same),2000);
            return;
        }

        hideKeybord();
        // Region and user are joined with no separator: region "86" and user "1234" give account
        // "861234".
        String account =  param_region+ param_user;
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl api = new WDApiImpl();
        api.ResetUserPassword(mContext, account, password, param_code,new WDHttp.WDResponse() {
            @Override
            public void CallBack(int errorCode, String errorMsg, JSONObject result) {
                // The loading indicator is closed before the switch, so it goes away on success
                // and on failure alike.
                CloseLoadingMsg();
                switch (errorCode) {
                    case 0: {
                        ShowSuccessMsg(getString(R.string.reset_password_success), 15000);
                        // The return to the main screen waits 2000 ms so the success message is
                        // seen first; the Handler posts to the looper of the thread running this
                        // callback.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                //重置成功 返回主界面
                                BackMainActivity();
                            }
                        }, 2000);
                    }
                    break;
                    default:
                        // Any non-zero code shows the errorMsg passed back with it.
                        ShowInfoMsg(errorMsg, 2000);
                        break;
                }
            }
        });
    }

}
