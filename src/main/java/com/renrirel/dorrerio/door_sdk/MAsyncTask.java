/*
 * Runs a FunInvoke's Handle_ThreadFun in AsyncTask's background step and hands its result to
 * Handle_UIFun in onPostExecute, on the main thread. Call setInvoke before execute; without it
 * nothing runs.
 */
package com.renrirel.dorrerio.door_sdk;

import android.os.AsyncTask;

public class MAsyncTask extends AsyncTask {
    private FunInvoke mInvoke;

    public MAsyncTask setInvoke(FunInvoke inv) {
        mInvoke=inv;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if(mInvoke!=null){
         return    mInvoke.Handle_ThreadFun();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // A null result skips Handle_UIFun, so it only ever receives non-null objects.
        if(o!=null) {
            if (mInvoke != null) {
                mInvoke.Handle_UIFun(o);
            }
        }
    }

    public static interface FunInvoke {
        Object Handle_ThreadFun();
        void Handle_UIFun(Object obj);
    }
}
