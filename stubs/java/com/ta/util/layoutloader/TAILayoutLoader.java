/* Stand-in for ThinkAndroid's TAILayoutLoader (com.ta.util.layoutloader): the app only holds one. */
package com.ta.util.layoutloader;

public interface TAILayoutLoader {
}
