/*
 * Builds an encrypted request and reply channel over a TLS socket. After TLS is set up, it runs
 * its own key agreement on that socket: it sends a client random, receives a server random and a
 * certificate, sends an RSA-encrypted pre-master secret, a client certificate and a signature over
 * the handshake, and checks HMAC-SHA1 finished values before deriving 3DES and MAC keys. Calls
 * must go in this order: initKeyStore (key pair, certificate and socket factory), then
 * nfcHandshake, then any number of sendData calls, then disconnect. Every frame is a type byte, a
 * two-byte length and a payload, and encryptData and decryptData share a sequence number that both
 * peers advance in step.
 */
package com.elrelia.sec.channel;

import android.content.Context;
import android.util.Base64;

import com.elrelia.sec.channel.bean.ChannelFrame;
import com.elrelia.sec.channel.bean.Packet;
import com.elrelia.sec.channel.bean.Transaction;
import com.elrelia.sec.channel.ssl.SystemTrustManager;
import com.elrelia.sec.channel.util.ByteUtils;
import com.elrelia.sec.channel.util.ChannelException;
import com.elrelia.sec.channel.util.LogUtil;
import com.elrelia.sec.channel.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * NFC数据通讯的加密通道：建立SSL连接、完成握手协商会话密钥，并加密收发数据。<br>
 */
public final class SecChannel {

    /**
     * Tag for every LogUtil call in the instance methods; isValidMessage is static, so it repeats
     * the same literal.
     */
    private final String logTag = "ICTSGSecChannel";
    // 密钥库信息
    private KeyStore keyStore = null;// 密钥库
    /**
     * Set once by initSslContext and never cleared; connect needs it to be non-null, so
     * initKeyStore must succeed before nfcHandshake.
     */
    private SSLSocketFactory socketFactory = null;
    /**
     * The current TLS socket; connect replaces it and disconnect closes it and sets it to null.
     */
    private SSLSocket socket = null;
    /**
     * Both streams are null whenever no channel is open, and every sender checks them first.
     * Because the streams are buffered, every write path ends with flush.
     */
    private BufferedOutputStream outputStream = null;
    private BufferedInputStream inputStream = null;
    /**
     * Used only to ask NetworkUtil whether a network is available.
     */
    private Context context = null;
    /**
     * Refilled with 48 fresh random bytes on each handshake. It is sent RSA-encrypted to the
     * server and is the HMAC-SHA1 key for both finished values and the master key.
     */
    private byte[] preMasterSecret = new byte[48]; // PRE-MASTER-KEY
    /**
     * Bytes 0-15 of the derived master key; only its contents are copied into tripleDesKey.
     */
    private byte[] sessionKey = new byte[16];// SESSION KEY，用于生成加密数据的3DES密钥
    /**
     * Bytes 4-19 of the derived master key; cbcMac uses its first 8 bytes as K1 and its last 8
     * bytes as K2.
     */
    private byte[] macKey = new byte[16]; // MAC KEY
    /**
     * A 16-byte counter seeded at the end of the handshake. encryptData and decryptData each add
     * one after they use it, so one request and its reply use two consecutive values.
     */
    private byte[] sequenceNumber = new byte[16];
    /**
     * Holds K1, K2, K1 taken from sessionKey; used by the ECB 3DES steps in encryptData and
     * decryptData.
     */
    private byte[] tripleDesKey = new byte[24];

    /**
     * The class is final, so only code in this package can construct it. No keys or sockets exist
     * until initKeyStore and nfcHandshake have run.
     */
    protected SecChannel(Context context) {
        this.context = context;
    }

    /**
     * Sends the client finished frame and does not wait for a reply; returns 0 on success, 65795
     * for a frame that fails isValidMessage, 131330 when the streams are closed and 133413 when
     * the write throws.
     */
    private synchronized int sendClientFinished(ChannelFrame clinetFinishedMessage) {
        if (!isValidMessage(clinetFinishedMessage)) {
            LogUtil.error(logTag, "sendClientFinished", "输入不合法");
            return 65795;
        }

        // Only the streams are checked here; disconnect nulls both, so a call after disconnect
        // returns 131330.
        if (outputStream == null || inputStream == null) {
            LogUtil.error(logTag, "sendClientFinished socket closed", "");
            return 131330;
        }

        try {
            sendNormalMessage(clinetFinishedMessage);
        } catch (Exception e) {
            LogUtil.error(logTag, "sendClientFinished send", e.getMessage());
            e.printStackTrace();
            return 133413;
        }

        return 0;
    }

    /**
     * The hello uses its own header instead of sendNormalMessage: byte 0x80, a two-byte length,
     * the packet tag, then the data. It then reads the server hello and, unless that is an error
     * frame, a second frame holding the server certificate, which is chained on with setNext. The
     * status is set only on failure paths.
     */
    private synchronized Transaction sendClientHello(Packet clientHello) {
        Transaction result = new Transaction();

        if (clientHello == null || clientHello.getData() == null) {
            LogUtil.error(logTag, "sendClientHello...", "参数错误");
            result.setLabel("参数错误");
            result.setStatus(65795);
            return result;
        }

        if (outputStream == null || inputStream == null || socket.isClosed()) {
            LogUtil.error(logTag, "sendClientHello socket closed...", "null");
            result.setLabel("ssl channel closed");
            result.setStatus(131330);
            return result;
        }

        boolean isSendClientHelloFailed = false;
        try {
            // The length counts the tag byte plus the data; a 32-byte random gives 33, which
            // shortToBytes writes as two bytes.
            int clientHelloLen = clientHello.getData().length + 1;
            // write(int) sends only the low 8 bits, so -128 goes out as the byte 0x80.
            outputStream.write(-128);
            outputStream.write(ByteUtils.shortToBytes((short) clientHelloLen));
            outputStream.write(clientHello.getTag());
            outputStream.write(clientHello.getData());
            outputStream.flush();
        } catch (IOException e) {
            LogUtil.error(logTag, "send client hello error", e.getMessage());
            e.printStackTrace();
            isSendClientHelloFailed = true;
        }

        if (isSendClientHelloFailed) {
            result.setLabel("send client hello error");
            result.setStatus(133409);
            return result;
        }

        try {
            ChannelFrame serverHello = recvNormalMessage();
            if (serverHello == null) {
                result.setLabel("recv serverHello failed!");
                result.setStatus(133447);
            } else if (serverHello.getPayload() == null) {
                result.setLabel("recv serverHello data failed!");
                result.setStatus(133447);
            } else {
                // Type -120 (0x88) is an error frame whose first payload byte is a code; any other
                // type means a certificate frame follows.
                if (serverHello.getType() != -120) {
                    ChannelFrame serverCertificate = recvNormalMessage();
                    if (serverCertificate != null) {
                        if (serverCertificate.getPayload() == null) {
                            result.setLabel("recv serverCertificate data failed!");
                            result.setStatus(133447);
                        }
                        // The certificate frame is attached even when its payload is null; the
                        // status set just above still reports the failure.
                        serverHello.setNext(serverCertificate);
                    } else {
                        result.setLabel("recv serverCertificate failed!");
                        result.setStatus(133447);
                    }

                } else {
                    // The code is offset by the signed payload byte: 4 gives 133380, and a byte of
                    // -1 gives 133375.
                    result.setStatus(133376 + serverHello.getPayload()[0]);
                }
                // The server hello frame is stored on every path where it was received, including
                // error frames.
                result.setFrame(serverHello);
            }
        } catch (IOException e) {
            LogUtil.error(logTag, "recv sendClientHello", e.getMessage());
            e.printStackTrace();
            result.setLabel("recv sendClientHello result exception!");
            result.setStatus(133447);
        }
        return result;
    }

