/*
 * Stand-in for the NFC mini-pay SDK's card manager (com.pelledex.util.nfccardmanager, not served): the
 * contactless card held to the phone, taken from the NFC intent and reached through the SDK's IsoDep
 * session (NfcCardSession). It reads the card's e-cash balance, number and balance limit, and runs
 * the card's side of a PBOC transaction: application selection, GET PROCESSING OPTIONS, the records,
 * the first GENERATE AC; then, with the issuer's answer, EXTERNAL AUTHENTICATE, the second GENERATE
 * AC and the issuer's script. The terminal data it sends are its own (date and time from the caller).
 */
package com.pelledex.util.nfccardmanager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.pelledex.util.jwbaseutil.HexUtil;
import com.pelledex.util.nfcdrive.ByteHolder;
import com.pelledex.util.nfcdrive.NfcCardSession;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardManager {

    private static final String PPSE = "325041592E5359532E4444463031";
    /** Transaction type 9C of the trade kinds 1 load, 2 purchase, 3 balance enquiry, 4 transfer. */
    private static final String[] TYPES = {"", "60", "00", "31", "40"};

    private static NfcCardSession session;
    private final HashMap<String, String> tags = new HashMap<>();

    /** Takes the card of an NFC intent (EXTRA_TAG) and connects to it. */
    public static void handleIntent(Intent intent) {
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        IsoDep isoDep = tag == null ? null : IsoDep.get(tag);
        if (isoDep != null) {
            session = new NfcCardSession(isoDep);
            session.connect();
        }
    }

    /** Ends the connection to the card after a transaction. */
    public static void reset() {
        if (session != null) {
            session.disconnect();
        }
    }

    public static boolean isCardConnected() {
        return session != null && session.isCardConnected();
    }

    /** Whether the phone has an NFC reader at all. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /** Whether a card can be read now: the phone has NFC and it is switched on. */
    public static boolean isNfcAvailable(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** Sends the taps of IsoDep cards to this activity (onNewIntent) while it is in front. */
    public static void enableForegroundDispatch(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NfcAdapter.getDefaultAdapter(activity).enableForegroundDispatch(activity,
                PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE),
                new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)},
                new String[][]{{IsoDep.class.getName()}});
    }

    public static void disableForegroundDispatch(Activity activity) {
        NfcAdapter.getDefaultAdapter(activity).disableForegroundDispatch(activity);
    }

    /** readCardData as {"nfcResultCode": 0x9000 or 0x6F00, "nfcResultData": the value or the error}. */
    public String runCommand(int item) {
        String value = readCardData(item);
        try {
            return new JSONObject().put("nfcResultCode", CardManagerConstants.ERROR_CODES.contains(value) ? 0x6F00
                    : 0x9000).put("nfcResultData", value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 1 the e-cash balance, 9 the e-cash balance limit (cents), 2 the card number; or an error code. */
    public String readCardData(int item) {
        String error = selectApplication();
        if (error != null) {
            return error;
        }
        Map<String, String> found = new HashMap<>();
        if (item == 2) {
            if (session.sendHex("00B2010C00") != 0x9000) {
                return "ERR_READAFL";
            }
            parse(ByteHolder.resultText, found);
            String pan = found.containsKey("5A") ? found.get("5A") : found.get("57").split("D")[0];
            return pan.replace("F", "");
        }
        String tag = item == 9 ? "9F77" : "9F79";
        if (session.getData((byte) 0x9F, (byte) Integer.parseInt(tag.substring(2), 16)) != 0x9000) {
            return "ERR_GETDATA";
        }
        parse(ByteHolder.resultText, found);
        return found.containsKey(tag) ? String.valueOf(Long.parseLong(found.get(tag))) : "ERR_GETDATA";
    }

    /**
     * Starts a transaction "kind&terminal data" (TLV: 9F02 amount, 9A, 9F21, 9F4E) up to the card's
     * first cryptogram. The map holds the terminal's and the card's data, and ResultCode: 9000 or an error.
     */
    public HashMap<String, String> startTransaction(String request) {
        tags.clear();
        int amp = request.indexOf('&');
        parse(request.substring(amp + 1), tags);
        byte[] unpredictable = new byte[4];
        new SecureRandom().nextBytes(unpredictable);
        tags.put("9C", TYPES[Integer.parseInt(request.substring(0, amp))]);
        tags.put("9F37", HexUtil.bytesToHex(unpredictable));
        tags.put("9F03", "000000000000");
        tags.put("9F1A", "0156");
        tags.put("5F2A", "0156");
        tags.put("95", "0000000000");
        tags.put("9F33", "E0E1C8");
        tags.put("9F66", "26000080");
        String error = selectApplication();
        if (error == null) {
            error = readApplication();
        }
        if (error == null && !tags.containsKey("9F26")) {
            error = generateAc("80", "8C");
        }
        return result(error);
    }

    /**
     * Completes the transaction with the issuer's answer (TLV: 8A response code, 91 authentication
     * data, 86 script): EXTERNAL AUTHENTICATE, the second GENERATE AC, then the script (its result in DF31).
     */
    public HashMap<String, String> completeTransaction(String hostData) {
        Map<String, String> host = new HashMap<>();
        parse(hostData, host);
        tags.put("8A", host.get("8A"));
        String arpc = host.get("91");
        String error = arpc != null && session.sendHex("00820000" + length(arpc) + arpc) != 0x9000
                ? "ERR_PBOCEXAUTH" : generateAc("40", "8D");
        String script = host.get("86");
        if (error == null && script != null) {
            tags.put("DF31", (session.sendHex(script) == 0x9000 ? "20" : "10") + "00000000");
        }
        return result(error);
    }

    private HashMap<String, String> result(String error) {
        HashMap<String, String> result = new HashMap<>(tags);
        result.put("ResultCode", error == null ? "9000" : error);
        return result;
    }

    /** SELECT of the directory and of the card's first payment application. */
    private String selectApplication() {
        if (!isCardConnected()) {
            return "ERR_NFCCONNECT";
        }
        Map<String, String> fci = new HashMap<>();
        if (session.sendHex("00A40400" + length(PPSE) + PPSE + "00") != 0x9000) {
            return "ERR_SELECTAID";
        }
        parse(ByteHolder.resultText, fci);
        String aid = fci.get("4F");
        if (aid == null || session.sendHex("00A40400" + length(aid) + aid + "00") != 0x9000) {
            return "ERR_SELECTAID";
        }
        fci.clear();
        parse(ByteHolder.resultText, fci);
        tags.put("84", fci.containsKey("84") ? fci.get("84") : aid);
        if (fci.containsKey("9F38")) {
            tags.put("9F38", fci.get("9F38"));
        }
        return null;
    }

    /** GET PROCESSING OPTIONS and the records its file locator names. */
    private String readApplication() {
        String pdol = tags.containsKey("9F38") ? dol(tags.get("9F38")) : "";
        if (session.sendHex("80A80000" + length("83" + length(pdol) + pdol) + "83" + length(pdol) + pdol + "00")
                != 0x9000) {
            return "ERR_GPORESPONSE";
        }
        String afl;
        Map<String, String> gpo = new HashMap<>();
        parse(ByteHolder.resultText, gpo);
        if (gpo.containsKey("80")) {
            tags.put("82", gpo.get("80").substring(0, 4));
            afl = gpo.get("80").substring(4);
        } else {
            tags.putAll(gpo);
            afl = gpo.get("94");
        }
        if (afl == null) {
            return "ERR_GPORESPONSE";
        }
        for (int i = 0; i + 8 <= afl.length(); i += 8) {
            int sfi = Integer.parseInt(afl.substring(i, i + 2), 16) >> 3;
            int last = Integer.parseInt(afl.substring(i + 4, i + 6), 16);
            for (int record = Integer.parseInt(afl.substring(i + 2, i + 4), 16); record <= last; record++) {
                if (session.sendHex(String.format("00B2%02X%02X00", record, (sfi << 3) | 4)) != 0x9000) {
                    return "ERR_READAFL";
                }
                parse(ByteHolder.resultText, tags);
            }
        }
        return null;
    }

    /** GENERATE AC (p1 80 ARQC, 40 TC) with the data the card's data object list (8C, 8D) asks for. */
    private String generateAc(String p1, String dolTag) {
        if (!tags.containsKey(dolTag)) {
            return "ERR_CDOLGET";
        }
        String data = dol(tags.get(dolTag));
        String error = p1.equals("80") ? "ERR_GENERATEAC1" : "ERR_GENERATEAC2";
        if (session.sendHex("80AE" + p1 + "00" + length(data) + data + "00") != 0x9000) {
            return error;
        }
        Map<String, String> answer = new HashMap<>();
        parse(ByteHolder.resultText, answer);
        String v = answer.get("80");
        if (v != null && v.length() >= 22) {
            tags.put("9F27", v.substring(0, 2));
            tags.put("9F36", v.substring(2, 6));
            tags.put("9F26", v.substring(6, 22));
            tags.put("9F10", v.substring(22));
        } else if (answer.containsKey("9F26")) {
            tags.putAll(answer);
        } else {
            return error + "RESPONSE";
        }
        return null;
    }

    /** The values of a data object list's tags, each cut or padded with zeros to its length. */
    private String dol(String list) {
        byte[] d = HexUtil.hexToBytes(list);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < d.length) {
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                while ((d[i++] & 0x80) != 0) {
                    // further tag bytes
                }
            }
            String tag = HexUtil.bytesToHex(HexUtil.copyRange(d, start, i));
            int len = 2 * (d[i++] & 0xFF);
            StringBuilder value = new StringBuilder(tags.containsKey(tag) ? tags.get(tag) : "");
            while (value.length() < len) {
                value.append('0');
            }
            out.append(value, 0, len);
        }
        return out.toString();
    }

    private static String length(String hex) {
        return String.format("%02X", hex.length() / 2);
    }

    /** The primitive values of BER-TLV hex into the map, templates opened (FF.. tags are kept whole). */
    static void parse(String hex, Map<String, String> out) {
        byte[] d = HexUtil.hexToBytes(hex);
        int i = 0;
        while (i < d.length) {
            int start = i;
            if ((d[i++] & 0x1F) == 0x1F) {
                while ((d[i++] & 0x80) != 0) {
                    // further tag bytes
                }
            }
            String tag = HexUtil.bytesToHex(HexUtil.copyRange(d, start, i));
            int len = d[i++] & 0xFF;
            if (len > 0x80) {
                int n = len - 0x80;
                for (len = 0; n > 0; n--) {
                    len = (len << 8) | (d[i++] & 0xFF);
                }
            }
            String value = HexUtil.bytesToHex(HexUtil.copyRange(d, i, Math.min(i + len, d.length)));
            i += len;
            if ((d[start] & 0x20) != 0 && (d[start] & 0xFF) != 0xFF) {
                parse(value, out);
            } else {
                out.put(tag, value);
            }
        }
    }
}
