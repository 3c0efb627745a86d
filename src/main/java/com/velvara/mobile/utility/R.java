package com.velvara.mobile.utility;

public final class R {
	
	private R(){}
    public static final class color {
    	private color(){}
        /** 系统主题颜色，包含主色和辅色 */
        public static final int colorAccent = 0x7f06004b;
        public static final int colorPrimary = 0x7f060051;
        public static final int colorPrimaryDark = 0x7f060052;
    }
}