    /**
     * Sends key exchange, certificate and verify frames in that order and stops at the first write
     * failure with its own code (133410, 133411 or 133412), so later frames are not sent. It then
     * reads one frame as the server finished reply.
     */
    private synchronized Transaction sendClientAuthentication(ChannelFrame clientKeyExchange,
                                                              ChannelFrame clientCertificate, ChannelFrame certificateVerify) {
        Transaction result = new Transaction();

        // All three frames must be non-empty, with the declared length equal to the payload
        // length; otherwise 65795 is returned before anything is written.
        if (!isValidMessage(certificateVerify) || !isValidMessage(clientCertificate)
                || !isValidMessage(clientKeyExchange)) {
            LogUtil.error(logTag, "sendCertificateVerify", "输入不合法");
            result.setStatus(65795);
            return result;
        }

        if (outputStream == null || inputStream == null) {
            LogUtil.error(logTag, "sendCertificateVerify socket closed", "");
            result.setStatus(131330);
            return result;
        }

        try {
            sendNormalMessage(clientKeyExchange);
        } catch (IOException e) {
            LogUtil.error(logTag, "send clientKeyExchange error", e.getMessage());
            e.printStackTrace();
            result.setLabel("send clientKeyExchange error");
            result.setStatus(133410);
            return result;
        }

        try {
            sendNormalMessage(clientCertificate);
        } catch (IOException e) {
            LogUtil.error(logTag, "send clientCertificate error", e.getMessage());
            e.printStackTrace();
            result.setLabel("send clientCertificate error");
            result.setStatus(133411);
            return result;
        }

        try {
            sendNormalMessage(certificateVerify);
        } catch (IOException e) {
            LogUtil.error(logTag, "send certificateVerify error", e.getMessage());
            e.printStackTrace();
            result.setLabel("send certificateVerify error");
            result.setStatus(133412);
            return result;
        }

        try {
            // Any exception while reading, not just IOException, is mapped to 133447 by the catch
            // below.
            ChannelFrame serverFinished = recvNormalMessage();
            if (serverFinished == null) {
                result.setLabel("recv sendCertificateVerify result failed!");
                result.setStatus(133447);
            } else if (serverFinished.getPayload() == null) {
                result.setLabel("recv sendCertificateVerify result data failed!");
                result.setStatus(133447);
                result.setFrame(serverFinished);
            } else {
                result.setFrame(serverFinished);
                // A frame of any other type leaves the status unset; nfcHandshake then compares
                // its payload with the expected server HMAC.
                if (serverFinished.getType() == -120) {
                    result.setStatus(133376 + serverFinished.getPayload()[0]);
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "sendCertificateVerify send", e.getMessage());
            e.printStackTrace();
            result.setLabel("recv sendCertificateVerify result exception!");
            result.setStatus(133447);
        }
        return result;
    }

    /**
     * CBC MAC算法，2KEY 3DES MAC模式，初始IV为全0。
     * 前面的分组用macKey前8字节做DES CBC加密，IV是上次迭代输出的结果；
     * 最后一个分组用DESede密钥（K1+K2+K1）做CBC加密。
     * @param in 数据
     * @return MAC值，计算出错时为null
     */
    private byte[] cbcMac(byte[] in) {
        byte[] result = null;
        byte[] key0 = new byte[8];
        byte[] key1 = new byte[8];
        byte[] key2 = new byte[8];

        // K1 is macKey bytes 0-7, K2 is bytes 8-15, and the third 8-byte key repeats K1, giving a
        // 24-byte two-key DESede key.
        System.arraycopy(macKey, 0, key0, 0, 8);
        System.arraycopy(macKey, 8, key1, 0, 8);
        System.arraycopy(macKey, 0, key2, 0, 8);

        byte[] desedeKey = ByteUtils.concat(key0, key1, key2);

        byte[] iv = new byte[8];
        byte[] desInput = null;
        byte[] desOutput = new byte[8];

        try {
            // Every 8-byte block except the last is chained through single DES; bytes past the
            // last whole multiple of 8 are ignored. For the 40-byte input built by encryptData for
            // a 5-byte message (16 SEQ + 16 ciphertext + 8 pad), count is 4: blocks 0-3 go through
            // DES and block 4 through DESede.
            int count = in.length / 8 - 1;
            for (int i = 0; i < count; i++) {
                desInput = new byte[8];
                System.arraycopy(in, i * 8, desInput, 0, 8);
                // The first block starts from a zero IV; each later block uses the previous
                // block's output as its IV, which makes the loop a CBC chain.
                if (i == 0) {
                    iv = new byte[8];
                } else {
                    iv = desOutput;
                }

                Cipher desCipher = Cipher.getInstance("DES/CBC/NoPadding");
                desCipher.init(
                        Cipher.ENCRYPT_MODE,
                        new SecretKeySpec(key0, "DES"),
                        new IvParameterSpec(iv)
                );

                desOutput = desCipher.doFinal(desInput);
            }

            // With count 0 (an 8-byte input), desOutput is still the zero array, so the DESede
            // step uses a zero IV. With fewer than 8 bytes, count is -1 and the copy below throws,
            // which gives null.
            desInput = new byte[8];
            System.arraycopy(in, count * 8, desInput, 0, 8);
            Cipher desCipher = Cipher.getInstance("DESede/CBC/NoPadding");
            desCipher.init(
                    Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(desedeKey, "DESede"),
                    new IvParameterSpec(desOutput)
            );

            // One block in CBC mode with the chained IV gives exactly 8 bytes, the length that
            // decryptData compares against.
            result = desCipher.doFinal(desInput);
        } catch (Exception ex) {
            // Any failure is only printed, and the method returns null; decryptData then sees a
            // mismatch and throws.
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 建立到服务器的SSL连接，并发送连接请求。
     *
     * @param poshost Socket连接的服务器
     * @param posport Socket连接的端口
     * @return 错误码
     */
    private synchronized int connect(String poshost, int posport) {
        int result;
        // A port must be in 1..65535 and a host must be given; otherwise 65795 is returned before
        // the network is checked.
        if (poshost == null || posport <= 0 || posport > 65535) {
            LogUtil.error(logTag, "connect", "参数错误！");
            return 65795;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.error(logTag, "sslcontext checkNet", "网络未连接！");
            return 67076;
        }

        try {
            // A live earlier connection is closed first, with its streams, so only one socket is
            // ever held.
            if (socket != null && !socket.isClosed()) {
                disconnect();
            }
            socket = (SSLSocket) socketFactory.createSocket(poshost, posport);
        } catch (UnknownHostException e) {
            LogUtil.error(logTag, "connect createSocket", e.getMessage());
            e.printStackTrace();
            return 65794;
        } catch (IOException e) {
            LogUtil.error(logTag, "connect createSocket", e.getMessage());
            e.printStackTrace();
            return 65794;
        }

        try {
            // startHandshake forces the TLS handshake now, so the session that the hostname check
            // reads already has the peer certificate. Apache's StrictHostnameVerifier then checks
            // the host against the names in that certificate.
            socket.startHandshake();
            if (!new StrictHostnameVerifier().verify(poshost, socket.getSession())) {
                LogUtil.error(logTag, "connect verify host error", poshost);
                // On a host mismatch the socket is closed before any stream is opened, so nothing
                // is sent to an unverified host.
                disconnect();
                return 133376;
            }
            // The streams are created only after the hostname check has passed.
            inputStream = new BufferedInputStream(socket.getInputStream());
            outputStream = new BufferedOutputStream(socket.getOutputStream());
        } catch (IOException e) {
            LogUtil.error(logTag, "connect startHandshake error", e.getMessage());
            e.printStackTrace();
            return 133376;
        }

        boolean errorFlag = false;
        try {
            // After TLS, one byte 'B' requests the channel; the server must answer with exactly
            // one zero byte. Any other byte, or end of stream, gives 67076, and a read exception
            // gives 133376.
            byte[] sendMsg = new byte[]{'B'};
            outputStream.write(sendMsg);
            outputStream.flush();
        } catch (IOException e) {
            errorFlag = true;
            LogUtil.error(logTag, "connect startHandshake error", e.getMessage());
            e.printStackTrace();
        }

        if (errorFlag) {
            return 67076;
        }

        try {
            byte[] outBuffer = new byte[1];
            if (inputStream.read(outBuffer) > 0) {
                if (outBuffer[0] == '\0') {
                    result = 0;
                } else {
                    result = 67076;
                }
            } else {
                result = 67076;
            }
        } catch (IOException e) {
            LogUtil.error(logTag, "connect startHandshake", e.getMessage());
            e.printStackTrace();
            result = 133376;
        }

        return result;
    }

    /**
     * 对通道的一条消息进行合法性校验。<br>
     *
     * @param message 待校验的消息
     * @return true 合法消息<br>
     * false 非法消息
     */
    private static boolean isValidMessage(ChannelFrame message) {
        // Rejects null frames and frames with zero length or an empty payload.
        if (message == null || message.getLength() <= 0 || message.getPayload().length <= 0) {
            return false;
        }

        // The declared length must equal the real payload length, because sendNormalMessage writes
        // getLength() bytes from the payload.
        if (message.getLength() != message.getPayload().length) {
            LogUtil.error("ICTSGSecChannel", "param error",
                    "NormalMessage.getnLen() = " + message.getLength() + "; "
                            + "NormalMessage.getpData().length = " + message.getPayload().length);
            return false;
        }

        // 类型为-128且长度不是32时只记录日志，仍视为合法
        if (message.getType() == -128
                && (message.getLength() != 32 || message.getPayload().length != 32)) {
            LogUtil.info("ICTSGSecChannel", "param",
                    "NormalMessage.getnLen() = " + message.getLength() + "; "
                            + "NormalMessage.getpData().length = " + message.getPayload().length);
        }

        // Frames of type -128 whose length is not 32 still pass; only a log line is written for
        // them.
        return true;
    }

    /**
     * 用3DES加密数据，再使用MACKey对加密后的数据进行MAC运算，采用CBCMAC算法。
     *
     * @param data 被加密的数据
     * @return 3DES密文形式的数据+MAC值
     * @throws InvalidKeyException       计算过程中异常，抛出
     * @throws NoSuchAlgorithmException  计算过程中异常，算法不存在，抛出
     * @throws BadPaddingException       计算过程中异常，抛出
     * @throws IllegalBlockSizeException 计算过程中异常，抛出
     * @throws NoSuchPaddingException    计算过程中异常，抛出
     */
    private byte[] encryptData(byte[] data) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 0x80 marks where the padding starts, so the first padding byte is always PB.
        byte PB = (byte) 0x80;
        // 控制域表示填充数据时生成的数据是0或0x80
        byte PD = 0x00;
        // Prefixes the data with a two-byte length, so 5 data bytes become 7 bytes. The length
        // must fit the two-byte field, because the cast keeps only 16 bits.
        byte[] plainTextWithLength = ByteUtils.concat(
                ByteUtils.shortToBytes((short) data.length),
                data
        );

        // 给明文数据加入填充以后的数据：2字节CLEN + m字节DATA + CONTROL(0x80) + 若干0x00
        byte[] gOutData = null;
        // 做3Des加密的明文数据
        byte[] finalData = null;
        // temp用来对gOutData的每一部分做填充处理
        byte[] temp = null;
        // 填充后的长度 表示当明文数据不足8的倍数时继续PADDING
        int alignLen = 0;

        // 填充后长度为下一个8的倍数；整除8时再补一个完整的8字节分组
        if (plainTextWithLength.length % 8 == 0) {
            alignLen = ((plainTextWithLength.length / 8) + 1) * 8;
        } else {
            alignLen = ((plainTextWithLength.length / 8) + 1) * 8;
        }

        // 填充数据
        for (int i = 0, p = 0; i < alignLen - plainTextWithLength.length; i++) {
            // p counts the padding bytes added: the first appends 0x80 to the length-prefixed
            // text, and the rest append zeros. alignLen is always greater than the length, so at
            // least one byte is added and gOutData is set. For 7 bytes, alignLen is 8 and only
            // 0x80 is added; for 16 bytes, alignLen is 24, giving 0x80 and seven zeros.
            if (p == 0) {
                temp = new byte[1];
                temp[0] = PB;
                gOutData = ByteUtils.concat(plainTextWithLength, temp);
            } else {
                temp = new byte[1];
                temp[0] = PD;
                gOutData = ByteUtils.concat(gOutData, temp);
            }
            p++;
        }

        // 用TripleDES加密填充后的数据
        Cipher desCipher = Cipher.getInstance("DESede/ECB/NoPadding");
        desCipher.init(
                Cipher.ENCRYPT_MODE,
                new SecretKeySpec(tripleDesKey, "DESede")
        );
        // ECB encrypts each 8-byte block on its own with tripleDesKey; the output has the same
        // length as the padded input.
        finalData = desCipher.doFinal(gOutData);

        // 参与MAC运算的数据: SEQ || 密文 || CONTROL(0x80) || 7字节PADDING(0x00)
        gOutData = ByteUtils.concat(
                sequenceNumber,
                finalData,
                new byte[] { PB, 0, 0, 0, 0, 0, 0, 0 }
        );

        // 对需要做MAC的数据DATA进行DES加密，计算MAC
        byte[] tempMac = cbcMac(gOutData);
        // The result is the ciphertext followed by the 8-byte MAC. For 5 data bytes that is 8 + 8
        // = 16 bytes, and the MAC input was 16 + 8 + 8 = 32 bytes.
        gOutData = ByteUtils.concat(finalData, tempMac);

        // SEQ：16字节序列号，用来进行MAC运算。
        // 在双方协商会话密钥的时候初始化，以后每次MAC运算后+1
        sequenceNumber = ByteUtils.increment(sequenceNumber);
        return gOutData;
    }

    /**
     * 初始化SSLContext。
     *
     * @return 错误码
     */
    private int initSslContext() {
        // A second call leaves the factory in place and returns 0, so initKeyStore can run
        // initSslContext repeatedly.
        int result = 0;
        if (socketFactory != null) {
            LogUtil.warn(logTag, "init sslcontext instance had done", "");
            return result;
        }

        SSLContext sc;
        try {
            // Asks for a TLSv1 context; if no provider supplies it, 65794 is returned.
            sc = SSLContext.getInstance("TLSv1");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.error(logTag, "init sslcontext createInstance", e.getMessage());
            e.printStackTrace();
            return 65794;
        }

        try {
            // Trust decisions for the server certificate go to SystemTrustManager, and key
            // managers are passed as null.
            sc.init(null, new TrustManager[]{new SystemTrustManager()}, new SecureRandom());
        } catch (KeyManagementException e) {
            LogUtil.error(logTag, "init sslcontext initInstance", e.getMessage());
            e.printStackTrace();
            return 65794;
        }

        socketFactory = sc.getSocketFactory();

        // A missing network is only logged here; connect checks again and fails with 67076.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            LogUtil.warn(logTag, "init sslcontext checkNet", "网络未连接！");
        }

        if (socketFactory == null) {
            result = 65537;
        }

        return result;
    }

    /**
     * 向通道发送一条标准消息，{@linkplain ChannelFrame}。
     *
     * @param message 待发送的标准消息
     * @throws IOException 发送异常，抛出
     */
    private void sendNormalMessage(ChannelFrame message) throws IOException {
        // Writes one byte of type, two bytes of length from shortToBytes, then getLength() payload
        // bytes; a 256-byte payload goes out as 259 bytes. Nothing is checked here: callers check
        // frames with isValidMessage or build them themselves, and the length must fit 16 bits.
        LogUtil.info(logTag, "sendNormalMessage", "msg type:" + message.getType());
        LogUtil.info(logTag, "sendNormalMessage", "msg len:" + message.getLength());

        outputStream.write(message.getType());
        outputStream.write(ByteUtils.shortToBytes((short) message.getLength()));

        if (message.getLength() != 0) {
            outputStream.write(message.getPayload(), 0, message.getLength());
        }

        // Without flush, the buffered bytes might never leave before the code blocks reading the
        // reply.
        outputStream.flush();
    }

    /**
     * 使用MACKey对密文进行MAC校验（CBCMAC算法），校验通过后解密得到明文。
     *
     * @param data 密文数据+8字节MAC值
     * @return 数据解密后的明文
     * @throws ChannelException         MAC校验失败，抛出
     * @throws InvalidKeyException      计算过程中异常，抛出
     * @throws NoSuchAlgorithmException 计算过程中异常，算法不存在，抛出
     * @throws BadPaddingException      计算过程中异常，抛出
     * @throws IllegalBlockSizeException 计算过程中异常，抛出
     * @throws NoSuchPaddingException   计算过程中异常，抛出
     */
    private byte[] decryptData(byte[] data) throws ChannelException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The last 8 bytes are the MAC and the rest is ciphertext. Input shorter than 8 bytes
        // makes a negative array size and throws.
        byte[] cipherText = new byte[data.length - 8];
        byte[] mac = new byte[8];
        byte[] gMac = null;

        System.arraycopy(data, 0, cipherText, 0, cipherText.length);
        System.arraycopy(data, cipherText.length, mac, 0, 8);
        // The MAC input uses the current sequenceNumber, which must be the value the peer used
        // when it built this reply.
        gMac = ByteUtils.concat(
                sequenceNumber,
                cipherText,
                new byte[]{(byte) 0x80, 0, 0, 0, 0, 0, 0, 0}
        );
        // 对MAC运算，计算MAC
        byte[] tempMac = cbcMac(gMac);

        // The MAC is checked before decryption; on a mismatch the exception is thrown and the
        // sequence number is not advanced.
        if (!Arrays.equals(tempMac, mac)) {
            LogUtil.error(logTag, "send data error", "Bad data MAC!");
            throw new ChannelException("Bad data MAC!");
        }

        Cipher desCipher = Cipher.getInstance("DESede/ECB/NoPadding");
        desCipher.init(
                Cipher.DECRYPT_MODE,
                new SecretKeySpec(tripleDesKey, "DESede")
        );
        // The ciphertext length must be a multiple of 8, or the cipher throws
        // IllegalBlockSizeException.
        byte[] gHead = desCipher.doFinal(cipherText);
        byte[] result = null;

        // The first two plaintext bytes give the data length, and the padding after it is dropped.
        // A block 00 05 d1 d2 d3 d4 d5 80 yields the 5 bytes d1..d5.
        int length = ByteUtils.bytesToShort(gHead);
        result = new byte[length];
        System.arraycopy(gHead, 2, result, 0, length);
        // The sequence number moves on only after a successful check and decryption, keeping pace
        // with the peer's counter.
        sequenceNumber = ByteUtils.increment(sequenceNumber);
        return result;
    }

