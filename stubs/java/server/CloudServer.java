/*
 * Stand-in for the DorreRio cloud server (both of its APIs), run on this machine.
 * - The AES "*.do" API that WDHttp/WDApiImpl call: the request body is the AES text (AESEncryptUtil,
 *   key "YOUR_AES_KEY") of a JSON object; the reply is the AES text of {"code":..,"msg":..,"data":{..}}.
 * - The "/api/*" API that ApiService (Retrofit) calls: form fields or query parameters on a POST; the
 *   reply is the JSON of api.Result: {"error_code":..,"msg":..,"data":..}.
 * - The camera platform's open API (AppConfig.LC_OPENAPI_URL) for the PTZ moves DeviceRecordService
 *   sends: /openapi/controlMovePTZ, checked against the camera owner's camera token and kept per camera.
 * Everything is kept in memory: accounts (account id = dial code + phone, MD5 password as sent), SMS codes
 * (the stand-in cannot send an SMS: it prints each code and keeps it, getSmsCode reads it), friends,
 * second-generation doors with their shares (their addresses point at the DoorDevice stand-in),
 * first-generation locks with their shares, cameras and the cameras bound to locks, doors and
 * sub-remotes, the camera tokens, and the update record.
 * start(port)/stop(); main() starts the cloud, a DoorDevice and the LockAccessPoint.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrirel.dorrerio.util.AES.AESEncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

    public static final int DEFAULT_PORT = 18360;
    private static final String AES_KEY = "YOUR_AES_KEY";
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;

    private HttpServer http;
    private ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private DoorDevice doorDevice;
    private static final String DOOR_HOST = "127.0.0.1";
    private int doorPort = DoorDevice.DEFAULT_PORT;

    private String agentName = "DorreRio 服务中心";
    private String agentTelephone = "400-000-0000";
    private String versionCode = "1";
    private String versionName = "1.0";
    private String updateUrl; // null: this server's own address
    private String updateContent = "当前已是最新版本";

    private static class User {
        String phone, password, lcToken;
        final LinkedHashMap<String, String> friends = new LinkedHashMap<>();
    }

    private static class Door {
        String devid, name, owner, type, apMode, psk, wifiSsid;
        final LinkedHashSet<String> shares = new LinkedHashSet<>();
    }

    private static class Lock {
        String owner, name, detail;
        final LinkedHashSet<String> shares = new LinkedHashSet<>();
    }

    private static class Camera {
        String serial, owner, name;
        final java.util.List<String> ptz = new java.util.ArrayList<>(); // PTZ operations received, in order
    }

    private final LinkedHashMap<String, User> users = new LinkedHashMap<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // phone|type -> {code, expiry}
    private final LinkedHashMap<String, Door> doors = new LinkedHashMap<>();
    private final LinkedHashMap<String, Lock> locks = new LinkedHashMap<>();
    private final LinkedHashMap<String, Camera> cameras = new LinkedHashMap<>();
    private final Map<String, String> deviceCamera = new HashMap<>(); // lock/door/sub-remote id -> camera

    // ------------------------------------------------------------------ life cycle and settings

    public synchronized void start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
    }

    /** The door stand-in whose address the door records carry (and whose doors give a missing password or type). */
    public synchronized void setDoorDevice(DoorDevice d) {
        doorDevice = d;
        doorPort = d.getPort();
    }

    /** The door stand-in set with setDoorDevice, or null. */
    public synchronized DoorDevice getDoorDevice() {
        return doorDevice;
    }

    /** The newest app version the update check offers. */
    public synchronized void setUpdate(String code, String name, String url, String content) {
        versionCode = code;
        versionName = name;
        updateUrl = url;
        updateContent = content;
    }

    public synchronized void setAgent(String name, String telephone) {
        agentName = name;
        agentTelephone = telephone;
    }

    /** The SMS code last made for this account (dial code + phone) and purpose ("1" sign-up, "2" reset), or null. */
    public synchronized String getSmsCode(String phone, String type) {
        String[] c = smsCodes.get(phone + "|" + type);
        return c == null ? null : c[0];
    }

    public synchronized boolean isOnline(String phone) {
        return online.contains(phone);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                Map<String, String> p = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), p);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(body, p);
                JSONObject reply;
                synchronized (this) {
                    reply = api(path, p);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toJSONString());
            } else if (path.endsWith(".do")) {
                String plain = AESEncryptUtil.decrypt(body.trim(), AES_KEY);
                JSONObject reply;
                if (plain.length() == 0) {
                    reply = fail(-1, "请求数据解密失败");
                } else {
                    JSONObject q = JSON.parseObject(plain);
                    synchronized (this) {
                        reply = wd(path, q == null ? new JSONObject() : q);
                    }
                }
                send(ex, 200, "text/plain; charset=utf-8", AESEncryptUtil.encrypt(reply.toJSONString(), AES_KEY));
            } else if (path.startsWith("/openapi/")) {
                JSONObject q = JSON.parseObject(body);
                JSONObject reply;
                synchronized (this) {
                    reply = openApi(path, q == null || q.getJSONObject("params") == null ? new JSONObject() : q.getJSONObject("params"));
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toJSONString());
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "服务器错误");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ the AES "*.do" API

    private static JSONObject reply(int code, String msg, JSONObject data) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("msg", msg);
        r.put("data", data == null ? new JSONObject() : data);
        return r;
    }

    private static JSONObject ok(String msg) {
        return reply(0, msg, null);
    }

    private static JSONObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private static String s(JSONObject q, String key) {
        String v = q.getString(key);
        return v == null ? "" : v.trim();
    }

    private static JSONObject list(JSONArray items) {
        JSONObject d = new JSONObject();
        d.put("list", items);
        return d;
    }

    private JSONObject wd(String path, JSONObject q) {
        switch (path) {
            case "/user/login.do": {
                User u = users.get(s(q, "user"));
                if (u == null) return fail(1, "账号不存在");
                if (!u.password.equalsIgnoreCase(s(q, "password"))) return fail(2, "密码错误");
                online.add(u.phone);
                return ok("登录成功");
            }
            case "/user/account_exit.do": {
                JSONObject d = new JSONObject();
                d.put("exit", users.containsKey(s(q, "user")) ? "1" : "0");
                return reply(0, "查询成功", d);
            }
            case "/user/logout.do": {
                if (!users.containsKey(s(q, "user"))) return fail(1, "账号不存在");
                online.remove(s(q, "user"));
                return ok("退出成功");
            }
            case "/sms/send.do": {
                String phone = s(q, "region") + s(q, "phoneNumber");
                String type = s(q, "type");
                if (s(q, "phoneNumber").isEmpty()) return fail(1, "手机号不能为空");
                if (!type.equals("1") && !type.equals("2")) return fail(4, "验证码类型错误");
                if (type.equals("1") && users.containsKey(phone)) return fail(2, "该手机号已注册");
                if (type.equals("2") && !users.containsKey(phone)) return fail(3, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
                System.out.println("[CloudServer] 短信验证码 " + phone + " (" + (type.equals("1") ? "注册" : "重置密码") + "): " + code);
                return ok("验证码已发送");
            }
            case "/sms/verify.do": {
                String err = checkSms(s(q, "region") + s(q, "phoneNumber"), s(q, "type"), s(q, "code"));
                return err == null ? ok("验证成功") : fail(5, err);
            }
            case "/user/register.do": {
                String phone = s(q, "region") + s(q, "phoneNumber");
                if (s(q, "phoneNumber").isEmpty()) return fail(1, "手机号不能为空");
                if (users.containsKey(phone)) return fail(2, "该手机号已注册");
                if (s(q, "password").isEmpty()) return fail(3, "密码不能为空");
                String err = checkSms(phone, "1", s(q, "code"));
                if (err != null) return fail(5, err);
                smsCodes.remove(phone + "|1");
                User u = new User();
                u.phone = phone;
                u.password = s(q, "password");
                users.put(phone, u);
                online.add(phone);
                return ok("注册成功");
            }
            case "/user/reset_password.do": {
                User u = users.get(s(q, "user"));
                if (u == null) return fail(1, "账号不存在");
                if (s(q, "password").isEmpty()) return fail(3, "密码不能为空");
                String err = checkSms(u.phone, "2", s(q, "code"));
                if (err != null) return fail(5, err);
                smsCodes.remove(u.phone + "|2");
                u.password = s(q, "password");
                online.remove(u.phone);
                return ok("密码重置成功");
            }
            case "/user/add_friend.do": {
                User u = users.get(s(q, "user"));
                String friend = s(q, "friend_name");
                if (u == null) return fail(1, "账号不存在");
                if (friend.isEmpty() || !users.containsKey(friend)) return fail(2, "该好友账号未注册");
                if (friend.equals(u.phone)) return fail(3, "不能添加自己为好友");
                if (s(q, "nickname").isEmpty()) return fail(4, "好友昵称不能为空");
                if (u.friends.containsKey(friend)) return fail(5, "该好友已存在");
                u.friends.put(friend, s(q, "nickname"));
                return ok("添加好友成功");
            }
            case "/user/update_friend.do": {
                User u = users.get(s(q, "user"));
                if (u == null) return fail(1, "账号不存在");
                if (!u.friends.containsKey(s(q, "friend_name"))) return fail(2, "该好友不存在");
                if (s(q, "nickname").isEmpty()) return fail(4, "好友昵称不能为空");
                u.friends.put(s(q, "friend_name"), s(q, "nickname"));
                return ok("修改成功");
            }
            case "/user/del_friend.do": {
                User u = users.get(s(q, "user"));
                String friend = s(q, "friend_name");
                if (u == null) return fail(1, "账号不存在");
                if (u.friends.remove(friend) == null) return fail(2, "该好友不存在");
                for (Door d : doors.values()) if (d.owner.equals(u.phone)) d.shares.remove(friend);
                return ok("删除好友成功");
            }
            case "/user/friends.do": {
                User u = users.get(s(q, "user"));
                if (u == null) return fail(1, "账号不存在");
                return reply(0, "查询成功", list(friends(u, null)));
            }
            case "/user_device/getdevices.do": {
                String user = s(q, "user");
                if (!users.containsKey(user)) return fail(1, "账号不存在");
                JSONArray a = new JSONArray();
                for (Door d : doors.values()) if (d.owner.equals(user)) a.add(doorJson(d, "0"));
                for (Door d : doors.values()) if (d.shares.contains(user)) a.add(doorJson(d, "1"));
                JSONObject data = list(a);
                data.put("agent_name", agentName);
                data.put("agent_telephone", agentTelephone);
                return reply(0, "查询成功", data);
            }
            case "/user_device/add.do": {
                String user = s(q, "user");
                String id = s(q, "device_id");
                if (!users.containsKey(user)) return fail(1, "账号不存在");
                if (id.isEmpty()) return fail(2, "设备ID不能为空");
                Door d = doors.get(id);
                if (d != null && !d.owner.equals(user)) return fail(3, "该设备已被其他用户添加");
                if (d == null) {
                    d = new Door();
                    d.devid = id;
                    d.owner = user;
                    doors.put(id, d);
                }
                DoorDevice.Door real = realDoor(id);
                d.name = s(q, "device_name").isEmpty() ? id : s(q, "device_name");
                d.type = !s(q, "type").isEmpty() ? s(q, "type") : real != null ? String.valueOf(real.type) : "1";
                d.apMode = s(q, "ap_mode").isEmpty() ? "0" : s(q, "ap_mode");
                d.psk = !s(q, "device_psk").isEmpty() ? s(q, "device_psk") : real != null ? real.getDevpsk() : "";
                d.wifiSsid = s(q, "wifi_ssid");
                return ok("添加设备成功");
            }
            case "/user_device/del.do": {
                Door d = doors.get(s(q, "device_id"));
                if (d == null) return fail(2, "设备不存在");
                if (!d.owner.equals(s(q, "user"))) return fail(3, "只有设备主人才能删除设备");
                doors.remove(d.devid);
                unbindCameras(d.devid);
                return ok("删除设备成功");
            }
            case "/user_device/update.do": {
                Door d = doors.get(s(q, "device_id"));
                if (d == null) return fail(2, "设备不存在");
                if (!d.owner.equals(s(q, "user"))) return fail(3, "只有设备主人才能修改设备名称");
                if (s(q, "device_name").isEmpty()) return fail(4, "设备名称不能为空");
                d.name = s(q, "device_name");
                return ok("修改成功");
            }
            case "/share_device/device.do": {
                User u = users.get(s(q, "user"));
                Door d = doors.get(s(q, "device_id"));
                if (u == null) return fail(1, "账号不存在");
                if (d == null) return fail(2, "设备不存在");
                if (!d.owner.equals(u.phone)) return fail(3, "只有设备主人才能分享设备");
                LinkedHashSet<String> set = new LinkedHashSet<>();
                for (String f : s(q, "friends").split("\\|")) {
                    if (f.trim().isEmpty()) continue;
                    if (!u.friends.containsKey(f.trim())) return fail(4, "好友不存在：" + f.trim());
                    set.add(f.trim());
                }
                d.shares.clear();
                d.shares.addAll(set);
                return ok("分享成功");
            }
            case "/share_device/cancel_friendshare.do": {
                Door d = doors.get(s(q, "device_id"));
                if (d == null) return fail(2, "设备不存在");
                if (!d.shares.remove(s(q, "user"))) return fail(3, "该设备未分享给您");
                return ok("删除成功");
            }
            case "/share_device/getfriends.do": {
                User u = users.get(s(q, "user"));
                Door d = doors.get(s(q, "device_id"));
                if (u == null) return fail(1, "账号不存在");
                if (d == null) return fail(2, "设备不存在");
                return reply(0, "查询成功", list(friends(u, d)));
            }
            case "/device/update_wifi.do": {
                Door d = doors.get(s(q, "device_id"));
                if (d == null) return fail(2, "设备不存在");
                d.wifiSsid = s(q, "wifi_ssid");
                return ok("修改成功");
            }
            case "/device/get_serverConf.do": {
                JSONArray a = new JSONArray();
                JSONObject o = new JSONObject();
                o.put("Url", DOOR_HOST);
                o.put("Skey", "");
                o.put("IP", DOOR_HOST);
                o.put("Port", doorPort);
                a.add(o);
                return reply(0, "查询成功", list(a));
            }
            case "/app/getUpdate.do": {
                JSONObject data = new JSONObject();
                data.put("version_code", versionCode);
                data.put("version_name", versionName);
                data.put("update_url", updateUrl != null ? updateUrl : "http://127.0.0.1:" + http.getAddress().getPort() + "/app/DorreRio.apk");
                data.put("update_content", updateContent);
                return reply(0, "查询成功", data);
            }
            default:
                return fail(404, "接口不存在");
        }
    }

    private String checkSms(String phone, String type, String code) {
        String[] c = smsCodes.get(phone + "|" + type);
        if (c == null) return "请先获取验证码";
        if (System.currentTimeMillis() > Long.parseLong(c[1])) return "验证码已过期";
        if (!c[0].equals(code)) return "验证码错误";
        return null;
    }

    /** The user's friends; with a door, each marked "share" "1" when the door is shared with them. */
    private static JSONArray friends(User u, Door d) {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> f : u.friends.entrySet()) {
            JSONObject o = new JSONObject();
            o.put("friend_name", f.getKey());
            o.put("nickname", f.getValue());
            if (d != null) o.put("share", d.shares.contains(f.getKey()) ? "1" : "0");
            a.add(o);
        }
        return a;
    }

    private DoorDevice.Door realDoor(String id) {
        return doorDevice == null ? null : doorDevice.getDoor(id);
    }

    private JSONObject doorJson(Door d, String share) {
        JSONObject o = new JSONObject();
        o.put("devid", d.devid);
        o.put("device_name", d.name);
        o.put("share", share);
        o.put("server_ip", DOOR_HOST);
        o.put("server_port", String.valueOf(doorPort));
        o.put("lan_ip", DOOR_HOST);
        o.put("lan_port", String.valueOf(doorPort));
        o.put("wifi_ssid", d.wifiSsid);
        DoorDevice.Door real = realDoor(d.devid);
        o.put("wifi_mac", real == null ? "" : real.getMac());
        o.put("version", "1");
        o.put("type", d.type);
        o.put("enable", "1");
        o.put("ap_mode", d.apMode);
        o.put("devpsk", d.psk);
        return o;
    }

    // ------------------------------------------------------------------ the "/api/*" API

    private static JSONObject result(int code, String msg, Object data) {
        JSONObject r = new JSONObject();
        r.put("error_code", code);
        r.put("msg", msg);
        if (data != null) r.put("data", data);
        return r;
    }

    private static String p(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private JSONObject api(String path, Map<String, String> p) {
        String phone = p(p, "phone");
        String deviceId = p(p, "deviceId");
        String camera = p(p, "camera");
        switch (path) {
            case "/api/bindDevice": {
                if (!users.containsKey(phone)) return result(1, "账号不存在", null);
                if (deviceId.isEmpty()) return result(2, "设备ID不能为空", null);
                Lock l = locks.get(deviceId);
                if (l != null && !l.owner.equals(phone)) return result(3, "该设备已被其他用户绑定", null);
                if (l == null) {
                    l = new Lock();
                    l.owner = phone;
                    locks.put(deviceId, l);
                }
                l.name = p(p, "name").isEmpty() ? deviceId : p(p, "name");
                l.detail = p(p, "detail");
                if (l.detail.isEmpty()) {
                    JSONObject d = new JSONObject();
                    d.put("deviceId", deviceId);
                    d.put("name", l.name);
                    d.put("password", p(p, "password"));
                    l.detail = d.toJSONString();
                }
                return result(0, "绑定成功", null);
            }
            case "/api/modifyBindDevice": {
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                if (!l.owner.equals(phone)) return result(3, "只有设备主人才能修改设备", null);
                if (p.containsKey("name")) {
                    if (p(p, "name").isEmpty()) return result(4, "设备名称不能为空", null);
                    l.name = p(p, "name");
                }
                if (!p(p, "detail").isEmpty()) l.detail = p(p, "detail");
                return result(0, "修改成功", null);
            }
            case "/api/unbindDevice": {
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                if (l.owner.equals(phone)) {
                    locks.remove(deviceId);
                    unbindCameras(deviceId);
                } else if (!l.shares.remove(phone)) {
                    return result(3, "该设备不属于您", null);
                }
                return result(0, "解绑成功", null);
            }
            case "/api/listDevice": {
                if (!users.containsKey(phone)) return result(1, "账号不存在", null);
                JSONArray a = new JSONArray();
                for (Lock l : locks.values()) if (l.owner.equals(phone)) a.add(lockJson(l, 1));
                for (Lock l : locks.values()) if (l.shares.contains(phone)) a.add(lockJson(l, 0));
                return result(0, "查询成功", a);
            }
            case "/api/deviceDetail": {
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                return result(0, "查询成功", lockJson(l, 1));
            }
            case "/api/shareDevice": {
                String to = p(p, "sharePhone");
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                if (!l.owner.equals(phone)) return result(3, "只有设备主人才能分享设备", null);
                if (!users.containsKey(to)) return result(4, "该手机号未注册", null);
                if (to.equals(phone)) return result(5, "不能分享给自己", null);
                l.shares.add(to);
                return result(0, "分享成功", null);
            }
            case "/api/unShareDevice": {
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                if (!l.owner.equals(phone)) return result(3, "只有设备主人才能取消分享", null);
                if (!l.shares.remove(p(p, "sharePhone"))) return result(4, "该设备未分享给此手机号", null);
                return result(0, "取消分享成功", null);
            }
            case "/api/listSharePhone": {
                Lock l = locks.get(deviceId);
                if (l == null) return result(2, "设备不存在", null);
                if (!l.owner.equals(phone)) return result(3, "只有设备主人才能查看分享", null);
                JSONArray a = new JSONArray();
                for (String to : l.shares) {
                    JSONObject o = new JSONObject();
                    o.put("sharePhone", to);
                    a.add(o);
                }
                return result(0, "查询成功", a);
            }
            case "/api/getTokenByPhone": {
                User u = users.get(phone);
                if (u == null) return result(1, "账号不存在", null);
                JSONObject o = new JSONObject();
                o.put("lcToken", token(u));
                return result(0, "查询成功", o);
            }
            case "/api/bindCamera": {
                if (!users.containsKey(phone)) return result(1, "账号不存在", null);
                if (camera.isEmpty()) return result(2, "摄像头序列号不能为空", null);
                Camera c = cameras.get(camera);
                if (c != null && !c.owner.equals(phone)) return result(3, "该摄像头已被其他用户绑定", null);
                if (c == null) {
                    c = new Camera();
                    c.serial = camera;
                    c.owner = phone;
                    cameras.put(camera, c);
                }
                c.name = p(p, "name").isEmpty() ? camera : p(p, "name");
                return result(0, "绑定成功", null);
            }
            case "/api/unbindCamera": {
                Camera c = cameras.get(camera);
                if (c == null) return result(2, "摄像头不存在", null);
                if (!c.owner.equals(phone)) return result(3, "该摄像头不属于您", null);
                cameras.remove(camera);
                deviceCamera.values().removeIf(camera::equals);
                return result(0, "删除成功", null);
            }
            case "/api/listCamera": {
                if (!users.containsKey(phone)) return result(1, "账号不存在", null);
                JSONArray a = new JSONArray();
                for (Camera c : cameras.values()) {
                    if (!c.owner.equals(phone)) continue;
                    JSONObject o = new JSONObject();
                    o.put("camera", c.serial);
                    o.put("name", c.name);
                    o.put("tagCurrentDevice", c.serial.equals(deviceCamera.get(deviceId)) ? "YES" : "NO");
                    o.put("own", 1);
                    a.add(o);
                }
                return result(0, "查询成功", a);
            }
            case "/api/cameraAddToDevice": {
                if (deviceId.isEmpty()) return result(2, "设备ID不能为空", null);
                if (!cameras.containsKey(camera)) return result(3, "摄像头不存在", null);
                String bound = deviceCamera.get(deviceId);
                if (bound != null && !bound.equals(camera)) return result(4, "该设备已绑定其他摄像头，请先解除", null);
                deviceCamera.put(deviceId, camera);
                return result(0, "绑定成功", null);
            }
            case "/api/cameraRemovetoDevice": {
                if (!camera.equals(deviceCamera.get(deviceId))) return result(4, "该摄像头未绑定此设备", null);
                deviceCamera.remove(deviceId);
                return result(0, "解除成功", null);
            }
            case "/api/listCameraByDevice": {
                Camera c = cameras.get(deviceCamera.get(deviceId));
                if (c == null) return result(5, "该设备未绑定摄像头", null);
                JSONObject o = new JSONObject();
                o.put("camera", c.serial);
                o.put("cameraName", c.name);
                o.put("lcToken", token(users.get(c.owner)));
                return result(0, "查询成功", o);
            }
            case "/api/modifyCamera": {
                Camera c = cameras.get(camera);
                if (c == null) return result(2, "摄像头不存在", null);
                if (!c.owner.equals(phone)) return result(3, "该摄像头不属于您", null);
                if (p(p, "name").isEmpty()) return result(4, "摄像头名称不能为空", null);
                c.name = p(p, "name");
                return result(0, "修改成功", null);
            }
            case "/api/listDeviceAbility": {
                Camera c = cameras.get(camera);
                if (c == null) return result(2, "摄像头不存在", null);
                JSONObject o = new JSONObject();
                o.put("deviceId", c.serial);
                o.put("status", "online");
                o.put("ability", "PTZ,AudioTalk,LocalStorage,CloudStorage");
                return result(0, "查询成功", o);
            }
            default:
                return result(404, "接口不存在", null);
        }
    }

    private static JSONObject lockJson(Lock l, int own) {
        JSONObject o = new JSONObject();
        o.put("name", l.name);
        o.put("detail", l.detail);
        o.put("own", own);
        return o;
    }

    private static String token(User u) {
        if (u.lcToken == null) u.lcToken = "Lc" + UUID.randomUUID().toString().replace("-", "");
        return u.lcToken;
    }

    // ------------------------------------------------------------------ the camera platform's open API

    /** The PTZ operations a camera was sent through /openapi/controlMovePTZ, in order. */
    public synchronized java.util.List<String> getPtzOperations(String camera) {
        Camera c = cameras.get(camera);
        return c == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(c.ptz);
    }

    /** Body {"params":{token, deviceId, channelId, operation, duration}}; reply {"result":{"code"}} ("0" done). */
    private JSONObject openApi(String path, JSONObject q) {
        if (!path.equals("/openapi/controlMovePTZ")) return openResult("OP1001");
        Camera c = cameras.get(s(q, "deviceId"));
        if (c == null) return openResult("DV1002");
        User u = users.get(c.owner);
        if (u == null || u.lcToken == null || !u.lcToken.equals(s(q, "token"))) return openResult("TK1002");
        String op = s(q, "operation");
        if (!op.matches("[0-3]|10")) return openResult("OP1009");
        c.ptz.add(op);
        return openResult("0");
    }

    private static JSONObject openResult(String code) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        JSONObject o = new JSONObject();
        o.put("result", r);
        return o;
    }

    /** A removed lock or door takes its own camera binding and those of its sub-remotes (its id + 5-digit serial) with it. */
    private void unbindCameras(String deviceId) {
        deviceCamera.keySet().removeIf(k -> k.equals(deviceId) || (k.startsWith(deviceId) && k.length() == deviceId.length() + 5));
    }

    // ------------------------------------------------------------------ start command

    /**
     * server.CloudServer [cloudPort [doorPort [lockApPort [doorId:password:type ...]]]]
     * Defaults: 18360, 18361, 5678 and one door WD1234567:12345678:1.
     */
    public static void main(String[] args) {
        int cloudPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int doorPort = args.length > 1 ? Integer.parseInt(args[1]) : DoorDevice.DEFAULT_PORT;
        int lockPort = args.length > 2 ? Integer.parseInt(args[2]) : LockAccessPoint.DEFAULT_PORT;
        DoorDevice door = new DoorDevice();
        door.start(doorPort);
        if (args.length > 3) {
            for (int i = 3; i < args.length; i++) {
                String[] d = args[i].split(":");
                door.addDoor(d[0], d[1], Integer.parseInt(d[2]));
            }
        } else {
            door.addDoor("WD1234567", "12345678", 1);
        }
        LockAccessPoint ap = new LockAccessPoint();
        ap.start(lockPort);
        CloudServer cloud = new CloudServer();
        cloud.setDoorDevice(door);
        cloud.start(cloudPort);
        System.out.println("[CloudServer] http://127.0.0.1:" + cloudPort + "  门 UDP 127.0.0.1:" + doorPort
                + "  门锁热点 UDP 127.0.0.1:" + lockPort);
    }
}
