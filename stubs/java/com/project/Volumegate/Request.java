/* Stand-in for the first-generation lock LAN SDK (com.project.Volumegate.Request): the locks are
 * kept in memory, each by its device ID and made on first use with the factory password "88888888".
 * A lock keeps its password, its parameters (server, Wi-Fi, beep and auto-close with their hours),
 * its addresses from the last login, the door state and the open/close/pry/rebound counts.
 * Return codes, as HardInterUtil's callers read them: 0 ok, 2 wrong password, 4 Open/Close while
 * the lock is locked (unlock first: Lock toggles the lock), 5 at login while the lock refuses
 * logins after 5 wrong passwords in a row (for 60 s), -1 no lock (empty ID, or a lock taken off
 * the network with Unplug). GetParams answers
 * RESULT "-1" and Status RESULT "2" (nothing else) to a wrong password.
 * Status codes: 0 paused, 3 open to the limit, 4 closed to the limit, 5 locked; the door moves at
 * once. DOORSITE 1 closed, 2 between, 3 open; VERSION 1 (the icon follows DOORSITE).
 * The same locks answer on their set-up hotspot (server.LockAccessPoint), which checks the lock's
 * password through PasswordOf and stores what it is given through SetParams. */
package com.project.Volumegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    private static final String FACTORY_PASSWORD = "88888888";

    private static final int OK = 0;
    private static final int FAILED = -1;
    private static final int WRONG_PASSWORD = 2;
    private static final int UNLOCK_FIRST = 4;
    private static final int LOGIN_LOCKED = 5;

    private static final int MAX_WRONG_LOGINS = 5;
    private static final long LOGIN_LOCK_MS = 60 * 1000L;

    private static final int STATUS_PAUSED = 0;
    private static final int STATUS_OPEN_LIMIT = 3;
    private static final int STATUS_CLOSE_LIMIT = 4;
    private static final int STATUS_LOCKED = 5;

    private static final int SITE_CLOSED = 1;
    private static final int SITE_BETWEEN = 2;
    private static final int SITE_OPEN = 3;

    private static final String VERSION = "1";

    /** One lock's state. */
    private static final class LockState {
        final String deviceId;
        String password = FACTORY_PASSWORD;
        String ip;
        String port;
        String serverIp;
        String serverPort;
        String ssid;
        String wifiPassword;
        int beepSound;
        int beepStart;
        int beepEnd;
        int autoClose;
        int autoCloseStart;
        int autoCloseEnd;
        boolean locked;
        int status = STATUS_CLOSE_LIMIT;
        int doorSite = SITE_CLOSED;
        int opens;
        int closes;
        int pries;
        int rebounds;
        int wrongLogins;
        long loginLockedUntil;

        LockState(String deviceId) {
            this.deviceId = deviceId;
        }

        boolean checks(String pwd) {
            return password != null && password.equals(pwd);
        }

        /** The status the door shows when it is not locked. */
        int restingStatus() {
            if (doorSite == SITE_OPEN) {
                return STATUS_OPEN_LIMIT;
            }
            if (doorSite == SITE_CLOSED) {
                return STATUS_CLOSE_LIMIT;
            }
            return STATUS_PAUSED;
        }
    }

    private static final Map<String, LockState> locks = new LinkedHashMap<String, LockState>();
    private static final HashSet<String> unreachable = new HashSet<String>();

    private static String pushServerIp;
    private static int pushServerPort;

    private static LockState lock(String deviceId) {
        if (deviceId == null || deviceId.length() == 0 || unreachable.contains(deviceId)) {
            return null;
        }
        LockState lock = locks.get(deviceId);
        if (lock == null) {
            lock = new LockState(deviceId);
            locks.put(deviceId, lock);
        }
        return lock;
    }

    /** FAILED without a lock, WRONG_PASSWORD when pwd is not its password, otherwise OK. */
    private static int check(LockState lock, String pwd) {
        if (lock == null) {
            return FAILED;
        }
        return lock.checks(pwd) ? OK : WRONG_PASSWORD;
    }

    /** Open (open true) or Close: the door goes to its limit and the count goes up; not while locked. */
    private static int move(String devId, String pwd, boolean open) {
        LockState lock = lock(devId);
        int result = check(lock, pwd);
        if (result != OK) {
            return result;
        }
        if (lock.locked) {
            return UNLOCK_FIRST;
        }
        lock.status = open ? STATUS_OPEN_LIMIT : STATUS_CLOSE_LIMIT;
        lock.doorSite = open ? SITE_OPEN : SITE_CLOSED;
        if (open) {
            lock.opens++;
        } else {
            lock.closes++;
        }
        return OK;
    }

    /** The parameter under key when it is given, else current. */
    private static String param(HashMap<String, String> params, String key, String current) {
        return params.containsKey(key) ? params.get(key) : current;
    }

    private static int param(HashMap<String, String> params, String key, int current) {
        return params.containsKey(key) ? Integer.parseInt(params.get(key)) : current;
    }

    /** Takes the lock off the network: from now on it answers nothing (for tests). */
    public static synchronized void Unplug(String devId) {
        unreachable.add(devId);
    }

    /** The lock's current password, for its own hotspot endpoint (server.LockAccessPoint); null: no lock. */
    public static synchronized String PasswordOf(String devId) {
        LockState lock = lock(devId);
        return lock == null ? null : lock.password;
    }

    /** The locks known on the LAN (each one used so far). */
    public static synchronized ArrayList<HashMap<String, String>> Search() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (LockState lock : locks.values()) {
            if (unreachable.contains(lock.deviceId)) {
                continue;
            }
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("DEVID", lock.deviceId);
            row.put("IP", lock.ip);
            row.put("PORT", lock.port);
            row.put("SEVERIP", lock.serverIp);
            row.put("SEVERPORT", lock.serverPort);
            rows.add(row);
        }
        return rows;
    }

    public static synchronized int Open(String devId, String backId, String pwd) {
        return move(devId, pwd, true);
    }

    /** Stops the door where it is; a locked door does not move, so nothing changes. */
    public static synchronized int Stop(String devId, String backId, String pwd) {
        LockState lock = lock(devId);
        int result = check(lock, pwd);
        if (result == OK && !lock.locked) {
            lock.status = STATUS_PAUSED;
        }
        return result;
    }

    public static synchronized int Close(String devId, String backId, String pwd) {
        return move(devId, pwd, false);
    }

    /** Throws the bolt, or draws it back when the lock is already locked. */
    public static synchronized int Lock(String devId, String backId, String pwd) {
        LockState lock = lock(devId);
        int result = check(lock, pwd);
        if (result == OK) {
            lock.locked = !lock.locked;
            lock.status = lock.locked ? STATUS_LOCKED : lock.restingStatus();
        }
        return result;
    }

    /** Restarts the lock; it keeps its settings and state, and takes logins again. */
    public static synchronized int Reboot(String devId, String backId, String pwd) {
        LockState lock = lock(devId);
        int result = check(lock, pwd);
        if (result == OK) {
            lock.wrongLogins = 0;
            lock.loginLockedUntil = 0;
        }
        return result;
    }

    /** Stores the parameters given (PASSWD is the new password), authenticated by the current password. */
    public static synchronized int SetParams(String devId, String backId, String oldPwd, HashMap<String, String> params) {
        LockState lock = lock(devId);
        int result = check(lock, oldPwd);
        if (result != OK) {
            return result;
        }
        lock.serverIp = param(params, "SERVERIP", lock.serverIp);
        lock.serverPort = param(params, "SERVERPORT", lock.serverPort);
        lock.ssid = param(params, "SSID", lock.ssid);
        lock.wifiPassword = param(params, "WIFIPASSWD", lock.wifiPassword);
        lock.beepSound = param(params, "BEEPSOUND", lock.beepSound);
        lock.beepStart = param(params, "B_STIME", lock.beepStart);
        lock.beepEnd = param(params, "B_ETIME", lock.beepEnd);
        lock.autoClose = param(params, "AUTOCLOSE", lock.autoClose);
        lock.autoCloseStart = param(params, "A_STIME", lock.autoCloseStart);
        lock.autoCloseEnd = param(params, "A_ETIME", lock.autoCloseEnd);
        if (params.get("PASSWD") != null) {
            lock.password = params.get("PASSWD");
        }
        return OK;
    }

    public static synchronized HashMap<String, String> GetParams(String devId, String backId, String pwd) {
        HashMap<String, String> map = new HashMap<String, String>();
        LockState lock = lock(devId);
        if (check(lock, pwd) != OK) {
            map.put("RESULT", "-1");
            return map;
        }
        map.put("RESULT", "0");
        map.put("SERVERIP", lock.serverIp);
        map.put("SERVERPORT", lock.serverPort);
        map.put("IP", lock.ip);
        map.put("SSID", lock.ssid);
        map.put("WIFIPASSWD", lock.wifiPassword);
        map.put("PASSWORD", lock.password);
        map.put("BEEPSOUND", Integer.toString(lock.beepSound));
        map.put("B_STIME", Integer.toString(lock.beepStart));
        map.put("B_ETIME", Integer.toString(lock.beepEnd));
        map.put("AUTOCLOSE", Integer.toString(lock.autoClose));
        map.put("A_STIME", Integer.toString(lock.autoCloseStart));
        map.put("A_ETIME", Integer.toString(lock.autoCloseEnd));
        return map;
    }

    /** Logs in; the lock notes the addresses it was reached at (DEVIP, DEVPORT, SERVERIP, SERVERPORT). */
    public static synchronized int LoginDevice(String devId, String backId, String pwd, HashMap<String, String> params) {
        LockState lock = lock(devId);
        if (lock == null) {
            return FAILED;
        }
        long now = System.currentTimeMillis();
        if (now < lock.loginLockedUntil) {
            return LOGIN_LOCKED;
        }
        if (!lock.checks(pwd)) {
            lock.wrongLogins++;
            if (lock.wrongLogins >= MAX_WRONG_LOGINS) {
                lock.wrongLogins = 0;
                lock.loginLockedUntil = now + LOGIN_LOCK_MS;
            }
            return WRONG_PASSWORD;
        }
        lock.wrongLogins = 0;
        lock.ip = params.get("DEVIP");
        lock.port = params.get("DEVPORT");
        lock.serverIp = params.get("SERVERIP");
        lock.serverPort = params.get("SERVERPORT");
        return OK;
    }

    public static synchronized HashMap<String, String> Status(String devId, String backId, String pwd) {
        HashMap<String, String> map = new HashMap<String, String>();
        LockState lock = lock(devId);
        int result = check(lock, pwd);
        map.put("RESULT", Integer.toString(result));
        if (result != OK) {
            return map;
        }
        map.put("STATUS", Integer.toString(lock.status));
        map.put("LASTOPEN", Integer.toString(lock.opens));
        map.put("LASTCLOSE", Integer.toString(lock.closes));
        map.put("LASTPRY", Integer.toString(lock.pries));
        map.put("LASTREBOUND", Integer.toString(lock.rebounds));
        map.put("VERSION", VERSION);
        map.put("DOORSITE", Integer.toString(lock.doorSite));
        return map;
    }

    /** Notes the push (alarm) server the locks report to. */
    public static synchronized int InitPushWith(String serverIp, int serverPort, String type, String srcId,
            String appName, String phoneId, String backId) {
        if (serverIp == null || serverIp.length() == 0) {
            return FAILED;
        }
        pushServerIp = serverIp;
        pushServerPort = serverPort;
        return OK;
    }
}
