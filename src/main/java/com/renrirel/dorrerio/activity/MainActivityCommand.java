/*
 * Dispatches one request by its tag, reads the arguments by position from the request's data list,
 * and reports the integer result of a HardInterUtil call through the inherited success or failure
 * message. Zero counts as success, and any other value counts as failure.
 */
package com.renrirel.dorrerio.activity;

import android.content.Context;

import com.renrirel.dorrerio.bean.SmartlockBean;
import com.renrirel.dorrerio.util.HardInterUtil;
import com.renrirel.dorrerio.util.UserParam;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;

public class MainActivityCommand extends TACommand {
    private TAResponse response;
    private TARequest request;
    private ArrayList<Object> commandDataList;
    private Context mContext;

    @Override
    protected void executeCommand() {
        request = getRequest();
        response = new TAResponse();
        response.setActivityKey(request.getActivityKey());
        // The layout of the list is fixed by the tag. Index 0 is the Context for both tags. For
        // "loginSmartlock", index 1 is a SmartlockBean and index 2 is an Integer flag. For
        // "InitPusher", indexes 1 to 3 are the server address, the user and the port, all as
        // Strings. An element of the wrong type throws ClassCastException.
        commandDataList = (ArrayList<Object>) this.request.getData();
        mContext = (Context) commandDataList.get(0);
        // A tag that matches neither branch finishes without sending any message.
        if (request.getTag().equals("loginSmartlock")) {
            int flag =(Integer) commandDataList.get(2);
            loginSmartlock(flag);
        }else if(request.getTag().equals("InitPusher")){
            InitPusher();
        }
    }

    private void loginSmartlock(int flag) {
        // The bean is the caller's own object, so the connectType written below is visible to
        // whoever built the request.
        SmartlockBean smartlockBean = (SmartlockBean) commandDataList.get(1);
        int ret = HardInterUtil.loginSmartlock(smartlockBean,mContext);
        if(ret == 0){
            smartlockBean.connectType = 1;
            sendSuccessMessage(ret);
        }else{
            smartlockBean.connectType = 0;
            sendFailureMessage(ret);
        }
        // A nonzero flag stores the bean through UserParam whether or not the login succeeded.
        if(flag != 0){
            UserParam.ChangeUserDevicesFirst(mContext,smartlockBean);
        }
    }
    private void InitPusher(){
        String server_addr = (String) commandDataList.get(1);
        String user = (String) commandDataList.get(2);
        // The port arrives as text, so "8080" becomes 8080. Text that is not a number throws
        // NumberFormatException before any message is sent. The call below takes user, port and
        // address in that order, which differs from the list order.
        int port =  Integer.parseInt((String) commandDataList.get(3));
        int ret = HardInterUtil.InitPusher(user,port,server_addr);
        if(ret == 0){
            sendSuccessMessage(ret);
        }else{
            sendFailureMessage(ret);
        }
    }
}
