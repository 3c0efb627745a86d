/* Stand-in for ThinkAndroid's TAInjector (com.ta.util): the app only obtains and stores the instance. */
package com.ta.util;

public class TAInjector {
    private static final TAInjector INSTANCE = new TAInjector();

    public static TAInjector getInstance() {
        return INSTANCE;
    }
}
