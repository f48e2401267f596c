/*
 * Stand-in for the wallet's backend servers, which cannot be had: one small HTTP server (the JDK's
 * com.sun.net.httpserver) in the same JVM, on a loopback port. Backend.start() starts it once and writes its
 * address into the system property unionpay.backend, which the native stand-in's server URLs read; a port
 * already named there (the build reserves one for the tests) is used. Bases:
 *   /server/<command>     JSON POST (AppConfig.serverUrl)
 *   /wallet/<command>     walletServerUrl, /walletreq/<command> form GET (walletRequestUrl); JSON POST too
 *   /<base>/...           any other base (TSM, UPMP...): the class <Base>Base of this package, an HttpHandler
 * The header "decrypt: 1" means the body is encrypted with the message key of the session named by
 * "uniIdentifier" (query values encrypted with it are read whatever the header), and the reply is encrypted
 * with it too; without a known session the answer is HTTP 401, which makes the app run the sys.getKey
 * exchange (StandInCrypto, WalletNative's scheme).
 * Replies are {"resp":"00","msg":"","params":{...}}, or {"resp":<code>,"msg":<text>} for a Failure.
 *
 * HOW A PART ADDS ITS COMMANDS: write one class per command group in this package (stubs/java/com/unionpay/
 * stub/backend), named after the group: the command's first segment, capitalised, plus "Handler" ("card.list"
 * -> CardHandler, "payBill.allBillList" -> PayBillHandler). It needs a public no-argument constructor (one
 * instance lives as long as the server, so its fields keep the group's state) and one public method per
 * command, named after the rest of the command with dots as underscores ("card.pay.rules" -> pay_rules,
 * "account.trans.add.transAccount" -> trans_add_transAccount), taking a Call and returning the reply's params
 * (a JsonObject, null for {}); throw Backend.fail(code, msg) for an error reply. Call.user() is the logged-in
 * user (it fails with code "302" when none); keep per-user state in your class, keyed by the User.
 * Nothing in the core needs editing.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.stub.jni.StandInCrypto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Backend implements HttpHandler {

    public static final String PROPERTY = "unionpay.backend";

    private static Backend instance;

    private final HttpServer server;
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();

    private Backend(HttpServer server) {
        this.server = server;
    }

    /** Starts the server once per JVM (class loader) and returns its base address. */
    public static synchronized String start() {
        if (instance == null) {
            try {
                String named = System.getProperty(PROPERTY);
                int port = named == null ? 0 : URI.create(named).getPort();
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                instance = new Backend(server);
                server.createContext("/", instance);
                server.start();
                System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen", e);
            }
        }
        return System.getProperty(PROPERTY);
    }

    /** Stops the server (the app then meets a closed port); start() starts it again on the same port. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    static Backend get() {
        if (instance == null) {
            throw new IllegalStateException("backend stand-in not started");
        }
        return instance;
    }

    /** Registers a user who can log in with the password; the name is also the mobile number. */
    public static synchronized User addUser(String name, String password) {
        User user = new User(name, password);
        get().users.put(name, user);
        return user;
    }

    /** The session with this id (the app's uniIdentifier), or null. */
    static synchronized Session session(String id) {
        return id == null ? null : get().sessions.get(id);
    }

    static synchronized User user(String name) {
        return get().users.get(name);
    }

    static synchronized Iterable<User> users() {
        return new java.util.ArrayList<>(get().users.values());
    }

    public static Failure fail(String code, String msg) {
        return new Failure(code, msg);
    }

    /** A new session whose message key is given to the client wrapped with the client's key. */
    static synchronized Session newSession(byte[] messageKey) {
        Session session = new Session(UUID.randomUUID().toString(), messageKey);
        get().sessions.put(session.id, session);
        return session;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String base = path[0];
            if (!base.equals("server") && !base.equals("wallet") && !base.equals("walletreq")) {
                Object handler = handler(Character.toUpperCase(base.charAt(0)) + base.substring(1) + "Base");
                if (handler instanceof HttpHandler) {
                    ((HttpHandler) handler).handle(exchange);
                } else {
                    send(exchange, 404, "");
                }
                return;
            }
            String reply = answer(exchange, path[path.length - 1]);
            if (reply == null) {
                send(exchange, 401, "");
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "");
        } finally {
            exchange.close();
        }
    }

    /** The reply text, or null when the request is encrypted for a session the server does not know. */
    private String answer(HttpExchange exchange, String command) throws IOException {
        boolean encrypted = "1".equals(exchange.getRequestHeaders().getFirst("decrypt"));
        Session session;
        synchronized (Backend.class) {
            session = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("uniIdentifier")));
        }
        if (encrypted && session == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.isEmpty()) {
            String json = encrypted ? StandInCrypto.decrypt(session.key, body) : body;
            if (json == null) {
                return null;
            }
            JsonElement parsed = JsonParser.parseString(json);
            params = parsed.isJsonObject() ? parsed.getAsJsonObject() : params;
        }
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                // a value the app encrypted (@EncryptField) is decrypted whatever the header says; a
                // value that only happens to unpad (one in some hundreds) decrypts to no text
                String plain = session != null ? StandInCrypto.decrypt(session.key, value) : null;
                plain = plain != null && plain.chars().anyMatch(c -> c == 0xFFFD || Character.isISOControl(c)) ? null : plain;
                params.addProperty(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), plain != null ? plain : value);
            }
        }
        JsonObject reply = new JsonObject();
        try {
            JsonObject result = dispatch(command, new Call(command, params, session, exchange));
            reply.addProperty("resp", "00");
            reply.addProperty("msg", "");
            reply.add("params", result == null ? new JsonObject() : result);
        } catch (Failure f) {
            reply.addProperty("resp", f.code);
            reply.addProperty("msg", f.getMessage());
        }
        return encrypted ? StandInCrypto.encrypt(session.key, reply.toString()) : reply.toString();
    }

    private JsonObject dispatch(String command, Call call) {
        int dot = command.indexOf('.');
        String group = dot < 0 ? command : command.substring(0, dot);
        Object handler = handler(Character.toUpperCase(group.charAt(0)) + group.substring(1) + "Handler");
        try {
            Method method = handler == null ? null : handler.getClass().getMethod(command.substring(dot + 1).replace('.', '_'), Call.class);
            synchronized (Backend.class) {
                return method == null ? unknown(command) : (JsonObject) method.invoke(handler, call);
            }
        } catch (NoSuchMethodException e) {
            return unknown(command);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Failure) {
                throw (Failure) e.getCause();
            }
            throw new IllegalStateException(command, e.getCause());
        }
    }

    private static JsonObject unknown(String command) {
        throw fail("404", "backend stand-in has no command " + command);
    }

    /** The one instance of a handler class: for handlers that read another group's state, and tests. */
    public static <T> T group(Class<T> type) {
        return type.cast(get().handler(type.getSimpleName()));
    }

    private synchronized Object handler(String simpleName) {
        if (!handlers.containsKey(simpleName)) {
            Object handler = null;
            try {
                handler = Class.forName(Backend.class.getPackage().getName() + "." + simpleName).getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // no such group: null
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(simpleName, e);
            }
            handlers.put(simpleName, handler);
        }
        return handlers.get(simpleName);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** One command as it arrived: its params (JSON body fields or query values, decrypted) and session. */
    public static final class Call {
        public final String command;
        public final JsonObject params;
        public final Session session;
        public final HttpExchange exchange;

        Call(String command, JsonObject params, Session session, HttpExchange exchange) {
            this.command = command;
            this.params = params;
            this.session = session;
            this.exchange = exchange;
        }

        /** The param as text, null when absent. */
        public String param(String name) {
            JsonElement value = params.get(name);
            return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        /** The param, or a failure "301" naming it when it is absent or empty. */
        public String required(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) {
                throw fail("301", "missing " + name);
            }
            return value;
        }

        /** The user logged in on this session, or a failure "302". */
        public User user() {
            if (session == null || session.user == null) {
                throw fail("302", "please log in");
            }
            return session.user;
        }
    }

    /** A key exchange's session: the message key and, after a login, the user. */
    public static final class Session {
        public final String id;
        final byte[] key;
        public User user;

        Session(String id, byte[] key) {
            this.id = id;
            this.key = key;
        }
    }

    /** A registered user: name and password, and the profile user.newGet and user.newLogin send. */
    public static final class User {
        public final String name;
        public String password;
        public final JsonObject profile = new JsonObject();

        User(String name, String password) {
            this.name = name;
            this.password = password;
            profile.addProperty("userId", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            profile.addProperty("userName", name);
            profile.addProperty("mobile", name);
            profile.addProperty("loginMobile", name);
        }
    }

    /** An error reply: resp is the code, msg the text the app shows. */
    public static final class Failure extends RuntimeException {
        public final String code;

        Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
