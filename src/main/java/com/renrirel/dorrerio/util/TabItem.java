/*
 * Holds one tab's target class, icon resource id and display name; all three are set once in the
 * constructor and only read back through getters.
 */
package com.renrirel.dorrerio.util;

public class TabItem {
    /**
     * 该Tab页面所要跳转的activity
     */
    private Class<?> clazz;
    /**
     * 该Tab页面图标资源id
     */
    private int drawableId;
    /**
     * 该Tab页面名称
     */
    private String name;

    public TabItem(Class<?> clazz, int drawableId, String name) {
        this.clazz = clazz;
        this.drawableId = drawableId;
        this.name = name;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
