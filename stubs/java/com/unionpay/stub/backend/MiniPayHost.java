/*
 * Stand-in for the NFC mini-pay host, the acquirer's server that the mini-pay SDK (PayTask) trades
 * with over its secure channel, which cannot be had: a TLS socket server in the JVM on a loopback port.
 * MiniPayHost.start() starts it once, writes its address into the system property minipay.host and
 * its RSA public key (hex modulus:exponent) into minipay.key, the SDK's settings, and makes the device
 * trust its certificate (javax.net.ssl.trustStore).
 *
 * The channel is the app's com.elrelia SecChannel, spoken from the server's side: after TLS, "B" is
 * answered with 0; the handshake (hello randoms, the host's certificate, the phone's key exchange,
 * certificate and verify, finished MACs) gives the 3DES session key, MAC key and sequence; then each
 * request is 3DES with a CBC-MAC, and so is each answer. A request holds segments (flag, 2-byte
 * length, data): 1 the phone's session key, 2 its AES key under the host's RSA key, 3 and 0 the trade
 * message under that AES key; answers are under the AES key.
 *
 * The trade: the opening command "CMD" 0300 (e-cash load; orderNumber = amount) or 0400 (balance
 * enquiry), then TLV messages in the form of cn.com.dalledor TlvMessage: the host's steps (trade
 * commands 7E10, 7E40, 7E43 that the phone runs on the card) with their order (profile FE), the
 * phone's results, and at the end the outcome FD (02 done, 03 failed) with its text FC. The host
 * checks the PIN (its RSA key) and the card's cryptogram with the issuer (StandInBank, IssuerHost),
 * moves a load's amount from the account, and answers the card with the issuer's authentication and
 * the script that writes the new e-cash balance; a load the card then refuses is given back.
 */
package com.unionpay.stub.backend;

