/* Stand-in for ThinkAndroid's TAResponse (com.ta.mvc.common): the result a command posts to its listener. */
package com.ta.mvc.common;

public class TAResponse {
    private String activityKey;
    private Object tag;
    private Object data;

    public String getActivityKey() {
        return activityKey;
    }

    public void setActivityKey(String activityKey) {
        this.activityKey = activityKey;
    }

    /** Responses here are keyed by string only, so there is never a resource id. */
    public int getActivityKeyResID() {
        return 0;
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
}
