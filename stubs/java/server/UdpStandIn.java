/*
 * Part of the device stand-ins (DoorDevice, LockAccessPoint): a UDP server on 127.0.0.1 that reads each
 * datagram as one JSON object and sends the subclass's reply, one JSON object, to the datagram's source.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;

public abstract class UdpStandIn {

    private DatagramSocket socket;

    /** The reply to a request from this sender, or null for none. */
    abstract JSONObject answer(JSONObject q, SocketAddress from);

    public synchronized void start(int port) {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final DatagramSocket s = socket;
        Thread t = new Thread(() -> serve(s), getClass().getSimpleName() + "-" + port);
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

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[8192];
        while (!s.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                s.receive(in);
            } catch (IOException e) {
                return;
            }
            try {
                JSONObject q = JSON.parseObject(new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim());
                JSONObject r = q == null ? null : answer(q, in.getSocketAddress());
                if (r == null) continue;
                byte[] out = r.toJSONString().getBytes(StandardCharsets.UTF_8);
                s.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
