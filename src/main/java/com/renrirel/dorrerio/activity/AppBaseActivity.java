/*
 * Base screen for the app's activities. onCreate shows the shared layout, registers the activity
 * with ActManager and inflates the subclass's layout from getLayoutId into the content frame,
 * below a title bar that setTitleView fills. onStart and onStop share static counters across every
 * subclass to tell when the whole app leaves the foreground and when it comes back. If the app
 * comes back after 30 seconds or more, an update_device event is posted, and any screen other than
 * MainActivity sends the user back to the main screen with tab 0 requested. The class also offers
 * navigation helpers that copy a map into Intent extras, SVProgressHUD message helpers that create
 * the HUD on first use, and doCommand overloads that fill in defaults and pass requests to the
 * application object.
 */
package com.renrirel.dorrerio.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.jpush.DorreRioApplication;
import com.renrirel.dorrerio.util.ActManager;
import com.renrirel.dorrerio.util.AppConfig;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.TALogger;
import com.ta.util.netstate.TANetWorkUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 我创建的 Activity 基类
 */
public abstract class AppBaseActivity extends FragmentActivity {
    /**
     * Threshold in milliseconds (30 * 1000 = 30000) that onStart compares with the time since the
     * app went to the background. An absence of exactly 30000 ms already counts, because the check
     * uses >=.
     */
    private final long MAX_EnterBackground_TIMEOUT = 30 * 1000;

    /**
     * Header bar from the shared layout. setTitleView fills it and does nothing when it is null.
     */
    private View TitleView;//页面头部布局
    /**
     * Frame that receives the subclass layout inflated in onCreate.
     */
    private FrameLayout viewFragment;//真正加载的页面
    /**
     * Set to this activity in onCreate. The HUD helpers and the instanceof MainActivity check in
     * onStart use it.
     */
    private Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Shared by all the app's screens, so it counts the screens now visible. Each screen raises it
     * in onStart and lowers it after a delay in onStop.
     */
    private static int VisibleActivityCount = 0;
    /**
     * Set only when the count drops to zero, that is when the whole app has gone to the
     * background. onStart reads it to measure how long the app was away.
     */
    private static long EnterBackground_TimeStamp = 0;
    /**
     * Raised by the delayed onStop task when the visible count reaches zero, and cleared by the
     * next onStart. Because onStart clears it, the timeout check runs once per return to the
     * foreground.
     */
    private static boolean isEnterBackground = false;

    /**
     * Created on first use by the Show* helpers and reused afterwards. CloseLoadingMsg skips the
     * dismissal while it is still null.
     */
    private SVProgressHUD mSVProgressHUD = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared frame must be set first, because the findViewById calls below look up its
        // title and content views.
        setContentView(R.layout.activity_app_base);
        // Paired with RemoveTopActivity in onDestroy, so ActManager's list follows the lifetime of
        // each screen.
        ActManager.AddActivity(this);

        mContext = this;

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TitleView = findViewById(R.id.title);
        viewFragment = (FrameLayout) this.findViewById(R.id.content);
        // Passing the frame as parent with attachToRoot false resolves the child's layout params
        // against the frame. addView then attaches the child once.
        viewFragment.addView(mInflater.inflate(getLayoutId(), viewFragment, false));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Incremented before the background check, so the count already includes this screen when
        // it replaces another during navigation.
        VisibleActivityCount++;

