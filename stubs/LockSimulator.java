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
 * of address..data, tail 0xFF. The last two data bytes are the frame's serial. For the text
 * port, a FRAME text:... is sent as the text it holds, and hex:... as the raw bytes it spells
 * (for "$" position packets).
 *
 * With --encrypt (for the encrypted port) the first FRAME goes out as "(00,LEN,frame)", the RSA
 * public key is read from the "(01,KEY)" answer, and every later FRAME goes out as
 * "(11,LEN,RSA-encrypted AES key,AES-encrypted frame)" with an AES key made for this run. LEN is
 * two bytes, big-endian, the length of what stands between its comma and the closing bracket.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class LockSimulator {

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        int waitSeconds = 3;
        boolean encrypt = false;
        for (int i = 0; i < args.length; i++) {
            if ("--encrypt".equals(args[i])) {
                encrypt = true;
            } else if ("--wait".equals(args[i])) {
                waitSeconds = Integer.parseInt(args[++i]);
            } else {
                rest.add(args[i]);
            }
        }
        if (rest.size() < 3) {
            System.err.println("usage: java stubs/LockSimulator.java HOST PORT LOCKCODE [--wait SECONDS] [--encrypt] ADDR:FUNC:SUB:DATAHEX|text:TEXT|hex:BYTES...");
            System.exit(2);
        }
        String lockCode = rest.get(2);
        try (Socket socket = new Socket(rest.get(0), Integer.parseInt(rest.get(1)))) {
            OutputStream out = socket.getOutputStream();
            List<String> specs = rest.subList(3, rest.size());
            String publicKey = null;
            byte[] aesKey = null;
            if (encrypt && !specs.isEmpty()) {
                byte[] frame = frame(lockCode, specs.get(0));
                System.out.println(">> " + HexFormat.of().withUpperCase().formatHex(frame));
                out.write(wrap("00", frame));
                out.flush();
                String answer = readKeyAnswer(socket.getInputStream());
                System.out.println("<< " + answer);
                publicKey = answer.substring(answer.indexOf(',') + 1, answer.length() - 1);
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                aesKey = generator.generateKey().getEncoded();
                specs = specs.subList(1, specs.size());
            }
            Thread reader = new Thread(() -> printReplies(socket));
            reader.setDaemon(true);
            reader.start();
            for (String spec : specs) {
                byte[] frame = frame(lockCode, spec);
                System.out.println(">> " + HexFormat.of().withUpperCase().formatHex(frame));
                out.write(encrypt ? encrypted(frame, publicKey, aesKey) : frame);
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

    /**
     * Reads the gateway's "(01,KEY)" answer up to its closing bracket.
     */
    private static String readKeyAnswer(InputStream in) throws IOException {
        StringBuilder answer = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            answer.append((char) c);
            if (c == ')') {
                return answer.toString();
            }
        }
        throw new IOException("the gateway closed before sending its public key");
    }

    /**
     * "(CODE,LEN,part1,part2...)" with LEN the two-byte length of the parts and their commas.
     */
    private static byte[] wrap(String code, byte[]... parts) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                payload.write(',');
            }
            payload.writeBytes(parts[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("(" + code + ",").getBytes(StandardCharsets.US_ASCII));
        out.write(payload.size() >> 8);
        out.write(payload.size());
        out.write(',');
        out.writeBytes(payload.toByteArray());
        out.write(')');
        return out.toByteArray();
    }

    /**
     * The AES key wrapped by the gateway's RSA public key, then the frame zero-padded to whole
     * AES blocks and encrypted with that key.
     */
    private static byte[] encrypted(byte[] frame, String publicKey, byte[] aesKey) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] padded = Arrays.copyOf(frame, (frame.length + 15) / 16 * 16);
        return wrap("11", rsa.doFinal(aesKey), aes.doFinal(padded));
    }

    static byte[] frame(String lockCode, String spec) {
        if (spec.startsWith("text:")) {
            return spec.substring(5).getBytes(StandardCharsets.US_ASCII);
        }
        if (spec.startsWith("hex:")) {
            return HexFormat.of().parseHex(spec.substring(4));
        }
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
