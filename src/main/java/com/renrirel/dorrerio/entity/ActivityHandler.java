/*
 * Base Handler that holds its activity only through a weak reference. It passes each message to
 * the subclass's handleMsg while the activity is still reachable and drops it once the activity
 * has been collected.
 */
package com.renrirel.dorrerio.entity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityHandler extends Handler {
    private WeakReference<FragmentActivity> mActivity;

    public ActivityHandler(FragmentActivity activity) {
        mActivity = new WeakReference<FragmentActivity>(activity);
    }
    
    @Override  
    public void handleMessage(Message msg) {
        final FragmentActivity activity = mActivity.get();  
        // The handler never keeps the activity alive itself, and this check stops queued messages
        // from running subclass code after the activity is gone.
        if (activity == null) {
            return; 
        }
        
        handleMsg(msg);
        
        super.handleMessage(msg);  
    }
    
    public abstract void handleMsg(Message msg);

}
