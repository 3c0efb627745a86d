package com.renrirel.dorrerio.util;

import com.renrirel.dorrerio.bean.SmartlockBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.util.ArrayList;

/**
 * The lock screen's commands, run off the UI thread: data[0] is the Context, data[1] the lock,
 * and the tag picks the command.
 * "doSmartlock": data[2] is the action (1 open, 2 stop, 3 close, 4 lock); success or failure
 * carries the SDK's result code as an Integer (4: unlock first).
 * "getSmartlockStatus": success carries the 8 status entries (result, status, last open, last
 * close, last pry, last rebound, version, door position); failure carries -1.
 */
public class SmartlockActivityCommand extends TACommand {
    private TARequest request;
    private ArrayList<Object> commandDataList;

    @Override
    protected void executeCommand() {
        request = getRequest();
        // data must be an ArrayList; any other type throws ClassCastException here.
        commandDataList = (ArrayList<Object>) request.getData();
        // An unknown tag sends neither success nor failure.
        if (request.getTag().equals("doSmartlock")) {
            // data[2] must be an Integer; null or another type throws here.
            int type = (Integer) commandDataList.get(2);
            doSmartlock(type);
        } else if (request.getTag().equals("getSmartlockStatus")) {
            getSmartlockStatus();
        }
    }

    private void doSmartlock(int type) {
        SmartlockBean smartlockBean = (SmartlockBean) commandDataList.get(1);
        // A type outside 1 to 4 calls nothing and fails with -1.
        int ret = -1;
        if (type == 1) {
            ret = HardInterUtil.openSmartlock(smartlockBean);
        } else if (type == 2) {
            ret = HardInterUtil.stopSmartlock(smartlockBean);
        } else if (type == 3) {
            ret = HardInterUtil.closeSmartlock(smartlockBean);
        } else if (type == 4) {
            ret = HardInterUtil.lockSmartlock(smartlockBean);
        }
        // Only 0 counts as success; every other code, 4 included, goes out as a failure.
        if (ret == 0) {
            sendSuccessMessage(ret);
        } else {
            sendFailureMessage(ret);
        }
    }

    /**
     * The screen reads status, version and door position as numbers, so the list is only sent as
     * a success when it is complete and those three are numeric.
     */
    private void getSmartlockStatus() {
        SmartlockBean smartlockBean = (SmartlockBean) commandDataList.get(1);
        ArrayList<String> status;
        try {
            status = HardInterUtil.getSmartlockStatus(smartlockBean);
        } catch (Exception e) {
            status = null;
        }
        // Entries 1, 6 and 7 are status, version and door position; any size other than 8 fails.
        if (status != null && status.size() == 8 && IsNumber(status.get(1)) && IsNumber(status.get(6)) && IsNumber(status.get(7))) {
            sendSuccessMessage(status);
        } else {
            sendFailureMessage(-1);
        }
    }

    /**
     * null or "" gives false; parseInt accepts a leading '-' or '+'.
     */
    private static boolean IsNumber(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
