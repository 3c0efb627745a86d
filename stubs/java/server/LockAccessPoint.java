/*
 * Stand-in for the first-generation smart lock's hotspot endpoint (the lock in set-up mode, reached at
 * 192.168.4.1:5678 = AppConfig.LOCK_AP_HOST/LOCK_AP_PORT), which DeviceWifiActivity talks to over UDP.
 * Run on this machine as a UDP server on 127.0.0.1 (default port 5678). Each datagram is one JSON object:
 * {"DESADDR": lock ID, "SRCADDR": phone id, "CTRL": "cmd_login" | "set_params", "TYPE": 2,
 *  "DATA": "time=<t>&protocol=<MD5 upper-case hex of t + lock password>", "PHDATA": ...}
 * and "set_params" adds SERVERIP, SERVERPORT, SSID, WIFIPASSWD, PDATA (the lock password), BEEPSOUND,
 * B_STIME, B_ETIME, AUTOCLOSE, A_STIME, A_ETIME. The reply, to the datagram's source, is
 * {"CTRL": echoed, "DESADDR": SRCADDR, "SRCADDR": DESADDR, "RESULT": "0" | "1"}: "1" when DATA does not
 * prove the lock password, or set_params comes from a sender that has not logged in.
 * The lock is the lock SDK stand-in's lock of that ID (com.project.Volumegate.Request): DATA is checked
 * against its password, and set_params is stored into it through Request.SetParams (PDATA becomes its
 * password), so the app then reaches the same lock with what was set here.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.project.Volumegate.Request;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LockAccessPoint extends UdpStandIn {

    public static final int DEFAULT_PORT = 5678;
    private static final String[] PARAMS = {"SERVERIP", "SERVERPORT", "SSID", "WIFIPASSWD", "PDATA", "BEEPSOUND",
            "B_STIME", "B_ETIME", "AUTOCLOSE", "A_STIME", "A_ETIME"};

    private final Set<SocketAddress> loggedIn = new HashSet<>();

    @Override
    synchronized JSONObject answer(JSONObject q, SocketAddress from) {
        String ctrl = q.getString("CTRL");
        String lock = q.getString("DESADDR");
        JSONObject r = new JSONObject();
        r.put("CTRL", ctrl);
        r.put("DESADDR", q.getString("SRCADDR"));
        r.put("SRCADDR", lock);
        boolean ok = proves(q.getString("DATA"), Request.PasswordOf(lock));
        if ("cmd_login".equals(ctrl)) {
            if (ok) loggedIn.add(from);
        } else if ("set_params".equals(ctrl)) {
            ok = ok && loggedIn.contains(from);
            if (ok) {
                HashMap<String, String> params = new HashMap<>();
                for (String k : PARAMS) {
                    if (q.containsKey(k)) params.put(k.equals("PDATA") ? "PASSWD" : k, q.getString(k));
                }
                if ("".equals(params.get("PASSWD"))) params.remove("PASSWD");
                ok = Request.SetParams(lock, q.getString("SRCADDR"), Request.PasswordOf(lock), params) == 0;
            }
        } else {
            ok = false;
        }
        r.put("RESULT", ok ? "0" : "1");
        return r;
    }

    /** DATA = "time=<t>&protocol=<MD5(t + password), upper-case hex>". */
    private static boolean proves(String data, String password) {
        if (password == null || data == null || !data.startsWith("time=") || data.indexOf("&protocol=") < 0) return false;
        String time = data.substring(5, data.indexOf("&protocol="));
        String proof = data.substring(data.indexOf("&protocol=") + 10);
        return proof.equals(md5(time + password));
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
