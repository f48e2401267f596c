/*
 * Backend stand-in: trans.condition (the transaction types of the records filter) and trans.list (the
 * user's card transactions of a month, by type, a page at a time, with the month's income and expense).
 * Transactions are those recorded with record(), by other groups' payments or a test, in the form the
 * records list and a record's detail show them (the amount first). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TransHandler {

    /** Type code and name; "00" stands for all types. */
    private static final String[][] TYPES = {{"00", "All"}, {"01", "Consumption"}, {"02", "Transfer"}, {"03", "Income"}};
    private final Map<Backend.User, List<JsonObject>> records = new HashMap<>();

    /** Records a transaction; amount in yuan ("-" for spending), date as yyyyMMddHHmmss. */
    public void record(Backend.User user, String pan, String bank, String title, String type, String amount, String date) {
        JsonObject t = new JsonObject();
        t.addProperty("orderId", String.valueOf(records.values().stream().mapToInt(List::size).sum() + 1));
        t.addProperty("pan", pan);
        String shown = date.replaceFirst("(\\d{4})(\\d\\d)(\\d\\d)(\\d\\d)(\\d\\d)\\d*", "$1-$2-$3 $4:$5");
        t.addProperty("date", shown);
        t.addProperty("amount", amount);
        t.addProperty("transTp", type);
        t.addProperty("transSt", "Success");
        t.addProperty("title", title);
        t.addProperty("bank", bank);
        t.addProperty("month", Integer.parseInt(date.substring(4, 6)));
        JsonArray detail = new JsonArray();
        String name = type;
        for (String[] known : TYPES) {
            name = known[0].equals(type) ? known[1] : name;
        }
        String[][] rows = {{"Amount", amount}, {"Card", pan.substring(pan.length() - 4)}, {"Bank", bank}, {"Merchant", title},
                {"Time", shown}, {"Type", name}, {"Status", "Success"}, {"Order", t.get("orderId").getAsString()}};
        for (String[] row : rows) {
            JsonObject d = new JsonObject();
            d.addProperty("label", row[0]);
            d.addProperty("type", "0");
            d.addProperty("value", row[1]);
            detail.add(d);
        }
        t.add("transDetail", detail);
        records.computeIfAbsent(user, u -> new ArrayList<>()).add(0, t);
    }

    public JsonObject condition(Backend.Call call) {
        JsonArray filter = new JsonArray();
        for (String[] type : TYPES) {
            JsonObject t = new JsonObject();
            t.addProperty("code", type[0]);
            t.addProperty("name", type[1]);
            filter.add(t);
        }
        JsonObject params = new JsonObject();
        params.add("transFilter", filter);
        return params;
    }

    public JsonObject list(Backend.Call call) {
        String month = String.format("%04d%02d", Integer.parseInt(call.required("year")), Integer.parseInt(call.required("month")));
        String type = call.param("transTp");
        List<String> cards = Arrays.asList(call.params.has("cardNos") ? new com.google.gson.Gson()
                .fromJson(call.params.get("cardNos"), String[].class) : new String[0]);
        List<JsonObject> found = new ArrayList<>();
        double income = 0, expense = 0;
        for (JsonObject t : records.getOrDefault(call.user(), new ArrayList<>())) {
            if (t.get("date").getAsString().replace("-", "").startsWith(month) && cards.contains(t.get("pan").getAsString())
                    && (type == null || "00".equals(type) || type.equals(t.get("transTp").getAsString()))) {
                found.add(t);
                double amount = Double.parseDouble(t.get("amount").getAsString());
                income += Math.max(amount, 0);
                expense -= Math.min(amount, 0);
            }
        }
        int page = Integer.parseInt(call.required("pageNo")), size = Integer.parseInt(call.required("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
            list.add(found.get(i));
        }
        JsonObject params = new JsonObject();
        params.add("transRecord", list);
        params.addProperty("haveNext", page * size < found.size() ? "1" : "0");
        params.addProperty("income", String.format("%.2f", income));
        params.addProperty("expense", String.format("%.2f", expense));
        return params;
    }
}
