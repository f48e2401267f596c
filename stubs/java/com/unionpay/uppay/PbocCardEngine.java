/*
 * Stand-in for the pay plug-in's card engine, the PbocTransactionFactory that its host hands its pages.
 * It reaches the phone's chips through the Open Mobile API (the first chip that holds the application),
 * reads the number of a card application, and loads e-cash onto it for a paid order: the card's request
 * (GENERATE AC for a load) goes with the order's query number to the plug-in server, whose answer, the
 * issuer's authentication (91) and script (86), goes to the card. Results are bundles whose
 * "action_resp_code" is "0000" on success, else a code with "action_resp_message".
 */
package com.unionpay.uppay;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.unionpay.mpay.net.NetConnection;
import com.unionpay.mpay.net.NetRequest;
import com.unionpay.pboctransaction.AppIdentification;
import com.unionpay.pboctransaction.HexUtil;
import com.unionpay.pboctransaction.PbocTransactionFactory;
import com.unionpay.tsm.se.AbsPBOCManager;

import org.json.JSONObject;
import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class PbocCardEngine implements PbocTransactionFactory {

    /** The terminal's data that the issuer's check of the card's request covers, in its order. */
    private static final String[] COVERED = {"9F02", "9F03", "9F1A", "95", "5F2A", "9A", "9C", "9F37"};

    private final Context context;
    private final String serverUrl;
    private SEService service;

    PbocCardEngine(Context context, String serverUrl) {
        this.context = context;
        this.serverUrl = serverUrl;
    }

    @Override
    public synchronized void init() {
        if (service == null) {
            service = new SEService(context, null);
        }
    }

    private static Bundle result(String code, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("action_resp_code", code);
        bundle.putString("action_resp_message", message);
        return bundle;
    }

    /** A channel to the application on the first chip that holds it; null when none does. */
    private Channel open(String aid) {
        for (Reader reader : service.getReaders()) {
            try {
                return reader.openSession().openLogicalChannel(HexUtil.toBytes(aid));
            } catch (Exception e) {
                // not on this chip
            }
        }
        return null;
    }

    /** The card's answer without its status word; null unless the status is 9000. */
    private static String send(Channel channel, String apdu) throws Exception {
        String answer = HexUtil.toHexString(channel.transmit(HexUtil.toBytes(apdu)));
        return answer.endsWith("9000") ? answer.substring(0, answer.length() - 4) : null;
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    /** "0000" with the card's number ("pan"), or "1001" when no chip holds the application. */
    @Override
    public Bundle readCard(String aid) {
        Channel channel = open(aid);
        if (channel == null) {
            return result("1001", "This card is not on the phone");
        }
        try {
            Bundle bundle = result("0000", "");
            bundle.putString("pan", AbsPBOCManager.findTlvValue(send(channel, "00B2010C00"), "5A").replace("F", ""));
            return bundle;
        } catch (Exception e) {
            return result("1002", "The card cannot be read");
        } finally {
            channel.close();
        }
    }

    @Override
    public Bundle transact(AppIdentification app, String queryNumber, String amount) {
        Channel channel = open(app.getAid());
        if (channel == null) {
            return result("1001", "This card is not on the phone");
        }
        try {
            String pan = AbsPBOCManager.findTlvValue(send(channel, "00B2010C00"), "5A").replace("F", "");
            send(channel, "80A8000002830000");
            String cdol = AbsPBOCManager.findTlvValue(send(channel, "00B2011400"), "8C");
            String now = new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date());
            byte[] unpredictable = new byte[4];
            new SecureRandom().nextBytes(unpredictable);
            Map<String, String> terminal = new HashMap<String, String>();
            terminal.put("9F02", String.format(Locale.US, "%012d", Long.parseLong(amount)));
            terminal.put("9F1A", "0156");
            terminal.put("5F2A", "0156");
            terminal.put("9A", now.substring(0, 6));
            terminal.put("9F21", now.substring(6));
            terminal.put("9C", "60");
            terminal.put("9F37", HexUtil.toHexString(unpredictable));
            // the card's data object list: each tag with its length, filled from the terminal's data or zeros
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < cdol.length(); ) {
                int tagLength = (Integer.parseInt(cdol.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
                String tag = cdol.substring(i, i + tagLength);
                int length = Integer.parseInt(cdol.substring(i + tagLength, i + tagLength + 2), 16) * 2;
                String value = terminal.containsKey(tag) ? terminal.get(tag) : String.format("%0" + length + "d", 0);
                terminal.put(tag, value);
                data.append(value);
                i += tagLength + 2;
            }
            String ac = AbsPBOCManager.findTlvValue(send(channel, "80AE8000" + String.format("%02X", data.length() / 2) + data + "00"), "80");
            StringBuilder icc = new StringBuilder();
            for (String tag : COVERED) {
                icc.append(tlv(tag, terminal.get(tag)));
            }
            icc.append(tlv("9F36", ac.substring(2, 6))).append(tlv("9F26", ac.substring(6, 22))).append(tlv("9F10", ac.substring(22)));
            JSONObject params = new JSONObject().put("qn", queryNumber).put("aid", app.getAid()).put("pan", pan).put("icc_data", icc);
            JSONObject reply = ask(new JSONObject().put("cmd", "load").put("params", params.toString()));
            if (reply == null) {
                return result("1003", "The plug-in server cannot be reached");
            }
            if (!"00".equals(reply.optString("resp"))) {
                return result(reply.optString("resp"), reply.optString("msg"));
            }
            String issuer = reply.getJSONObject("params").getString("icc_data");
            String authentication = AbsPBOCManager.findTlvValue(issuer, "91");
            if (send(channel, "00820000" + String.format("%02X", authentication.length() / 2) + authentication) == null
                    || send(channel, AbsPBOCManager.findTlvValue(issuer, "86")) == null) {
                return result("1004", "The card refused the load");
            }
            return result("0000", "");
        } catch (Exception e) {
            return result("1002", "The card cannot be read");
        } finally {
            channel.close();
        }
    }

    /** The plug-in server's reply to a request, on the calling thread; null when none came. */
    private JSONObject ask(JSONObject request) {
        NetConnection connection = new NetConnection(new NetRequest(serverUrl + "?req=" + Uri.encode(request.toString())));
        try {
            return connection.execute() == 200 ? new JSONObject(new String(connection.getResponseData(), "UTF-8")) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Not asked for by the plug-in's pages in the project (only its card list engine builds these). */
    @Override
    public Bundle buildBundle(AppIdentification app, String queryNumber, String label, HashMap params) {
        throw new UnsupportedOperationException("buildBundle");
    }

    @Override
    public Bundle buildBundleForNumber(int number, String queryNumber) {
        throw new UnsupportedOperationException("buildBundleForNumber");
    }
}
