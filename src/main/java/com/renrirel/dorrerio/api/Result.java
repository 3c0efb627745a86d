/*
 * Holds a parsed server reply: error code, message and a data payload of type T.
 */
package com.renrirel.dorrerio.api;

public class Result<T> {

    public int error_code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        return "Result{" +
                "code=" + error_code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

}
