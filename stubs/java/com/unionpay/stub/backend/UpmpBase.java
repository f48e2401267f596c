/*
 * Part of the backend stand-in: the UPMP gateway (base /upmp) that the vendor SE PBOC managers load
 * e-cash through. A request with header "secret" opens a session: the secret is the client's initial
 * key wrapped with the transport key, the body ("cmd":"init") is encrypted with that key, and the
 * answer gives the session key (encrypted with the initial key) and its "sid". Later requests name the
 * sid and are encrypted with the session key: "load", "balanceenquiry", "loadnotify", answered by the
 * issuer host. Replies {"resp":..,"msg":..,"params":{..}} go back encrypted the same way.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.unionpay.stub.jni.StandInCrypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UpmpBase implements HttpHandler {

    private final Map<String, byte[]> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String secret = exchange.getRequestHeaders().getFirst("secret");
        String sid = exchange.getRequestHeaders().getFirst("sid");
        byte[] key = null;
        if (secret != null) {
            String hex = StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, secret);
            key = hex == null ? null : StandInCrypto.fromHex(hex);
        } else if (sid != null) {
            key = sessions.get(sid);
        }
        String json = key == null ? null : StandInCrypto.decrypt(key, body);
        if (json == null) {
            Backend.send(exchange, 401, "");
            return;
        }
        JsonObject request = JsonParser.parseString(json).getAsJsonObject();
        JsonObject p = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        String cmd = request.has("cmd") ? request.get("cmd").getAsString() : "";
        JsonObject reply = new JsonObject();
        JsonObject params = new JsonObject();
        IssuerHost.Result result;
        if (secret != null && "init".equals(cmd)) {
            byte[] sessionKey = new byte[16];
            random.nextBytes(sessionKey);
            String id = UUID.randomUUID().toString();
            sessions.put(id, sessionKey);
            params.addProperty("secret", StandInCrypto.encrypt(key, StandInCrypto.toHex(sessionKey)));
            params.addProperty("sid", id);
            result = new IssuerHost.Result("00", "");
        } else if ("load".equals(cmd)) {
            result = IssuerHost.load(str(p, "csn"), str(p, "pan"), str(p, "pin"), str(p, "order_amount"), str(p, "icc_data"));
            params.addProperty("icc_data", result.iccData);
            params.addProperty("qn", result.qn);
        } else if ("balanceenquiry".equals(cmd)) {
            result = IssuerHost.balance(str(p, "csn"), str(p, "pan"), str(p, "pin"));
            params.addProperty("balance", result.balance);
        } else if ("loadnotify".equals(cmd)) {
            result = IssuerHost.loadNotify(str(p, "qn"));
        } else {
            result = new IssuerHost.Result("40", "unknown command " + cmd);
        }
        reply.addProperty("resp", result.resp);
        reply.addProperty("msg", result.msg);
        reply.add("params", params);
        Backend.send(exchange, 200, StandInCrypto.encrypt(key, reply.toString()));
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