import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.jni.StandInCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class MiniPayHost {

    /** The least e-cash load the host allows, in cents. */
    public static final long MIN_LOAD = 1000;

    private static final char[] PASSWORD = "minipay".toCharArray();
    private static MiniPayHost instance;

    private final KeyPair tradeKey;
    private final KeyPair channelKey;
    private final byte[] certificate;
    private final SSLServerSocket server;

    /** Starts the host once in this JVM and publishes its address and key. */
    public static synchronized void start() {
        if (instance == null) {
            try {
                instance = new MiniPayHost();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private MiniPayHost() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        tradeKey = generator.generateKeyPair();
        generator.initialize(2048);
        channelKey = generator.generateKeyPair();
        certificate = selfSigned(channelKey);
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(certificate));
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("host", channelKey.getPrivate(), PASSWORD, new Certificate[]{cert});
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("minipay", cert);
        File file = File.createTempFile("minipay-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 10, loopback);
        RSAPublicKey key = (RSAPublicKey) tradeKey.getPublic();
        System.setProperty("minipay.host", loopback.getHostAddress() + ":" + server.getLocalPort());
        System.setProperty("minipay.key", key.getModulus().toString(16) + ":" + key.getPublicExponent().toString(16));
        Thread accept = new Thread(this::serve, "minipay-host");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve() {
        while (true) {
            try {
                Thread connection = new Thread(new Connection(server.accept()), "minipay-connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A self-signed X.509 certificate (DER) of the key pair for the host 127.0.0.1. */
    private static byte[] selfSigned(KeyPair pair) throws Exception {
        byte[] algorithm = der(0x30, der(6, 0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 1, 1, 11), new byte[]{5, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, der(6, 0x55, 4, 3), der(0x0C, "127.0.0.1".getBytes()))));
        byte[] validity = der(0x30, der(0x17, "200101000000Z".getBytes()), der(0x17, "491231000000Z".getBytes()));
        byte[] tbs = der(0x30, der(2, 1), algorithm, name, validity, name, pair.getPublic().getEncoded());
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        return der(0x30, tbs, algorithm, der(3, concat(new byte[1], signature.sign())));
    }

    private static byte[] der(int tag, int... content) {
        byte[] bytes = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            bytes[i] = (byte) content[i];
        }
        return der(tag, bytes);
    }

    private static byte[] der(int tag, byte[]... parts) {
        byte[] value = concat(parts);
        int n = value.length;
        byte[] length = n < 128 ? new byte[]{(byte) n} : n < 256 ? new byte[]{(byte) 0x81, (byte) n}
                : new byte[]{(byte) 0x82, (byte) (n >> 8), (byte) n};
        return concat(new byte[]{(byte) tag}, length, value);
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    private static byte[] digest(String algorithm, byte[]... parts) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(concat(parts));
    }

    private static byte[] hmac(byte[] key, byte[]... parts) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(concat(parts));
    }

    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    /** A certificate's signed part (its DER with two-byte lengths: 30 82 LL LL 30 82 LL LL ...). */
    private static byte[] signedPart(byte[] cert) {
        int length = ((cert[6] & 0xFF) << 8) | (cert[7] & 0xFF);
        return Arrays.copyOfRange(cert, 4, length + 8);
    }

    /** One phone's channel and its trade. */
    private final class Connection implements Runnable {

        private final Socket socket;
        private DataInputStream in;
        private OutputStream out;
        private final byte[] tripleDes = new byte[24];
        private final byte[] macKey = new byte[16];
        private byte[] sequence = new byte[16];
        private byte[] aesKey;
        private String trade;
        private long amount;
        private StandInBank.Account account;

        Connection(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                if (in.read() != 'B') {
                    return;
                }
                out.write(0);
                out.flush();
                if (!handshake()) {
                    return;
                }
                while (true) {
                    byte[] answer = answer(decrypt(read()[1]));
                    write(0x17, encrypt(aes(Cipher.ENCRYPT_MODE, aesKey, answer)));
                }
            } catch (Exception e) {
                // the phone closed its channel
            }
        }

        /** Type (1), length (2), data; as {type}, data. */
        private byte[][] read() throws IOException {
            byte[] type = {in.readByte()};
            byte[] data = new byte[in.readUnsignedShort()];
            in.readFully(data);
            return new byte[][]{type, data};
        }

        private void write(int type, byte[] data) throws IOException {
            out.write(concat(new byte[]{(byte) type, (byte) (data.length >> 8), (byte) data.length}, data));
            out.flush();
        }

        private boolean handshake() throws Exception {
            byte[] hello = read()[1];
            byte[] serverHello = new byte[33];
            new SecureRandom().nextBytes(serverHello);
            serverHello[0] = hello[0];
            write(0x02, serverHello);
            write(0x0B, certificate);
            byte[] keyExchange = read()[1];
            byte[] clientCertificate = read()[1];
            byte[] verify = read()[1];
            byte[] handshake = concat(hello, serverHello);
            Certificate phone = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(clientCertificate));
            if (!Arrays.equals(rsa(Cipher.DECRYPT_MODE, phone.getPublicKey(), verify), digest("SHA1", handshake))) {
                write(0x88, new byte[]{4});
                return false;
            }
            byte[] preMaster = rsa(Cipher.DECRYPT_MODE, channelKey.getPrivate(), keyExchange);
            byte[] transcript = digest("SHA1", handshake, digest("SHA1", signedPart(certificate)),
                    digest("SHA1", signedPart(clientCertificate)), verify, keyExchange);
            write(0x14, hmac(preMaster, "SERVER".getBytes(), transcript));
            if (!Arrays.equals(read()[1], hmac(preMaster, "CLIENT".getBytes(), transcript))) {
                return false;
            }
            byte[] randoms = concat(Arrays.copyOfRange(hello, 1, 33), Arrays.copyOfRange(serverHello, 1, 33));
            byte[] master = hmac(preMaster, "KEY".getBytes(), randoms);
            System.arraycopy(master, 0, tripleDes, 0, 16);
            System.arraycopy(master, 0, tripleDes, 16, 8);
            System.arraycopy(master, 4, macKey, 0, 16);
            System.arraycopy(randoms, 0, sequence, 0, 8);
            System.arraycopy(randoms, 32, sequence, 8, 8);
            return true;
        }

        /** 3DES of length, data and padding 80 00.., then the CBC-MAC of sequence and cipher text. */
        private byte[] encrypt(byte[] data) throws Exception {
            byte[] plain = Arrays.copyOf(concat(new byte[]{(byte) (data.length >> 8), (byte) data.length}, data),
                    (data.length + 2) / 8 * 8 + 8);
            plain[data.length + 2] = (byte) 0x80;
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleDes, "DESede"));
            byte[] encrypted = cipher.doFinal(plain);
            return concat(encrypted, mac(encrypted));
        }

        private byte[] decrypt(byte[] data) throws Exception {
            byte[] encrypted = Arrays.copyOf(data, data.length - 8);
            if (!Arrays.equals(mac(encrypted), Arrays.copyOfRange(data, data.length - 8, data.length))) {
                throw new IOException("bad MAC");
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tripleDes, "DESede"));
            byte[] plain = cipher.doFinal(encrypted);
            return Arrays.copyOfRange(plain, 2, 2 + (((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF)));
        }

        /** The channel's MAC over sequence, data and 80 00..: single DES CBC, the last block 3DES; counts on. */
        private byte[] mac(byte[] encrypted) throws Exception {
            byte[] in = concat(sequence, encrypted, new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 0});
            Cipher des = Cipher.getInstance("DES/CBC/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(macKey, 0, 8, "DES"), new IvParameterSpec(new byte[8]));
            byte[] chain = Arrays.copyOfRange(des.doFinal(Arrays.copyOf(in, in.length - 8)), in.length - 16,
                    in.length - 8);
            Cipher last = Cipher.getInstance("DESede/CBC/NoPadding");
            last.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(concat(macKey, Arrays.copyOf(macKey, 8)), "DESede"),
                    new IvParameterSpec(chain));
            for (int i = sequence.length; i-- > 0 && ++sequence[i] == 0; ) {
                // counts on, carrying
            }
            return last.doFinal(Arrays.copyOfRange(in, in.length - 8, in.length));
        }

        /** The trade message of the request's segments, answered. */
        private byte[] answer(byte[] request) throws Exception {
            byte[] message = null;
            for (int i = 0; i < request.length; ) {
                int flag = request[i];
                int length = ((request[i + 1] & 0xFF) << 8) | (request[i + 2] & 0xFF);
                byte[] data = Arrays.copyOfRange(request, i + 3, i + 3 + length);
                i += 3 + length;
                if (flag == 2) {
                    aesKey = rsa(Cipher.DECRYPT_MODE, tradeKey.getPrivate(), data);
                } else if (flag == 3 || flag == 0) {
                    message = aes(Cipher.DECRYPT_MODE, aesKey, data);
                }
            }
            if (new String(message, 0, 3, StandardCharsets.US_ASCII).equals("CMD")) {
                return open(StandInCrypto.toHex(Arrays.copyOfRange(message, 3, 5)),
                        new String(message, 5, message.length - 5, StandardCharsets.US_ASCII));
            }
            Map<Integer, String> results = results(message);
            String reply = results.get(5);
            if (reply != null) {
                return close(reply);
            }
            return authorize(results);
        }

        /** The opening command: the card steps up to the PIN. */
        private byte[] open(String command, String query) throws Exception {
            Map<String, String> fields = new HashMap<>();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            String now = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
            String data;
            if (command.equals("0300")) {
                trade = "7E40";
                amount = Long.parseLong(fields.get("orderNumber"));
                data = String.format("%012d", amount) + now + "000000" + String.format("%012d", MIN_LOAD);
            } else if (command.equals("0400")) {
                trade = "7E43";
                data = "000000000000" + now;
            } else {
                return outcome(3, "不支持的交易");
            }
            Map<Integer, String> steps = new LinkedHashMap<>();
            steps.put(1, "7E10000000");
            steps.put(2, "7E10000100");
            steps.put(3, trade + "0000" + String.format("%02X", data.length() / 2) + data);
            steps.put(4, trade + "000100");
            return steps(steps, "正在读卡，请不要移动卡片");
        }

        /** The card's request with the cardholder's PIN: the issuer's answer, which the card takes in step 5. */
        private byte[] authorize(Map<Integer, String> results) throws Exception {
            Map<String, String> auth = tlv(results.getOrDefault(4, ""));
            String pan = auth.getOrDefault("5A", "").replace("F", "");
            String identity = pan.length() < 12 ? "000000000000" : pan.substring(pan.length() - 12);
            String prefix = trade.equals("7E43") ? identity : "";
            account = StandInBank.account(pan);
            String request = results.getOrDefault(3, "");
            String code = account == null ? "14" : checkPin(auth.get("99")) ? null : "55";
            IssuerHost.Result issuer = null;
            if (code == null) {
                String iccData = request.substring(trade.equals("7E40") ? 14 : 2);
                issuer = IssuerHost.authorize(account, trade.equals("7E40") ? amount : 0, iccData);
                code = issuer.resp;
            }
            String answer;
            if (code.equals("00")) {
                answer = "00" + prefix + tlvHex("8A", "3030") + issuer.iccData;
                if (trade.equals("7E43")) {
                    answer += "FF010101" + tlvHex("FF02", String.format("%012d", account.balance));
                }
            } else {
                answer = "01" + prefix + tlvHex("8A", StandInCrypto.toHex(code.getBytes(StandardCharsets.US_ASCII)));
            }
            Map<Integer, String> steps = new LinkedHashMap<>();
            steps.put(5, trade + "0100" + String.format("%02X", answer.length() / 2) + answer);
            return steps(steps, "正在联机处理，请不要移动卡片");
        }

        private boolean checkPin(String block) throws Exception {
            if (block == null) {
                return false;
            }
            String pin = StandInCrypto.toHex(rsa(Cipher.DECRYPT_MODE, tradeKey.getPrivate(),
                    StandInCrypto.fromHex(block)));
            int length = Character.digit(pin.charAt(1), 16);
            return pin.substring(2, 2 + length).equals(account.pin);
        }

        /** The card's last cryptogram ("00": accepted with its script): the outcome; a refused load is given back. */
        private byte[] close(String result) throws Exception {
            boolean done = result.startsWith("00");
            if (trade.equals("7E43")) {
                String balance = String.format("%012d", account.balance);
                return done ? outcome(2, "{\"deb\":true,\"avl\":\"" + balance + "\",\"ldg\":\"" + balance + "\"}")
                        : outcome(3, "查询失败");
            }
            if (!done) {
                StandInBank.Account source = account.fundedBy != null ? account.fundedBy : account;
                synchronized (source) {
                    source.balance += amount;
                }
            }
            return done ? outcome(2, "圈存成功") : outcome(3, "圈存失败");
        }

        /** Steps (tag -> trade command), in order while the card answers 9000, each with the tip (tag 10). */
        private byte[] steps(Map<Integer, String> steps, String tip) throws Exception {
            ByteArrayOutputStream profile = new ByteArrayOutputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            Integer[] tags = steps.keySet().toArray(new Integer[0]);
            for (int i = 0; i < tags.length; i++) {
                byte[] entry = i + 1 < tags.length ? new byte[]{tags[i].byteValue(), 0x10, 0, (byte) 0x90, 0,
                        tags[i + 1].byteValue()} : new byte[]{tags[i].byteValue(), 0x10, 0};
                profile.write(entry.length);
                profile.write(entry);
                message.write(item(tags[i], StandInCrypto.fromHex(steps.get(tags[i]))));
            }
            message.write(item(0x10, tip.getBytes(StandardCharsets.UTF_8)));
            message.write(item(0xFE, profile.toByteArray()));
            return message.toByteArray();
        }

        private byte[] outcome(int status, String text) {
            return concat(item(0xFD, new byte[]{(byte) status}), item(0xFC, text.getBytes(StandardCharsets.UTF_8)));
        }

        private byte[] item(int tag, byte[] value) {
            return der(tag, value);
        }

        /** The phone's results: header FF, then per step tag, length, inner length (2), data and status. */
        private Map<Integer, String> results(byte[] message) {
            Map<Integer, String> results = new HashMap<>();
            int i = 0;
            while (i < message.length) {
                int tag = message[i] & 0xFF;
                int length = message[i + 1] & 0xFF;
                int start = i + 2;
                if (length > 0x80) {
                    start += length - 0x80;
                    length = new java.math.BigInteger(1, Arrays.copyOfRange(message, i + 2, start)).intValue();
                }
                if (tag != 0xFF && length > 4) {
                    results.put(tag, StandInCrypto.toHex(Arrays.copyOfRange(message, start + 2, start + length - 2)));
                }
                i = start + length;
            }
            return results;
        }
    }

    private static String tlvHex(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** Flat BER-TLV (the phone's authentication data: 5A, 5F34, 57, 99, FF04): tag to value. */
    private static Map<String, String> tlv(String hex) {
        Map<String, String> out = new HashMap<>();
        byte[] d = StandInCrypto.fromHex(hex);
        int i = 0;
        while (i < d.length) {
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                i++;
            }
            String tag = StandInCrypto.toHex(Arrays.copyOfRange(d, start, i));
            int length = d[i++] & 0xFF;
            if (length >= 0x80) {
                int n = length - 0x80;
                length = new java.math.BigInteger(1, Arrays.copyOfRange(d, i, i + n)).intValue();
                i += n;
            }
            out.put(tag, StandInCrypto.toHex(Arrays.copyOfRange(d, i, Math.min(d.length, i + length))));
            i += length;
        }
        return out;
    }
}
