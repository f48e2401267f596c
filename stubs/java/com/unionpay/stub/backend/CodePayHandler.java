/*
 * Backend stand-in: the codePay.* commands. The card a pay code draws on, the one-time transaction
 * certificate a pay code shows (19 digits, new for each request, kept per user for the payment it
 * authorises), the certificate's status once a merchant charged it (charge(), the acquirer's side),
 * the payment confirmed with the pay password (or at once when password-free payment is on and the
 * amount within the single limit), its result, and the password-free setting. Amounts are in cents.
 * See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class CodePayHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The certificate last issued to each user and the card it draws on. */
    public final Map<Backend.User, String[]> certificates = new HashMap<>();
    /** Payments by transaction number (the reply of codePay.getPayResult) and who pays them. */
    private final Map<String, JsonObject> payments = new HashMap<>();
    private final Map<String, Backend.User> payers = new HashMap<>();
    /** The transaction of each certificate a merchant charged. */
    private final Map<String, String> charged = new HashMap<>();
    /** Users who pay small amounts without the pay password. */
    private final Set<Backend.User> freePass = new HashSet<>();
    private static final long SINGLE_LIMIT = 50000;

    /** The user's first card that pays, "" when none does. */
    public JsonObject getDefCardNo(Backend.Call call) {
        String pan = "";
        for (JsonObject card : Backend.group(CardHandler.class).cards(call.user())) {
            if (card.has("supPay") && "1".equals(card.get("supPay").getAsString())) {
                pan = card.get("pan").getAsString();
                break;
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("defaultCardNum", pan);
        return params;
    }

    public synchronized JsonObject getAuthTranCert(Backend.Call call) {
        String pan = call.required("cardNo");
        Backend.group(CardHandler.class).card(call.user(), pan);
        StringBuilder cert = new StringBuilder("62");
        while (cert.length() < 19) {
            cert.append(RANDOM.nextInt(10));
        }
        certificates.put(call.user(), new String[] { cert.toString(), pan });
        JsonObject params = new JsonObject();
        params.addProperty("tranCertifiate", cert.toString());
        return params;
    }

    /**
     * The merchant's side: charges the amount to the pay code showing this certificate, which is used
     * up. Returns the transaction number.
     */
    public synchronized String charge(String certificate, String amount, String merchant) {
        for (Map.Entry<Backend.User, String[]> entry : certificates.entrySet()) {
            if (entry.getValue()[0].equals(certificate)) {
                Backend.User user = entry.getKey();
                String number = String.format("%020d", Math.abs(RANDOM.nextLong()));
                JsonObject payment = new JsonObject();
                payment.addProperty("tranStatus", freePass.contains(user) && Long.parseLong(amount) <= SINGLE_LIMIT ? "01" : "00");
                payment.addProperty("tranAmount", amount);
                payment.addProperty("mchatName", merchant);
                payment.addProperty("tranTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
                payment.addProperty("pan", entry.getValue()[1]);
                payments.put(number, payment);
                payers.put(number, user);
                charged.put(certificate, number);
                certificates.remove(user);
                return number;
            }
        }
        throw Backend.fail("50", "付款码已失效");
    }

    private JsonObject payment(Backend.Call call, String number) {
        if (call.user() != payers.get(number)) {
            throw Backend.fail("51", "交易不存在");
        }
        return payments.get(number);
    }

    /** "00" not charged yet, "02" charged and waiting for the pay password, "03" paid password-free. */
    public synchronized JsonObject getTranCertStatus(Backend.Call call) {
        String number = charged.get(call.required("tranCertificate"));
        JsonObject params = new JsonObject();
        params.addProperty("tranStatus", number == null ? "00" : "01".equals(payment(call, number).get("tranStatus").getAsString()) ? "03" : "02");
        params.addProperty("transactionNum", number == null ? "" : number);
        params.addProperty("tranAmount", number == null ? "" : payments.get(number).get("tranAmount").getAsString());
        return params;
    }

    public synchronized JsonObject getPayResult(Backend.Call call) {
        return payment(call, call.required("transactionNum")).deepCopy();
    }

    /** Confirms a charged payment with the pay password: pin|user|app|secure number|pan|transaction. */
    public synchronized JsonObject comfirmTranN(Backend.Call call) {
        String[] fields = Backend.group(PayPwdHandler.class).openChecked(call.user(), call.required("payData"));
        JsonObject payment = payment(call, fields.length > 5 ? fields[5] : "");
        if (!payment.get("pan").getAsString().equals(fields[4]) || !"00".equals(payment.get("tranStatus").getAsString())) {
            throw Backend.fail("52", "交易状态有误");
        }
        payment.addProperty("tranStatus", "01");
        return null;
    }

    /** Password-free payment "0" on, "1" off, with its limits. */
    public synchronized JsonObject getPayControlCfg(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.addProperty("transPwdOpenSt", freePass.contains(call.user()) ? "0" : "1");
        params.addProperty("singleLimitAt", String.valueOf(SINGLE_LIMIT));
        params.addProperty("dayLimitAt", String.valueOf(SINGLE_LIMIT * 4));
        params.addProperty("codePayOpenSt", "1");
        return params;
    }

    public synchronized JsonObject setFreePass(Backend.Call call) {
        if ("0".equals(call.required("freePass"))) {
            freePass.add(call.user());
        } else {
            freePass.remove(call.user());
        }
        return null;
    }

    /** The setting changed with the pay password (pinBlock: pin|user|app|secure number). */
    public synchronized JsonObject setFreePassN(Backend.Call call) {
        Backend.group(PayPwdHandler.class).openChecked(call.user(), call.required("pinBlock"));
        return setFreePass(call);
    }
}
