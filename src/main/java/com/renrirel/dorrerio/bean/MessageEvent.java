package com.renrirel.dorrerio.bean;

/**
 * An EventBus message: cmd names what happened ("update_device", "start_push_event", ...), message
 * carries its text ("" when there is none).
 */
public class MessageEvent {
    /**
     * No setters, so an event cannot change after it is posted.
     */
    private String cmd;
    private String message;

    public MessageEvent(String cmd, String message) {
        this.cmd = cmd;
        this.message = message;
    }

    public String getCmd() {
        return cmd;
    }

    public String getMessage() {
        return message;
    }
}
