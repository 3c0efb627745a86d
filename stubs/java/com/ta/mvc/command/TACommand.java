/*
 * Stand-in for ThinkAndroid's TACommand (com.ta.mvc.command): base of the app's commands.
 * sendSuccessMessage / sendFailureMessage only post the result to the listener on the main
 * thread; the command keeps running after them.
 */
package com.ta.mvc.command;

import android.os.Handler;
import android.os.Looper;

import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

public abstract class TACommand implements TAICommand {
    private TARequest request;
    private TAIResponseListener listener;

    @Override
    public TARequest getRequest() {
        return request;
    }

    @Override
    public void setRequest(TARequest request) {
        this.request = request;
    }

    @Override
    public void setResponseListener(TAIResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void execute() {
        executeCommand();
    }

    protected abstract void executeCommand();

    public void sendSuccessMessage(Object data) {
        post(data, true);
    }

    public void sendFailureMessage(Object data) {
        post(data, false);
    }

    private void post(Object data, final boolean success) {
        final TAResponse response = new TAResponse();
        response.setActivityKey(request.getActivityKey());
        response.setTag(request.getTag());
        response.setData(data);
        final TAIResponseListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) l.onSuccess(response);
                else l.onFailure(response);
            }
        });
    }
}
