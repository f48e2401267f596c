/*
 * Backend stand-in: the equity.* commands, the privileges banks and the card scheme give card holders. The
 * main page (types, hot and card scheme privileges), the filters (types with their sub-types, banks, card
 * levels), a page of privileges by type, bank, level and keyword, a search by name, and the user's own:
 * those of the banks of the user's cards (all, or one card's by its bind id). See Backend for how
 * commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class EquityHandler {

    /** Id, name, type, bank (null: the card scheme's), card level, short text. */
    static final String[][] PRIVILEGES = {
            {"P01", "星巴克买一送一", "T11", "01", "L1", "工行金卡专享"},
            {"P02", "机场贵宾厅", "T21", "02", "L2", "招行白金卡免费"},
            {"P03", "卡组织观影五折", "T12", null, "L1", "各卡通用"},
            {"P04", "加油满200减20", "T21", "01", "L2", "工行信用卡"}};
    private static final String[][] BANKS = {{"01", "中国工商银行"}, {"02", "招商银行"}};
    private static final String[][] FILTER_BANKS = {{"0", "全部银行"}, {"01", "中国工商银行"}, {"02", "招商银行"}};

    private static JsonObject privilege(String[] row) {
        JsonObject item = new JsonObject();
        item.addProperty("courtesyId", row[0]);
        item.addProperty("name", row[1]);
        item.addProperty("startTime", "20260101");
        item.addProperty("endTime", "20271231");
        item.addProperty("serviceDetail", row[5]);
        item.addProperty("serviceShort", row[5]);
        item.addProperty("imgUrl", "equity/" + row[0] + ".png");
        if (row[3] != null) {
            JsonArray banks = new JsonArray();
            banks.add(row[3]);
            item.add("bankNoNew", banks);
        }
        return item;
    }

    private static JsonObject type(String id, String name, JsonObject... children) {
        JsonObject type = new JsonObject();
        type.addProperty("courtesyTypeId", id);
        type.addProperty("name", name);
        JsonArray list = new JsonArray();
        for (JsonObject child : children) {
            child.addProperty("parentId", id);
            list.add(child);
        }
        type.add("secondTypeList", list);
        return type;
    }

    /** The types, each with itself ("all of it") first among its sub-types; for the filters "T0" (all types) first. */
    private static JsonArray types(boolean filters) {
        JsonArray types = new JsonArray();
        if (filters) {
            types.add(type("T0", "全部", type("T0", "全部")));
        }
        types.add(type("T1", "美食娱乐", type("T1", "全部美食娱乐"), type("T11", "美食"), type("T12", "电影")));
        types.add(type("T2", "出行", type("T2", "全部出行"), type("T21", "出行")));
        return types;
    }

    private static JsonObject page(List<String[]> rows, Backend.Call call) {
        int size = Integer.parseInt(call.required("pageSize"));
        int page = Math.max(1, Integer.parseInt(call.params.has("currentPage") ? call.required("currentPage") : call.required("pageNum")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(privilege(rows.get(i)));
        }
        JsonObject params = new JsonObject();
        params.addProperty("pageNum", page);
        params.addProperty("totalPage", Math.max(1, (rows.size() + size - 1) / size));
        params.add("courtesyList", list);
        return params;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
    }

    public JsonObject getMainItems(Backend.Call call) {
        JsonArray hot = new JsonArray();
        JsonArray scheme = new JsonArray();
        for (String[] row : PRIVILEGES) {
            (row[3] == null ? scheme : hot).add(privilege(row));
        }
        JsonObject params = new JsonObject();
        params.add("types", types(false));
        params.add("hotPrivileges", hot);
        params.add("unionpayPrivileges", scheme);
        return params;
    }

    public JsonObject getCourtesyTypes(Backend.Call call) {
        JsonArray banks = new JsonArray();
        for (String[] bank : FILTER_BANKS) {
            JsonObject item = new JsonObject();
            item.addProperty("bankNo", bank[0]);
            item.addProperty("bankName", bank[1]);
            banks.add(item);
        }
        JsonArray levels = new JsonArray();
        for (String[] level : new String[][] {{"0", "全部卡"}, {"L1", "金卡"}, {"L2", "白金卡"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("cardLevelId", level[0]);
            item.addProperty("cardLevelName", level[1]);
            levels.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("privilegeTypes", types(true));
        params.add("banks", banks);
        params.add("cardLevels", levels);
        return params;
    }

    /** A type picks itself and its sub-types. */
    public JsonObject getCourtesyList(Backend.Call call) {
        List<String[]> found = new ArrayList<>();
        String type = call.param("typeId");
        String keyword = call.param("keyword");
        for (String[] row : PRIVILEGES) {
            if ((matches(type, row[2]) || "T0".equals(type) || row[2].startsWith(type)) && matches(call.param("bankId"), row[3])
                    && matches(call.param("levelId"), row[4]) && (keyword == null || row[1].contains(keyword))) {
                found.add(row);
            }
        }
        return page(found, call);
    }

    public JsonObject getCourtesyListByName(Backend.Call call) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : PRIVILEGES) {
            if (row[1].contains(call.required("keyword"))) {
                found.add(row);
            }
        }
        return page(found, call);
    }

    /** The privileges of the banks of the user's cards. */
    public JsonObject getCardCourtesyByusrId(Backend.Call call) {
        List<String> banks = new ArrayList<>();
        for (JsonObject card : Backend.group(CardHandler.class).cards(call.user())) {
            banks.add(bank(card));
        }
        return page(ofBanks(banks), call);
    }

    public JsonObject getCardCourtesyBybindId(Backend.Call call) {
        List<String> banks = new ArrayList<>();
        for (JsonObject card : Backend.group(CardHandler.class).cards(call.user())) {
            JsonElement bindId = card.get("bindId");
            if (bindId != null && bindId.getAsString().equals(call.required("bindId"))) {
                banks.add(bank(card));
            }
        }
        return page(ofBanks(banks), call);
    }

    private static String bank(JsonObject card) {
        String name = CardHandler.bin(card.get("pan").getAsString())[1];
        for (String[] bank : BANKS) {
            if (bank[1].equals(name)) {
                return bank[0];
            }
        }
        return "";
    }

    private static List<String[]> ofBanks(List<String> banks) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : PRIVILEGES) {
            if (row[3] != null && banks.contains(row[3])) {
                found.add(row);
            }
        }
        return found;
    }
}
