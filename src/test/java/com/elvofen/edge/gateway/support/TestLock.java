package com.elvofen.edge.gateway.support;

import cn.hutool.core.util.HexUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A lock on a socket: sends frames to the started gateway and reads what the gateway answers.
 */
public class TestLock implements AutoCloseable {

    public final String lockCode;
    private final Socket socket;

    public TestLock(int port, String lockCode) throws IOException {
        this.lockCode = lockCode;
        this.socket = new Socket("127.0.0.1", port);
    }

    /**
     * A binary frame: head, terminal code, address, function, sub-function, length, data, XOR
     * check over address..data, tail.
     */
    public static byte[] frame(String lockCode, int address, int function, int sub, String dataHex) {
        byte[] data = HexUtil.decodeHex(dataHex);
        ByteBuffer buffer = ByteBuffer.allocate(15 + data.length);
        buffer.put((byte) 0xFE).put(lockCode.substring(0, 4).getBytes(StandardCharsets.US_ASCII))
                .putInt((int) Long.parseLong(lockCode.substring(4)))
                .put((byte) address).put((byte) function).put((byte) sub).put((byte) (data.length + 5)).put(data);
        byte check = 0;
        for (int i = 9; i < buffer.position(); i++) {
            check ^= buffer.get(i);
        }
        return buffer.put(check).put((byte) 0xFF).array();
    }

    /**
     * A lock on the plain binary port, bound to its channel by a keep-alive.
     */
    public static TestLock bound(String lockCode) throws Exception {
        TestLock lock = new TestLock(GatewayTestSupport.BINARY_PORT, lockCode);
        lock.send(0x05, 0x02, 0x00, "0001");
        GatewayTestSupport.report(lockCode);
        return lock;
    }

    /**
     * The serial of a frame the gateway sent: the two bytes before the check byte.
     */
    public static String serial(String frameHex) {
        return frameHex.substring(frameHex.length() - 8, frameHex.length() - 4);
    }

    public TestLock send(int address, int function, int sub, String dataHex) throws IOException {
        return send(frame(lockCode, address, function, sub, dataHex));
    }

    public TestLock send(byte[] bytes) throws IOException {
        socket.getOutputStream().write(bytes);
        socket.getOutputStream().flush();
        return this;
    }

    /**
     * Everything the gateway sends until it has been quiet for a short while, as upper-case hex.
     */
    public String received() throws IOException {
        return HexUtil.encodeHexStr(readBytes(3000), false);
    }

    public byte[] readBytes(int firstWaitMillis) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = socket.getInputStream();
        byte[] buf = new byte[4096];
        socket.setSoTimeout(firstWaitMillis);
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                socket.setSoTimeout(300);
            }
        } catch (SocketTimeoutException quiet) {
            // nothing more for now
        }
        return out.toByteArray();
    }

    /**
     * True when the gateway has closed the connection.
     */
    public boolean closedByGateway() throws IOException {
        socket.setSoTimeout(3000);
        try {
            InputStream in = socket.getInputStream();
            while (in.read() >= 0) {
                // drain
            }
            return true;
        } catch (SocketTimeoutException open) {
            return false;
        } catch (IOException reset) {
            return true;
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
