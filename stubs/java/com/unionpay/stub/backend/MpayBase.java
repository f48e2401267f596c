/*
 * Part of the backend stand-in: the pay plug-in's server (base /mpay), which the plug-in's engine and its
 * card engine ask with a JSON text in the query parameter "req": {"cmd":..,"params":<text>}, or a card
 * switch written whole, ["1",<card>,"1","2"]. Replies are {"resp":"00","msg":"","params":{..}} or
 * {"resp":<code>,"msg":<text>}. It serves one order at a time, as one phone's plug-in makes them:
 *   init    the order (aid, amt, mode) and the number of the card to load ("pan"): the card to pay with,
 *           the account that card was applied with at the TSM (TsmBase), its PIN field and the order's lines
 *   switch  the PIN field of the card picked
 *   pay     the PIN checked against the picked card's account at the issuer (StandInBank); a query number
 *   query   the payment's status: "00" paid, or "03" with the reason
 *   load    for a paid payment, once: the amount taken from the account verified with its PIN, and the
 *           issuer's answer (IssuerHost) to the card's request, its authentication and the script that
 *           writes the new e-cash balance
 * Like the pay plug-in stand-in (PayActivity) a payment is not paid unless a test's own call to
 * answerNextWith("paid") set the answer for the next one.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.unionpay.stub.card.StandInBank;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MpayBase implements HttpHandler {

    /** A payment made: the card application it loads, the amount in cents, whether it was paid and from what account. */
    private static final class Payment {
        final String aid;
        final long cents;
        final boolean paid;
        final StandInBank.Account account;

        Payment(String aid, long cents, boolean paid, StandInBank.Account account) {
            this.aid = aid;
            this.cents = cents;
            this.paid = paid;
            this.account = account;
        }
    }

    private static String nextAnswer;

    private final List<String> cards = new ArrayList<>();
    private String picked;
    private final Map<String, Payment> payments = new HashMap<>();

    /** For a test: "paid" makes the next payment paid; without it a payment is not paid. */
    public static synchronized void answerNextWith(String answer) {
        nextAnswer = answer;
    }

    private static synchronized boolean takeAnswer() {
        boolean paid = "paid".equals(nextAnswer);
        nextAnswer = null;
        return paid;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        JsonObject reply = new JsonObject();
        try {
            JsonElement request = JsonParser.parseString(URLDecoder.decode(query.substring(query.indexOf("req=") + 4), "UTF-8"));
            JsonObject params;
            synchronized (Backend.class) {
                params = answer(request);
            }
            reply.addProperty("resp", "00");
            reply.addProperty("msg", "");
            reply.add("params", params);
        } catch (Backend.Failure f) {
            reply.addProperty("resp", f.code);
            reply.addProperty("msg", f.getMessage());
        }
        Backend.send(exchange, 200, reply.toString());
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The form of a card: its PIN. */
    private static JsonObject form() {
        JsonObject pin = new JsonObject();
        pin.addProperty("name", "pin");
        pin.addProperty("type", "pin");
        pin.addProperty("placeholder", "PIN");
        JsonArray inputs = new JsonArray();
        inputs.add(pin);
        JsonObject params = new JsonObject();
        params.add("inputs", inputs);
        return params;
    }

    private static JsonObject line(String label, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("value", value);
        return o;
    }

    private JsonObject answer(JsonElement request) {
        if (request.isJsonArray()) {
            String card = request.getAsJsonArray().get(1).getAsString();
            if (!cards.contains(card)) {
                throw Backend.fail("14", "unknown card");
            }
            picked = card;
            return form();
        }
        String cmd = str(request.getAsJsonObject(), "cmd");
        String text = str(request.getAsJsonObject(), "params");
        switch (String.valueOf(cmd)) {
            case "init": {
                JsonObject order = JsonParser.parseString(text).getAsJsonObject();
                String pan = str(order, "pan");
                String funding = pan == null ? null : Backend.group(TsmBase.class).fundingPan(pan);
                cards.clear();
                picked = funding;
                JsonObject params = form();
                JsonArray list = new JsonArray();
                if (funding != null) {
                    cards.add(funding);
                    JsonObject card = new JsonObject();
                    card.addProperty("number", funding);
                    list.add(card);
                }
                params.add("cards", list);
                JsonArray items = new JsonArray();
                items.add(line("Amount", String.format("%.2f", Long.parseLong(str(order, "amt")) / 100.0)));
                items.add(line("Card to load", pan == null ? "" : "****" + pan.substring(pan.length() - 4)));
                params.add("items", items);
                return params;
            }
            case "pay": {
                JsonArray values = JsonParser.parseString(text).getAsJsonArray();
                JsonObject order = JsonParser.parseString(values.get(0).getAsString()).getAsJsonObject();
                JsonObject form = JsonParser.parseString(values.get(3).getAsString()).getAsJsonObject();
                StandInBank.Account account = picked == null ? null : StandInBank.account(picked);
                if (account == null || !account.pin.equals(str(form, "pin"))) {
                    throw Backend.fail("55", "Incorrect PIN");
                }
                String qn = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
                payments.put(qn, new Payment(str(order, "aid"), Long.parseLong(str(order, "amt")), takeAnswer(), account));
                JsonObject params = new JsonObject();
                params.addProperty("qn", qn);
                return params;
            }
            case "query": {
                // the pay reply without its braces
                Payment payment = payments.get(str(JsonParser.parseString("{" + text + "}").getAsJsonObject(), "qn"));
                if (payment == null) {
                    throw Backend.fail("25", "unknown payment");
                }
                JsonObject params = new JsonObject();
                params.addProperty("status", payment.paid ? "00" : "03");
                if (!payment.paid) {
                    params.addProperty("fail_msg", "The payment was not made");
                }
                return params;
            }
            case "load": {
                JsonObject load = JsonParser.parseString(text).getAsJsonObject();
                Payment payment = payments.get(str(load, "qn"));
                if (payment == null || !payment.paid || !payment.aid.equalsIgnoreCase(str(load, "aid"))) {
                    throw Backend.fail("25", "no paid order for this card");
                }
                IssuerHost.Result result = IssuerHost.authorize(str(load, "pan"), payment.account, payment.cents, str(load, "icc_data"));
                if (!"00".equals(result.resp)) {
                    throw Backend.fail(result.resp, result.msg);
                }
                payments.remove(str(load, "qn"));
                JsonObject params = new JsonObject();
                params.addProperty("icc_data", result.iccData);
                return params;
            }
            default:
                throw Backend.fail("40", "unknown command " + cmd);
        }
    }
}
