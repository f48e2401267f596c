/*
 * Part of the backend stand-in: the HCE card provisioning server (base /appgw) of the G&D HCE client
 * stand-in, at /appgw/clientService/<operation>, JSON in and out ({"error":..} for a refusal):
 * clientRegister (a client id for the wallet user), applyCard (the cardholder's account is checked at
 * the issuer, StandInBank: number, and PIN or CVN2; a cloud card with its own number is issued to the
 * user the client applies for, not yet active, with the bank card's last four digits),
 * applyActivationCode (an SMS code for the card), activateCard (the code gives the card its key
 * tokens), revokeCard. The personal fields come encrypted with the wallet's HCE key. records() gives
 * the wallet's backend (cloudCard.list) the cards a user holds.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.jni.StandInCrypto;
import com.unionpay.stub.jni.WalletNative;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class AppgwBase implements HttpHandler {

    static final String AID = "A000000333010101";

    private final Map<String, String> clients = new LinkedHashMap<>();
    /** Card id to the account behind it. */
    private final Map<String, StandInBank.Account> cards = new LinkedHashMap<>();
    /** Card id to the user it was issued to; the cards activated. */
    private final Map<String, String> owners = new LinkedHashMap<>();
    private final Set<String> active = new HashSet<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The activation code last sent for the card, as the cardholder's phone would show it. */
    public static String activationCode(String cardId) {
        synchronized (Backend.class) {
            return Backend.group(AppgwBase.class).codes.get(cardId);
        }
    }

    /**
     * The records of the cloud cards issued to the user and not revoked: card id (token), SHA-1 hex of
     * the bank card's number (pan), its bank as the card BINs name it, card code, issuer code, status
     * ("1" active, "0" not yet) and the channel applied through ("01" the wallet app).
     */
    static JsonArray records(String user) throws Exception {
        AppgwBase appgw = Backend.group(AppgwBase.class);
        JsonArray records = new JsonArray();
        for (Map.Entry<String, StandInBank.Account> card : appgw.cards.entrySet()) {
            if (Objects.equals(user, appgw.owners.get(card.getKey()))) {
                String[] bin = CardHandler.bin(card.getValue().pan);
                JsonObject record = new JsonObject();
                record.addProperty("token", card.getKey());
                record.addProperty("pan", StandInCrypto.toHex(MessageDigest.getInstance("SHA-1")
                        .digest(card.getValue().pan.getBytes(StandardCharsets.UTF_8))).toLowerCase());
                record.addProperty("bank", bin[1]);
                record.addProperty("cardTp", bin[2]);
                record.addProperty("issHeadCd", bin[5]);
                record.addProperty("status", appgw.active.contains(card.getKey()) ? "1" : "0");
                record.addProperty("applyChannel", "01");
                records.add(record);
            }
        }
        return records;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        JsonObject in = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject out = new JsonObject();
        synchronized (Backend.class) {
            String error = answer(op, in, out);
            if (error != null) {
                out = new JsonObject();
                out.addProperty("error", error);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        Backend.send(exchange, 200, out.toString());
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String plain(JsonObject in, String name) {
        String value = str(in, name);
        return value == null ? null : StandInCrypto.decrypt(StandInCrypto.fromHex(WalletNative.getHceSessionKey()), value);
    }

    private String answer(String op, JsonObject in, JsonObject out) {
        if (op.equals("clientRegister")) {
            String id = UUID.randomUUID().toString();
            clients.put(id, str(in, "userId"));
            out.addProperty("clientId", id);
            return null;
        }
        if (!clients.containsKey(str(in, "clientId"))) {
            return "client not registered";
        }
        String cardId = str(in, "cardId");
        switch (op) {
            case "applyCard": {
                String pan = plain(in, "pan");
                StandInBank.Account account = pan == null ? null : StandInBank.account(pan);
                if (account == null) {
                    return "card not known to the issuer";
                }
                String pin = plain(in, "verificationPin");
                String block = pin == null ? null : StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, pin);
                boolean pinOk = pin != null && (pin.equals(account.pin)
                        || StandInCrypto.pinBlock(account.pin, pan).equals(block));
                if (pin != null ? !pinOk : plain(in, "verificationNumber") == null) {
                    return "cardholder verification failed";
                }
                String id = UUID.randomUUID().toString().replace("-", "");
                cards.put(id, account);
                owners.put(id, str(in, "userId"));
                out.addProperty("cardId", id);
                out.addProperty("aid", AID);
                out.addProperty("pan", "6233" + String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L));
                out.addProperty("expiry", "301231");
                out.addProperty("bankPan", pan.substring(pan.length() - 4));
                return null;
            }
            case "applyActivationCode":
                if (!cards.containsKey(cardId)) {
                    return "no such card";
                }
                codes.put(cardId, String.format("%06d", random.nextInt(1000000)));
                return null;
            case "activateCard":
                if (!cards.containsKey(cardId) || codes.get(cardId) == null
                        || !codes.get(cardId).equals(str(in, "authToken"))) {
                    return "wrong activation code";
                }
                codes.remove(cardId);
                active.add(cardId);
                out.addProperty("keyTokens", 10);
                return null;
            case "revokeCard":
                return cards.remove(cardId) == null ? "no such card" : null;
            default:
                return "no such operation " + op;
        }
    }
}
