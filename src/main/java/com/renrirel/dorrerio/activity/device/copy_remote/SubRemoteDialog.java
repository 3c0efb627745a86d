/*
 * Shows a bottom-anchored dialog for one sub-remote of a door device. It picks its layout by the
 * sub-remote's key count and sends open, close, stop and lock commands through HardwareImpl. It
 * also runs a two-step copy ("learn") flow: EnterLearnMode records the action and calls
 * CopyRemoteAction(1) to send the learn command. On success the dialog hides behind a
 * WaitCopyDialog while NextStep re-runs CopyRemoteAction(2) to poll the device until it reports
 * the copy done or the wait dialog times out. The door commands share the isDoing guard, the copy
 * flow shares isCopyTimeOut, and all message helpers share one lazily built SVProgressHUD.
 */
package com.renrirel.dorrerio.activity.device.copy_remote;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.renrirel.dorrerio.Dialog.WaitCopyDialog;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.device.DeviceSettingActivity;
import com.renrirel.dorrerio.bean.DeviceInfoBean;
import com.renrirel.dorrerio.door_sdk.DoorClient;
import com.renrirel.dorrerio.door_sdk.HardwareImpl;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.door_sdk.bean.SubRemoteBean;
import com.renrirel.dorrerio.util.MapUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SubRemoteDialog extends Dialog
{
    private DeviceInfoBean param_deviceInfo = null;    //传入的门信息
    private SubRemoteBean param_SubRemote = null;    //传入的子遥控信息
    private Context mContext = null;    //所在的Context
    /**
     * Holds the same object as this, so anonymous listeners and callbacks can hide, show or
     * dismiss the dialog without qualifying this.
     */
    private SubRemoteDialog thisDialog = null;    //隐藏的整个Dialog

    /**
     * A new one is built each time the learn command succeeds; the success path of step 2 calls
     * Stop() on it.
     */
    private WaitCopyDialog mWaitCopyDialog = null;    //正在扫描的Dialog
    /**
     * Set to true only by the wait dialog's OnTimeOut callback and reset to false just before each
     * new wait dialog. Every step-2 poll reads it first, so a timeout ends polling at the next
     * scheduled step.
     */
    private boolean isCopyTimeOut=false;

    public interface OnSubRemoteListener
    {
        void OnClose();
    }

    /**
     * May be null; the close view checks it and calls OnClose before dismissing.
     */
    public SubRemoteDialog.OnSubRemoteListener m_OnSubRemoteListener = null;


    /**
     * Key numbers 1 to 4 stand for Open, Close, Stop and Lock; -1 matches no case in
     * mLongPressTask, so running the task with it does nothing.
     */
    private int CurrentPress_KeyNum = -1;
    private int MAX_SINGLE_CLICK_TIME = 500;    //单次按键最长时间
    private int MAX_LONG_PRESS_TIME = 2000;    //长按触发时间
    private long mLastDownTime;    //上一次按键按下的时间
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the dialog.
     */
    private Handler mBaseHandler = new Handler();
    /**
     * Turns the pressed key number into the action string sent with the learn commands, for
     * example key 3 becomes "Stop"; numbers outside 1 to 4 do nothing.
     */
    private Runnable mLongPressTask = new Runnable()
    {
        @Override
        public void run()
        {
            switch (CurrentPress_KeyNum)
            {
                case 1:
                    EnterLearnMode("Open");
                    break;
                case 2:
                    EnterLearnMode("Close");
                    break;
                case 3:
                    EnterLearnMode("Stop");
                    break;
                case 4:
                    EnterLearnMode("Lock");
                    break;
            }
        }
    };

    /**
     * Only stores references. The context must be an Activity, because the setting view casts it
     * to one when it starts DeviceSettingActivity.
     */
    public SubRemoteDialog(Context context, DeviceInfoBean deviceInfo, SubRemoteBean subremote, OnSubRemoteListener onSubRemoteListener)
    {
        super(context, R.style.DialogStyle);
        mContext = context;
        thisDialog = this;
        param_deviceInfo = deviceInfo;
        param_SubRemote = subremote;
        m_OnSubRemoteListener = onSubRemoteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The default label shares the key-1 branch, so any key count other than 2, 3 or 4 (for
        // example 0 or 5) gets the one-key layout.
        switch(param_SubRemote.getKey())
        {
            default:
            case 1:
                setContentView(R.layout.dialog_subremote_1key);
                break;
            case 2:
                setContentView(R.layout.dialog_subremote_2key);
                break;
            case 3:
                setContentView(R.layout.dialog_subremote_3key);
                break;
            case 4:
                setContentView(R.layout.dialog_subremote_4key);
                break;
        }

        // Together with the key listener below, this leaves the close view as the only way out of
        // the dialog.
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.getAttributes().windowAnimations = R.style.LoginAnimation;
        InitView();
    }

    /**
     * Each view is null-checked so that a layout lacking the close or setting view still works.
     */
    private void InitView()
    {
        TextView tv_close = (TextView) findViewById(R.id.close);
        if (tv_close != null)
        {
            tv_close.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (SubRemoteDialog.this.m_OnSubRemoteListener != null)
                    {
                        SubRemoteDialog.this.m_OnSubRemoteListener.OnClose();
                    }
                    // The listener is told first, then the dialog is dismissed.
                    thisDialog.dismiss();
                }
            });
        }

        TextView tv_setting = (TextView) findViewById(R.id.setting);
        if (tv_setting != null)
        {
            // The setting view is shown only when shared is exactly "0". shared must not be null
            // here. INVISIBLE keeps the view's space in the layout, so the other views do not
            // shift.
            if (param_deviceInfo.shared.equals("0"))
            {
                tv_setting.setVisibility(View.VISIBLE);
            }
            else
            {
                tv_setting.setVisibility(View.INVISIBLE);
            }

            tv_setting.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Both beans travel as Serializable extras under these keys. goActivity casts
                    // each value to Serializable, so both bean types must implement it.
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("param_deviceInfo", param_deviceInfo);
                    param.put("param_SubRemote", param_SubRemote);
                    goActivity((Activity) mContext, DeviceSettingActivity.class, param);
                }
            });
        }


        //拦截所有按键（包括返回键）
        thisDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            // Returning true consumes every key event, back included, so hardware keys cannot
            // cancel or dismiss the dialog.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return true;
            }
        });

        InitClickListener();
    }

    private void InitClickListener()
    {
    }

    /**
     * 设备Dialog单击按键事件,单击后不松手才会进入长按模式，
     * 根据门型不同显示不同按键功能，不同按键根据不同的参数在操作Dialog中处理不同操作
     *
     * @param keyNumber 操作按键值
     */
    private void OnKeyClick(int keyNumber)
    {
        // Maps keys 1 to 4 to the four door commands; any other number does nothing.
        switch (keyNumber)
        {
            case 1:
                SubRemote_OpenDoor();
                break;
            case 2:
                SubRemote_CloseDoor();
                break;
            case 3:
                SubRemote_StopDoor();
                break;
            case 4:
                SubRemote_LockDoor();
                break;
        }
    }

    /**
     * 进入对码模式
     */
    private void EnterLearnMode(String keyAction)
    {
        // Copying is refused while a door command is still waiting for its reply.
        if (isDoing)
        {
            return;
        }


        // A copy value of 1 marks an already-copied sub-remote; step 2 sets it when the device
        // confirms the copy. In that case only a 1500 ms info message is shown.
        if(this.param_SubRemote.getCopy()==1)
        {
            ShowInfoMsg(this.mContext.getString(R.string.addSubRemote_already_copy), 1500);
            return;
        }

        // Both the learn and the check requests send CurrentAction, so it must be set before step
        // 1 starts.
        CurrentAction = keyAction;
        CopyRemoteAction(1);
    }


    /**
     * 复制遥控 第一步，发送对码命令
     * 第二步，轮询对码结果
     */
    private String CurrentAction="";
    /**
     * Step 1 sends the learn command once. Step 2 is one poll, and it schedules the next poll
     * itself through NextStep until it succeeds or sees the timeout flag.
     */
    private void CopyRemoteAction(int step)
    {
        if (step == 1)
        {
            ShowLoadingMsg(this.mContext.getString(R.string.loading));
            RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();

            HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
            hardwareImpl.CopyRemote_Learn(remoteDoor,this.param_SubRemote,CurrentAction, new DoorClient.DoorResponse()
            {
                @Override
                public void CallBack(int status, String msg, Map<String, Object> data)
                {
                    // The loading HUD is closed on every reply, so the error message or wait
                    // dialog that follows replaces it.
                    CloseLoadingMsg();

                    if (status == 0)
                    {
                        // A reply without "Result" counts as 0, that is success. A Result of 1
                        // replaces the message with the control-failure text. Any other result, or
                        // a non-zero status, shows the msg the device sent.
                        int Result = MapUtil.GetDefault(data,"Result",0);
                        if (Result == 0)
                        {

                            // The dialog is hidden rather than dismissed so step 2 can show it
                            // again. The timeout flag is cleared before the new wait dialog so a
                            // timeout from an earlier attempt cannot end this one.
                            thisDialog.hide();
                            isCopyTimeOut=false;
                            mWaitCopyDialog = new WaitCopyDialog(mContext, new WaitCopyDialog.OnWaitCopyListener()
                            {
                                @Override
                                public void OnTimeOut()
                                {
                                    isCopyTimeOut=true;
                                }
                            });
                            mWaitCopyDialog.show();

                            // NextStep turns a delay of 0 into 200 ms, so the first check runs 200
                            // ms after the learn command succeeds.
                            NextStep(2, 0);
                            return;
                        }
                        else if (Result == 1)
                        {
                            msg = mContext.getString(R.string.devicedoor_control_fail);
                        }
                    }

                    ShowErrorMsg(msg, 1500);
                }
            });
        }
        else if (step == 2)
        {
            // Once timed out, the dialog reappears with a 1500 ms error and no further poll is
            // scheduled, so polling ends here.
            if(isCopyTimeOut)
            {
                thisDialog.show();
                ShowErrorMsg(mContext.getString(R.string.addSubRemote_copy_timeout), 1500);
            }
            else {
                RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();
                HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
                hardwareImpl.CopyRemote_Check(remoteDoor,this.param_SubRemote,CurrentAction, new DoorClient.DoorResponse()
                {
                    @Override
                    public void CallBack(int status, String msg, Map<String, Object> data)
                    {
                        if (status == 0)
                        {
                            // As in step 1, a missing "Result" counts as 0.
                            int Result = MapUtil.GetDefault(data,"Result",0);

                            if (Result == 0)
                            {
                                // A missing "Copyok" defaults to 1, so the remote is marked as
                                // copied, and the success message shown, only when the device
                                // explicitly reports 0; otherwise the copy is still going.
                                int copyok = MapUtil.GetDefault(data,"Copyok",1);
                                if (copyok==0)
                                {
                                    param_SubRemote.setCopy(1);
                                }
                                else
                                {
                                    // The device has not finished copying, so another check is
                                    // scheduled 2000 ms later.
                                    NextStep(2, 2000);
                                    return;
                                }

                                // The wait dialog is stopped before this dialog reappears, so the
                                // success message is shown over the restored dialog.
                                mWaitCopyDialog.Stop();
                                thisDialog.show();
                                ShowSuccessMsg(mContext.getString(R.string.addSubRemote_copy_success), 1500);
                                return;
                            }
                        }

                        // A failed request or a non-zero Result also retries after 2000 ms.
                        // Polling therefore goes on until copyok is 0 or the timeout flag is set.
                        NextStep(2, 2000);
                    }
                });
            }
        }
    }

    private Handler actionHandler = new Handler();
    /**
     * Runs CopyRemoteAction(step) later on actionHandler. A delay of 0 becomes 200 ms, so
     * NextStep(2, 0) polls after 200 ms and NextStep(2, 2000) after 2000 ms.
     */
    private void NextStep(final int step, int delayMillis)
    {
        if (delayMillis == 0)
        {
            delayMillis = 200;
        }

        actionHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                CopyRemoteAction(step);
            }
        }, delayMillis);
    }

    // 子门控制 的四个功能 打开、关闭、停、锁
    private boolean isDoing = false;

    // 子门控制 打开
    private void SubRemote_OpenDoor()
    {
        // isDoing is shared by all four door commands, so only one request is in flight at a time
        // and extra taps are dropped. The callback clears it first, whatever the status, so a
        // failed request still frees the next one.
        if (isDoing)
        {
            return;
        }
        isDoing = true;

        RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();

        HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
        hardwareImpl.OpenDoor(remoteDoor, this.param_SubRemote.getId(), new DoorClient.DoorResponse()
        {
            @Override
            public void CallBack(int status, String msg, Map<String, Object> data)
            {
                isDoing = false;
                if (status == 0)
                {
                    // A missing "Result" counts as success and shows a toast. A Result of 2 shows
                    // the unlock text in the loading HUD and closes it after 1500 ms. Any other
                    // result shows the failure toast. A non-zero status shows nothing.
                    int Result = MapUtil.GetDefault(data, "Result", 0);
                    if (Result == 0)
                    {
                        // 子门控制成功
                        String controlsuccess = mContext.getString(R.string.devicedoor_control_success);
                        showToast(controlsuccess);
                    } else if (Result == 2)
                    {
                        String unlock = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(unlock);
                        // This Handler binds to the Looper of the thread that runs the callback.
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                    } else
                    {
                        // 子门控制失败
                        String controlerror = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(controlerror);
                    }
                }
            }
        });
    }

    // 子门控制 关闭
    private void SubRemote_CloseDoor()
    {
        // Same guard and result handling as SubRemote_OpenDoor; only the HardwareImpl call
        // differs.
        if (isDoing)
        {
            return;
        }
        isDoing = true;

        RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();

        HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
        hardwareImpl.CloseDoor(remoteDoor, this.param_SubRemote.getId(), new DoorClient.DoorResponse()
        {
            @Override
            public void CallBack(int status, String msg, Map<String, Object> data)
            {
                isDoing = false;
                if (status == 0)
                {
                    int Result = MapUtil.GetDefault(data, "Result", 0);
                    if (Result == 0)
                    {
                        // 子门控制成功
                        String controlsuccess = mContext.getString(R.string.devicedoor_control_success);
                        showToast(controlsuccess);
                    } else if (Result == 2)
                    {
                        String unlock = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(unlock);
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                    } else
                    {
                        // 子门控制失败
                        String controlerror = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(controlerror);
                    }
                }
            }
        });
    }

    // 子门控制 停
    private void SubRemote_StopDoor()
    {
        // Same guard and result handling as SubRemote_OpenDoor, sending StopDoor.
        if (isDoing)
        {
            return;
        }
        isDoing = true;

        RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();

        HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
        hardwareImpl.StopDoor(remoteDoor, this.param_SubRemote.getId(), new DoorClient.DoorResponse()
        {
            @Override
            public void CallBack(int status, String msg, Map<String, Object> data)
            {
                isDoing = false;
                if (status == 0)
                {
                    int Result = MapUtil.GetDefault(data, "Result", 0);
                    if (Result == 0)
                    {
                        // 子门控制成功
                        String controlsuccess = mContext.getString(R.string.devicedoor_control_success);
                        showToast(controlsuccess);
                    } else if (Result == 2)
                    {
                        String unlock = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(unlock);
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                    } else
                    {
                        // 子门控制失败
                        String controlerror = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(controlerror);
                    }
                }
            }
        });
    }

    // 子门控制 锁
    private void SubRemote_LockDoor()
    {
        // Same guard and result handling as SubRemote_OpenDoor, sending LockDoor.
        if (isDoing)
        {
            return;
        }
        isDoing = true;

        RemoteDoorBean remoteDoor = this.param_deviceInfo.TransToRemoteDoor();

        HardwareImpl hardwareImpl = new HardwareImpl(this.mContext);
        hardwareImpl.LockDoor(remoteDoor, this.param_SubRemote.getId(), new DoorClient.DoorResponse()
        {
            @Override
            public void CallBack(int status, String msg, Map<String, Object> data)
            {
                isDoing = false;
                if (status == 0)
                {
                    int Result = MapUtil.GetDefault(data, "Result", 0);
                    if (Result == 0)
                    {
                        // 子门控制成功
                        String controlsuccess = mContext.getString(R.string.devicedoor_control_success);
                        showToast(controlsuccess);
                    } else if (Result == 2)
                    {
                        String unlock = mContext.getString(R.string.devicedoor_unlock);
                        ShowLoadingMsg(unlock);
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                CloseLoadingMsg();
                            }
                        }, 1500);

                    } else
                    {
                        // 子门控制失败
                        String controlerror = mContext.getString(R.string.devicedoor_control_fail);
                        showToast(controlerror);
                    }
                }
            }
        });
    }

    /**
     * Activity的跳转，不用等待返回值,
     * 并携带跳转参数（可携带类，变量等等任意参数）
     * <p>
     * 调用示例：
     * HashMap<String, String> param = new HashMap<String, String>();
     * param.put("param1", "username");
     * param.put("param2", "userage");
     * goActivity(OldActivity.this, NewActivity.class, param);
     *
     * @param oldActivity 发起跳转的Activity
     * @param newActivityClass 要跳转到的Activity
     * @param param  参数（为setSerializable,在要跳转的目标Activity接收传递的参数 如下：
     *  Bundle bundle = this.getIntent().getExtras();
     *  String param1 = (String) bundle.getSerializable("param1");
     *  String param2 = (String) bundle.getSerializable("param2");
     */
    private void goActivity(Activity oldActivity,
                            Class<? extends Activity> newActivityClass,
                            HashMap<String, Object> param)
    {
        // A null param starts the activity with no extras. Otherwise each entry becomes one
        // Serializable extra under its own key, so a map with two entries gives a bundle with two
        // keys.
        Intent intent = new Intent(oldActivity, newActivityClass);

        if (param != null)
        {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : param.entrySet())
            {
                // The cast throws ClassCastException for a value that is not Serializable; a null
                // value passes the cast.
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
            }
            intent.putExtras(bundle);
        }
        oldActivity.startActivity(intent);
    }

    /**
     * -------------------------开始：SVProgressHUD封装加载等待----------------------
     */
    private SVProgressHUD mSVProgressHUD = null;

    /**
     * All HUD helpers share one SVProgressHUD, created on first use. A null or empty message still
     * creates it but shows nothing.
     */
    public void ShowLoadingMsg(String msg)
    {
        if (mSVProgressHUD == null)
        {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }
        if (msg != null && msg.length() > 0)
        {
            mSVProgressHUD.showWithStatus(msg);
        }
    }

    /**
     * Does nothing if no HUD was created yet. Because the HUD is shared, this closes whichever
     * message it is showing.
     */
    public void CloseLoadingMsg()
    {
        if (mSVProgressHUD != null)
        {
            mSVProgressHUD.dismissImmediately();
        }
    }

    /**
     * Same empty-message rule as ShowLoadingMsg. The time is passed straight to the HUD; callers
     * here use 1500.
     */
    public void ShowInfoMsg(String msg,int SVProgressHUD_Time)
    {
        if (mSVProgressHUD == null)
        {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }
        if (msg != null && msg.length() > 0)
        {
            mSVProgressHUD.showInfoWithStatus(msg,SVProgressHUD_Time);
        }
    }

    /**
     * Unlike the loading and info helpers, this one does not check for an empty message.
     */
    public void ShowSuccessMsg(String msg,int SVProgressHUD_Time)
    {
        if (mSVProgressHUD == null)
        {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }

        mSVProgressHUD.showSuccessWithStatus(msg, SVProgressHUD_Time);
    }

    /**
     * Also has no empty-message check. Both copy steps use it, with the device's msg or a string
     * resource.
     */
    public void ShowErrorMsg(String msg,int SVProgressHUD_Time)
    {
        if (mSVProgressHUD == null)
        {
            mSVProgressHUD = new SVProgressHUD(mContext);
        }

        mSVProgressHUD.showErrorWithStatus(msg, SVProgressHUD_Time);
    }
    /**
     * -------------------------结束：SVProgressHUD----------------------
     */


    private Toast toast = null;

    /**
     * One Toast is reused, so rapid messages replace its text rather than queueing new toasts.
     */
    private void showToast(String msg)
    {
        if(toast == null)
        {
            toast = Toast.makeText(mContext, msg,Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(msg);
        }
        // Each call moves the pending cancel to 2000 ms after the newest message.
        tHandler.removeCallbacks(tRunnable);
        tHandler.postDelayed(tRunnable, 2000);
        toast.show();
    }

    /**
     * Bound to the constructing thread's Looper; it only carries tRunnable for showToast.
     */
    Handler tHandler = new Handler();
    /**
     * It is posted only after showToast has assigned toast, so toast is never null when this runs.
     */
    Runnable tRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            toast.cancel();
        }
    };
}
