package com.velvara.mobile.utility.log;

/**
 * Log levels. DHLogConfiguration's writer takes a message's "what" as the ordinal of one of these,
 * so the order below is part of that contract.
 */
public class DHLog {

    public enum LogType {
        /**
         * New levels go at the end, because inserting one shifts the ordinals the writer reads.
         */
        DEBUG, ERROR, VERBOSE, WARNNING, INFO
    }
}
