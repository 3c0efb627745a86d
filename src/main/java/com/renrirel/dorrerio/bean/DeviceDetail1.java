package com.renrirel.dorrerio.bean;

/**
 * The "data" of the /api/* calls for locks and cameras; each call fills the fields it concerns.
 */
public class DeviceDetail1 {
    /**
     * A lock's SmartlockBean as JSON text.
     */
    public String detail;
    /**
     * 1 when the user owns the lock or camera, 0 when it is shared to the user.
     */
    public int own;
    /**
     * A camera's serial and its display name.
     */
    public String camera;
    /**
     * Fields a call does not fill stay null, and own stays 0, which reads as shared.
     */
    public String name;
    /**
     * The name of the camera bound to a lock.
     */
    public String cameraName;
    /**
     * The camera platform's access token for the user.
     */
    public String lcToken;
    /**
     * "YES" when the camera is bound to the lock in question, else "NO".
     */
    public String tagCurrentDevice;
    /**
     * An account the lock is shared with (/api/listSharePhone).
     */
    public String sharePhone;
}
