/*
 * Stand-in for the first-generation smart lock's hotspot endpoint (the lock in set-up mode, reached at
 * 192.168.4.1:5678 = AppConfig.LOCK_AP_HOST/LOCK_AP_PORT), which DeviceWifiActivity talks to over UDP.
 * Run on this machine as a UDP server on 127.0.0.1 (default port 5678). Each datagram is one JSON object:
 * {"DESADDR": lock ID, "SRCADDR": phone id, "CTRL": "cmd_login" | "set_params", "TYPE": 2,
 *  "DATA": "time=<t>&protocol=<MD5 upper-case hex of t + lock password>", "PHDATA": ...}
 * and "set_params" adds SERVERIP, SERVERPORT, SSID, WIFIPASSWD, PDATA (the lock password), BEEPSOUND,
 * B_STIME, B_ETIME, AUTOCLOSE, A_STIME, A_ETIME. The reply, to the datagram's source, is
 * {"CTRL": echoed, "DESADDR": SRCADDR, "SRCADDR": lock ID, "RESULT": "0" | "1"}: "1" when DESADDR is not
 * this lock's ID (when one is set), DATA does not prove the lock password, or set_params comes from a
 * sender that has not logged in.
 * The lock is the lock SDK stand-in's lock of that ID (com.project.Volumegate.Request): DATA is checked
 * against its password, and set_params is stored into it through Request.SetParams (PDATA becomes its
 * password), so the app then reaches the same lock with what was set here.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.project.Volumegate.Request;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class LockAccessPoint {

    public static final int DEFAULT_PORT = 5678;
    private static final String[] PARAMS = {"SERVERIP", "SERVERPORT", "SSID", "WIFIPASSWD", "PDATA", "BEEPSOUND",
            "B_STIME", "B_ETIME", "AUTOCLOSE", "A_STIME", "A_ETIME"};

    private DatagramSocket socket;
    private String deviceId;
    private final Set<SocketAddress> loggedIn = new HashSet<>();

    public synchronized void start(int port) {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final DatagramSocket s = socket;
        Thread t = new Thread(() -> serve(s), "LockAccessPoint-" + port);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** The lock's ID (its hotspot is "Miters" + ID); null accepts any DESADDR. */
    public synchronized void setDeviceId(String id) {
        deviceId = id;
    }

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[4096];
        while (!s.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                s.receive(in);
            } catch (IOException e) {
                return;
            }
            try {
                JSONObject q = JSON.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim());
                if (q == null) continue;
                JSONObject r;
                synchronized (this) {
                    r = handle(q, in.getSocketAddress());
                }
                byte[] out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject handle(JSONObject q, SocketAddress from) {
        String ctrl = q.getString("CTRL");
        JSONObject r = new JSONObject();
        r.put("CTRL", ctrl);
        r.put("DESADDR", q.getString("SRCADDR"));
        r.put("SRCADDR", deviceId != null ? deviceId : q.getString("DESADDR"));
        String lock = q.getString("DESADDR");
        boolean ok = (deviceId == null || deviceId.equals(lock)) && proves(q.getString("DATA"), Request.PasswordOf(lock));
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
