/*
 * Main screen, a two-tab FragmentTabHost holding the home and personal fragments, which also
 * drives the door-lock flow and the update check. onCreate runs four steps in order. It requests a
 * token for the stored user phone and uses it to set up the device-add engine, registers
 * MainActivityCommand under TAG and prepares the shared TARequest, builds the tabs, and after 500
 * ms asks for update info. loginSmartlock sends the lock login through that command, and on
 * success startDoor opens SmartlockActivity with the lock bean and the own value. A newer server
 * version code shows a prompt that leads to AboutActivity with the version data.
 */
package com.renrirel.dorrerio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.mm.android.deviceaddmodule.CommonParam;
import com.mm.android.deviceaddmodule.LCDeviceEngine;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.device.SmartlockActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.api.WDApiImpl;
import com.renrirel.dorrerio.api.WDHttp;
import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.fragment.HomeFragment;
import com.renrirel.dorrerio.fragment.PersonalFragment;
import com.renrirel.dorrerio.jpush.DorreRioApplication;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.StringUtils;
import com.renrirel.dorrerio.util.SystemInfoUtil;
import com.renrirel.dorrerio.util.TabItem;
import com.renrirel.dorrerio.util.UserParam;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 主页 Activity 如
 * 1 请求 Token 并初始化设备添加模块
 * 2 首页及个人页标签
 * 3 对接门锁的登录及开门
 * 4 检查 APK 版本更新
 */
public class MainActivity extends AppBaseActivity implements TabHost.OnTabChangeListener {
    /**
     * Used both as the command key in registerCommand and as the activity key of the request, so
     * the two always match.
     */
    public static String TAG = "MainActivity";
    /**
     * This key and BUNDLE_SET_KEY are the extra keys under which startDoor passes the bean and the
     * own value to SmartlockActivity.
     */
    public static final String BUNDLE_UPDATE_KEY = "BUNDLE_UPDATE_KEY";
    public static final String BUNDLE_SET_KEY = "BUNDLE_SET_KEY";

    public static String PHONE_MAC = "ABCDEF123456";

    private FragmentTabHost mTabHost;
    /**
     * Holds the most recently created instance, which getObj returns.
     */
    private static MainActivity mainActivity;
    private ArrayList<TabItem> mTabs = new ArrayList<>();
    private Context mContext;

    /**
     * One request is reused by every loginSmartlock call. commandDataList is cleared and refilled
     * each time, in the order context, bean, own.
     */
    private TARequest request;
    private ArrayList<Object> commandDataList = new ArrayList<>();

    public static MainActivity getObj() {
        return mainActivity;
    }

    /**
     * These four fields are filled by GetApkUpdateApi. GoAboutActivity reads the code, name and
     * URL when the user accepts the update.
     */
    private String version_code = "";
    private String version_name = "";
    private String update_url = "";
    private String update_content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;
        mContext = this;

