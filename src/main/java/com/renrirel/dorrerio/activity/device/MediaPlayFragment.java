/*
 * Base fragment for playback screens. It owns a play window and a main-thread handler, and each
 * time it starts it registers itself with a host activity that implements BackHandlerInterface. On
 * a configuration change it resizes the playback area to the new screen. resetViews does nothing
 * until a subclass sets mSurfaceParentView, and showErrorTip does nothing until it sets
 * mReplayTip.
 */
package com.renrirel.dorrerio.activity.device;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;
import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.widget.ProgressDialog;

/**
 * 播放界面基类：持有播放窗口，子类负责布局和播放
 */
public class MediaPlayFragment extends Fragment {

    /**
     * 宿主Activity实现此接口，播放界面显示时把自己交给宿主
     */
    public interface BackHandlerInterface {
        void setSelectedFragment(MediaPlayFragment selectedFragment);
    }

    // 播放窗口，子类在onCreateView中初始化到自己的布局里
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    // 播放回调可能不在主线程，界面修改投递到这里
    protected Handler mHander = new Handler(Looper.getMainLooper());
    protected ViewGroup mSurfaceParentView;
    protected ProgressDialog mProgressDialog;
    protected TextView mReplayTip;
    protected LCOpenSDK_EventListener listener;

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so the host holds the most recently started playback
        // fragment. A host without the interface is skipped.
        if (getActivity() instanceof BackHandlerInterface) {
            ((BackHandlerInterface) getActivity()).setSelectedFragment(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetViews(newConfig);
    }

    /**
     * 屏幕方向变化后按新屏宽重新设置播放区域：竖屏宽高3:2，横屏铺满
     */
    protected void resetViews(Configuration newConfig) {
        if (mSurfaceParentView == null || getActivity() == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = mSurfaceParentView.getLayoutParams();
        // Example in portrait on a screen 1080 pixels wide: width is 1080 and height is 1080*2/3 =
        // 720. Integer division drops any remainder.
        layoutParams.width = displayMetrics.widthPixels;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the area takes the full display height from the metrics, whatever the
            // parent's size.
            layoutParams.height = displayMetrics.heightPixels;
        } else {
            layoutParams.height = displayMetrics.widthPixels * 2 / 3;
        }
        // Setting the params back requests a new layout, which makes the changed size take effect.
        mSurfaceParentView.setLayoutParams(layoutParams);
    }

    /**
     * 播放失败时在播放区域显示错误码
     */
    protected void showErrorTip(int errorCode) {
        if (mReplayTip != null) {
            // The error code is formatted into the mediaplay_play_fail string and the tip is made
            // visible. Nothing in this class hides it again.
            mReplayTip.setText(getString(R.string.mediaplay_play_fail, errorCode));
            mReplayTip.setVisibility(View.VISIBLE);
        }
    }
}
