package com.renrirel.dorrerio.door_sdk;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

/**
 * One-shot UDP exchange: Send opens the channel and Recv waits on it and always closes it, so each
 * request needs Send before Recv.
 */
public class UDPClient {
    private int udpPort=0;
    private String hostIp="";
    private DatagramChannel channel=null;
    public UDPClient(String hostIp, int udpPort) {
        this.hostIp = hostIp;
        this.udpPort = udpPort;
    }
    public boolean Send(String content){
        boolean state=false;
        try {
             // Opens a new channel on every call; the one left by an earlier Send without a Recv
             // is closed first.
             CloseUDP();
             channel = DatagramChannel.open();
            channel.configureBlocking(false);
            // Binds local port 8090, so only one open channel can hold it at a time; while another
            // holds it the new channel is closed and Send fails with false.
            channel.socket().bind(new InetSocketAddress(8090));
        }catch (IOException e){
            e.printStackTrace();
            CloseUDP();
            return false;
        }
        // The buffer holds 4096 bytes; content whose default-charset bytes exceed that throws
        // BufferOverflowException rather than returning false.
        ByteBuffer sendBuffer = ByteBuffer.allocate(4096);
        sendBuffer.clear();
        sendBuffer.put(content.getBytes());
        sendBuffer.flip();
        try {
            channel.send(sendBuffer, new InetSocketAddress(hostIp,udpPort));
            state=true;
        }catch (IOException e){
            CloseUDP();
            state=false;
        }
        return state;
    }

    // Polls the channel opened by Send until a datagram arrives or the timeout elapses
    public String Recv(int timeoutMS) throws IOException {

        long timestamp=System.currentTimeMillis();
            Selector selector=null;
            try {
                selector = Selector.open();
                channel.register(selector, SelectionKey.OP_READ);
            }catch (IOException e){
                CloseUDP();
                if(selector!=null){
                    selector.close();
                }
                throw e;
            }
            try {
            while ((System.currentTimeMillis() - timestamp)<timeoutMS){
                    // Waits at most 200 ms per pass, so the timeout is checked about five times a
                    // second and may be overshot by up to that much.
                    int nKeys = selector.select(200);
                    if (nKeys > 0) {
                        Set<SelectionKey> keys = selector.selectedKeys();
                        Iterator<SelectionKey> i = keys.iterator();
                        while (i.hasNext()) {
                            SelectionKey key = i.next();
                            if (key.isReadable()) {
                                ByteBuffer reBuffer = ByteBuffer.allocate(8192);
                                channel.receive(reBuffer);
                                reBuffer.flip();
                                // Only the bytes actually received, up to limit(), are decoded
                                // with the default charset; a datagram longer than 8192 bytes is
                                // cut off.
                                String resStr = new String(reBuffer.array(), 0, reBuffer.limit());
                                reBuffer.clear();
                                // The channel is closed as soon as one datagram is read, so only
                                // the first reply is returned.
                                CloseUDP();
                                selector.close();
                                return resStr;
                            }
                            i.remove();
                        }
                    }


            }
            }catch (IOException e){
                // A failed wait or read closes the channel and the selector too.
                CloseUDP();
                selector.close();
                throw e;
            }
        // Reached only after timeoutMS passes with no readable key; the channel is closed before
        // the exception is thrown.
        CloseUDP();
        selector.close();
            throw new IOException("读取数据超时!");

    }

    private void CloseUDP(){
        if(channel!=null){
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Clearing the field lets later calls see the channel is gone, even if close
                // failed.
                channel=null;
            }
        }
    }
}