    /**
     * 从通道上读取一条标准消息，{@linkplain ChannelFrame}。
     *
     * @return 标准消息
     * @throws IOException 读取错误
     */
    private ChannelFrame recvNormalMessage() throws IOException {
        // Returns null only when the stream ends before a type byte arrives.
        ChannelFrame message = null;
        byte[] lbuf = new byte[1];
        int nRetTypeVal = inputStream.read(lbuf);

        if (nRetTypeVal != -1) {
            message = new ChannelFrame();
            message.setType(lbuf[0]);
            LogUtil.info(logTag, "recvNormalMessage", "msg type:" + lbuf[0]);

            byte[] lenData = new byte[2];
            inputStream.read(lenData);
            // The two length bytes are read with a single read call and turned into the payload
            // length.
            int length = ByteUtils.bytesToShort(lenData);
            message.setLength(length);
            LogUtil.info(logTag, "recvNormalMessage", "msg len:" + length);

            int remaining = length;
            int offset = 0;
            byte[] pData = new byte[length];
            if (length != 0) {
                // The loop is needed because read may return fewer bytes than asked for. It stops
                // early only at end of stream.
                do {
                    int bytesRead = inputStream.read(pData, offset,
                            remaining);
                    if (bytesRead == -1) {
                        break;
                    }
                    offset += bytesRead;
                    remaining -= bytesRead;
                } while (remaining != 0);
            }

            // On a short read the payload stays unset, so callers see getPayload() == null and
            // report 133447.
            if (remaining != 0) {
                LogUtil.error(logTag, "recvNormalMessage", "数据长度读区异常");
            } else {
                message.setPayload(pData);
            }
        }

        return message;
    }

