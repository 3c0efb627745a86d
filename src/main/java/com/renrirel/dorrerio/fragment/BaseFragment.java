/*
 * Wraps each subclass's layout inside a shared base layout that has a title bar, and gives
 * subclasses helpers to launch activities and show progress messages. Subclasses supply the
 * content layout through getLayoutId and receive the assembled view through OnChildCreateView. The
 * onStart and onStop callbacks share one static count of started fragments. When the count stays
 * at zero for 30 seconds and a fragment starts again, that fragment posts an "update_device"
 * event, and if it is not hosted by MainActivity it returns to the main activity on tab 0.
 */
package com.renrirel.dorrerio.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.MainActivity;
import com.renrirel.dorrerio.bean.MessageEvent;
import com.renrirel.dorrerio.util.ActManager;
import com.renrirel.dorrerio.util.AppConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

	private View TitleView;
	private FrameLayout viewFragment;
	private Context mContext;
	private View mView;
	/**
	 * Shared by all these fragments: incremented in onStart and decremented 500 ms after onStop, so
	 * it reaches 0 only when every one of them has stayed stopped past that delay.
	 */
	private static int VisiableFragmentCount = 0;
	/**
	 * Set by the delayed stop task at the moment the shared count drops to zero, and compared with
	 * the current time in onStart.
	 */
	private long HomeEnterBackground_TimeStamp = 0;
	/**
	 * Held per instance, so only the fragment whose delayed stop brought the count to zero sees
	 * this flag on its next onStart.
	 */
	private boolean isHomeEnterBackground = false;
	private final long MAX_EnterBackground_TIMEOUT = 30*1000;
	private SVProgressHUD mSVProgressHUD = null;
	
    /**
     * 子界面加载完成后回调
     * @param mView
     */
    public abstract void OnChildCreateView(View mView);
    public abstract int getLayoutId();

    @Override
    public void onStart() {
        super.onStart();

        // The count is raised before the flag is checked, so a pending delayed stop from another
        // fragment sees a nonzero count.
        VisiableFragmentCount++;
		if (isHomeEnterBackground) {
			isHomeEnterBackground = false;
			// Example: the count reaches zero at t = 0 and this fragment starts again at t = 31000
			// ms; 31000 >= 30000, so the event is posted. At t = 20000 ms the flag is simply
			// cleared.
			if ((System.currentTimeMillis() - HomeEnterBackground_TimeStamp) >= MAX_EnterBackground_TIMEOUT) {
				EventBus.getDefault().post(new MessageEvent("update_device", ""));
				Log.e("DORRERIO","首页后台逗留超过30秒，即将刷新设备信息");
				// When MainActivity already hosts this fragment, only the refresh event is sent;
				// otherwise the tab index is reset before navigating back.
				if(!(mContext instanceof MainActivity)) {
				    Log.e("DORRERIO","首页后台逗留超过30秒，返回首页");
                    AppConfig.CurrentTabIndex = 0;
					ActManager.BackMainActivity();
				}
			}
		}    	
    	
    }

    @Override
    public void onStop() {
        super.onStop();

		// The 500 ms delay lets a fragment that starts right after this one raise the count first.
		// Example: A stops with the count at 1, B starts and the count becomes 2, then A's task
		// lowers it to 1, so no background time is recorded.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Guards the count against going below zero.
				if (VisiableFragmentCount > 0) {
					VisiableFragmentCount--;
					if (VisiableFragmentCount == 0) {
						isHomeEnterBackground = true;
						HomeEnterBackground_TimeStamp = System.currentTimeMillis();
					} else {
						isHomeEnterBackground = false;
					}
				}
			}
		}, 500);


        
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	mContext = getActivity();
        // The view is built once and cached, so later onCreateView calls return the same view
        // without inflating again or calling OnChildCreateView again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_app_base, container, false /*attachToRoot*/);
            viewFragment = (FrameLayout) mView.findViewById(R.id.content);
            // 子类通过getLayoutId提供内容布局
            View view = inflater.inflate(getLayoutId(), viewFragment, false);
            viewFragment.addView(view);

            // The title view is looked up before the subclass callback, so setTitleView works
            // inside OnChildCreateView.
            initView(mView);
            OnChildCreateView(mView);
        }
        return mView;
    }

	private void initView(View mView) {
        TitleView = mView.findViewById(R.id.title);

    }

    /**
     * Does nothing when the base layout has no title view. isVisible is unboxed, so it must not be
     * null.
     */
    protected void setTitleView(Boolean isVisible ,String TitleString ,View.OnClickListener mOnClickListener) {
    	if(TitleView != null) {
	        TitleView.setVisibility( (isVisible == true )? View.VISIBLE:View.GONE);
            TextView TitleView_tv_title = (TextView) TitleView.findViewById(R.id.tv_title);
            if(TitleView_tv_title != null)
             TitleView_tv_title.setText(TitleString);
    	}

    }
    
	/**
	 * Returns true only when a running process named after the package has foreground importance,
	 * and false when the process list is null. It relies on mContext, which is set in
	 * onCreateView.
	 */
	private boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) mContext.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = mContext.getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
    }
    
    /**
     * 页面跳转
     * @param context
     * @param cls
     */
    public static void goActivity(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * 页面跳转
     * @param context
     * @param cls
     * @param parms
     */
    protected void goActivity(Context context, Class<? extends Activity> cls, HashMap<String, Object> parms) {
        Intent intent = new Intent(context, cls);
        if(null!=parms){
            Bundle bundle = new Bundle();
            Set<Map.Entry<String, Object>> entries = parms.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
            }
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
    
    /**
     * context must be an Activity. The result goes to that activity's onActivityResult, not to
     * this fragment's.
     */
    protected void goActivity(Context context, Class<? extends Activity> cls, HashMap<String, Object> parms, int forResult) {
        Intent intent = new Intent(context, cls);
        if(null!=parms){
            Bundle bundle = new Bundle();
            Set<Map.Entry<String, Object>> entries = parms.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
            }
            intent.putExtras(bundle);
        }
        ((Activity)context).startActivityForResult(intent, forResult);
    }

    /**
     * The HUD is created lazily from mContext, so it can be used only after onCreateView. A null
     * or empty message creates the HUD but shows nothing.
     */
    public void ShowLoadingMsg(String mShowMsg){
    	if(mSVProgressHUD == null)
    		mSVProgressHUD = new SVProgressHUD(mContext);

    	if(mShowMsg != null && mShowMsg.length() > 0)
		  mSVProgressHUD.showWithStatus(mShowMsg);
    }
    
    public void CloseLoadingMsg(){
    	if(mSVProgressHUD != null)
    		mSVProgressHUD.dismissImmediately();
    }
    
    public void ShowInfoMsg(String mShowMsg,int delay){
    	if(mSVProgressHUD == null)
    		mSVProgressHUD = new SVProgressHUD(mContext);
    	if(mShowMsg != null && mShowMsg.length() > 0)
         mSVProgressHUD.showInfoWithStatus(mShowMsg, delay);
    }
    /**
     * Unlike ShowInfoMsg, this method and ShowErrorMsg show the HUD even when the message is null
     * or empty.
     */
    public void ShowSuccessMsg(String mShowMsg,int delay){
    	if(mSVProgressHUD == null)
    		mSVProgressHUD = new SVProgressHUD(mContext);
        mSVProgressHUD.showSuccessWithStatus(mShowMsg,delay);
    }
    public void ShowErrorMsg(String mShowMsg,int delay){
    	if(mSVProgressHUD == null)
    		mSVProgressHUD = new SVProgressHUD(mContext);
    	mSVProgressHUD.showErrorWithStatus(mShowMsg,delay);
    }
}
