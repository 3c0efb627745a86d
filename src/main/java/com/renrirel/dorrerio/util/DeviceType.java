package com.renrirel.dorrerio.util;

/**
 * Device kinds as the server's "type" field names them.
 */
public enum DeviceType {
    /**
     * A door that copies remotes and holds sub-remotes.
     */
    CopyRemoteDevice("4");

    private String type;

    DeviceType(String type) {
        this.type = type;
    }

    /**
     * The server's code for the kind, e.g. "4"; compare this, not the enum, with a record's type.
     */
    public String getType() {
        return type;
    }
}