    /**
     * 关闭已经打开的SSLSocket，关闭已打开的输入、输出流。
     *
     * @return 错误码
     */
    public final synchronized int disconnect() {
        // Closes the input stream, then the output stream, then the socket, setting each to null
        // so that the senders report a closed channel. If a close throws, the rest stay open and
        // 65794 is returned. A second call finds everything null and returns 0.
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }

            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            LogUtil.error(logTag, "disConnected close", e.getMessage());
            e.printStackTrace();
            return 65794;
        }

        return 0;
    }

    /**
     * 建立连接并完成握手，协商会话密钥。<br>
     *
     * @param host 域名/IP
     * @param port 端口
     * @return 错误码
     */
    public final synchronized int nfcHandshake(String host, int port) {
        // 声明错误码，并置初值为0
        int errCode = 0;

        // Any nonzero code from connect, such as 65795, 67076, 65794 or 133376, is passed straight
        // back.
        errCode = connect(host, port);
        if (errCode != 0) {
            return errCode;
        }

        Packet clientHello;
        // The client random is 32 bytes from SecureRandom; the tag sent with it is taken from the
        // Packet.
        SecureRandom random = new SecureRandom();
        byte[] clientHelloRandom = new byte[32];
        random.nextBytes(clientHelloRandom);
        clientHello = new Packet(clientHelloRandom);

        Transaction result = sendClientHello(clientHello);
        errCode = result.getStatus();
        if (errCode != 0) {
            return errCode;
        }

        // Success means the frame has a payload and a certificate frame is chained after it.
        ChannelFrame serverHello = result.getFrame();
        byte[] random64 = new byte[64];
        ChannelFrame clientFinished;
        // random64 holds the client random followed by server hello payload bytes 1-32; it later
        // keys the master key and seeds the sequence number.
        System.arraycopy(clientHelloRandom, 0, random64, 0, 32);
        System.arraycopy(serverHello.getPayload(), 1, random64, 32, 32);
        // handshakeData is 66 bytes: the tag, the 32-byte client random, then the first 33 bytes
        // of the server hello payload.
        byte[] handshakeData = new byte[66];
        handshakeData[0] = clientHello.getTag();
        System.arraycopy(clientHelloRandom, 0, handshakeData, 1, 32);

        System.arraycopy(serverHello.getPayload(), 0, handshakeData, 33, 33);
        ChannelFrame serverCertificate = serverHello.getNext();

        Certificate packageCertficate = null;
        try {
            // The server certificate is parsed only to obtain its public key; a parse failure
            // returns 133380.
            CertificateFactory factory = CertificateFactory
                    .getInstance("X509");
            packageCertficate = factory
                    .generateCertificate(new ByteArrayInputStream(serverCertificate.getPayload()));

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error",
                    "parse server cert error");
            return 133380;
        }

        ChannelFrame clientCertificate = new ChannelFrame();
        clientCertificate.setType((byte) -125);
        byte[] clientCertData = null;

        try {
            // Takes the first alias that has a certificate; initKeyStore stores a single entry.
            Enumeration<String> enums = keyStore.aliases();
            while (enums.hasMoreElements()) {
                String alias = enums.nextElement();

                Certificate certificate = keyStore
                        .getCertificate(alias);
                if (certificate != null) {
                    clientCertData = certificate.getEncoded();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error", "get client cert error");
            return 133411;
        }

        // The client certificate frame carries the DER encoding of the certificate, with type -125
        // (0x83).
        clientCertificate.setPayload(clientCertData);
        clientCertificate.setLength(clientCertData.length);

        // 客户端密钥交换信息
        ChannelFrame clientKeyExchange = new ChannelFrame();
        clientKeyExchange.setType((byte) -123);
        // A new pre-master secret is made on every handshake, so earlier session keys do not carry
        // over.
        random.nextBytes(preMasterSecret);

        byte[] encryptedRandomData;
        try {
            // 用服务端证书的公钥对预主密钥做RSA加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // PKCS#1 v1.5 encryption with the server's public key; the output length equals that
            // key's modulus size.
            cipher.init(Cipher.ENCRYPT_MODE, packageCertficate.getPublicKey());
            encryptedRandomData = cipher.doFinal(preMasterSecret);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            LogUtil.error(logTag, "nfc connect error", "rsa encrypt error");
            return 133410;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error(logTag, "nfc connect error", "rsa encrypt error");
            return 133410;
        }

        clientKeyExchange.setPayload(encryptedRandomData);
        clientKeyExchange.setLength(encryptedRandomData.length);

        // 客户端证书校验，用客户端私钥对握手数据的摘要做RSA运算
        ChannelFrame clientVerify = new ChannelFrame();
        clientVerify.setType((byte) -124);
        byte[] clientVerifyData = null;
        try {
            // The 20-byte SHA-1 digest of the 66 handshake bytes is RSA-processed with the client
            // private key. The key password must match the one used by setKeyEntry in
            // initKeyStore.
            MessageDigest hash = MessageDigest.getInstance("SHA1");
            hash.update(handshakeData);
            byte[] handshakeDataDigest = hash.digest();
            Enumeration<?> enumeration = keyStore.aliases();
            while (enumeration.hasMoreElements()) {
                String alias = (String) enumeration.nextElement();

                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias,
                        "111111".toCharArray());
                if (privateKey != null) {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.ENCRYPT_MODE, privateKey);
                    clientVerifyData = cipher.doFinal(handshakeDataDigest);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error", "calc certVerify error");
            return 133412;
        }

        clientVerify.setPayload(clientVerifyData);
        clientVerify.setLength(clientVerifyData.length);

        // The three frames are sent before the reply is read; a nonzero status ends the handshake.
        result = sendClientAuthentication(clientKeyExchange, clientCertificate, clientVerify);
        errCode = result.getStatus();
        if (errCode != 0) {
            return errCode;
        }

        ChannelFrame serverFinished = result.getFrame();
        // The server finished payload is expected to equal serverMac computed below.
        byte[] mac = serverFinished.getPayload();
        byte[] checkServerCertificate = null;
        byte[] checkServerCertificateLen = new byte[2];
        byte[] checkClientCertificate = null;
        byte[] checkClientCertificateLen = new byte[2];

        // The two bytes at offsets 6-7 are read as a length L, and L+4 bytes are copied from
        // offset 4; with L = 1200, 1204 bytes are copied. The client certificate is sliced the
        // same way.
        System.arraycopy(serverCertificate.getPayload(), 6, checkServerCertificateLen, 0, 2);
        short checkServerCertLen = (short) ByteUtils.bytesToShort(checkServerCertificateLen);
        checkServerCertificate = new byte[checkServerCertLen + 4];
        System.arraycopy(serverCertificate.getPayload(), 4, checkServerCertificate,
                0, checkServerCertLen + 4);

        System.arraycopy(clientCertificate.getPayload(), 6, checkClientCertificateLen, 0, 2);
        short checkClientCertLen = (short) ByteUtils.bytesToShort(checkClientCertificateLen);
        checkClientCertificate = new byte[checkClientCertLen + 4];
        System.arraycopy(clientCertificate.getPayload(), 4, checkClientCertificate,
                0,
                checkClientCertLen + 4);

        byte[] serverCertificateMessage;
        byte[] clientCertificateMessage;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(checkServerCertificate);
            serverCertificateMessage = messageDigest.digest();
            messageDigest.reset();
            messageDigest.update(checkClientCertificate);
            clientCertificateMessage = messageDigest.digest();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error",
                    "verify serverFinished:calc SHA1 error");
            return 133376;
        }

        byte[] label = new byte[1];
        label[0] = clientHello.getTag();

        // The finished input is the 66 handshake bytes, the two 20-byte certificate digests, the
        // verify value and the encrypted pre-master. With 256-byte RSA blocks on both sides that
        // is 66 + 20 + 20 + 256 + 256 = 618 bytes.
        byte[] newHandshakeData = ByteUtils.concat(handshakeData,
                serverCertificateMessage, clientCertificateMessage,
                clientVerify.getPayload(), clientKeyExchange.getPayload());

        byte[] serverMac;
        byte[] clientMac;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(newHandshakeData);
            byte[] newHandshakeDataDigest = messageDigest.digest();

            // Each finished value is HMAC-SHA1, keyed by the 48-byte pre-master, over "SERVER" or
            // "CLIENT" followed by the 20-byte digest, so both are 20 bytes.
            Mac mac1 = Mac.getInstance("HmacSHA1");
            SecretKeySpec skey = new SecretKeySpec(preMasterSecret, "HmacSHA1");
            mac1.init(skey);

            byte[] finishedServer = ByteUtils.concat("SERVER".getBytes(),
                    newHandshakeDataDigest);
            serverMac = mac1.doFinal(finishedServer);

            // The MAC is reset and given the same key again, so the client value does not depend
            // on the server computation.
            mac1.reset();
            mac1.init(skey);
            byte[] finishedClient = ByteUtils.concat("CLIENT".getBytes(),
                    newHandshakeDataDigest);
            clientMac = mac1.doFinal(finishedClient);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error",
                    "verify serverFinished:calc HMAC error");
            return 133376;
        }

        // The server value must match before the client reveals its own; a mismatch ends the
        // handshake with 133376.
        if (!Arrays.equals(serverMac, mac)) {
            LogUtil.error(logTag, "nfc connect error",
                    "verify serverFinished:bad HMAC value");
            return 133376;
        }

        clientFinished = new ChannelFrame();
        // The client finished frame has type -121 (0x87) and carries the 20-byte clientMac.
        clientFinished.setType((byte) -121);
        clientFinished.setPayload(clientMac);
        clientFinished.setLength(clientMac.length);

        errCode = sendClientFinished(clientFinished);
        if (errCode != 0) {
            return errCode;
        }

        byte[] ivBuf = random64;
        byte[] gomasterKey;
        byte[] masterKEY;
        try {
            // The master key is HMAC-SHA1(preMasterSecret, "KEY" || client random || server
            // random), 20 bytes long.
            Mac mac1 = Mac.getInstance("HmacSHA1");
            SecretKeySpec skey = new SecretKeySpec(preMasterSecret, "HmacSHA1");
            mac1.init(skey);

            gomasterKey = ByteUtils
                    .concat("KEY".getBytes(), ivBuf);
            masterKEY = mac1.doFinal(gomasterKey);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error(logTag, "nfc connect error",
                    "derive session keys:calc HMAC error");
            return 133376;
        }

        // sessionKey takes master key bytes 0-15 and macKey takes bytes 4-19.
        System.arraycopy(masterKEY, 0, sessionKey, 0, 16);
        System.arraycopy(masterKEY, 4, macKey, 0, 16);
        // 序列号由客户端随机数前8字节和服务端随机数前8字节组成
        System.arraycopy(ivBuf, 0, sequenceNumber, 0, 8);
        // In random64 the server random starts at index 32, so these are its first 8 bytes.
        System.arraycopy(ivBuf, 32, sequenceNumber, 8, 8);
        // DES密钥为128位的时候，需要将密钥分解成两组64位的DES密钥，第三组密钥和第一组DES密钥相同
        // 即Key=KE1+KE2+KE1 KE1=0-63，KE2=64-127
        System.arraycopy(sessionKey, 0, tripleDesKey, 0, 16);
        System.arraycopy(sessionKey, 0, tripleDesKey, 16, 8);

        // Returns 0 only after every key and the sequence number have been set; sendData depends
        // on them.
        return 0;
    }

    /**
     * 发送数据的接口，以一定的加密方式进行加密并发送数据，再解密返回值，最终返回明文。<br>
     *
     * @param inFlag   消息类型标志，取值为0，1，2，分别对应不同的消息类型
     * @param inData   需要加密的数据
     * @param inLength 需要加密数据的长度
     * @return 返回对加密后的发送数据解密返回的数据
     * @throws ChannelException         发送数据异常，抛出
     * @throws InvalidKeyException      计算过程中异常，抛出
     * @throws NoSuchAlgorithmException 计算过程中异常，算法不存在，抛出
     * @throws BadPaddingException      计算过程中异常，抛出
     * @throws IllegalBlockSizeException 计算过程中异常，抛出
     * @throws NoSuchPaddingException   计算过程中异常，抛出
     */
    public final synchronized byte[] sendData(long inFlag, byte[] inData,
                                              int inLength) throws ChannelException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // result records a label and status at each failure, but only the thrown ChannelException
        // reaches the caller.
        Transaction result = new Transaction();
        byte[] cryptogram = null;

        // inData must be non-null and non-empty, and inLength must be in 1..inData.length;
        // otherwise a ChannelException is thrown before any encryption.
        if (inData == null || inData.length <= 0 || inLength <= 0) {
            LogUtil.error(logTag, "sendData param error!", "Invalid inData");
            result.setLabel("sendData param error!");
            result.setStatus(65795);
            throw new ChannelException("Param invalid! Invalid inData");
        } else if (inLength > inData.length) {
            LogUtil.error(logTag, "sendData param error!", "inLen is too big");
            result.setLabel("sendData param error!");
            result.setStatus(65795);
            throw new ChannelException("Param invalid! inLen is too big");
        }

        // Only the first inLength bytes are sent; with 10 bytes of inData and an inLength of 4, 4
        // bytes are encrypted.
        byte[] input = new byte[inLength];
        System.arraycopy(inData, 0, input, 0, inLength);

        // All three flags encrypt in the same way; only the frame type differs. Encryption, with
        // its sequence increment, runs before the socket check below.
        if (inFlag == 0L || inFlag == 1L) {
            cryptogram = encryptData(input);
        } else if (inFlag == 2L) {
            cryptogram = encryptData(input);
        } else {
            LogUtil.error(logTag, "sendData param error!", "Invalid lFlag");
            result.setLabel("sendData param error!");
            result.setStatus(65795);
            throw new ChannelException("Param invalid! Invalid lFlag");
        }

        if (outputStream == null || inputStream == null) {
            LogUtil.error(logTag, "sendData socket closed!", "Socket closed!");
            result.setLabel("sendData socket closed!");
            result.setStatus(131330);
            throw new ChannelException("Socket closed!");
        }

        try {
            ChannelFrame toSend;
            toSend = new ChannelFrame();
            if (inFlag == 0L) {
                // Flag 0 sends type -112 (0x90), flag 1 sends -95 (0xA1) and flag 2 sends -79
                // (0xB1).
                toSend.setType((byte) -112);
                toSend.setLength(cryptogram.length);
                toSend.setPayload(cryptogram);
            } else if (inFlag == 1L) {
                toSend.setType((byte) -95);
                toSend.setLength(cryptogram.length);
                toSend.setPayload(cryptogram);
            } else if (inFlag == 2L) {
                toSend.setType((byte) -79);
                toSend.setLength(cryptogram.length);
                toSend.setPayload(cryptogram);
            } else {
                LogUtil.error(logTag, "sendData param error!", "Invalid lFlag");
                result.setLabel("sendData param error!");
                result.setStatus(65795);
                throw new ChannelException("Param invalid! Invalid lFlag");
            }

            sendNormalMessage(toSend);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(logTag, "send data error", e.getMessage());
            result.setLabel("send data error");
            result.setStatus(133408);
            throw new ChannelException(e.getMessage());
        }

        try {
            // One reply frame is read per request. The exceptions thrown inside this block are
            // caught below and thrown again with the same message, and the status becomes 133447.
            ChannelFrame sendResult = recvNormalMessage();
            if (sendResult == null) {
                LogUtil.error(logTag, "recvMessage error!", "Recv result failed!");
                result.setLabel("recv sendData result failed!");
                result.setStatus(133447);
                throw new ChannelException("Recv result failed!");
            } else if (sendResult.getPayload() == null) {
                LogUtil.error(logTag, "recvMessage error!", "Recv result data failed!");
                result.setLabel("recv sendData result data failed!");
                result.setStatus(133447);
                result.setFrame(sendResult);
                throw new ChannelException("Recv result data failed!");
            } else {
                // An error frame of type -120 yields the code 133376 plus its first byte; a byte
                // of 7 gives 133383.
                if (sendResult.getType() == -120) {
                    LogUtil.error(logTag, "recvMessage error!", "Error message received!");
                    result.setStatus(133376 + sendResult.getPayload()[0]);
                    throw new ChannelException("Error message received! error code = "
                            + (sendResult.getPayload()[0] + 133376) + ".");
                } else {
                    result.setFrame(sendResult);
                }
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "sendData", e.getMessage());
            e.printStackTrace();
            result.setLabel("send data exception!");
            result.setStatus(133447);
            throw new ChannelException(e.getMessage());
        }

        byte[] newPlainText = null;
        // The reply is checked and decrypted with the sequence value after the one used for the
        // request.
        if (inFlag == 0L || inFlag == 1L) {
            newPlainText = decryptData(result.getFrame().getPayload());
        } else if (inFlag == 2L) {
            newPlainText = decryptData(result.getFrame().getPayload());
        } else {
            LogUtil.error(logTag, "sendData param error!", "Invalid lFlag");
            result.setLabel("sendData param error!");
            result.setStatus(65795);
            throw new ChannelException("Param invalid! Invalid lFlag");
        }

        return newPlainText;
    }

    /**
     * 初始化密钥库：生成客户端密钥对及证书，再初始化SSLContext。<br>
     *
     * @return 错误码
     */
    public final synchronized int initKeyStore() {
        // The key store is built only on the first successful call; later calls only reach
        // initSslContext, which is itself idempotent.
        int ret = 0;
        if (keyStore == null) {
            try {
                // An empty in-memory BKS key store; load(null, null) creates it without reading
                // any file.
                keyStore = KeyStore.getInstance("BKS");
                keyStore.load(null, null);
                // A new 2048-bit RSA key pair is made for each instance, and both the certificate
                // and the handshake signature use it.
                KeyPairGenerator kgen = KeyPairGenerator.getInstance("RSA");
                kgen.initialize(2048, new SecureRandom());
                KeyPair keypair = kgen.generateKeyPair();
                PublicKey pubKey = keypair.getPublic();
                PrivateKey priKey = keypair.getPrivate();

                String certString = "MIIE0zCCA7ugAwIBAgIJAM2RXE81aiECMA0GCSqGSIb3DQEBBQUAMIGhMQswCQYD\r\n"
                        + "VQQGEwJDTjESMBAGA1UECBMJVHJ1c3RNb3JlMQ0wCwYDVQQHEwRQQk9DMREwDwYD\r\n"
                        + "VQQKEwhVbmlvblBheTEQMA4GA1UECxMHTWluaVBheTERMA8GA1UEAxMIUEJPQ0Nl\r\n"
                        + "cnQxETAPBgNVBCkTCFBCT0NDZXJ0MSQwIgYJKoZIhvcNAQkBFhV1bmlvbnBheUB1\r\n"
                        + "bmlvbnBheS5jb20wHhcNMTQxMTE5MDc0OTEzWhcNMzQxMTE0MDc0OTEzWjCBoTEL\r\n"
                        + "MAkGA1UEBhMCQ04xEjAQBgNVBAgTCVRydXN0TW9yZTENMAsGA1UEBxMEUEJPQzER\r\n"
                        + "MA8GA1UEChMIVW5pb25QYXkxEDAOBgNVBAsTB01pbmlQYXkxETAPBgNVBAMTCFBC\r\n"
                        + "T0NDZXJ0MREwDwYDVQQpEwhQQk9DQ2VydDEkMCIGCSqGSIb3DQEJARYVdW5pb25w\r\n"
                        + "YXlAdW5pb25wYXkuY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA\r\n"
                        + "y3HaEbcr1PFr3FvUB6jBqbE8pw+1GjPJs170qaM0kAO7cG20N0Kcjrwa4ML84GIm\r\n"
                        + "qSHDbn1jEGkXmtgaXnXoSTR1s6hKctj/VnEdr/9I+UrnwtZOxTM1VKwmWtOOcgtF\r\n"
                        + "hVjVodlEEIRmdGXlEikf1pOZUIi7xnwhdybdMdDC+nsETKO30Pg/s/Q/znXwTRit\r\n"
                        + "ym44Gr0JLnUhDysM3BY1FPeWd9yyxwgajxhoPqhJoAI25BJrzapeYxX/hQ03Bsz4\r\n"
                        + "oVOxJfDbnT1lKkLa++sUra8pszGuQhXC8uC3j5AJJsntb7u3BB1TljCyaa0v13g4\r\n"
                        + "OmZJgKVWqFnp0uGKVG8YaQIDAQABo4IBCjCCAQYwHQYDVR0OBBYEFMYgpLVmIz6P\r\n"
                        + "fNesv9J1GxKpPimNMIHWBgNVHSMEgc4wgcuAFMYgpLVmIz6PfNesv9J1GxKpPimN\r\n"
                        + "oYGnpIGkMIGhMQswCQYDVQQGEwJDTjESMBAGA1UECBMJVHJ1c3RNb3JlMQ0wCwYD\r\n"
                        + "VQQHEwRQQk9DMREwDwYDVQQKEwhVbmlvblBheTEQMA4GA1UECxMHTWluaVBheTER\r\n"
                        + "MA8GA1UEAxMIUEJPQ0NlcnQxETAPBgNVBCkTCFBCT0NDZXJ0MSQwIgYJKoZIhvcN\r\n"
                        + "AQkBFhV1bmlvbnBheUB1bmlvbnBheS5jb22CCQDNkVxPNWohAjAMBgNVHRMEBTAD\r\n"
                        + "AQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBh5k2VAa6liRRrN901hUBgl3LzcUJObmIk\r\n"
                        + "rDqiXtt08huEePg/PbZk8p4Ax7ofDA4/OP/WKx6P1W3LRqgbvwSrtpHq2Y4a5zyk\r\n"
                        + "3IfVwUlEMYkoLSgtxscJB+ajTqvHIXGApz115IGEh4vYYVXONOiui9h20yrB5iKx\r\n"
                        + "tUSWrWSeqPRf2+i5WSE+0KJ4mgYoLpGMu0mU2/Sfz3HamUDxd6ORnlIvVsyMzG0e\r\n"
                        + "VFr7mJ5RbROqEUkbv8WHLw9/IbRRT6BmznxpsVy3gPsu57Eb5pxx62KZbOeuGduP\r\n"
                        + "roZx+TLuUaGj444o7guCA3HCxIAoWhFoHCnV+iaOuYTsWZelQcVS";

                // The Base64 template is decoded to DER and parsed with the X.509 factory to get
                // its TBS bytes.
                byte[] pbocCertByte = certString.getBytes();
                pbocCertByte = android.util.Base64.decode(pbocCertByte,
                        android.util.Base64.DEFAULT);

                Certificate pbocCertObject;
                CertificateFactory certFty = CertificateFactory.getInstance("X.509");
                pbocCertObject = certFty
                        .generateCertificate(new ByteArrayInputStream(
                                pbocCertByte));

                byte[] pbocCertFormatData = ((X509Certificate) pbocCertObject)
                        .getTBSCertificate();

                // 用新生成的公钥替换证书中的公钥
                byte[] certRandomByte = pubKey.getEncoded();

                // The encoded public key of the new pair overwrites the TBS bytes starting at
                // offset 395, and the TBS length stays the same.
                System.arraycopy(certRandomByte, 0, pbocCertFormatData, 395,
                        certRandomByte.length);

                // The changed TBS bytes are signed with SHA1withRSA using the new private key; a
                // 2048-bit key gives a 256-byte signature.
                Signature sign = Signature.getInstance("SHA1withRSA");
                sign.initSign(priKey);
                sign.update(pbocCertFormatData);
                byte[] signData = sign.sign();

                // The changed TBS bytes are written back at offset 4 of the decoded certificate,
                // and the new signature replaces its last signData.length bytes. The lengths are
                // unchanged, so the outer DER lengths stay valid.
                System.arraycopy(pbocCertFormatData, 0, pbocCertByte, 4,
                        pbocCertFormatData.length);
                System.arraycopy(signData, 0, pbocCertByte,
                        pbocCertByte.length - signData.length, signData.length);

                // Parsing again yields a certificate that carries the new public key, which
                // nfcHandshake sends as the client certificate.
                pbocCertObject = certFty
                        .generateCertificate(new ByteArrayInputStream(pbocCertByte));

                Certificate[] certs = new Certificate[1];
                certs[0] = pbocCertObject;
                // One entry with a fixed password; nfcHandshake finds it by enumerating the
                // aliases.
                keyStore.setKeyEntry("PBOC_KEY", priKey, "111111".toCharArray(), certs);

            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtil.error(logTag, "nfc init error", ex.getMessage());
                // On any failure keyStore goes back to null so the next call starts over, and the
                // SSL context is not initialized.
                keyStore = null;
                return 65537;
            }
        }

        // Returns 0, 65794 or 65537 from initSslContext.
        ret = initSslContext();
        return ret;
    }
}
