/*
 * Backend stand-in: seckill.seckillCouponList, a city's flash sales a page at a time. Each sale is a
 * coupon of payBill's list (PayBillHandler) with a stock, opening on a day (0: today) at an hour:
 * before then it is not begun (date status "2"), after it on ("1"). What is left is the stock less
 * the coupon's downloads ("-1": no limit), none left ("0") once that is 0. See Backend for how
 * commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class SeckillHandler {

    /** Bill id, opening day, opening hour, stock. */
    static final String[][] SALES = {{"C004", "1", "10", "100"}, {"C003", "0", "0", "-1"}, {"C001", "0", "0", "0"},
            {"C005", "0", "0", "20"}};

    public JsonObject seckillCouponList(Backend.Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (String[] sale : SALES) {
            for (String[] row : PayBillHandler.BILLS) {
                if (row[0].equals(sale[0]) && row[8].equals(call.required("cityCd"))) {
                    found.add(info(sale, PayBillHandler.bill(row)));
                }
            }
        }
        int page = Integer.parseInt(call.required("currentPage")), size = Integer.parseInt(call.required("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject params = new JsonObject();
        params.addProperty("currentPage", page);
        params.addProperty("totalPage", Math.max(1, (found.size() + size - 1) / size));
        params.add("secKillInfo", list);
        return params;
    }

    private static JsonObject info(String[] sale, JsonObject bill) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime open = LocalDate.now().plusDays(Integer.parseInt(sale[1])).atTime(Integer.parseInt(sale[2]), 0);
        int stock = Integer.parseInt(sale[3]);
        int left = stock < 0 ? -1 : Math.max(0, stock - bill.get("downloadNum").getAsInt());
        String[] fields = {"couponId", bill.get("billId").getAsString(), "brandId", bill.get("brandId").getAsString(),
                "brandNm", bill.get("brandNm").getAsString(), "couponNm", bill.get("ticketNm").getAsString(),
                "couponType", bill.get("billType").getAsString(), "branchNum", bill.get("branchNum").getAsString(),
                "couponBeginDt", bill.get("billBeginDt").getAsString(), "couponEndDt", bill.get("billEndDt").getAsString(),
                "downloadBeginDt", open.format(DateTimeFormatter.BASIC_ISO_DATE), "downloadEndDt", bill.get("billEndDt").getAsString(),
                "seckillBeginTm", open.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")), "leftNum", String.valueOf(left),
                "score", "0", "couponDetInfo", bill.get("activityDesc").getAsString(), "downloadNum", bill.get("downloadNum").getAsString(),
                "couponPicPath", bill.get("billPicPath").getAsString(), "currentTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
                "couponDateStatus", now.isBefore(open) ? "2" : "1", "couponLeftNumStatus", left == 0 ? "0" : "1",
                "couponDetUrl", "", "mchntCd", "", "mchntNm", bill.get("brandNm").getAsString(), "mchntAddr", "",
                "couponDesc", bill.get("activityDesc").getAsString(), "activityDesc", bill.get("activityDesc").getAsString(),
                "discount", "", "minusMoney", bill.get("salePrice").getAsString(), "lowMoney", "", "exclusiveBank", ""};
        JsonObject info = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            info.addProperty(fields[i], fields[i + 1]);
        }
        return info;
    }
}
