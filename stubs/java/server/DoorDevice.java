/*
 * Stand-in for the second-generation door devices (the firmware that door_sdk's DoorClient talks to),
 * run on this machine as a UDP server on 127.0.0.1 (default port 8091, AppConfig.DOOR_AP_PORT).
 * Wire format: a request datagram is one JSON object holding the command's body keys plus "Cmd",
 * "DeviceID" and "HardwareID"; the reply, sent to the datagram's source address, is one JSON object with
 * "Cmd" echoed and the reply keys at top level. A datagram for a door this stand-in does not hold gets
 * no answer.
 * Each door (by DeviceID) keeps its password (Devpsk), its Type (4 = copy-remote door with up to 8
 * sub-remotes, set at creation), its Wi-Fi, and per gate (Id 0 for a plain door, the
 * sub-remote Id for a copy-remote door) the door position and lock, the settings (Alarm, Autoopen,
 * Autoclose with their schedules) and the records of operations (U account, A action, S source 2 = app,
 * T Unix seconds). Record action codes: 0 power on, 1 open, 2 close, 3 stop, 4 lock, 5 unlock,
 * 6 settings saved, 7 Wi-Fi set, 9 sub-remote added, 10 sub-remote deleted, 11 sub-remote renamed,
 * 12 key learnt.
 * A wrong Devpsk: "Cdlogin" answers Status 1; the commands whose reply carries a Result answer Status 1,
 * Result 1; the others are not answered. A door moves for travelMillis; a learn started with
 * "Copyremote" completes after learnMillis, and "Copycheck" then reports Copyok 0.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DoorDevice extends UdpStandIn {

    public static final int DEFAULT_PORT = 8091;
    private static final String[] WEEK = {"Mon", "Tue", "Wed", "Thur", "Fri", "Sat", "Sun"};

    /** How long an open or close takes, in ms. */
    public volatile long travelMillis = 1500;
    /** How long learning a key takes, in ms. */
    public volatile long learnMillis = 3000;

    private final Map<String, Door> doors = new HashMap<>();

    public static class SubRemote {
        public int id, key, freq, copy;
        public String name;
        final Set<String> learnt = new LinkedHashSet<>();
    }

    /** One door leaf (or, on a copy-remote door, the door one sub-remote drives). */
    public static class Gate {
        String state = "closed"; // closed, open, middle, opening, closing
        long moveEnd;
        boolean locked;
        final List<JSONObject> records = new ArrayList<>();
        final Map<String, JSONObject> settings = new HashMap<>();

        Gate() {
            for (String k : new String[]{"Alarm", "Autoopen", "Autoclose"}) {
                JSONObject s = new JSONObject();
                s.put("Enable", "Off");
                s.put("Starthour", 0);
                s.put("Startmin", 0);
                s.put("Endhour", 0);
                s.put("Endmin", 0);
                JSONObject w = new JSONObject();
                for (String d : WEEK) w.put(d, 0);
                s.put("Week", w);
                settings.put(k, s);
            }
        }
    }

    public static class Door {
        public final String deviceId;
        public final int type;
        String devpsk;
        String wifiSsid = "", wifiPsk = "", owner = "", mac;
        final Set<String> accounts = new LinkedHashSet<>();
        final TreeMap<Integer, SubRemote> subs = new TreeMap<>();
        final Map<Integer, Gate> gates = new HashMap<>();
        int learnId = -1;
        String learnAction;
        long learnEnd;
        /** Remote controls paired with a plain door (Getparam's Remotenum). */
        public volatile int remoteNum;
        /** Photo-eye state 0-11 (Getstatus Alarm) and error 0-7, -1 = none (Getstatus Error). */
        public volatile int alarm = 0, error = -1;
        /** false: the door refuses "Devreset". */
        public volatile boolean resetAllowed = true;
        /** true: the door refuses "Addid" with Result 2 (adding locked on the device). */
        public volatile boolean addLocked;

        Door(String deviceId, String devpsk, int type) {
            this.deviceId = deviceId;
            this.devpsk = devpsk;
            this.type = type;
            StringBuilder m = new StringBuilder();
            int h = deviceId.hashCode();
            for (int i = 0; i < 6; i++) m.append(String.format(i == 0 ? "%02X" : ":%02X", (h >>> (i * 5)) & 0xFE));
            mac = m.toString();
        }

        Gate gate(int id) {
            return gates.computeIfAbsent(id, k -> new Gate());
        }

        public synchronized String getDevpsk() {
            return devpsk;
        }

        public synchronized void setDevpsk(String psk) {
            devpsk = psk;
        }

        public synchronized String getWifiSsid() {
            return wifiSsid;
        }

        public synchronized String getWifiPsk() {
            return wifiPsk;
        }

        /** Puts the door on a Wi-Fi directly, as if it had been set up earlier. */
        public synchronized void setWifi(String ssid, String psk) {
            wifiSsid = ssid;
            wifiPsk = psk;
        }

        public synchronized String getMac() {
            return mac;
        }

        /** The account that set the door's Wi-Fi ("Setwifi"), "" before. */
        public synchronized String getOwner() {
            return owner;
        }

        public synchronized boolean isLocked(int id) {
            return gate(id).locked;
        }

        public synchronized List<Map<String, Object>> getRecords(int id) {
            return new ArrayList<>(gate(id).records);
        }

        public synchronized Map<String, Object> getSetting(int id, String name) {
            return gate(id).settings.get(name);
        }

        public synchronized List<SubRemote> getSubRemotes() {
            return new ArrayList<>(subs.values());
        }

        /** Puts a sub-remote on a copy-remote door directly. */
        public synchronized SubRemote addSubRemote(int id, String name, int key, int freq, boolean copied) {
            SubRemote s = new SubRemote();
            s.id = id;
            s.name = name;
            s.key = key;
            s.freq = freq;
            s.copy = copied ? 1 : 0;
            subs.put(id, s);
            return s;
        }

        private int status(Gate g) {
            settle(g);
            switch (g.state) {
                case "opening":
                    return 7;
                case "closing":
                    return 2;
                case "open":
                    return g.locked ? 8 : 4;
                case "middle":
                    return 1;
                default:
                    return 3;
            }
        }
    }

    private static void settle(Gate g) {
        if ((g.state.equals("opening") || g.state.equals("closing")) && System.currentTimeMillis() >= g.moveEnd) {
            g.state = g.state.equals("opening") ? "open" : "closed";
        }
    }

    // ------------------------------------------------------------------ doors

    public Door addDoor(String deviceId, String devpsk, int type) {
        Door d = new Door(deviceId, devpsk, type);
        synchronized (doors) {
            doors.put(deviceId, d);
        }
        return d;
    }

    public Door getDoor(String deviceId) {
        synchronized (doors) {
            return doors.get(deviceId);
        }
    }

    public void removeDoor(String deviceId) {
        synchronized (doors) {
            doors.remove(deviceId);
        }
    }

    // ------------------------------------------------------------------ commands

    private static JSONObject result(int result) {
        JSONObject r = new JSONObject();
        r.put("Result", result);
        return r;
    }

    private static String str(JSONObject q, String key) {
        return q.getString(key) == null ? "" : q.getString(key);
    }

    private static int i(JSONObject q, String key, int def) {
        try {
            Integer v = q.getInteger(key);
            return v == null ? def : v;
        } catch (Exception e) {
            return def;
        }
    }

    private static void record(Gate g, String account, int action) {
        JSONObject r = new JSONObject();
        r.put("U", account);
        r.put("A", action);
        r.put("S", 2);
        r.put("T", System.currentTimeMillis() / 1000);
        g.records.add(0, r);
        if (g.records.size() > 200) g.records.remove(200);
    }

    /** A datagram for a door this stand-in does not hold gets no answer; a reply echoes "Cmd". */
    @Override
    JSONObject answer(JSONObject q, SocketAddress from) {
        Door d = getDoor(q.getString("DeviceID"));
        if (d == null) return null;
        JSONObject r;
        synchronized (d) {
            r = handle(d, q);
        }
        if (r != null) r.put("Cmd", q.getString("Cmd"));
        return r;
    }

    private JSONObject handle(Door d, JSONObject q) {
        String cmd = q.getString("Cmd");
        String account = str(q, "Account");
        int id = i(q, "Id", 0);
        if (cmd == null) return null;

        switch (cmd) {
            case "Setwifi":
                d.owner = account;
                // fall through
            case "Changewifi":
                d.setWifi(str(q, "Wifissid"), str(q, "Wifipsk"));
                record(d.gate(0), account, 7);
                return result(0);
            case "Wifiok":
                return result(d.wifiSsid.isEmpty() ? 1 : 0);
            default:
                break;
        }

        boolean pskOk = d.devpsk != null && d.devpsk.equals(q.getString("Devpsk"));
        if (!pskOk) {
            switch (cmd) {
                case "Cdlogin":
                case "Contrl":
                case "Addid":
                case "Copyremote":
                case "Copycheck":
                case "Devreset": {
                    JSONObject r = new JSONObject();
                    r.put("Status", 1);
                    r.put("Result", 1);
                    return r;
                }
                default:
                    return null;
            }
        }

        switch (cmd) {
            case "Cdlogin": {
                d.accounts.add(account);
                JSONObject r = result(0);
                r.put("Status", 0);
                r.put("Type", d.type);
                if (d.type == 4) {
                    JSONArray dev = new JSONArray();
                    for (SubRemote s : d.subs.values()) {
                        JSONObject o = new JSONObject();
                        o.put("Id", s.id);
                        o.put("Name", s.name);
                        o.put("Copy", s.copy);
                        o.put("Key", s.key);
                        o.put("Freq", s.freq);
                        dev.add(o);
                    }
                    r.put("Dev", dev);
                }
                return r;
            }
            case "Contrl": {
                if (d.type == 4 ? !d.subs.containsKey(id) : id != 0) return result(1);
                Gate g = d.gate(id);
                settle(g);
                String action = str(q, "Action");
                if (action.equals("LOCK")) {
                    if (g.state.equals("opening") || g.state.equals("closing")) g.state = "middle";
                    g.locked = !g.locked;
                    record(g, account, g.locked ? 4 : 5);
                    return result(0);
                }
                if (g.locked) return result(2);
                switch (action) {
                    case "OPEN":
                        if (!g.state.equals("open")) move(g, "opening");
                        record(g, account, 1);
                        return result(0);
                    case "CLOSE":
                        if (!g.state.equals("closed")) move(g, "closing");
                        record(g, account, 2);
                        return result(0);
                    case "STOP":
                        if (g.state.equals("opening") || g.state.equals("closing")) g.state = "middle";
                        record(g, account, 3);
                        return result(0);
                    default:
                        return result(1);
                }
            }
            case "Getstatus": {
                Gate g = d.gate(0);
                JSONObject r = result(0);
                r.put("Status", d.status(g));
                r.put("Alarm", d.alarm);
                if (d.error >= 0) r.put("Error", d.error);
                r.put("Voltage", "12.6");
                r.put("Current", g.state.endsWith("ing") ? "1.2" : "0.0");
                r.put("Acvalue", "220");
                r.put("Temperature", "26");
                return r;
            }
            case "Record": {
                JSONObject r = result(0);
                r.put("Msg", new JSONArray(new ArrayList<Object>(d.gate(id).records)));
                return r;
            }
            case "Getparam": {
                Gate g = d.gate(id);
                JSONObject r = result(0);
                r.put("Remotenum", d.type == 4 ? d.subs.size() : d.remoteNum);
                r.put("Sharenum", d.accounts.size());
                r.put("Wifissid", d.wifiSsid);
                for (Map.Entry<String, JSONObject> e : g.settings.entrySet()) r.put(e.getKey(), e.getValue().clone());
                return r;
            }
            case "Setparam": {
                Gate g = d.gate(id);
                for (String k : new String[]{"Alarm", "Autoopen", "Autoclose"}) {
                    JSONObject in = q.getJSONObject(k);
                    if (in == null) continue;
                    JSONObject s = g.settings.get(k);
                    s.put("Enable", "On".equals(in.getString("Enable")) ? "On" : "Off");
                    for (String f : new String[]{"Starthour", "Startmin", "Endhour", "Endmin"}) s.put(f, i(in, f, 0));
                    JSONObject w = in.getJSONObject("Week");
                    JSONObject week = new JSONObject();
                    for (String day : WEEK) week.put(day, w == null ? 0 : i(w, day, 0) == 1 ? 1 : 0);
                    s.put("Week", week);
                }
                record(g, account, 6);
                return result(0);
            }
            case "Poweron":
                record(d.gate(0), account, 0);
                return result(0);
            case "Devreset": {
                if (!d.resetAllowed) return result(1);
                d.gates.clear();
                d.subs.clear();
                d.accounts.clear();
                d.wifiSsid = "";
                d.wifiPsk = "";
                d.owner = "";
                d.learnId = -1;
                return result(0);
            }
            case "Addid": {
                String name = str(q, "Name").trim();
                int key = i(q, "Key", 0), freq = i(q, "Freq", -1);
                if (d.type != 4) return result(1);
                if (d.addLocked) return result(2);
                if (id < 0 || id > 7 || d.subs.containsKey(id) || d.subs.size() >= 8 || name.isEmpty()
                        || key < 1 || key > 4 || freq < 0 || freq > 10) return result(1);
                d.addSubRemote(id, name, key, freq, false);
                d.gates.remove(id);
                record(d.gate(id), account, 9);
                return result(0);
            }
            case "Deleteid": {
                if (d.subs.remove(id) == null) return result(1);
                d.gates.remove(id);
                if (d.learnId == id) d.learnId = -1;
                return result(0);
            }
            case "Modify": {
                SubRemote s = d.subs.get(id);
                String name = str(q, "Name").trim();
                if (s == null || name.isEmpty()) return result(1);
                s.name = name;
                record(d.gate(id), account, 11);
                return result(0);
            }
            case "Copyremote": {
                SubRemote s = d.subs.get(id);
                String action = q.getString("Action");
                if (s == null || !isLearnAction(action)) return result(1);
                d.learnId = id;
                d.learnAction = action;
                d.learnEnd = System.currentTimeMillis() + learnMillis;
                return result(0);
            }
            case "Copycheck": {
                SubRemote s = d.subs.get(id);
                String action = q.getString("Action");
                if (s == null) return result(1);
                if (d.learnId == id && action != null && action.equals(d.learnAction) && System.currentTimeMillis() >= d.learnEnd) {
                    d.learnId = -1;
                    s.learnt.add(action);
                    s.copy = 1;
                    record(d.gate(id), account, 12);
                }
                if (d.learnId != id && s.learnt.contains(action)) {
                    JSONObject r = result(0);
                    r.put("Copyok", 0);
                    return r;
                }
                JSONObject r = result(1);
                r.put("Copyok", 1);
                return r;
            }
            default:
                return null;
        }
    }

    private void move(Gate g, String to) {
        g.state = to;
        g.moveEnd = System.currentTimeMillis() + travelMillis;
        settle(g);
    }

    private static boolean isLearnAction(String a) {
        return "Open".equals(a) || "Close".equals(a) || "Stop".equals(a) || "Lock".equals(a);
    }
}
