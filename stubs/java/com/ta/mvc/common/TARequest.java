/* Stand-in for ThinkAndroid's TARequest (com.ta.mvc.common): the request bean a command reads. */
package com.ta.mvc.common;

public class TARequest {
    private String activityKey;
    private Object tag;
    private Object data;

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TARequest{activityKey=" + activityKey + ", tag=" + tag + ", data=" + data + "}";
    }
}
