/*
 * Stand-in for the older server's card commands ("card.*" of UPMessageFactory): the benefits of the
 * merchants around a place, the user's bound cards (bound through the rules form with an SMS code),
 * their balances and transactions, and the monthly e-bills summed from those transactions.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class Client3CardHandler {
    static final int PAGE = 15;
    /** id, name, bank id, bank, business type, discount, latitude, longitude, address */
    private static final String[][] MERCHANTS = {
        {"m01", "Nanjing Road Noodles", "ICBC", "ICBC", "food", "10% off", "31.2350", "121.4750", "1 Nanjing Road"},
        {"m02", "Bund Coffee", "CMB", "CMB", "food", "15% off", "31.2400", "121.4900", "2 Zhongshan Road"},
        {"m03", "People's Square Books", "BOC", "BOC", "shop", "5% off", "31.2310", "121.4720", "3 Tibet Road"},
        {"m04", "Jing'an Mall", "ICBC", "ICBC", "shop", "20% off", "31.2230", "121.4450", "4 Nanjing West Road"},
        {"m05", "Xintiandi Cinema", "CMB", "CMB", "fun", "Half price Tuesday", "31.2190", "121.4750", "5 Madang Road"},
        {"m06", "Yuyuan Dumplings", "BOC", "BOC", "food", "Free drink", "31.2270", "121.4920", "6 Fuyou Road"},
        {"m07", "Lujiazui Sports", "ICBC", "ICBC", "fun", "30% off", "31.2380", "121.5000", "7 Century Avenue"},
        {"m08", "Huaihai Fashion", "CMB", "CMB", "shop", "12% off", "31.2150", "121.4600", "8 Huaihai Road"},
    };
    private static final Random RANDOM = new Random();
    private final Map<Backend.User, List<JsonObject>> cards = new HashMap<>();
    private final Map<Backend.User, List<JsonObject>> trades = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();

    private static double distance(String latLng, String[] m) {
        String[] at = latLng == null ? new String[0] : latLng.split(",");
        if (at.length < 2) {
            return 0;
        }
        double lat1 = Math.toRadians(Double.parseDouble(at[0])), lat2 = Math.toRadians(Double.parseDouble(m[6]));
        double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(m[7]) - Double.parseDouble(at[1]));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JsonObject merchant(String[] m, double meters) {
        JsonObject item = new JsonObject();
        item.addProperty("busi_id", m[0]);
        item.addProperty("name", m[1]);
        item.addProperty("bank_id", m[2]);
        item.addProperty("bank", m[3]);
        item.addProperty("busi_type", m[4]);
        item.addProperty("discount", m[5]);
        item.addProperty("latitude", m[6]);
        item.addProperty("longitude", m[7]);
        item.addProperty("address", m[8]);
        item.addProperty("distance", String.valueOf(Math.round(meters)));
        item.addProperty("info", m[5] + " with " + m[3] + " cards<br/>One offer a day");
        item.addProperty("valid_date", "2026-01-01 ~ 2026-12-31");
        item.addProperty("introduce", m[1] + ", " + m[8]);
        item.addProperty("thumbnail", "");
        return item;
    }

    /** Benefits around latLng, filtered by bank, type and keywords, nearest (or best) first, 15 a page after last_id. */
    public JsonObject promotions(Backend.Call call) {
        final String latLng = call.param("latLng");
        String bank = call.param("bank_id"), type = call.param("busi_type"), words = call.param("keywords");
        List<String[]> found = new ArrayList<>();
        for (String[] m : MERCHANTS) {
            boolean match = (bank == null || bank.isEmpty() || bank.equals(m[2])) && (type == null || type.isEmpty() || type.equals(m[4]));
            if (match && words != null) {
                for (String word : words.split("\\+")) {
                    match &= (m[1] + " " + m[8]).toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
                }
            }
            if (match) {
                found.add(m);
            }
        }
        Comparator<String[]> order = "discount".equals(call.param("sort_type"))
                ? Comparator.comparing((String[] m) -> m[5]) : Comparator.comparingDouble((String[] m) -> distance(latLng, m));
        found.sort(order);
        int from = 0;
        String last = call.param("last_id");
        for (int i = 0; last != null && !last.isEmpty() && i < found.size(); i++) {
            if (found.get(i)[0].equals(last)) {
                from = i + 1;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = from; i < found.size() && i < from + PAGE; i++) {
            list.add(merchant(found.get(i), distance(latLng, found.get(i))));
        }
        if (list.size() == 0 && from == 0) {
            throw Backend.fail("64", "No benefit matches here");
        }
        JsonObject params = new JsonObject();
        params.add("busi_list", list);
        return params;
    }

    public JsonObject promotiondetail(Backend.Call call) {
        String id = call.required("busi_id");
        for (String[] m : MERCHANTS) {
            if (m[0].equals(id)) {
                JsonObject params = new JsonObject();
                params.add("busi_detail", merchant(m, 0));
                return params;
            }
        }
        throw Backend.fail("40", "No such benefit");
    }

    private List<JsonObject> cardsOf(Backend.User user) {
        return cards.computeIfAbsent(user, u -> new ArrayList<>());
    }

    JsonObject card(Backend.User user, String pan) {
        for (JsonObject card : cardsOf(user)) {
            if (card.get("pan").getAsString().equals(pan)) {
                return card;
            }
        }
        return null;
    }

    /** The bank and kind of a card number: the bank from the number, debit for 62 cards. */
    public JsonObject querybin(Backend.Call call) {
        String pan = call.required("pan");
        JsonObject params = new JsonObject();
        params.addProperty("bank", MERCHANTS[Math.abs(pan.hashCode()) % MERCHANTS.length][3]);
        params.addProperty("card_type", pan.startsWith("62") ? "Debit card" : "Credit card");
        params.addProperty("icon_url", "");
        return params;
    }

    /** The user's bound cards, of the card type asked for. */
    public JsonObject list(Backend.Call call) {
        Backend.User user = call.user();
        JsonObject filter = call.params.has("filtertype") ? call.params.getAsJsonObject("filtertype") : new JsonObject();
        String type = filter.has("card_type") ? filter.get("card_type").getAsString() : "";
        JsonArray list = new JsonArray();
        for (JsonObject card : cardsOf(user)) {
            if (type.isEmpty() || type.equals(card.get("card_type").getAsString())) {
                JsonObject shown = card.deepCopy();
                shown.remove("balance");
                list.add(shown);
            }
        }
        JsonObject params = new JsonObject();
        params.add("bind_relations", list);
        return params;
    }

    private static String rule(String type, String name, String value, String placeholder, boolean readonly) {
        JsonObject rule = new JsonObject();
        rule.addProperty("type", type);
        rule.addProperty("name", name);
        rule.addProperty("value", value);
        rule.addProperty("placeholder", placeholder);
        rule.addProperty("label", "");
        rule.addProperty("readonly", readonly ? "true" : "false");
        return rule.toString();
    }

    /** What the balance form asks for: the card (fixed), the mobile number it was bound with, an SMS code. */
    public JsonObject balancerules(Backend.Call call) {
        String pan = call.required("pan");
        JsonArray rules = new JsonArray();
        rules.add(rule("", "pan", pan, "Card number", true));
        rules.add(rule("mobile", "mobile", "", "Mobile number", false));
        rules.add(rule("sms", "sms_code", "", "SMS code", false));
        JsonObject params = new JsonObject();
        params.add("rules", rules);
        return params;
    }

    public JsonObject sms(Backend.Call call) {
        call.required("pan");
        smsCodes.put(call.required("mobile"), String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /** The code last sent to the mobile for a card, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    private void checkCode(Backend.Call call) {
        String code = smsCodes.get(call.required("mobile"));
        if (code == null || !code.equals(call.required("sms_code"))) {
            throw Backend.fail("12", "Wrong SMS code");
        }
        smsCodes.remove(call.required("mobile"));
    }

    /** Binds the card after its SMS code: its type from the number (62: debit), a balance, and the last months' transactions. */
    public JsonObject add(Backend.Call call) {
        Backend.User user = call.user();
        String pan = call.required("pan");
        checkCode(call);
        if (card(user, pan) != null) {
            throw Backend.fail("21", "The card is bound already");
        }
        bind(user, pan, call.required("mobile"));
        return null;
    }

    void bind(Backend.User user, String pan, String mobile) {
        JsonObject card = new JsonObject();
        card.addProperty("pan", pan);
        card.addProperty("bank", MERCHANTS[Math.abs(pan.hashCode()) % MERCHANTS.length][3]);
        card.addProperty("card_type", pan.startsWith("62") ? "01" : "02");
        card.addProperty("mobile", mobile);
        card.addProperty("balance", String.valueOf(100000 + RANDOM.nextInt(900000)));
        cardsOf(user).add(card);
        List<JsonObject> list = trades.computeIfAbsent(user, u -> new ArrayList<>());
        Calendar when = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        for (int i = 0; i < 6; i++) {
            String[] m = MERCHANTS[RANDOM.nextInt(MERCHANTS.length)];
            JsonObject trade = new JsonObject();
            trade.addProperty("pan", pan);
            trade.addProperty("merchant", m[1]);
            trade.addProperty("merchant_type", m[4]);
            trade.addProperty("trans_addr", m[8]);
            trade.addProperty("accept_region", "Shanghai");
            trade.addProperty("channel", "POS");
            trade.addProperty("type", "Purchase");
            trade.addProperty("", String.format("%012d", RANDOM.nextInt(1000000000)));
            trade.addProperty("trans_status", "0");
            trade.addProperty("amount", String.valueOf((1 + RANDOM.nextInt(50000)) / 100.0));
            trade.addProperty("date", format.format(when.getTime()));
            list.add(trade);
            when.add(Calendar.DAY_OF_MONTH, -12);
        }
    }

    /** The balance (fen) of a bound card, for the mobile it was bound with and an SMS code. */
    public JsonObject balance(Backend.Call call) {
        JsonObject card = card(call.user(), call.required("pan"));
        if (card == null) {
            throw Backend.fail("22", "The card is not bound");
        }
        if (!card.get("mobile").getAsString().equals(call.required("mobile"))) {
            throw Backend.fail("23", "The mobile number is not the card's");
        }
        checkCode(call);
        JsonObject params = new JsonObject();
        params.add("balance", card.get("balance"));
        return params;
    }

    private List<JsonObject> tradesOf(Backend.User user, String pan, String yyyyMM) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject trade : trades.getOrDefault(user, new ArrayList<>())) {
            String month = trade.get("date").getAsString().substring(0, 7).replace("-", "");
            if ((pan == null || pan.equals(trade.get("pan").getAsString())) && (yyyyMM == null || yyyyMM.equals(month))) {
                found.add(trade);
            }
        }
        return found;
    }

    /** The whole yuan spent by all of the user's transactions, as "total". */
    JsonObject querybillTotal(Backend.User user) {
        double total = 0;
        for (JsonObject trade : tradesOf(user, null, null)) {
            total += trade.get("amount").getAsDouble();
        }
        JsonObject params = new JsonObject();
        params.addProperty("total", (long) total);
        return params;
    }

    /** A month's transactions of a card (of every bound card when none is named). */
    public JsonObject querybill(Backend.Call call) {
        String month = call.required("year") + call.required("month");
        JsonArray results = new JsonArray();
        for (JsonObject trade : tradesOf(call.user(), call.param("pan"), month)) {
            results.add(trade);
        }
        JsonObject params = new JsonObject();
        params.addProperty("date", month);
        params.add("results", results);
        return params;
    }

    /** The first and last month with transactions; "209912" as the first when there are none. */
    public JsonObject ebilldate(Backend.Call call) {
        String min = "209912", max = "000001";
        for (JsonObject trade : tradesOf(call.user(), null, null)) {
            String month = trade.get("date").getAsString().substring(0, 7).replace("-", "");
            min = month.compareTo(min) < 0 ? month : min;
            max = month.compareTo(max) > 0 ? month : max;
        }
        JsonObject params = new JsonObject();
        params.addProperty("min_date", min);
        params.addProperty("max_date", "209912".equals(min) ? min : max);
        return params;
    }

    /** A month's e-bill of each card: how many transactions and their total in fen. */
    public JsonObject ebills(Backend.Call call) {
        Backend.User user = call.user();
        JsonArray bills = new JsonArray();
        for (JsonObject card : cardsOf(user)) {
            List<JsonObject> month = tradesOf(user, card.get("pan").getAsString(), call.required("date"));
            long total = 0;
            for (JsonObject trade : month) {
                total += Math.round(trade.get("amount").getAsDouble() * 100);
            }
            if (!month.isEmpty()) {
                JsonObject bill = new JsonObject();
                bill.add("bank", card.get("bank"));
                bill.add("pan", card.get("pan"));
                bill.addProperty("trans_num", String.valueOf(month.size()));
                bill.addProperty("trans_amount", String.valueOf(total));
                bills.add(bill);
            }
        }
        JsonObject params = new JsonObject();
        params.add("ebills", bills);
        return params;
    }
}
