package com.renrirel.dorrerio.door_sdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrirel.dorrerio.door_sdk.bean.RemoteDoorBean;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.SystemNetUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one command to a door as a single UDP datagram and hands the door's reply to the caller.
 * The datagram is one JSON object: every body key at top level plus "Cmd", "DeviceID" and
 * "HardwareID"; the reply is one JSON object with "Cmd" echoed and the reply keys at top level.
 * While the phone is joined to the door's own hotspot the door is addressed directly on its LAN
 * address, otherwise through its server address.
 */
public class DoorClient {
    /**
     * How long the reply is awaited, in milliseconds.
     */
    private static final int TIMEOUT_MS = 5000;

    private Context mContext;
    private String HardwareID;
    private RemoteDoorBean mDoor;

    /**
     * The door's fields are read at each Request, so changes to the bean take effect on the next
     * request.
     */
    public DoorClient(Context context, String hardwareId, RemoteDoorBean door) {
        this.mContext = context;
        this.HardwareID = hardwareId;
        this.mDoor = door;
    }

    public interface DoorResponse {
        void CallBack(int resCode, String resBody, Map<String, Object> getoutbody);
    }

    /**
     * Runs off the UI thread through MAsyncTask's serial executor, so requests go out one at a time
     * and only one of them holds the local UDP port. rep is called exactly once, on the UI thread:
     * 0 with the raw reply and the reply parsed as a Map, or a negative code with a readable
     * message when the address is unusable, the send fails, no reply comes in time or the reply
     * is not the answer to this command.
     */
    public void Request(final String cmd, final Map<String, Object> body, final DoorResponse rep) {
        // Handle_ThreadFun never returns null, so Handle_UIFun always gets a Reply.
        new MAsyncTask().setInvoke(new MAsyncTask.FunInvoke() {
            @Override
            public Object Handle_ThreadFun() {
                return Exchange(cmd, body);
            }

            @Override
            public void Handle_UIFun(Object obj) {
                Reply reply = (Reply) obj;
                rep.CallBack(reply.code, reply.msg, reply.data);
            }
        }).execute();
    }

    private Reply Exchange(String cmd, Map<String, Object> body) {
        String host;
        int port;
        try {
            if (IsOnDoorHotspot()) {
                // An empty LAN address or port falls back to the hotspot defaults, as a door being
                // added has no record yet.
                host = IsEmpty(mDoor.getLanIP()) ? AppConfig.DOOR_AP_IP : mDoor.getLanIP();
                port = IsEmpty(mDoor.getLanPort()) ? AppConfig.DOOR_AP_PORT : Integer.parseInt(mDoor.getLanPort().trim());
            } else {
                // The server port must be digits; a null or non-numeric value throws and ends as
                // -1.
                host = mDoor.getServerIP();
                port = Integer.parseInt(mDoor.getServerPort().trim());
            }
            // A blank host gives -1 before anything is sent.
            if (IsEmpty(host)) {
                return new Reply(-1, "设备地址无效", null);
            }
        } catch (Exception e) {
            // Covers a non-numeric or null port and a null door field.
            return new Reply(-1, "设备地址无效", null);
        }

        JSONObject packet = new JSONObject();
        if (body != null) {
            packet.putAll(body);
        }
        // These three go in after the body, so a body key named Cmd, DeviceID or HardwareID is
        // overwritten.
        packet.put("Cmd", cmd);
        packet.put("DeviceID", mDoor.getDeviceID());
        packet.put("HardwareID", HardwareID);

        String response;
        try {
            // The host is trimmed, so surrounding spaces in a stored address do no harm.
            UDPClient client = new UDPClient(host.trim(), port);
            if (!client.Send(JSON.toJSONString(packet))) {
                return new Reply(-1, "发送数据失败", null);
            }
            response = client.Recv(TIMEOUT_MS);
        } catch (IOException e) {
            // -2 for an IOException, carrying its message or, when it has none, the timeout text.
            return new Reply(-2, e.getMessage() != null ? e.getMessage() : "读取数据超时!", null);
        } catch (Exception e) {
            return new Reply(-1, "发送数据失败", null);
        }

        JSONObject result;
        try {
            result = JSON.parseObject(response);
        } catch (Exception e) {
            result = null;
        }
        // A reply that is not JSON, or that echoes another Cmd, gives -3.
        if (result == null || !cmd.equals(result.getString("Cmd"))) {
            return new Reply(-3, "设备返回数据错误", null);
        }
        // msg carries the raw reply text, data the same reply parsed.
        return new Reply(0, response, result);
    }

    /**
     * The door's hotspot is named "RMT..." and carries the door's ID.
     */
    private boolean IsOnDoorHotspot() {
        String ssid = SystemNetUtils.GetWifiSSID(mContext);
        // indexOf, not equals, so other text around "RMT" and the ID in the SSID does not matter;
        // an empty ID never matches.
        return ssid.indexOf("RMT") >= 0 && !IsEmpty(mDoor.getDeviceID()) && ssid.indexOf(mDoor.getDeviceID()) >= 0;
    }

    private static boolean IsEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * What Handle_ThreadFun hands to the UI thread; never null, so MAsyncTask always delivers it.
     */
    private static class Reply {
        int code;
        String msg;
        Map<String, Object> data;

        Reply(int code, String msg, Map<String, Object> data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
