/*
 * Part of the backend stand-in: the TSM server (base /tsm) that manages card applications on the
 * phone's secure element. Requests go to /tsm/api/<endpoint> as {"head":{..},"body":{..}}; keyexchange
 * and the ese/ device queries are plain JSON, the rest encrypted (AES/CBC, IV first, Base64) with the
 * key the client sent in keyexchange (wrapped with the transport key); the session is a cookie, and an
 * unknown one gets HTTP 401. Replies are {"head":{..},"body":{"status":{statusCode,statusDescription},..}}.
 *
 * State: the catalog of card applications the TSM offers, each secure element's applications (by SE
 * id) and apply records, SMS codes sent for applications, and the APDU tasks of downloads, deletions
 * and data updates. A download or deletion answers "0099" with a task; the client asks for the task's
 * APDUs with apdutaskexecute, runs them on the SE and reports the responses; when they all end in 9000
 * the task succeeds ("0090") and the SE's applications change. Secure elements are known by their SE id
 * or by the alias in their CPLC (the stand-in chips of com.unionpay.stub.card.StandInChip). A download
 * personalises a new e-cash card whose account (same PIN, loaded from the applying debit account) is
 * opened at the issuer, StandInBank.
 *
 * Recharge mode of an application on an SE (seappinfoinquiry): "00" (the wallet loads the e-cash itself,
 * with the card's PIN, which the issuer checks) for a bank's e-cash card that the TSM downloaded, whose
 * account it opened at the stand-in issuer; "01" (the pay plug-in takes the payment, from the account the
 * card was applied with: fundingPan) for the transit card (category 06), which the metro company issues,
 * and for a card the TSM did not put on the SE.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.stub.card.StandInChip;
import com.unionpay.stub.jni.StandInCrypto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class TsmBase implements HttpHandler {

    /** A card application the TSM offers. */
    static final class App {
        final String aid, name, bankId, provider, category;
        final long initialBalance;

        App(String aid, String name, String bankId, String provider, String category, long initialBalance) {
            this.aid = aid;
            this.name = name;
            this.bankId = bankId;
            this.provider = provider;
            this.category = category;
            this.initialBalance = initialBalance;
        }
    }

    /** An application request of one SE: status 02 checking, 01 refused, 00 approved, 05 on the SE (06: none). */
    static final class Apply {
        final int id;
        final App app;
        String status;
        String fundingPan;
        String cardPan;
        boolean hidden;

        Apply(int id, App app) {
            this.id = id;
            this.app = app;
        }
    }

    /** An APDU task under way: the first call gives the APDUs, the second checks their answers. */
    static final class Task {
        final String seId;
        final Apply apply;
        final String kind;
        String[] apdus;

        Task(String seId, Apply apply, String kind) {
            this.seId = seId;
            this.apply = apply;
            this.kind = kind;
        }
    }

    static final String VERSION = "01";
    private static final List<App> CATALOG = new ArrayList<>();

    static {
        CATALOG.add(new App("A0000003330101020063020000000001", "Contactless credit card", "0102", "Stand-in Bank", "01", 0));
        CATALOG.add(new App("A0000003330101030063020000000002", "Contactless quasi-credit card", "0102", "Stand-in Bank", "02", 0));
        CATALOG.add(new App("A0000003330101060003100000021000", "Metro e-cash card", "0601", "Stand-in Metro", "06", 2000));
        CATALOG.add(new App("A0000003330101060063020000000003", "Bank e-cash card", "0102", "Stand-in Bank", "01", 0));
    }

    private final Map<String, byte[]> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Apply>> applies = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    /** The last SMS code sent to this mobile number, as the phone would show it. */
    public static String smsCode(String msisdn) {
        synchronized (Backend.class) {
            return Backend.group(TsmBase.class).smsCodes.get(msisdn);
        }
    }

    /** The account that the card with this number was applied with, null for a card the TSM did not issue. */
    String fundingPan(String cardPan) {
        for (Map<String, Apply> onSe : applies.values()) {
            for (Apply a : onSe.values()) {
                if (a.cardPan != null && a.cardPan.equals(cardPan)) {
                    return a.fundingPan;
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int api = path.indexOf("/api/");
        if (api < 0) {
            Backend.send(exchange, 404, "");
            return;
        }
        String endpoint = path.substring(api + 5);
        boolean plain = endpoint.equals("keyexchange") || endpoint.startsWith("ese/checkdevicemodel")
                || endpoint.startsWith("ese/supporteddevice");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (Backend.class) {
            byte[] key = sessions.get(cookie(exchange));
            String json = plain ? body : key == null ? null : StandInCrypto.decrypt(key, body);
            if (json == null) {
                Backend.send(exchange, 401, "");
                return;
            }
            JsonObject request = JsonParser.parseString(json).getAsJsonObject();
            JsonObject in = request.getAsJsonObject("body");
            JsonObject out = new JsonObject();
            String status;
            try {
                status = answer(endpoint, in, out, exchange);
            } catch (IllegalStateException e) {
                status = e.getMessage();
                out = new JsonObject();
            }
            JsonObject st = new JsonObject();
            st.addProperty("statusCode", status.substring(0, 4));
            st.addProperty("statusDescription", status.substring(Math.min(5, status.length())));
            out.add("status", st);
            JsonObject head = request.getAsJsonObject("head").deepCopy();
            String now = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            head.addProperty("transNoDestination", String.valueOf(nextId++));
            head.addProperty("transTimeDestination", now);
            JsonObject reply = new JsonObject();
            reply.add("head", head);
            reply.add("body", out);
            byte[] replyKey = sessions.get(cookie(exchange));
            String text = reply.toString();
            Backend.send(exchange, 200, plain ? text : StandInCrypto.encrypt(replyKey, text));
        }
    }

    private static String cookie(HttpExchange exchange) {
        String c = exchange.getRequestHeaders().getFirst("Cookie");
        if (c != null) {
            for (String part : c.split(";")) {
                if (part.trim().startsWith("TSMSESSION=")) {
                    return part.trim().substring(11);
                }
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static IllegalStateException failure(String code, String desc) {
        return new IllegalStateException(code + " " + desc);
    }

    private static App app(String aid) {
        for (App app : CATALOG) {
            if (app.aid.equalsIgnoreCase(aid)) {
                return app;
            }
        }
        throw failure("1203", "no such application");
    }

    private Map<String, Apply> appliesOf(String seId) {
        if (seId == null || seId.isEmpty()) {
            throw failure("1101", "unknown secure element");
        }
        return applies.computeIfAbsent(seId, k -> new LinkedHashMap<>());
    }

    private String statusOf(String seId, App app) {
        Apply a = appliesOf(seId).get(app.aid);
        return a == null || a.hidden ? "06" : a.status;
    }

    /** A status with its text, which the market shows as the row's action. */
    private static JsonObject statusEntry(String code) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("desc", "00".equals(code) ? "Download" : "05".equals(code) ? "Open" : "06".equals(code) ? "Apply"
                : "02".equals(code) ? "Checking" : "01".equals(code) ? "Refused" : "");
        return e;
    }

    private JsonObject listItem(String seId, App app) {
        JsonObject o = new JsonObject();
        o.addProperty("appAid", app.aid);
        o.addProperty("appName", app.name);
        o.addProperty("appIcon", app.aid + ".png");
        o.addProperty("appProviderName", app.provider);
        o.addProperty("appProviderLogo", app.bankId + ".png");
        o.addProperty("appVersion", VERSION);
        o.addProperty("bankId", app.bankId);
        o.addProperty("appSummary", app.name + " of " + app.provider);
        o.addProperty("downloadTimes", 0);
        o.addProperty("displayPriority", "1");
        o.add("statusEntry", statusEntry(statusOf(seId, app)));
        return o;
    }

    /** The applications in this status (any when null) whose name or provider has the key words. */
    private JsonArray list(String seId, String keyWords, String status) {
        JsonArray list = new JsonArray();
        for (App app : CATALOG) {
            if ((status == null || status.equals(statusOf(seId, app))) && (keyWords == null
                    || app.name.toLowerCase().contains(keyWords.toLowerCase())
                    || app.provider.toLowerCase().contains(keyWords.toLowerCase()))) {
                list.add(listItem(seId, app));
            }
        }
        return list;
    }

    private JsonObject applyItem(Apply a) {
        JsonObject o = new JsonObject();
        o.addProperty("appAid", a.app.aid);
        o.addProperty("appName", a.app.name);
        o.addProperty("appProviderName", a.app.provider);
        o.addProperty("appApplyId", a.id);
        o.addProperty("bankId", a.app.bankId);
        o.addProperty("appVersion", VERSION);
        o.addProperty("appIcon", a.app.aid + ".png");
        o.addProperty("applyChannel", "wallet");
        o.add("statusEntry", statusEntry(a.status));
        return o;
    }

    private static JsonObject menu(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    /** Adds the entry unless the menu has its key already. */
    private static void addMenu(JsonArray menu, String key, String value) {
        for (JsonElement e : menu) {
            if (key.equals(str(e.getAsJsonObject(), "key"))) {
                return;
            }
        }
        menu.add(menu(key, value));
    }

    private JsonObject task(String taskId) {
        JsonObject t = new JsonObject();
        t.addProperty("id", taskId);
        t.addProperty("percent", 100);
        t.addProperty("blocked", true);
        t.addProperty("remote", false);
        JsonArray list = new JsonArray();
        list.add(t);
        JsonObject o = new JsonObject();
        o.add("apduTasks", list);
        return o;
    }

    private static String select(String aid) {
        return "00A40400" + String.format("%02X", aid.length() / 2) + aid;
    }

    /** The APDUs of a task: install and personalise, delete, or refresh the card's data. */
    private String[] apdus(Task task) {
        String aid = task.apply.app.aid;
        if (task.kind.equals("delete")) {
            String data = "4F" + String.format("%02X", aid.length() / 2) + aid;
            return new String[]{select(StandInChip.ISD_AID), "80E40000" + String.format("%02X", data.length() / 2) + data + "00"};
        }
        String limits = "DF6206" + String.format("%012d", "06".equals(task.apply.app.category) ? 2000 : 0) + "DF6306"
                + String.format("%012d", "06".equals(task.apply.app.category) ? 1000 : 0);
        if (task.kind.equals("update")) {
            // an update stores only what it updates: the deposit and overdraw limits, not the balance
            return new String[]{select(aid), "80E28000" + String.format("%02X", limits.length() / 2) + limits};
        }
        String perso = "5A08" + task.apply.cardPan + "5F2403" + new SimpleDateFormat("yyMM", Locale.US).format(new Date(
                System.currentTimeMillis() + 5L * 365 * 86400000)) + "31" + "9F7906" + String.format("%012d",
                task.apply.app.initialBalance) + limits + "FC020500";
        String store = "80E28000" + String.format("%02X", perso.length() / 2) + perso;
        String install = "08" + "A000000333010100" + "08" + "A000000333010101" + String.format("%02X", aid.length() / 2)
                + aid + "01" + "00" + "02" + "C900" + "00";
        return new String[]{select(StandInChip.ISD_AID), "80E60C00" + String.format("%02X", install.length() / 2) + install,
                select(aid), store};
    }

    private String newTask(String seId, Apply apply, String kind, JsonObject out) {
        String id = UUID.randomUUID().toString().substring(0, 8);
        tasks.put(id, new Task(seId, apply, kind));
        out.add("apduTasks", task(id).get("apduTasks"));
        return "0099 continue";
    }

    private String answer(String endpoint, JsonObject in, JsonObject out, HttpExchange exchange) {
        String seId = str(in, "seId");
        switch (endpoint) {
            case "keyexchange": {
                String hex = StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, str(in, "sessionKey"));
                if (hex == null) {
                    return "1001 key exchange refused";
                }
                String id = UUID.randomUUID().toString();
                sessions.put(id, StandInCrypto.fromHex(hex));
                exchange.getResponseHeaders().add("Set-Cookie", "TSMSESSION=" + id + "; Path=/");
                return "0000";
            }
            case "checkdevicemodel":
            case "ese/checkdevicemodel": {
                String maker = String.valueOf(str(in, "manufacturer")).toLowerCase(Locale.US);
                String type = maker.contains("samsung") ? "02" : maker.contains("zte") ? "03"
                        : maker.contains("huawei") ? "04" : maker.contains("meitu") ? "13" : null;
                if (type == null) {
                    return "1207 this phone is not supported";
                }
                out.addProperty("seIdAliasTpye", type);
                out.addProperty("unsupportedPage", "");
                return "0000";
            }
            case "supporteddevice":
            case "ese/supporteddevice": {
                JsonArray models = new JsonArray();
                for (String maker : new String[]{"samsung", "ZTE", "HUAWEI", "Meitu"}) {
                    JsonObject m = new JsonObject();
                    m.addProperty("producer", maker);
                    m.add("models", new JsonArray());
                    models.add(m);
                }
                out.add("deviceModels", models);
                return "0000";
            }
            case "ese/seinfocompare": {
                String found = null;
                String alias = str(in, "seIdAlias");
                if (seId != null && !seId.isEmpty()) {
                    found = seId;
                } else if (alias != null) {
                    for (String name : new String[]{"eSE1", "eSE2", "SIM1"}) {
                        StandInChip chip = StandInChip.get(name);
                        if (!alias.isEmpty() && (alias.contains(chip.seIdAlias) || chip.cplc().contains(alias))) {
                            found = chip.seId;
                        }
                    }
                }
                if (found == null) {
                    return "1101 unknown secure element";
                }
                out.addProperty("seId", found);
                JsonArray resources = new JsonArray();
                JsonObject r = new JsonObject();
                r.addProperty("resourceType", "00");
                r.addProperty("resourceName", "agreement");
                r.addProperty("resourceUrl", "/resources/agreements/scheme.html");
                resources.add(r);
                out.add("resourceList", resources);
                out.addProperty("unsupportedPage", "");
                return "0000";
            }
            case "menuconfiginquiry": {
                // entry 0 of each menu is "all" (-1); a card type is characters 14-16 of the AID
                JsonArray banks = new JsonArray();
                JsonArray types = new JsonArray();
                banks.add(menu("-1", "All banks"));
                types.add(menu("-1", "All card types"));
                for (App app : CATALOG) {
                    addMenu(banks, app.bankId, app.provider);
                    String type = app.aid.substring(14, 16);
                    addMenu(types, type, "02".equals(type) ? "Credit card" : "03".equals(type) ? "Quasi-credit card"
                            : "06".equals(type) ? "E-cash card" : "Debit card");
                }
                JsonArray status = new JsonArray();
                status.add(menu("-1", "All states"));
                status.add(menu("05", "on the phone"));
                status.add(menu("00", "approved"));
                status.add(menu("06", "not applied"));
                out.add("banks", banks);
                out.add("cardTypes", types);
                out.add("appStatus", status);
                return "0000";
            }
            case "applistinquiry":
                // the applied-for ones are in the apply list (seappapplylistinquiry)
                out.add("appList", list(seId, null, "06"));
                return "0000";
            case "appsearch":
                out.add("appList", list(seId, str(in, "keyWords"), null));
                return "0000";
            case "seapplistinquiry":
                out.add("appList", list(seId, null, "05"));
                return "0000";
            case "seappapplylistinquiry": {
                JsonArray list = new JsonArray();
                for (Apply a : appliesOf(seId).values()) {
                    if (!a.hidden) {
                        list.add(applyItem(a));
                    }
                }
                out.add("appApplyInfoList", list);
                return "0000";
            }
            case "appinfoinquiry": {
                App app = app(str(in, "appAid"));
                JsonObject d = listItem(seId, app);
                d.addProperty("appSize", 32768);
                d.addProperty("appPubStatus", "01");
                d.addProperty("appDesc", app.name + " of " + app.provider);
                d.addProperty("appCategoryName", app.category);
                d.addProperty("applyViaClientEnabled", true);
                out.add("appDetail", d);
                return "0000";
            }
            case "seappinfoinquiry": {
                App app = app(str(in, "appAid"));
                JsonObject d = new JsonObject();
                d.addProperty("appAid", app.aid);
                d.addProperty("appName", app.name);
                d.addProperty("appVersion", VERSION);
                d.addProperty("appDesc", app.name + " of " + app.provider);
                d.addProperty("cartType", app.category);
                Apply a = appliesOf(seId).get(app.aid);
                d.addProperty("rechargeMode", a != null && a.cardPan != null && !"06".equals(app.category) ? "00" : "01");
                d.addProperty("rechargeLowerLimit", "100");
                d.addProperty("stationDataMaxVer", 1);
                out.add("seAppDetail", d);
                return "0000";
            }
            case "transeleinquiry": {
                JsonArray groups = new JsonArray();
                groups.add(group("debitAccountInfo", "pan", "Card number", "pin", "PIN"));
                groups.add(group("cardHolderInfo", "cardHolderName", "Name", "idType", "ID type", "idNo", "ID number",
                        "msisdn", "Mobile number", "smsAuthCode", "SMS code"));
                out.add("groups", groups);
                return "0000";
            }
            case "authcodeacquire": {
                String msisdn = str(in, "msisdn");
                if (msisdn == null || msisdn.isEmpty()) {
                    return "1301 mobile number missing";
                }
                smsCodes.put(msisdn, String.format("%06d", random.nextInt(1000000)));
                out.addProperty("expireNote", "60");
                return "0000";
            }
            case "ese/appapply": {
                App app = app(str(in, "appAid"));
                String code = smsCodes.get(str(in, "msisdn"));
                if (code == null || !code.equals(str(in, "smsAuthCode"))) {
                    return "1302 wrong SMS code";
                }
                String pan = str(in, "pan");
                StandInBank.Account account = pan == null ? null : StandInBank.account(pan);
                if (account == null) {
                    return "1303 unknown account";
                }
                String pin = str(in, "pin");
                String block = pin == null ? null : StandInCrypto.decrypt(StandInCrypto.TRANSPORT_KEY, pin);
                if (block == null || !block.equals(StandInCrypto.pinBlock(account.pin, pan))) {
                    return "1304 wrong PIN";
                }
                Apply a = new Apply(nextId++, app);
                a.status = "00";
                a.fundingPan = pan;
                appliesOf(seId).put(app.aid, a);
                JsonArray list = new JsonArray();
                list.add(applyItem(a));
                out.add("appApplyInfoList", list);
                return "0000";
            }
            case "hideappapply": {
                for (Map<String, Apply> m : applies.values()) {
                    for (Apply a : m.values()) {
                        if (String.valueOf(a.id).equals(str(in, "applyId"))) {
                            a.hidden = true;
                        }
                    }
                }
                return "0000";
            }
            case "ese/appdownload": {
                Apply a = appliesOf(seId).get(app(str(in, "appAid")).aid);
                if (a == null || !"00".equals(a.status)) {
                    return "1305 not approved for download";
                }
                if (a.cardPan == null) {
                    a.cardPan = "62" + String.format("%014d", Math.abs(random.nextLong()) % 100000000000000L);
                    StandInBank.Account funding = StandInBank.account(a.fundingPan);
                    StandInBank.openAccount(a.cardPan, funding.pin, funding.holderName, funding.idNo, funding.msisdn, 0)
                            .fundedBy = funding;
                }
                return newTask(seId, a, "download", out);
            }
            case "ese/appdelete": {
                Apply a = appliesOf(seId).get(app(str(in, "appAid")).aid);
                if (a == null || !"05".equals(a.status)) {
                    return "1306 not on the secure element";
                }
                return newTask(seId, a, "delete", out);
            }
            case "ese/appdataupdate": {
                Apply a = appliesOf(seId).get(app(str(in, "appAid")).aid);
                if (a == null || !"05".equals(a.status)) {
                    return "1306 not on the secure element";
                }
                return newTask(seId, a, "update", out);
            }
            case "apdutaskexecute": {
                Task task = tasks.get(str(in, "taskId"));
                if (task == null) {
                    return "1307 unknown task";
                }
                JsonArray answers = in.getAsJsonArray("apdu");
                if (task.apdus == null) {
                    task.apdus = apdus(task);
                    JsonArray apdu = new JsonArray();
                    JsonArray expect = new JsonArray();
                    for (String a : task.apdus) {
                        apdu.add(a);
                        JsonObject e = new JsonObject();
                        JsonArray sw = new JsonArray();
                        sw.add("9000");
                        e.add("expectResult", sw);
                        expect.add(e);
                    }
                    out.add("apdu", apdu);
                    out.add("expectResultList", expect);
                    out.addProperty("progress", 100);
                    return "0099 continue";
                }
                tasks.remove(str(in, "taskId"));
                for (int i = 0; i < task.apdus.length; i++) {
                    if (answers == null || i >= answers.size() || answers.get(i).isJsonNull()
                            || !answers.get(i).getAsString().endsWith("9000")) {
                        return "1308 the secure element refused the task";
                    }
                }
                task.apply.status = task.kind.equals("delete") ? "00" : "05";
                return "0090 task done";
            }
            case "accountinfoinquiry": {
                Apply a = appliesOf(seId).get(app(str(in, "appAid")).aid);
                if (a == null) {
                    return "1306 not on the secure element";
                }
                out.addProperty("cardType", "01");
                out.addProperty("transferOutPan", a.fundingPan);
                return "0000";
            }
            case "metrostationdatasync": {
                JsonArray stations = new JsonArray();
                String[] names = {"Central", "Harbour", "Airport"};
                for (int i = 0; i < names.length; i++) {
                    stations.add(menu(String.format("%04X", i + 1), names[i]));
                }
                out.add("stationDataList", stations);
                out.addProperty("serverSideMaxVer", 1);
                return "0000";
            }
            case "remoteapdutaskcallback":
                return "0000";
            default:
                return "1200 no such endpoint";
        }
    }

    /** A group of fields, each given by its key (the client matches attrLabel) and the title it shows (attrName). */
    private static JsonObject group(String label, String... fieldsAndTitles) {
        JsonObject g = new JsonObject();
        g.addProperty("groupLabel", label);
        g.addProperty("groupName", label);
        JsonArray attrs = new JsonArray();
        for (int i = 0; i < fieldsAndTitles.length; i += 2) {
            JsonObject a = new JsonObject();
            a.addProperty("attrLabel", fieldsAndTitles[i]);
            a.addProperty("attrName", fieldsAndTitles[i + 1]);
            a.addProperty("attrHint", fieldsAndTitles[i + 1]);
            a.addProperty("isHidden", "1");
            attrs.add(a);
        }
        g.add("attributes", attrs);
        return g;
    }
}