        initToken();//初始化访问令牌
        initCommand();//注入获取，视图对象数据的命令集参数
        initViews();//辅助数据初始化
        GetUpdateInfo();//更新信息
    }

    /**
     * 请求token
     */
    public void initToken() {
        ApiService api = ApiService.newInstance();
        // The token request is keyed by the stored user phone. A non-2xx response and a network
        // failure both show the network message.
        api.getTokenByPhone(UserParam.ReadUser(mContext)).enqueue(new retrofit2.Callback<Result<DeviceDetail1>>() {
            @Override
            public void onResponse(Call<Result<DeviceDetail1>> call, Response<Result<DeviceDetail1>> response) {
                if (!response.isSuccessful()) {
                    ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
                } else {
                    // error_code 0 means the token is in data.lcToken. Any other code shows the
                    // server's msg.
                    if (response.body().error_code == 0) {
                        // Any Throwable raised during setup is printed and goes no further, so no
                        // message appears on screen.
                        try {
                            CommonParam commonParam = new CommonParam();
                            commonParam.setEnvirment("https://openapi.lorreno.cn:443");

                            commonParam.setContext(DorreRioApplication.getInstance());
                            commonParam.setAppId("YOUR_APP_ID");
                            commonParam.setAppSecret("YOUR_APP_SECRET");
                            commonParam.setPhone(UserParam.ReadUser(mContext));
                            // initLC runs on the application before LCDeviceEngine.init receives
                            // the parameters and the token.
                            DorreRioApplication.getInstance().initLC();
                            LCDeviceEngine.newInstance().init(commonParam, response.body().data.lcToken);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        ShowErrorMsg(response.body().msg, 3000);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result<DeviceDetail1>> call, Throwable t) {
                ShowErrorMsg(getString(R.string.wdhttp_check_network), 3000);
            }
        });
    }

    /**
     * 注册命令
     */
    public void initCommand() {
        //登记 活动名称(响应类的类名) ， 命令参数
        getTAApplication().registerCommand(TAG, MainActivityCommand.class);
        // The request is created here, so loginSmartlock depends on initCommand having run in
        // onCreate.
        request = new TARequest();
        request.setActivityKey(TAG);
    }

    /**
     * 更新门锁信息
     */
    public void saveData(SmartlockBean info) {
        ApiService api = ApiService.newInstance();
        // Sends the bean as JSON, keyed by the stored user and the bean's device id. Only a server
        // error code shows a message.
        api.changeFirstDetail(UserParam.ReadUser(mContext), info.deviceId, info.toJSONString()).enqueue(new retrofit2.Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (!response.isSuccessful()) {

                } else {
                    CloseLoadingMsg();
                    if (response.body().error_code == 0) {
                    } else {
                        ShowErrorMsg(response.body().msg, 3000);
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                CloseLoadingMsg();
            }
        });
    }

    //登录失败次数
    private static int loginErr = 0;

    /**
     * 对接门锁的登录
     */
    public void loginSmartlock(final SmartlockBean info, final int own) {
        ShowLoadingMsg(getString(R.string.Toast_Connecting));

        // The tag and data are set on the shared request before each call.
        request.setTag("loginSmartlock");
        commandDataList.clear();
        commandDataList.add(mContext);
        commandDataList.add(info);
        commandDataList.add(own);

        request.setData(commandDataList);

        // This is the three-argument String doCommand, so the progress dialog is shown and the
        // request runs with isRun true and isCompressed false.
        doCommand(TAG, request, new TAIResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onRuning(TAResponse response) {

            }

            @Override
            public void onSuccess(TAResponse response) {
                // A success resets the static failure count before the lock screen opens.
                loginErr = 0;
                CloseLoadingMsg();
                //开始开门
                startDoor(info, own);
            }

            @Override
            public void onFailure(TAResponse response) {
                int code = (int) response.getData();
                if (code == 2) { //密码错误
                    CloseLoadingMsg();
                    ShowErrorMsg(getString(R.string.password_wrong), 3000);
                } else if (code == 5) { //设备被锁定
                    ShowErrorMsg(getString(R.string.Toast_device_is_locked), 3000);
                } else {                //连接失败
                    // Only connection failures raise the static counter, and only a success resets
                    // it. Example: three failures in a row (loginErr 1, 2, 3) switch from the
                    // short error message to a dialog, and every later failure also shows the
                    // dialog.
                    loginErr++;
                    if (loginErr >= 3) {
                        CloseLoadingMsg();
                        // The dialog's button has an empty handler, so pressing it only dismisses
                        // the dialog.
                        new AlertDialog.Builder(MainActivity.this).setMessage(getString(R.string.Toast_Remote_connection_failed)).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    } else {
                        CloseLoadingMsg();
                        ShowErrorMsg(getString(R.string.Toast_Connection_failure), 3000);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }


    /**
     * 开门
     */
    public void startDoor(SmartlockBean info, int own) {
        // A bean with an empty or null device id opens nothing.
        if (TextUtils.isEmpty(info.deviceId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, SmartlockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_UPDATE_KEY, info);
        // own is sent as an int extra next to the serialized bean.
        bundle.putInt(BUNDLE_SET_KEY, own);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // CurrentTabIndex is a one-shot request set by AppBaseActivity.onStart. After that tab is
        // selected, the index is reset to -1 so later resumes keep the user's tab.
        if (AppConfig.CurrentTabIndex >= 0) {
            mTabHost.setCurrentTab(AppConfig.CurrentTabIndex);
            AppConfig.CurrentTabIndex = -1;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 拦截返回按钮的操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends the process with System.exit instead of finishing the activity.
            System.exit(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        // Hides the shared title bar from AppBaseActivity, with no right text or listener.
        setTitleView(false, "", null, null);
        initTabHost();
    }

    /**
     * 设置TABHOST
     */
    private void initTabHost() {
        /** 初始化标签选项卡数据源 **/
        mTabs.add(new TabItem(HomeFragment.class, R.drawable.main_tab_btn_home, getString(R.string.main_home_tab)));
        mTabs.add(new TabItem(PersonalFragment.class, R.drawable.main_tab_btn_personal, getString(R.string.main_my_tab)));

         /** 实例化标签选项卡对象 **/
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed in real_tabcontent through the support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tabcontent);

        for (int i = 0; i < mTabs.size(); i++) {
            TabItem tab = mTabs.get(i);
            // The tab's name serves both as its tag and as its indicator text.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getName()).setIndicator(getIndicatorView(tab));
            mTabHost.addTab(tabSpec, tab.getClazz(), null);
        }
        // setShowDividers is only used on API levels above GINGERBREAD_MR1, hence the version
        // check.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }

        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * 获取设置TABHOST 中每个标签选项卡显示的图标、名称视图
     */
    private View getIndicatorView(TabItem tab) {
        // Inflated with no parent, because the tab widget attaches it when the tab is added.
        View v = getLayoutInflater().inflate(R.layout.main_tab_indicator, null);
        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ivIcon.setImageResource(tab.getDrawableId());
        tvTitle.setText(tab.getName());
        return v;
    }

    /**
     * 设置TABHOST 中当前被 选中的标签选项卡
     */
    public void onTabChanged(String tabId) {
        // Marks only the current tab's indicator as selected and clears the selected state of all
        // the others.
        int size = mTabHost.getTabWidget().getTabCount();
        for (int i = 0; i < size; i++) {
            View v = mTabHost.getTabWidget().getChildAt(i);
            if (i == mTabHost.getCurrentTab()) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
        // Asks for the options menu to be rebuilt after the tab switch.
        supportInvalidateOptionsMenu();
    }

    /************************************* Update *****************************************/
    private void GetUpdateInfo() {
        // The update check starts 500 ms after onCreate posts it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                GetApkUpdateApi();
            }
        }, 500);
    }

    private void GetApkUpdateApi() {
        //访问apk版本更新信息api
        (new WDApiImpl()).GetAppUpdateInfo(mContext, new WDHttp.WDResponse() {
            @Override
            public void CallBack(int error_code, String err_msg, JSONObject json) {
                if (error_code == 0) {
                    try {
                        version_code = json.getString("version_code");
                        version_name = json.getString("version_name");
                        update_url = json.getString("update_url");
                        update_content = json.getString("update_content");

                        //是否需要更新
                        if (!StringUtils.isEmpty(version_code) && Integer.parseInt(version_code) > SystemInfoUtil.GetAppVersion(mContext)) {
                            ShowUpdateTrip();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                }
            }
        });
    }

    /**
     * 提示框是否需要更新APK
     */
    private void ShowUpdateTrip() {
        String ok = getString(R.string.confirm_text),
                cancel = getString(R.string.cancel_text),
                title = getString(R.string.system_trip),
                msg = getString(R.string.about_is_updating);

        // Two buttons: confirm at position 0 and cancel at position 1. Only position 0 does
        // anything.
        AlertView alertView = new AlertView(title, msg, null, null, new String[]{ok, cancel}, mContext,
                AlertView.Style.Alert, new OnItemClickListener() {
            public void onItemClick(Object o, final int position) {
                if (position == 0) {
                    // AboutActivity starts 300 ms after confirm is pressed, not at the moment of
                    // the click.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            GoAboutActivity();
                        }
                    }, 300);
                }
            }
        });
        alertView.show();
    }


    /**
     * 进入关于我们页面
     */
    private void GoAboutActivity() {
        // The version code, name and download URL from the last check go to AboutActivity as
        // serializable extras. update_content is not passed.
        HashMap<String, Object> datas = new HashMap<String, Object>();
        datas.put("param_code", version_code);
        datas.put("param_name", version_name);
        datas.put("param_update_url", update_url);
        Intent intent = new Intent(mContext, AboutActivity.class);
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, Object>> iterator = datas.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object val = entry.getValue();
            bundle.putSerializable(key, (Serializable) val);
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
