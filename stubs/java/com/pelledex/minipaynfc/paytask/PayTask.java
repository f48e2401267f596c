/*
 * Stand-in for the NFC mini-pay SDK's payment task (not served): one trade with the mini-pay host at a
 * time. init() brings the SDK up once: the secure channel (com.elrelia SecChannel with its client key
 * store), the host's address and RSA public key from the settings minipay.host ("host:port") and
 * minipay.key ("modulus:exponent", hex), and the trade handler over the card manager. startPayment()
 * opens the channel (ChannelInitThread2) and runs the trade (PayThread); every result and step goes to
 * the screen's handler as an Integer.MIN_VALUE message, JSON {"resultStatus","detailedCode","memo",..}.
 * The PIN is taken by the security keyboard stand-in.
 */
package com.pelledex.minipaynfc.paytask;

import android.content.Context;
import android.os.Handler;

import com.elrelia.sec.channel.ChannelFactory;
import com.elrelia.sec.channel.SecChannel;
import com.nfcminipay.securitykeyboard.SecurityKeyboard;
import com.pelledex.minipaynfc.direction.CardTradeManager;
import com.pelledex.util.jwbaseutil.LogUtil;
import com.pelledex.util.nfccardmanager.CardManager;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayTask {

    private static PayTask instance;

    volatile boolean initialized;
    SecChannel channelSession;
    String host;
    String port;
    Handler handler;
    volatile boolean channelReady;
    boolean requestActive;
    String hintMessage;
    String pinBlock;
    CardTradeManager cardManager;
    String rsaModulus;
    String rsaExponent;
    final byte[] sessionKey = new byte[16];
    byte[] cachedBytes;
    int tradeType;
    Date firstDate;
    Date secondDate;
    Date thirdDate;
    long startMillis;
    long lastMillis;
    private Context context;
    private PayThread payThread;
    private SecurityKeyboard keyboard;

    private PayTask() {
    }

    public static synchronized PayTask getInstance(Context context) {
        if (instance == null) {
            instance = new PayTask();
        }
        return instance;
    }

    /** The screen (its results handler and the keyboard's owner); the SDK itself is set up once. */
    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        if (channelSession != null) {
            return;
        }
        String[] address = System.getProperty("minipay.host", "127.0.0.1:18090").split(":");
        host = address[0];
        port = address[1];
        String key = System.getProperty("minipay.key");
        if (key != null) {
            rsaModulus = key.split(":")[0];
            rsaExponent = key.split(":")[1];
        }
        new SecureRandom().nextBytes(sessionKey);
        cardManager = new CardTradeManager(context.getApplicationContext(), new CardManager());
        channelSession = ChannelFactory.newChannel(context.getApplicationContext());
        initialized = channelSession.initKeyStore() == 0;
    }

    /** Runs the trade of the request (JSON, trade_type 01 purchase, 02 e-cash load, 03 balance, 04 transfer). */
    public void startPayment(String request) {
        try {
            tradeType = 100 + Integer.parseInt(new JSONObject(request).getString("trade_type"));
        } catch (Exception e) {
            tradeType = 0;
        }
        startMillis = 0;
        channelReady = false;
        new ChannelInitThread2(this).start();
        payThread = new PayThread(this, cardManager.processPayment(request));
        payThread.start();
    }

    /** The encrypted PIN block the keyboard gave; the waiting trade goes on with it. */
    public void submitPinBlock(String block) {
        pinBlock = block;
        if (payThread != null) {
            payThread.resumeTiming();
        }
    }

    public void clearPinBlock() {
        pinBlock = null;
    }

    public void showKeyboard() {
        keyboard = new SecurityKeyboard(context, rsaModulus, rsaExponent);
        keyboard.show();
    }

    public void hideKeyboard() {
        if (keyboard != null) {
            keyboard.dismiss();
        }
    }

    public boolean isKeyboardShowing() {
        return keyboard != null && keyboard.isShowing();
    }

    /** The flag byte, the length (2 bytes) and the data: one segment of a message to the host. */
    byte[] disturb(byte[] flag, byte[] data) {
        byte[] out = new byte[data.length + 3];
        out[0] = flag[0];
        out[1] = (byte) (data.length >> 8);
        out[2] = (byte) data.length;
        System.arraycopy(data, 0, out, 3, data.length);
        return out;
    }

    void recordOnlineTime() {
        LogUtil.log("timecheck", "联机处理:" + (System.currentTimeMillis() - firstDate.getTime()));
    }

    /** A result: status 36864 done, 36865 a step, 36866 failed; its code, text and any more fields. */
    public static String buildResultJson(int status, int code, String memo, HashMap<String, String> more) {
        try {
            JSONObject json = new JSONObject().put("resultStatus", status).put("detailedCode", code).put("memo", memo);
            if (more != null) {
                for (Map.Entry<String, String> e : more.entrySet()) {
                    json.put(e.getKey(), e.getValue());
                }
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
