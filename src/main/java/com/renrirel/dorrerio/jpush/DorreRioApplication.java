/*
 * Keeps a history of navigation command requests and turns their responses into screen launches,
 * and also shows incoming push messages. doCommand pushes an ActivityStackInfo entry and enqueues
 * the command with this object as its listener. onSuccess and onFailure pass the response to a
 * main-thread handler, which stores it on the top entry and starts the registered activity class
 * named by the response, if there is one. onActivityCreating and onActivityCreated give a new
 * screen the top entry's response and drop entries that were not meant to be kept. MessageEvent
 * posts on the event bus become an alert on the foreground activity or a system notification.
 */
package com.renrirel.dorrerio.jpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bigkoo.alertview.AlertView;
import com.mm.android.deviceaddmodule.ModuleApplication;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.ActivityStackInfo;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.entity.ClassInstanceManager;
import com.renrirel.dorrerio.util.MediaPlayHelper;
import com.renrirel.dorrerio.util.SharedPrefHelper;
import com.renrirel.dorrerio.util.SystemInfoUtil;
import com.renrirel.dorrerio.util.UserParam;
import com.ta.exception.TANoSuchCommandException;
import com.ta.mvc.command.TACommandExecutor;
import com.ta.mvc.command.TAICommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.mvc.controller.NavigationDirection;
import com.ta.util.TAInjector;
import com.ta.util.TALogger;
import com.ta.util.layoutloader.TAILayoutLoader;
import com.ta.util.layoutloader.TALayoutLoader;
import com.ta.util.netstate.TANetWorkUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DorreRioApplication extends Application implements TAIResponseListener {

    private TACommandExecutor mCommandExecutor;

    /**
     * The screen last passed to onActivityCreated; new screens are started from it, and it is
     * finished when the next one is registered.
     */
    private AppBaseActivity currentActivity;

    private TAInjector mInjector;
    private TAILayoutLoader mLayoutLoader;

    private NavigationDirection currentNavigationDirection;
    /**
     * Navigation history whose top entry receives each response; back() never pops it below one
     * entry.
     */
    private Stack<ActivityStackInfo> activityStack = new Stack<ActivityStackInfo>();

    private RequestQueue mRequestQueue;

    /**
     * Updated on every resume and used as the alert's context, so it stays null until the first
     * activity resumes.
     */
    Context curActivity = null;

    /**
     * Allows only one push alert at a time; messages that arrive while one is open are dropped
     * until its button clears the flag.
     */
    private boolean isPushAlertShow = false;
    private ModuleApplication moduleApplication;

    /**
     * Created with no Looper argument while the application object is built on the main thread, so
     * processResponse runs on that thread whichever thread delivered the callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            processResponse(msg);
        }
    };

    private static DorreRioApplication sInstance;

    public static synchronized DorreRioApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        sInstance = this;

        SharedPrefHelper.init(getApplicationContext());
        // Registration lets onMoonEvent receive MessageEvent posts on the main thread.
        EventBus.getDefault().register(this);//事件订阅初始化
        PushHelper.Init(this);
        // The alarm dialog shows on the activity in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { curActivity = activity; }
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });

        final Context mContext = this;
        // Two seconds after startup, push is started for the saved account when a login is stored,
        // and stopped otherwise.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserParam.ReadLoginState(mContext)) {
                    String Account = UserParam.ReadUser(mContext);
                    PushHelper.StartPushAccount(mContext, Account);
                } else {
                    PushHelper.StopPush(mContext);
                }
            }
        }, 2000);

        mCommandExecutor = TACommandExecutor.getInstance();
        ApiService.newInstance(this);
        // moduleApplication is created in attachBaseContext, which runs before onCreate; its
        // onCreate is forwarded only when that creation succeeded.
        if (moduleApplication != null)
            moduleApplication.onCreate();
    }


    /**
     * Sets up the media helper and the class instance manager with this application; onCreate does
     * not do this, so it must be called separately.
     */
    public void initLC() {
        MediaPlayHelper.initContext(this.getApplicationContext());
        ClassInstanceManager.newInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Created here, before onCreate, so it can share this application's base context.
        moduleApplication = getModuleApplicationInstance(this);
        Method attachBaseContextMethod = null;
        try {
            // Attach the module application to the same base context via the hidden Application.attach
            attachBaseContextMethod = Application.class.getDeclaredMethod("attach",
                    Context.class);
            if (attachBaseContextMethod != null) {
                attachBaseContextMethod.setAccessible(true);
                // Any exception, including a null moduleApplication or a missing method, is
                // printed and ignored, so startup carries on.
                attachBaseContextMethod.invoke(moduleApplication, getBaseContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the class by name through the context's class loader and creates it with its
     * no-argument constructor. An instance that already exists is returned unchanged, and any
     * failure leaves the result null.
     */
    private ModuleApplication getModuleApplicationInstance(Context base) {

        try {
            if (moduleApplication == null) {
                ClassLoader classLoader = base.getClassLoader();
                if (classLoader != null) {
                    Class<?> clazz = classLoader
                            .loadClass(ModuleApplication.class.getName());
                    if (clazz != null) {
                        moduleApplication = (ModuleApplication) clazz.newInstance();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moduleApplication;

    }


    /**
     * Created lazily and then shared, so every caller gets the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Finishes the previously tracked screen and hands the top entry's response to the new one. An
     * unrecorded top entry is then popped unless it is the only one. Example: with stack [A
     * recorded, B unrecorded], the new screen gets B's response and the stack becomes [A].
     */
    public void onActivityCreated(AppBaseActivity currentActivity) {
        if (this.currentActivity != null) this.currentActivity.finish();
        this.currentActivity = currentActivity;
        ActivityStackInfo asi;
        int size = activityStack.size();
        if (size > 0) {
            asi = activityStack.peek();
            if (asi != null) {
                currentActivity.processData(asi.getResponse());
                if (size >= 2 && !asi.isRecord())
                    activityStack.pop();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // Dispatches on the command string; commands that match none of the four branches are
        // ignored.
        String cmd = event.getCmd();
        if (cmd.equals("self_push_message")) {
            String message = event.getMessage();
            HandleSelfPushMsgEvent(message);
        } else if (cmd.equals("notify_push_message")) {
            String message = event.getMessage();
            HandleNotifyPushMsgEvent(message);
        } else if (cmd.equals("start_push_event")) {
            PushHelper.StartPushAccount(this, event.getMessage());
        } else if (cmd.equals("stop_push_event")) {
            PushHelper.StopPush(this);
        }
    }


    /**
     * With a non-null listener the command goes straight to that listener and the history is left
     * untouched. Only calls with a null listener count as navigation.
     */
    public void doCommand(String commandKey, final TARequest request,
                          final TAIResponseListener listener, boolean recordHistory, boolean removeHistory) {
        if (listener != null) {
            try {
                TACommandExecutor.getInstance().enqueueCommand(commandKey, request, listener);
            } catch (TANoSuchCommandException e) {
                e.printStackTrace();
            }
            return;
        }

        TALogger.i(DorreRioApplication.this, "go with cmdid=" + commandKey
                + ", record: " + recordHistory
                + ",rs: " + removeHistory
                + ", request: " + request);

        // Clearing first makes the new entry the root, so back() cannot return past it.
        if (removeHistory) activityStack.clear();

        currentNavigationDirection = NavigationDirection.Forward;
        ActivityStackInfo asi = new ActivityStackInfo(commandKey, request, recordHistory, removeHistory);
        activityStack.add(asi);
        // The tag becomes [originalTag, listener] so processResponse can restore the original; on
        // this path the listener slot is always null.
        request.setTag(new Object[]{request.getTag(), listener});

        TALogger.i(this, "Enqueue-ing command");

        try {
            TACommandExecutor.getInstance().enqueueCommand(commandKey, request,
                    this);
        } catch (TANoSuchCommandException e) {
            e.printStackTrace();
        }

        TALogger.i(this, "Enqueued command");
    }

    /**
     * In the foreground the message appears in an alert on the resumed activity. In the background
     * a notification that opens MainActivity is sent with the title and fixed text, not the
     * message.
     */
    private void HandleSelfPushMsgEvent(String message) {
        final Context context = getApplicationContext();
        boolean inBackground = SystemInfoUtil.isApplicationInBackground(context);
        String AlarmMessageTitle = getString(R.string.alarm_trip);
        if (!inBackground) {
            //弹框
            if (!isPushAlertShow) {
                isPushAlertShow = true;
                AlertView alertDialog = new AlertView(AlarmMessageTitle, message, null, null,
                        new String[]{getString(R.string.confirm_text)}, curActivity, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        isPushAlertShow = false;

                    }
                });
                alertDialog.show();
            }
        } else {
            NotificationUtil.sendNotification(context, AlarmMessageTitle, "报警通知", MainActivity.class);
        }
    }

    /**
     * Shows the same foreground alert as HandleSelfPushMsgEvent, but nothing is shown while the
     * app is in the background.
     */
    private void HandleNotifyPushMsgEvent(String message) {
        boolean inBackground = SystemInfoUtil.isApplicationInBackground(this.getApplicationContext());
        String AlarmMessageTitle = getString(R.string.alarm_trip);
        if (!inBackground) {
            //弹框
            if (!isPushAlertShow) {
                isPushAlertShow = true;
                AlertView alertDialog = new AlertView(AlarmMessageTitle, message, null, null,
                        new String[]{getString(R.string.confirm_text)}, curActivity, AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        isPushAlertShow = false;
                    }
                });
                alertDialog.show();
            }
        }

    }


    /**
     * Returns true only when a running-process entry has this pid and the package name, which is
     * the app's default process name.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    public void exitApp(Boolean force) {
    }


    /**
     * A null class is ignored; mCommandExecutor is set in onCreate, so this must be called after
     * it.
     */
    public void registerCommand(String commandId,
                                Class<? extends TAICommand> commandClass) {

        if (commandClass != null) {
            mCommandExecutor.registerCommand(commandId, commandClass);
        }
    }


    public void setInjector(TAInjector injector) {
        this.mInjector = injector;
    }

    /**
     * Falls back to the shared TAInjector instance unless setInjector supplied one.
     */
    public TAInjector getInjector() {
        if (mInjector == null) {
            mInjector = TAInjector.getInstance();
        }

        return mInjector;
    }


    /**
     * Pops the current entry when at least two exist, then re-runs the new top's command with the
     * direction set to Backward. Example: [A,B,C] becomes [A,B] and B is re-run; with only [A], A
     * is re-run; an empty stack does nothing.
     */
    public void back() {
        TALogger.i(this, "ActivityStack Size: " + activityStack.size());
        if (activityStack == null || activityStack.size() == 0) {

        } else {
            if (activityStack.size() >= 2) {
                activityStack.pop();
            }

            currentNavigationDirection = NavigationDirection.Backward;
            ActivityStackInfo asi = activityStack.peek();
            try {
                TACommandExecutor.getInstance().enqueueCommand(asi.getCommandKey(), asi.getRequest(), this);
            } catch (TANoSuchCommandException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lazily takes the shared TALayoutLoader unless setLayoutLoader supplied one.
     */
    public TAILayoutLoader getLayoutLoader() {
        if (mLayoutLoader == null) {
            mLayoutLoader = TALayoutLoader.getInstance(this);
        }

        return mLayoutLoader;
    }

    public void setLayoutLoader(TAILayoutLoader layoutLoader) {
        this.mLayoutLoader = layoutLoader;
    }

    /**
     * Gives preProcessData the top response while the screen is being created; unlike
     * onActivityCreated, it pops nothing.
     */
    public void onActivityCreating(AppBaseActivity currentActivity) {
        ActivityStackInfo asi;
        if (activityStack.size() > 0) {
            asi = activityStack.peek();

            if (asi != null) {
                currentActivity.preProcessData(asi.getResponse());
            }
        }
    }

    public void onDisConnect() {

        // The flag starts false and changes only through onDisConnect and onConnect; the current
        // screen, if any, is told as well.
        networkAvailable = false;

        if (currentActivity != null) currentActivity.onDisConnect();
    }

    private Boolean networkAvailable = false;
    public Boolean isNetworkAvailable() {
        return networkAvailable;
    }

    protected void onConnect(TANetWorkUtil.netType type) {

        networkAvailable = true;

        if (currentActivity != null) currentActivity.onConnect(type);
    }

    private void handleResponse(TAResponse response) {
        // what is always 0; the response rides in obj for processResponse.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = response;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onRuning(TAResponse response) {

    }

    @Override
    public void onSuccess(TAResponse taResponse) {

        // Success and failure take the same path, so the response itself must show which one
        // happened.
        handleResponse(taResponse);
    }

    @Override
    public void onStart() {

    }



    @Override
    public void onFailure(TAResponse taResponse) {

        handleResponse(taResponse);
    }

    @Override
    public void onFinish() {

    }

    /**
     * Maps activity keys to screen classes; registering a key again replaces the earlier class.
     */
    private final HashMap<String, Class<? extends AppBaseActivity>> registeredActivities = new HashMap<String, Class<? extends AppBaseActivity>>();

    public void registerActivity(int rootKey, Class<? extends AppBaseActivity> activityClass) {

        // The int overload resolves a string resource, so resource-based and string keys share one
        // map.
        String strRootKey = getString(rootKey);
        registeredActivities.put(strRootKey, activityClass);

    }

    public void registerActivity(String rootKey, Class<? extends AppBaseActivity> activityClass) {

        registeredActivities.put(rootKey, activityClass);

    }

    public void unregisterActivity(int rootKey) {

        String strRootKey = getString(rootKey);
        unregisterActivity(strRootKey);

    }

    public void unregisterActivity(String rootKey) {

        registeredActivities.remove(rootKey);

    }

    private void processResponse(Message msg) {
        TAResponse tar = (TAResponse) msg.obj;
        ActivityStackInfo asi = activityStack.peek();
        // The response is stored on the top entry before the null check, so a null response also
        // replaces the stored one.
        asi.setResponse(tar);


        if (tar != null) {

            // Take the activity key from the resource id; fall back to getActivityKey() when it is empty
            String rk = "";

            int rootKeyResID = tar.getActivityKeyResID();
            // A resource id of 0 means none was set, which leaves rk empty.
            if (rootKeyResID != 0) {
                rk = getString(rootKeyResID);
            }


            if (rk != null && rk.equalsIgnoreCase("")) {
                rk = tar.getActivityKey();
            }


            // Reset tag
            Object[] requestObjectList = (Object[]) tar.getTag();
            // Restores the tag that doCommand saved in the first slot of its two-element array.
            tar.setTag(requestObjectList[0]);


            Class<? extends AppBaseActivity> activityClass = registeredActivities.get(rk);
            TALogger.i(this, "Launching new activity" + " // else, current Direction: " + currentNavigationDirection);
            int size = activityStack.size();
            TALogger.i(this, "Current Stack Size (before processing): " + size);
            switch (currentNavigationDirection) {
                // Going forward, an entry pushed without recordHistory is dropped once its
                // response is attached, unless it is the only entry, so it is never returned to by
                // back(). When a screen opens for it, onActivityCreated drops it instead, after
                // handing that screen its response.
                case Forward:

                    if (size >= 2 && !asi.isRecord() && activityClass == null)
                        activityStack.pop();

                    break;
                // Returning resets the direction and leaves the stack as it is, so the entry
                // back() reached stays on top.
                case Backward:
                    currentNavigationDirection = NavigationDirection.Forward;
                    break;
                default:
            }

            TALogger.i(this, "Current Stack Size (after processing): " + activityStack.size());

            // The new screen is started from currentActivity, which is then finished; the class is
            // recorded on the entry that produced it.
            if (activityClass != null) {
                Intent intent = new Intent(currentActivity, activityClass);
                currentActivity.startActivity(intent);
                currentActivity.finish();
                asi.setActivityClass(activityClass);
            }

        }

    }

}