        //标识是否从后台回到前台
        if (isEnterBackground) {
            isEnterBackground = false;

            //从后台回到前台时，如果超过30秒就刷新数据
            if (System.currentTimeMillis() - EnterBackground_TimeStamp >= MAX_EnterBackground_TIMEOUT) {
                EventBus.getDefault().post(new MessageEvent("update_device",""));
                Log.e("DORRERIO","后台逗留超过30秒，即将刷新设备信息");
                // MainActivity stays where it is. Any other screen asks ActManager to return to
                // it, and MainActivity.onResume reads CurrentTabIndex 0 to select the first tab.
                if (!(mContext instanceof MainActivity)) {
                    Log.e("DORRERIO","后台逗留超过30秒，返回首页");
                    AppConfig.CurrentTabIndex = 0;
                    ActManager.BackMainActivity();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Delaying the decrement by 500 ms lets a starting screen raise the count first. For
        // example, leaving A for B gives 1 -> 2 on B.onStart and then 2 -> 1 here, so only leaving
        // the last visible screen reaches zero.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The guard keeps the count from going negative.
                if (VisibleActivityCount > 0) {
                    VisibleActivityCount--;
                    // Zero means no screen of the app is visible, so the time is recorded for the
                    // timeout check in onStart.
                    if (VisibleActivityCount == 0) {
                        isEnterBackground = true;
                        EnterBackground_TimeStamp = System.currentTimeMillis();//记录进入后台的时间戳
                        OnFrontTOBackGround();
                    } else {
                        isEnterBackground = false;
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with AddActivity in onCreate.
        ActManager.RemoveTopActivity(this);
    }

    /**
     * 返回具体页面的布局id
     */
    public abstract int getLayoutId();

    /**
     * 设置标题栏信息
     * <p/>
     * visible 是否显示标题栏
     * title 标题文本
     * rightText 右侧文字，为null时不设置
     * listener 右侧文字点击回调
     */
    protected void setTitleView(Boolean visible, String title, String rightText, View.OnClickListener listener) {
        // Every view lookup is null-checked, so a layout without some title bar parts simply skips
        // them.
        if (null != TitleView) {
            TitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
            TextView tv_title = (TextView) TitleView.findViewById(R.id.tv_title);
            if (null != tv_title) {
                tv_title.setText(title);
            }
            // The left image always finishes the current activity, whatever the caller passes.
            ImageView ll_left = (ImageView) TitleView.findViewById(R.id.img_left);
            if (null != ll_left) {
                ll_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            //这里默认右边是文字
            TextView ll_right = (TextView) TitleView.findViewById(R.id.tv_right);
            // A null rightText leaves the right text and its listener untouched. A null listener
            // keeps any listener that was set earlier.
            if (null != ll_right && null != rightText) {
                ll_right.setText(rightText);
                if (null != listener)ll_right.setOnClickListener(listener);
            }
        }
    }


    /**
     * 隐藏键盘
     */
    protected void hideKeybord() {
        // 隐藏软键盘
        View vv = getWindow().peekDecorView();//decorView是window中的最顶层view，可以从window中获取到decorView
        // peekDecorView does not create the decor view, so before the window has one the method
        // does nothing.
        if (vv != null) {
            InputMethodManager mImm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard with no extra conditions.
            mImm.hideSoftInputFromWindow(vv.getWindowToken(), 0);
        }
    }


    /**
     * 返回应用当前运行状态
     */
    private boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // Only a process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND gives true. A null list or no match gives false.
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * 返回应用当前锁屏状态
     */
    private boolean isAppScreenLock() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 应用由后台进入前台的处理，当前为空实现。
     */
    private void OnBackGroundTOFront() {

    }

    /**
     * 应用由前台进入后台时调用，当前为空实现。
     */
    private void OnFrontTOBackGround() {

    }

    /**
     * 当前Activity跳转到另一Class匹配的Activity 不带数据的跳转
     */
    protected void goActivity(Context mContext, Class<? extends Activity> clz) {
        // Starts clz with no extras, using the passed context rather than this activity.
        mContext.startActivity(new Intent(mContext, clz));
    }

    /**
     * 当前Activity跳转到另一Class匹配的Activity 带数据的跳转HashMap<String, Object> data
     */
    protected void goActivity(Activity mContext, Class<? extends Activity> clz, HashMap<String, Object> data) {
        Intent intent = new Intent(mContext, clz);
        if (null != data) {
            Bundle bundle = new Bundle();
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                // Each value is cast to Serializable, so every value in the map must implement it
                // or the cast throws ClassCastException. A null map sends the Intent with no
                // extras.
                bundle.putSerializable(key, (Serializable) val);
            }
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    /**
     * 当前Activity跳转到另一Class匹配的Activity 带数据的跳转HashMap<String, Object> data，带执行结果
     */
    protected void goActivity(Activity mContext, Class<? extends Activity> clz, HashMap<String, Object> data, int requestCode) {
        Intent intent = new Intent(mContext, clz);
        if (null != data) {
            Bundle bundle = new Bundle();
            Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object val = entry.getValue();
                bundle.putSerializable(key, (Serializable) val);
            }
            intent.putExtras(bundle);
        }

        // The requestCode comes back with the result to onActivityResult of the passed activity.
        mContext.startActivityForResult(intent, requestCode);
    }


    /**
     * 返回真正的主页
     */
    protected void BackMainActivity() {
        // Delegates to ActManager, the same call onStart makes after a long stay in the
        // background.
        ActManager.BackMainActivity();
    }


    /************************************* 提示框 *****************************************/

    public void ShowLoadingMsg(String msg) {
        // The HUD is built from mContext on first use. A null or empty message shows nothing but
        // still creates the HUD.
        if (mSVProgressHUD == null) mSVProgressHUD = new SVProgressHUD(mContext);
        if (null != msg && msg.length() > 0) {
            mSVProgressHUD.showWithStatus(msg);
        }
    }

    public void CloseLoadingMsg() {
        // Calling this before any Show helper does nothing, since the HUD is still null.
        if (mSVProgressHUD != null) mSVProgressHUD.dismissImmediately();
    }

    public void ShowInfoMsg(String msg, int MilliSecond) {
        if (mSVProgressHUD == null) mSVProgressHUD = new SVProgressHUD(mContext);
        if (null != msg && msg.length() > 0) {
            // MilliSecond is passed through to the HUD as the display time.
            mSVProgressHUD.showInfoWithStatus(msg, MilliSecond);
        }
    }

    public void ShowSuccessMsg(String msg, int MilliSecond) {
        if (mSVProgressHUD == null) mSVProgressHUD = new SVProgressHUD(mContext);
        // Unlike the loading and info helpers, the success and error helpers show msg without
        // checking it for null or empty.
        mSVProgressHUD.showSuccessWithStatus(msg, MilliSecond);
    }

    public void ShowErrorMsg(String msg, int MilliSecond) {
        if (mSVProgressHUD == null) mSVProgressHUD = new SVProgressHUD(mContext);
        mSVProgressHUD.showErrorWithStatus(msg, MilliSecond);
    }

    /************************************* api请求框架 *****************************************/

    public DorreRioApplication getTAApplication() {
        // The cast requires the application object to be a DorreRioApplication. Every doCommand
        // path goes through this call.
        return (DorreRioApplication) getApplication();
    }


    /**
     * 控制器调用接口
     */
    public final void doCommand(int cmdId, TARequest request) {
        // The int overloads resolve cmdId with getString, so it must be a string resource id. Each
        // overload fills in the missing arguments and ends in the six-argument String version.
        doCommand(getString(cmdId), request, null, true);
    }

    public final void doCommand(String cmdId, TARequest request) {
        doCommand(cmdId, request, null, true);
    }

    public final void doCommand(int cmdId, TARequest request, TAIResponseListener responseListener) {
        doCommand(getString(cmdId), request, responseListener, true);
    }

    public final void doCommand(String cmdId, TARequest request, TAIResponseListener responseListener) {
        doCommand(cmdId, request, responseListener, true);
    }

    /**
     * Defaults along the chain: no listener and a dialog in the shortest forms, isRun true from
     * the four-argument forms, and isCompressed false from the five-argument forms.
     */
    public final void doCommand(int cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog) {
        String scmdId = getString(cmdId);
        TALogger.i(this, "go with cmdid=" + scmdId + ", request: " + request);
        doCommand(scmdId, request, responseListener, isShowDialog, true);
    }

    public final void doCommand(String cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog) {
        TALogger.i(this, "go with cmdid=" + cmdId + ", request: " + request);
        doCommand(cmdId, request, responseListener, isShowDialog, true);
    }

    public final void doCommand(int cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog, boolean isRun) {
        String scmdId = getString(cmdId);
        // The log labels the isRun value as record.
        TALogger.i(this, "go with cmdid=" + scmdId + ", record: " + isRun + ", request: " + request);
        doCommand(scmdId, request, responseListener, isShowDialog, isRun, false);
    }

    public final void doCommand(String cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog, boolean isRun) {
        TALogger.i(this, "go with cmdid=" + cmdId + ", record: " + isRun + ", request: " + request);
        doCommand(cmdId, request, responseListener, isShowDialog, isRun, false);
    }

    public final void doCommand(int cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog, boolean isRun, boolean isCompressed) {
        doCommand(getString(cmdId), request, responseListener, isShowDialog, isRun, isCompressed);
    }

    public final void doCommand(String cmdId, TARequest request, TAIResponseListener responseListener, boolean isShowDialog, boolean isRun, boolean isCompressed) {
        // With isShowDialog set, the progress dialog opens before the request is passed to the
        // application's doCommand.
        if (isShowDialog)showProgress();
        getTAApplication().doCommand(cmdId, request, responseListener, isRun, isCompressed);
    }

    /**
     * 命令处理回调
     */
    public void preProcessData(TAResponse response) {

    }

    /**
     * Empty hooks that subclasses can override to handle command responses.
     */
    public void processData(TAResponse response) {

    }

    /**
     * Fixed dialog id that showProgress passes to the framework's showDialog.
     */
    private static final int DIALOG_ID_PROGRESS_DEFAULT = 1526144;

    protected void showProgress() {
        showDialog(DIALOG_ID_PROGRESS_DEFAULT);
    }

    /**
     * Empty network callbacks that subclasses can override.
     */
    public void onDisConnect() {
    }

    public void onConnect(TANetWorkUtil.netType mNetType) {
    }
}
