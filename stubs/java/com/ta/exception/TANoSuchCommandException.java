/* Stand-in for ThinkAndroid's TANoSuchCommandException (com.ta.exception): no command under the key. */
package com.ta.exception;

public class TANoSuchCommandException extends Exception {
    public TANoSuchCommandException(String message) {
        super(message);
    }
}
