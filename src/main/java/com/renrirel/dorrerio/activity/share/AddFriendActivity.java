/*
 * Collects a friend's phone number and nickname, sends them to the server through
 * WDApiImpl.AddFriend and closes with result code 1 on success. The dialing code starts from
 * SystemInfoUtil.getCountryZipCode. It can be replaced by the value SelectCountryActivity returns
 * under request code 1000. It is kept in select_country_code and put in front of the typed number
 * at submit time. onCreate must bind the views before InitView, because InitView reads them to set
 * the title, the 30-character nickname limit and both click listeners.
 */
package com.renrirel.dorrerio.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.account.SelectCountryActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.util.SystemInfoUtil;
import com.renrirel.dorrerio.util.UserParam;

import org.json.JSONObject;

public class AddFriendActivity extends AppBaseActivity {

    @BindView(R.id.tv_conutry_code)
    TextView conutry_code;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.et_user)
    EditText etUser;
    @BindView(R.id.et_name)
    EditText etName;

    private Context mContext;
    /**
     * Dialing code without the "+" that the label shows. This exact text is prepended to the phone
     * number, so a code of 44 with input 7700 is sent as 447700.
     */
    private String select_country_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Binding fills the @BindView fields. InitView dereferences conutry_code and btnAdd, so it
        // must run after this.
        ButterKnife.bind(this);
        InitView();
    }

    private void InitView(){
        //设置标题
        String title_text = mContext.getResources().getString(R.string.addfriend_title);
        setTitleView(true,title_text,null,null);

        //限制好友名字最多30个字符
        if(etName!=null){
            InputFilter filter = new InputFilter.LengthFilter(30);
            etName.setFilters(new InputFilter[]{filter});
        }

        //初始化国家区号
        select_country_code = SystemInfoUtil.getCountryZipCode(mContext);
        conutry_code.setText("+"+select_country_code);
        conutry_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSelectCountry();
            }
        });

        //"完成"按钮点击事件
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFriendOnClick();
            }
        });
    }

    //"完成"按钮点击事件
    private void AddFriendOnClick(){
        String friendPhone = etUser.getText().toString();
        // Only a completely empty field is rejected; spaces pass the check and are sent as typed.
        if(friendPhone.length() == 0){
            String msg = getString(R.string.addfriend_intput_friend_phone);
            ShowInfoMsg(msg,2000);
            return;
        }

        String friendNick = etName.getText().toString();
        if(friendNick.length() == 0){
            String msg = getString(R.string.addfriend_intput_friend_nick);
            ShowInfoMsg(msg,2000);
            return;
        }

        //收起键盘
        hideKeybord();

        //用户登录参数
        String user_mobile = UserParam.ReadUser(mContext);

        //调用添加好友接口
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl wdApi = new WDApiImpl();
        // The country code and number are joined with no separator, and the nickname goes as
        // typed, already capped at 30 characters by the filter.
        wdApi.AddFriend(mContext, user_mobile, select_country_code+friendPhone, friendNick, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int status, String msg, JSONObject dataArray) {
                CloseLoadingMsg();
                // Status 0 is success. The non-null Intent matters because MyFriendsActivity only
                // reloads its list when the returned data is non-null.
                if(status == 0){
                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();

                }else {
                    ShowInfoMsg(msg,2000);
                }
            }
        });
    }


    //打开选择国家的界面
    private void goSelectCountry() {
        Intent intent = new Intent(mContext,SelectCountryActivity.class);
        startActivityForResult(intent,1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 is handled and resultCode is not checked, so any returned Intent
        // updates both the stored code and the label.
        switch (requestCode){
            case 1000:	//SelectcountryActivity
                if(data!=null){
                    String country_code = data.getStringExtra("country_code");
                    String country_name = data.getStringExtra("country_name");
                    select_country_code = country_code;
                    conutry_code.setText("+"+select_country_code);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }

}
