/* Stand-in for ThinkAndroid's NavigationDirection (com.ta.mvc.controller). */
package com.ta.mvc.controller;

public enum NavigationDirection {
    Forward,
    Backward
}
