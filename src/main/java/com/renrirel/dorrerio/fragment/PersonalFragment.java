/*
 * Drives the account page: once the view exists it binds the fields, styles each menu row and
 * wires its tap, and every resume redraws the account line and logout button from the stored login
 * state. Rows that need an account check UserParam.ReadLoginState on each tap and open either
 * their own screen or the login screen. Logout runs a confirm dialog, a 500 ms delay and a server
 * request. Only on a zero error code does it clear the stored login data, post a stop-push event
 * on EventBus and redraw the page.
 */
package com.renrirel.dorrerio.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AboutActivity;
import com.renrirel.dorrerio.activity.account.LoginAccountActivity;
import com.renrirel.dorrerio.activity.device.ShareDeviceListActivity;
import com.renrirel.dorrerio.activity.share.MyFriendsActivity;
import com.renrirel.dorrerio.activity.share.SelectShareDeviceActivity;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.util.UserParam;
import com.renrirel.dorrerio.util.ViewAttrTool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonalFragment extends BaseFragment {
    @BindView(R.id.share_device)
    View shareDevice_View;
    @BindView(R.id.my_friends)
    View myFriends_View;
    @BindView(R.id.msg_push)
    View msgPush_View;
    @BindView(R.id.about)
    View about_View;

    @BindView(R.id.userAccount)
    TextView tvUserAccount;
    @BindView(R.id.btnLogout)
    Button btnLogout;

    @BindView(R.id.firstList)
    View myFirst_View;

    /**
     * Hosting activity, captured before InitView so every ViewAttrTool call, preference read and
     * navigation has a context; it stays unset until OnChildCreateView runs.
     */
    private Context mContext;
    /**
     * 初始化页面控件
     */
    @Override
    public void OnChildCreateView(View view) {
        mContext = getActivity();
        // Binding must come before InitView, because InitView dereferences every bound field;
        // ButterKnife.bind fills them through PersonalFragment_ViewBinding.
        ButterKnife.bind(this, view);

        InitView();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onResume() {
        // Runs on every return to this page, so after the login screen closes the account text and
        // logout button already match the new stored state.
        super.onResume();

        // 更新登录状态
        UpdateLoginStatue();
    }

    private void InitView(){
        setTitleView(false, "", null);

        // Tapping the account name only leads somewhere while logged out; see LoginOnClick.
        tvUserAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginOnClick();
            }
        });

        //第一代
        ViewAttrTool.setbackground(mContext, myFirst_View, R.id.left_image, R.mipmap.icon_personal_sharedevice);
        // Every list row has the same child ids (left_image, right_image, title), so one helper
        // styles them all; arrow rows get a right icon sized 12 for both height and width.
        ViewAttrTool.setbackground(mContext, myFirst_View, R.id.right_image, R.mipmap.icon_arrow_right);
        ViewAttrTool.setHeight(mContext, myFirst_View, R.id.right_image, 12);
        ViewAttrTool.setWidth(mContext, myFirst_View, R.id.right_image, 12);
        // This row reuses the share-device title with a literal suffix, so only its text tells it
        // apart from the row below; it opens ShareDeviceListActivity, while the other opens
        // SelectShareDeviceActivity.
        ViewAttrTool.setText(mContext, myFirst_View, R.id.title,
                getString(R.string.personal_sharedevice_title) + "(第一代)");
        myFirst_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as ShareDeviceOnClick, written inline.
                if (UserParam.ReadLoginState(mContext)) {
                    goActivity(mContext, ShareDeviceListActivity.class);
                } else {
                    goActivity(mContext, LoginAccountActivity.class);
                }
            }
        });

        ViewAttrTool.setbackground(mContext, shareDevice_View, R.id.left_image, R.mipmap.icon_personal_sharedevice);
        ViewAttrTool.setbackground(mContext, shareDevice_View, R.id.right_image, R.mipmap.icon_arrow_right);
        ViewAttrTool.setHeight(mContext, shareDevice_View, R.id.right_image, 12);
        ViewAttrTool.setWidth(mContext, shareDevice_View, R.id.right_image, 12);
        ViewAttrTool.setText(mContext, shareDevice_View, R.id.title, R.string.personal_sharedevice_title);
        shareDevice_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDeviceOnClick();
            }
        });

        ViewAttrTool.setbackground(mContext, myFriends_View, R.id.left_image, R.mipmap.icon_personal_friends);
        ViewAttrTool.setbackground(mContext, myFriends_View, R.id.right_image, R.mipmap.icon_arrow_right);
        ViewAttrTool.setHeight(mContext, myFriends_View, R.id.right_image, 12);
        ViewAttrTool.setWidth(mContext, myFriends_View, R.id.right_image, 12);
        ViewAttrTool.setText(mContext, myFriends_View, R.id.title, R.string.personal_friends_title);
        myFriends_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFriendOnClick();
            }
        });

        ViewAttrTool.setbackground(mContext, msgPush_View, R.id.left_image, R.mipmap.icon_personal_push);
        ViewAttrTool.setbackground(mContext, msgPush_View, R.id.right_image, R.mipmap.icon_switch_open);
        // The push row uses a switch icon sized 40 instead of the arrow sized 12.
        ViewAttrTool.setHeight(mContext, msgPush_View, R.id.right_image, 40);
        ViewAttrTool.setWidth(mContext, msgPush_View, R.id.right_image, 40);
        ViewAttrTool.setText(mContext, msgPush_View, R.id.title, R.string.personal_push_title);
        // Hidden right after styling, and it gets no click handler; nothing in this class makes it
        // visible again.
        msgPush_View.setVisibility(View.GONE);

        ViewAttrTool.setbackground(mContext, about_View, R.id.left_image, R.mipmap.icon_personal_about);
        ViewAttrTool.setbackground(mContext, about_View, R.id.right_image, R.mipmap.icon_arrow_right);
        ViewAttrTool.setHeight(mContext, about_View, R.id.right_image, 12);
        ViewAttrTool.setWidth(mContext, about_View, R.id.right_image, 12);
        ViewAttrTool.setText(mContext, about_View, R.id.title, R.string.personal_about_title);
        about_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutOnClick();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getString(R.string.personal_logout_account);

                String btnConfirm = getString(R.string.confirm_text);
                String btnCancel = getString(R.string.cancel_text);

                // The order of the buttons array sets the positions the listener receives: confirm
                // is 0 and cancel is 1, so only confirm leads to logout.
                new AlertView(getString(R.string.system_trip), message, null, null,
                        new String[]{btnConfirm, btnCancel}, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == 0) {
                            // new Handler() attaches to the looper of the click thread, the main
                            // thread, so LogoutOnClick runs there 500 ms after the confirm tap.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogoutOnClick();
                                }
                            }, 500);
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * 共享设备
     */
    private void ShareDeviceOnClick(){
        // The stored flag is read at tap time rather than cached, so a login or logout made
        // elsewhere takes effect on the next tap.
        if (UserParam.ReadLoginState(mContext)) {
            goActivity(mContext, SelectShareDeviceActivity.class);
        } else {
            goActivity(mContext, LoginAccountActivity.class);
        }
    }

    /**
     * 我的好友
     */
    private void MyFriendOnClick() {
        if (UserParam.ReadLoginState(mContext)) {
            goActivity(mContext, MyFriendsActivity.class);
        } else {
            goActivity(mContext, LoginAccountActivity.class);
        }
    }

    /**
     * 关于
     */
    private void AboutOnClick(){
        // No login check: the about page opens whether or not anyone is logged in.
        goActivity(mContext, AboutActivity.class);
    }

    /**
     * 注册/登录
     */
    private void LoginOnClick() {
        // While logged in the tap does nothing; signing out goes through the logout button
        // instead.
        if (!UserParam.ReadLoginState(mContext)) {
            goActivity(mContext, LoginAccountActivity.class);
        }
    }

    /**
     * 注销
     */
    private void LogoutOnClick(){
        // 向服务器发送注销消息
        String userAccount = UserParam.ReadUser(mContext);
        // The loading message stays up until the callback, which closes it first on both outcomes.
        ShowLoadingMsg(getString(R.string.loading));
        WDApiImpl wdApi = new WDApiImpl();
        wdApi.UserLogOut(mContext, userAccount, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int err, String msg, JSONObject object) {
                CloseLoadingMsg();
                // Zero means success; any other code leaves all stored login data as it was, so
                // the user stays logged in and only sees the server message for 2000 ms.
                if (err == 0) {
                    // 设置不自动登录
                    UserParam.WriteLoginState(mContext, false);
                    // UpdateLoginStatue only checks the login flag written above; the region code
                    // and login user are blanked as well, so nothing of the old account is shown
                    // afterwards.
                    UserParam.WriteRegionCode(mContext, "");
                    UserParam.WriteLoginUser(mContext, "");

                    // 关闭推送
                    EventBus.getDefault().post(new MessageEvent("stop_push_event", ""));

                    // 更新登录状态
                    UpdateLoginStatue();
                }
                else{
                    ShowInfoMsg(msg, 2000);
                }
            }
        });
    }

    /**
     * 根据登录状态更新界面
     */
    private void UpdateLoginStatue() {
        // 更新登录状态
        if (UserParam.ReadLoginState(mContext)) {
            // 用户登录
            String userAccount = UserParam.ReadLoginUser(mContext);
            // Shows the stored login user, the same value LogoutOnClick blanks on success.
            tvUserAccount.setText(userAccount);
            btnLogout.setVisibility(View.VISIBLE);
        } else {
            // Logged out: show the login prompt and hide the logout button, since there is no
            // session to end.
            tvUserAccount.setText(R.string.personal_userAccount_login);
            btnLogout.setVisibility(View.GONE);
        }
    }
}
