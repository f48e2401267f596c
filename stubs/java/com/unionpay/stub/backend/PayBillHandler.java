/*
 * Backend stand-in: payBill.allBillList (a city's coupons, filtered by business area, merchant
 * category and type and keyword, sorted by default, newest or nearest, a page at a time) and
 * payBill.cardBillList (the coupons downloaded with a card) and payBill.hotBillList (the home tab's
 * four most downloaded coupons of a city) and payBill.myAllBillList (the user's tickets in one state, a used
 * one with the time it was used). See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayBillHandler {

    /**
     * Bill id, type, brand id, brand, coupon, sale price, old price, begin date, city, area, merchant
     * category, merchant type, latitude, longitude.
     */
    static final String[][] BILLS = {
            {"C001", "01", "B001", "味千拉面", "拉面满50减10", "10", "20", "20150101", "310000", "3101", "10", "1001", "31.195", "121.437"},
            {"C002", "02", "B002", "星巴克", "咖啡买一送一", "0", "", "20150301", "310000", "3102", "10", "1003", "31.240", "121.505"},
            {"C003", "01", "B003", "家乐福", "购物满200减30", "30", "50", "20150201", "310000", "3103", "20", "2001", "31.233", "121.475"},
            {"C004", "04", "B004", "万达影城", "电影票特惠", "29", "80", "20150401", "310000", "3101", "30", "3001", "31.190", "121.440"},
            {"C005", "01", "B001", "味千拉面", "北京拉面满50减10", "10", "20", "20150101", "110000", "1101", "10", "1001", "39.915", "116.411"}};

    private final Map<String, List<String>> downloaded = new HashMap<>();
    /** The user's tickets: bill id and state ("00" unused, "01" used, "02" expired); a test may add, or use one. */
    public final Map<Backend.User, Map<String, String>> tickets = new HashMap<>();
    /** When the user used each used ticket (yyyyMMddHHmmss). */
    private final Map<Backend.User, Map<String, String>> usedAt = new HashMap<>();
    /** How often each coupon was downloaded. */
    private static final Map<String, Integer> DOWNLOADS = new HashMap<>();

    /** A coupon downloaded with a card (what bill.mobileDownload leaves). */
    public void download(String pan, String billId) {
        if (!downloaded.containsKey(pan)) {
            downloaded.put(pan, new ArrayList<String>());
        }
        downloaded.get(pan).add(billId);
        synchronized (DOWNLOADS) {
            DOWNLOADS.merge(billId, 1, Integer::sum);
        }
    }

    /** The user uses a ticket at a shop now: it is used from then on. */
    public void use(Backend.User user, String billId) {
        tickets.computeIfAbsent(user, u -> new HashMap<>()).put(billId, "01");
        usedAt.computeIfAbsent(user, u -> new HashMap<>()).put(billId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    static JsonObject bill(String[] row) {
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", row[0]);
        bill.addProperty("billType", row[1]);
        bill.addProperty("brandId", row[2]);
        bill.addProperty("brandNm", row[3]);
        bill.addProperty("ticketNm", row[4]);
        bill.addProperty("activityDesc", row[4]);
        bill.addProperty("saleIn", "0".equals(row[5]) ? "0" : "1");
        bill.addProperty("salePrice", row[5]);
        bill.addProperty("oldPrice", row[6]);
        bill.addProperty("originPrice", row[6]);
        bill.addProperty("billBeginDt", row[7]);
        bill.addProperty("billEndDt", "20301231");
        bill.addProperty("branchNum", "1");
        bill.addProperty("downloadNum", String.valueOf(DOWNLOADS.getOrDefault(row[0], 0)));
        bill.addProperty("billPicPath", "bill/" + row[0] + ".png");
        return bill;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals("null") || wanted.equals(value);
    }

    private static double distance(String[] row, double lat, double lon) {
        double dy = (Double.parseDouble(row[12]) - lat) * 111000;
        double dx = (Double.parseDouble(row[13]) - lon) * 111000 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    public JsonObject allBillList(Backend.Call call) {
        String keyword = call.param("keyword");
        List<String[]> found = new ArrayList<>();
        for (String[] row : BILLS) {
            if (row[8].equals(call.param("cityCd")) && matches(call.param("bizArea"), row[9])
                    && matches(call.param("mchntCategory"), row[10]) && matches(call.param("mchntType"), row[11])
                    && (matches(keyword, null) || row[3].contains(keyword) || row[4].contains(keyword))) {
                found.add(row);
            }
        }
        String sort = call.param("sortType");
        boolean near = "2".equals(sort) && call.param("latitude") != null && !"null".equals(call.param("latitude"));
        double lat = near ? Double.parseDouble(call.param("latitude")) : 0;
        double lon = near ? Double.parseDouble(call.param("longitude")) : 0;
        if (near) {
            found.sort(Comparator.comparingDouble(row -> distance(row, lat, lon)));
        } else if ("1".equals(sort)) {
            found.sort((a, b) -> b[7].compareTo(a[7]));
        }
        int size = Integer.parseInt(call.required("pageSize"));
        int page = Math.max(1, Integer.parseInt(call.required("pageNo")));
        JsonArray bills = new JsonArray();
        for (String[] row : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size))) {
            JsonObject bill = bill(row);
            if (near) {
                bill.addProperty("distance", Math.round(distance(row, lat, lon)));
            }
            bills.add(bill);
        }
        JsonObject params = new JsonObject();
        params.add("bills", bills);
        params.addProperty("currentPage", page);
        params.addProperty("totalPage", Math.max(1, (found.size() + size - 1) / size));
        return params;
    }

    public JsonObject hotBillList(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (String[] row : BILLS) {
            if (row[8].equals(call.required("cityCd"))) {
                found.add(bill(row));
            }
        }
        found.sort(Comparator.comparingInt(bill -> -bill.get("downloadNum").getAsInt()));
        JsonArray bills = new JsonArray();
        found.stream().limit(4).forEach(bills::add);
        JsonObject params = new JsonObject();
        params.add("hotBillList", bills);
        return params;
    }

    /** The card comes masked as its first six and last four digits. */
    public JsonObject cardBillList(Backend.Call call) {
        String card = call.required("cardNo");
        JsonArray bills = new JsonArray();
        for (Map.Entry<String, List<String>> entry : downloaded.entrySet()) {
            String pan = entry.getKey();
            if (!card.equals(pan) && !card.equals(pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4))) {
                continue;
            }
            for (String billId : entry.getValue()) {
                for (String[] row : BILLS) {
                    if (row[0].equals(billId)) {
                        bills.add(bill(row));
                    }
                }
            }
        }
        JsonObject params = new JsonObject();
        params.add("cardBillInfo", bills);
        return params;
    }

    /** The user's tickets in one state, a page at a time. */
    public JsonObject myAllBillList(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, String> ticket : tickets.getOrDefault(call.user(), new HashMap<>()).entrySet()) {
            for (String[] row : BILLS) {
                if (row[0].equals(ticket.getKey()) && ticket.getValue().equals(call.param("billSt"))) {
                    JsonObject bill = bill(row);
                    bill.addProperty("billSt", ticket.getValue());
                    bill.addProperty("billEndDt", "02".equals(ticket.getValue()) ? "20151231" : "20991231");
                    bill.addProperty("useDateTime", usedAt.getOrDefault(call.user(), new HashMap<>()).get(row[0]));
                    found.add(bill);
                }
            }
        }
        int page = Integer.parseInt(call.required("currentPage")), size = Integer.parseInt(call.required("pageSize"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            data.add(found.get(i));
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", page);
        params.addProperty("totalPage", Math.max(1, (found.size() + size - 1) / size));
        params.add("data", data);
        return params;
    }

    /** The user's cards a ticket was downloaded with (none: the ticket asks for a card). */
    public List<JsonObject> cardsOf(Backend.User user, String billId) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject card : Backend.group(CardHandler.class).cards(user)) {
            if (downloaded.getOrDefault(card.get("pan").getAsString(), new ArrayList<>()).contains(billId)) {
                cards.add(card);
            }
        }
        return cards;
    }
}
