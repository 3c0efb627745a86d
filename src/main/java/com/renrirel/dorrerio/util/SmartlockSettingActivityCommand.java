package com.renrirel.dorrerio.util;

import com.renrirel.dorrerio.bean.SmartlockBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.util.ArrayList;

/**
 * The lock settings commands, run off the UI thread: data[0] is the Context, data[1] the lock,
 * and the tag picks the command. Success and failure carry the SDK's result code as an Integer.
 * "saveParams": data[2] is the password that authenticates to the lock (4: no permission).
 * "restartDevice": reboots the lock with its stored password (2: wrong password).
 */
public class SmartlockSettingActivityCommand extends TACommand {
    private TARequest request;
    private ArrayList<Object> commandDataList;

    @Override
    protected void executeCommand() {
        request = getRequest();
        // data[0] is read by neither command here; both take the lock from index 1, and saveParams
        // also needs index 2.
        commandDataList = (ArrayList<Object>) request.getData();
        // A tag that matches neither name runs nothing and sends neither a success nor a failure
        // message.
        if (request.getTag().equals("saveParams")) {
            saveParams();
        } else if (request.getTag().equals("restartDevice")) {
            restartDevice();
        }
    }

    private void saveParams() {
        SmartlockBean smartlockBean = (SmartlockBean) commandDataList.get(1);
        String password = (String) commandDataList.get(2);
        int ret = HardInterUtil.setSmartlockParams(smartlockBean, password);
        // Only 0 counts as success; every other code goes into the failure message unchanged.
        if (ret == 0) {
            sendSuccessMessage(ret);
        } else {
            sendFailureMessage(ret);
        }
    }

    private void restartDevice() {
        SmartlockBean smartlockBean = (SmartlockBean) commandDataList.get(1);
        int ret = HardInterUtil.restartSmartlock(smartlockBean);
        if (ret == 0) {
            sendSuccessMessage(ret);
        } else {
            sendFailureMessage(ret);
        }
    }
}
