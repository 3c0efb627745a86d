package com.renrirel.dorrerio.activity;

import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

/**
 * One entry of the Application's navigation history: the command that was run, its request and the
 * response it produced. resetStack and the screen's class are not kept: the Application has
 * already cleared the history and opened the screen.
 */
public class ActivityStackInfo {
    private String commandKey;
    private TARequest request;
    private TAResponse response;
    private boolean record;

    /**
     * The response starts null and is set later through setResponse.
     */
    public ActivityStackInfo(String commandKey, TARequest request, boolean record, boolean resetStack) {
        this.commandKey = commandKey;
        this.request = request;
        this.record = record;
    }

    public String getCommandKey() {
        return commandKey;
    }

    public TARequest getRequest() {
        return request;
    }

    /**
     * Returns null until setResponse has been called.
     */
    public TAResponse getResponse() {
        return response;
    }

    public void setResponse(TAResponse response) {
        this.response = response;
    }

    /**
     * True when the entry stays in the history after its screen opens.
     */
    public boolean isRecord() {
        return record;
    }

    /**
     * Stores nothing, so calling it leaves this entry unchanged.
     */
    public void setActivityClass(Class<? extends AppBaseActivity> activityClass) {
    }
}
