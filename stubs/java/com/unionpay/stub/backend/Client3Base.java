/*
 * Stand-in for the older version's server (the base UPMessageFactory.getServerURL() names, "/client3"):
 * messages {"v":"1.6","cmd":...,"params":{...}} posted plain or encrypted with the session's message key.
 * "sys.getkey" unwraps the client's key (transport key) and gives it a message key wrapped with it, under
 * the cookie "c3sid". The header "token" (the app's uniIdentifier) names the core session whose user is
 * logged in. Each command goes to the class Client3<Group>Handler of this package, method named after
 * the rest of the command (dots as underscores), like the core's handlers; the reply is
 * {"resp":"00","msg":"","params":{...}} or a Failure's code and text, encrypted like the request.
 * GET /client3/rules/<name> serves the filter rules documents (Client3RulesHandler), as plain JSON.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.unionpay.stub.jni.StandInCrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Client3Base implements HttpHandler {
    private final Map<String, byte[]> keys = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/client3/rules/")) {
                JsonObject rules = Backend.group(Client3RulesHandler.class).rules(path.substring("/client3/rules/".length()));
                Backend.send(exchange, rules == null ? 404 : 200, rules == null ? "" : rules.toString());
                return;
            }
            Backend.send(exchange, 200, answer(exchange));
        } catch (RuntimeException e) {
            e.printStackTrace();
            Backend.send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    private String answer(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody()).trim();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String sid = cookie != null && cookie.startsWith("c3sid=") ? cookie.substring(6) : null;
        byte[] key;
        synchronized (this) {
            key = sid == null ? null : keys.get(sid);
        }
        boolean encrypted = !body.startsWith("{");
        String json = encrypted ? (key == null ? null : StandInCrypto.decrypt(key, body)) : body;
        JsonObject reply = new JsonObject();
        if (json == null) {
            reply.addProperty("resp", "90");
            reply.addProperty("msg", "session expired, please log in again");
            return reply.toString();
        }
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        String cmd = message.get("cmd").getAsString();
        JsonObject params = message.has("params") ? message.getAsJsonObject("params") : new JsonObject();
        Backend.Call call = new Backend.Call(cmd, params, Backend.session(exchange.getRequestHeaders().getFirst("token")), exchange);
        try {
            JsonObject result = "sys.getkey".equals(cmd) ? getkey(call, exchange) : dispatch(cmd, call);
            reply.addProperty("resp", "00");
            reply.addProperty("msg", "");
            reply.add("params", result == null ? new JsonObject() : result);
        } catch (Backend.Failure f) {
            reply.addProperty("resp", f.code);
            reply.addProperty("msg", f.getMessage());
        }
        return encrypted ? StandInCrypto.encrypt(key, reply.toString()) : reply.toString();
    }

    /** The client's key, unwrapped with the transport key; a new message key goes back wrapped with it. */
    private synchronized JsonObject getkey(Backend.Call call, HttpExchange exchange) {
        String clientKey = StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, call.required("secret"));
        if (clientKey == null) {
            throw Backend.fail("01", "bad key");
        }
        byte[] messageKey = StandInCrypto.keyFor(UUID.randomUUID().toString());
        String sid = UUID.randomUUID().toString();
        keys.put(sid, messageKey);
        exchange.getResponseHeaders().add("Set-Cookie", "c3sid=" + sid + "; Path=/client3");
        JsonObject params = new JsonObject();
        params.addProperty("secret", StandInCrypto.encrypt(StandInCrypto.fromHex(clientKey), StandInCrypto.toHex(messageKey)));
        return params;
    }

    private static JsonObject dispatch(String cmd, Backend.Call call) {
        int dot = cmd.indexOf('.');
        String group = cmd.substring(0, dot);
        try {
            Class<?> type = Class.forName(Client3Base.class.getPackage().getName() + ".Client3"
                    + Character.toUpperCase(group.charAt(0)) + group.substring(1) + "Handler");
            Method method = type.getMethod(cmd.substring(dot + 1).replace('.', '_'), Backend.Call.class);
            Object handler = Backend.group(type);
            synchronized (Backend.class) {
                return (JsonObject) method.invoke(handler, call);
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw Backend.fail("404", "backend stand-in has no command " + cmd);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Backend.Failure) {
                throw (Backend.Failure) e.getCause();
            }
            throw new IllegalStateException(cmd, e.getCause());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
