/*
 * Stand-in for a lock device, which this machine does not have. A single-file program run with
 * the JDK alone:
 *
 *   java stubs/LockSimulator.java HOST PORT LOCKCODE [--wait SECONDS] FRAME...
 *
 * It connects to the gateway, sends each FRAME in turn, prints every reply as hex and stays
 * connected SECONDS (default 3) after the last frame, so that commands sent to the lock meanwhile
 * are printed too. A FRAME ADDR:FUNC:SUB:DATAHEX (hex bytes) becomes one binary frame: head 0xFE,
 * the terminal code (the lock code's four letters as ASCII, then its ten digits as a 4-byte
 * big-endian number), address, function, sub-function, length (data length + 5), data, the XOR
 * of address..data, tail 0xFF. The last two data bytes are the frame's serial.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

public class LockSimulator {

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        int waitSeconds = 3;
        for (int i = 0; i < args.length; i++) {
            if ("--wait".equals(args[i])) {
                waitSeconds = Integer.parseInt(args[++i]);
            } else {
                rest.add(args[i]);
            }
        }
        if (rest.size() < 3) {
            System.err.println("usage: java stubs/LockSimulator.java HOST PORT LOCKCODE [--wait SECONDS] ADDR:FUNC:SUB:DATAHEX...");
            System.exit(2);
        }
        String lockCode = rest.get(2);
        try (Socket socket = new Socket(rest.get(0), Integer.parseInt(rest.get(1)))) {
            Thread reader = new Thread(() -> printReplies(socket));
            reader.setDaemon(true);
            reader.start();
            OutputStream out = socket.getOutputStream();
            for (String spec : rest.subList(3, rest.size())) {
                byte[] frame = frame(lockCode, spec);
                System.out.println(">> " + HexFormat.of().withUpperCase().formatHex(frame));
                out.write(frame);
                out.flush();
                Thread.sleep(300);
            }
            Thread.sleep(waitSeconds * 1000L);
        }
    }

    private static void printReplies(Socket socket) {
        byte[] buf = new byte[4096];
        try {
            InputStream in = socket.getInputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                System.out.println("<< " + HexFormat.of().withUpperCase().formatHex(buf, 0, n));
            }
            System.out.println("-- closed by the gateway");
        } catch (IOException closed) {
            // the socket is closed when the program ends
        }
    }

    static byte[] frame(String lockCode, String spec) {
        String[] parts = spec.split(":", 4);
        byte[] data = HexFormat.of().parseHex(parts.length > 3 ? parts[3] : "");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(Integer.parseInt(parts[0], 16));
        body.write(Integer.parseInt(parts[1], 16));
        body.write(Integer.parseInt(parts[2], 16));
        body.write(data.length + 5);
        body.writeBytes(data);
        byte check = 0;
        for (byte b : body.toByteArray()) {
            check ^= b;
        }
        long number = Long.parseLong(lockCode.substring(4));
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFE);
        frame.writeBytes(lockCode.substring(0, 4).getBytes(StandardCharsets.US_ASCII));
        for (int shift = 24; shift >= 0; shift -= 8) {
            frame.write((int) (number >> shift));
        }
        frame.writeBytes(body.toByteArray());
        frame.write(check);
        frame.write(0xFF);
        return frame.toByteArray();
    }
}
