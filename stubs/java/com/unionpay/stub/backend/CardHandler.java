/*
 * Backend stand-in: the card.* commands (BIN lookup, binding with the issuer's rules, SMS codes and
 * checks, real-name authentication with a card, bound-card list, detail, products, unbinding). The
 * issuer's accounts are StandInBank's; a card binds only when its holder, ID, reserved mobile and SMS
 * code agree with the account. See Backend for how commands reach it.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.unionpay.stub.card.StandInBank;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CardHandler {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** BIN prefix: bank, card code ("01" debit, "02" credit), bank service number, SMS number, issuer's head office code. */
    private static final String[][] BINS = {
            {"622202", "中国工商银行", "01", "95588", "95588", "0102"},
            {"622848", "中国农业银行", "01", "95599", "95599", "0103"},
            {"621700", "中国建设银行", "01", "95533", "95533", "0105"},
            {"625807", "中国工商银行", "02", "95588", "95588", "0102"},
            {"622588", "招商银行", "02", "95555", "1065795555", "0308"}};

    private final Map<Backend.User, List<JsonObject>> cards = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Cards whose holder was verified for a pay-password reset (card.pay.add with flag 4). */
    private final Map<Backend.User, String> verifiedForReset = new HashMap<>();
    private int bindIds;

    static String[] bin(String pan) {
        for (String[] bin : BINS) {
            if (pan != null && pan.startsWith(bin[0])) {
                return bin;
            }
        }
        throw Backend.fail("40", "该卡暂不支持");
    }

    private static StandInBank.Account account(String pan) {
        StandInBank.Account account = StandInBank.account(pan);
        if (account == null) {
            throw Backend.fail("41", "卡号有误，请核对");
        }
        return account;
    }

    /** The user's bound cards, as card.list sends them. */
    public List<JsonObject> cards(Backend.User user) {
        List<JsonObject> list = cards.get(user);
        if (list == null) {
            list = new ArrayList<>();
            cards.put(user, list);
        }
        return list;
    }

    JsonObject card(Backend.User user, String pan) {
        for (JsonObject card : cards(user)) {
            if (card.get("pan").getAsString().equals(pan)) {
                return card;
            }
        }
        throw Backend.fail("42", "未绑定该卡");
    }

    boolean isResetVerified(Backend.User user, String pan) {
        return pan != null && pan.equals(verifiedForReset.get(user));
    }

    /** The code last sent by SMS for the card (what the reserved mobile received). */
    public String smsCode(String pan) {
        return smsCodes.get(pan);
    }

    public JsonObject list(Backend.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards(call.user())) {
            list.add(card);
        }
        JsonObject params = new JsonObject();
        params.add("cardList", list);
        return params;
    }

    public JsonObject queryBin(Backend.Call call) {
        String[] bin = bin(call.required("pan"));
        JsonObject params = new JsonObject();
        params.addProperty("bank", bin[1]);
        params.addProperty("cardType", "01".equals(bin[2]) ? "借记卡" : "信用卡");
        params.addProperty("iconUrl", "bank/" + bin[0] + ".png");
        params.addProperty("minPay", "02".equals(bin[2]) ? "1000" : "0");
        params.addProperty("supCredit", "02".equals(bin[2]) ? "1" : "0");
        params.addProperty("supTransfer", "01".equals(bin[2]) ? "1" : "0");
        return params;
    }

    /** Supports real-name authentication ("1") when the user already has a verified name, else "2". */
    public JsonObject bussSupport(Backend.Call call) {
        boolean named = call.user().profile.has("realName");
        JsonArray infos = new JsonArray();
        for (JsonElement card : call.params.getAsJsonArray("cards")) {
            String pan = card.getAsJsonObject().get("pan").getAsString();
            bin(pan);
            JsonObject info = new JsonObject();
            info.addProperty("pan", pan);
            JsonArray support = new JsonArray();
            support.add(named ? "1" : "2");
            info.add("bussSupport", support);
            infos.add(info);
        }
        JsonObject params = new JsonObject();
        params.add("bussSupportInfo", infos);
        return params;
    }

    /** The holder's name and ID must be the account's; the user is then real-name authenticated. */
    public JsonObject auth_add(Backend.Call call) {
        String pan = call.required("pan");
        StandInBank.Account account = account(pan);
        if (!account.holderName.equals(call.param("realName")) || !account.idNo.equals(call.param("certId"))) {
            throw Backend.fail("43", "持卡人身份信息不符");
        }
        Backend.User user = call.user();
        user.profile.addProperty("realName", account.holderName);
        user.profile.addProperty("idCard", account.idNo);
        user.profile.addProperty("authStatus", "1");
        boolean bound = false;
        for (JsonObject card : cards(user)) {
            bound |= card.get("pan").getAsString().equals(pan);
        }
        JsonObject params = new JsonObject();
        params.addProperty("cardStatus", bound ? "1" : "0");
        return params;
    }

    static void rule(JsonArray rules, String type, String name, String label, String value) {
        JsonObject rule = new JsonObject();
        rule.addProperty("type", type);
        rule.addProperty("name", name);
        rule.addProperty("label", label);
        rule.addProperty("placeHolder", label);
        if (value != null) {
            rule.addProperty("value", value);
            rule.addProperty("readOnly", "true");
        }
        rules.add(rule);
    }

    /**
     * What the issuer asks to check a holder: credit cards add expiry and CVN2 to name, ID and mobile;
     * a binding also takes an SMS code.
     */
    static JsonArray rules(String pan, boolean sms) {
        String[] bin = bin(pan);
        account(pan);
        JsonArray rules = new JsonArray();
        rule(rules, "pan", "pan", "卡号", pan);
        rule(rules, "name", "name", "姓名", null);
        rule(rules, "certId", "certId", "证件号", null);
        rule(rules, "certType", "certType", "证件类型", null);
        if ("02".equals(bin[2])) {
            rule(rules, "expire", "expire", "有效期", null);
            rule(rules, "cvn2", "cvn2", "CVN2", null);
        }
        rule(rules, "mobile", "mobile", "手机号", null);
        if (sms) {
            rule(rules, "sms", "sms", "验证码", null);
        }
        return rules;
    }

    public JsonObject pay_rules(Backend.Call call) {
        String pan = call.required("pan");
        JsonObject params = new JsonObject();
        params.add("rules", rules(pan, true));
        params.addProperty("cardType", bin(pan)[2]);
        return params;
    }

    /** The code goes only to the mobile the account holds. */
    public JsonObject pay_sms(Backend.Call call) {
        String pan = call.required("pan");
        StandInBank.Account account = account(pan);
        if (!account.msisdn.equals(call.param("mobile"))) {
            throw Backend.fail("44", "手机号与银行预留手机号不一致");
        }
        smsCodes.put(pan, String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /**
     * Checks the form against the account and the SMS code, then acts on the flag: 1 and 3 bind the
     * card, 2 and 5 authenticate the user with it, 4 verifies the holder for a pay-password reset.
     */
    public JsonObject pay_add(Backend.Call call) {
        String pan = call.required("pan");
        StandInBank.Account account = account(pan);
        String code = smsCodes.get(pan);
        if (code == null || !code.equals(call.param("sms"))) {
            throw Backend.fail("45", "短信验证码错误");
        }
        if (!account.holderName.equals(call.param("name")) || !account.idNo.equals(call.param("certId"))
                || !account.msisdn.equals(call.param("mobile"))) {
            throw Backend.fail("46", "持卡人信息与银行预留信息不符");
        }
        smsCodes.remove(pan);
        Backend.User user = call.user();
        String flag = call.required("flag");
        if ("4".equals(flag)) {
            verifiedForReset.put(user, pan);
            return null;
        }
        if ("2".equals(flag) || "5".equals(flag)) {
            user.profile.addProperty("realName", account.holderName);
            user.profile.addProperty("idCard", account.idNo);
            user.profile.addProperty("authStatus", "1");
        }
        for (JsonObject card : cards(user)) {
            if (card.get("pan").getAsString().equals(pan)) {
                card.addProperty("supPay", "1");
                card.addProperty("cardStatus", authenticates(flag) ? "3" : "1");
                return null;
            }
        }
        String[] bin = bin(pan);
        JsonObject card = new JsonObject();
        card.addProperty("pan", pan);
        card.addProperty("bank", bin[1]);
        card.addProperty("bindId", String.valueOf(++bindIds));
        card.addProperty("cardCode", bin[2]);
        card.addProperty("cardType", "01".equals(bin[2]) ? "借记卡" : "信用卡");
        card.addProperty("iconRelUrl", "bank/" + bin[0] + ".png");
        card.addProperty("shortening", bin[1]);
        card.addProperty("supBalance", "01".equals(bin[2]) ? "1" : "0");
        card.addProperty("supCredit", "02".equals(bin[2]) ? "1" : "0");
        card.addProperty("supCreditBill", "02".equals(bin[2]) ? "1" : "0");
        card.addProperty("supPay", "1");
        // 1: the card pays, 3: it pays and authenticated its holder as the user
        card.addProperty("cardStatus", authenticates(flag) ? "3" : "1");
        card.addProperty("supRealAuth", "1");
        card.addProperty("supCourtesy", "1");
        card.addProperty("realName", account.holderName);
        card.addProperty("isSameName", account.holderName.equals(user.profile.has("realName")
                ? user.profile.get("realName").getAsString() : null) ? "1" : "0");
        card.addProperty("reservedMobile", account.msisdn);
        card.addProperty("cardProductId", "-1");
        cards(user).add(card);
        user.profile.addProperty("bindCardNum", String.valueOf(cards(user).size()));
        return null;
    }

    private static boolean authenticates(String flag) {
        return "2".equals(flag) || "5".equals(flag);
    }

    public JsonObject detail(Backend.Call call) {
        JsonObject card = card(call.user(), call.required("pan"));
        String[] bin = bin(card.get("pan").getAsString());
        String pan = card.get("pan").getAsString();
        JsonArray sms = new JsonArray();
        String[][] services = {{"1", "余额查询", "YE#"}, {"2", "账单查询", "ZD#"}};
        for (String[] service : services) {
            JsonObject item = new JsonObject();
            item.addProperty("serviceId", service[0]);
            item.addProperty("serviceName", service[1]);
            item.addProperty("to", bin[4]);
            item.addProperty("template", service[2] + pan.substring(pan.length() - 4));
            item.addProperty("url", "");
            item.addProperty("urlEnabled", "0");
            sms.add(item);
        }
        boolean credit = "02".equals(bin[2]);
        JsonObject params = new JsonObject();
        params.addProperty("billAmountLabel", credit ? "本期应还" : "");
        params.addProperty("billDate", credit ? "每月5日" : "");
        params.addProperty("supCreditBill", credit ? "1" : "0");
        params.addProperty("supCourtesy", card.get("supCourtesy").getAsString());
        params.addProperty("canAuth", call.user().profile.has("realName") ? "0" : "1");
        params.add("smsService", sms);
        params.addProperty("contactNum", bin[3]);
        return params;
    }

    public JsonObject unbind(Backend.Call call) {
        Backend.User user = call.user();
        cards(user).remove(card(user, call.required("pan")));
        user.profile.addProperty("bindCardNum", String.valueOf(cards(user).size()));
        return null;
    }

    /** The bank's card products, one per grade. */
    public JsonObject product(Backend.Call call) {
        String[] bin = bin(card(call.user(), call.required("pan")).get("pan").getAsString());
        JsonArray products = new JsonArray();
        for (String grade : new String[] {"普卡", "金卡", "白金卡"}) {
            JsonObject product = new JsonObject();
            product.addProperty("name", bin[1] + grade);
            product.addProperty("cardProductId", bin[0] + products.size());
            products.add(product);
        }
        JsonObject params = new JsonObject();
        params.add("products", products);
        return params;
    }

    /** The cards that can verify the user for a pay-password step: the bound cards that pay. */
    public JsonObject pwdAuthUserCardLists(Backend.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject card : cards(call.user())) {
            JsonObject item = new JsonObject();
            for (String field : new String[] {"pan", "reservedMobile", "supPay", "bank", "iconRelUrl"}) {
                item.add(field, card.get(field));
            }
            list.add(item);
        }
        JsonObject params = new JsonObject();
        params.add("bindRelations", list);
        return params;
    }

    /** The cards a pay code can draw on: the bound cards that pay. */
    public JsonObject codePayAuthUserCardLists(Backend.Call call) {
        JsonObject params = pwdAuthUserCardLists(call);
        params.getAsJsonArray("bindRelations").asList().removeIf(card -> !new JsonPrimitive("1").equals(card.getAsJsonObject().get("supPay")));
        return params;
    }

    /** A credit card's payment cycle: the bill date and the due date of its bank. */
    JsonObject cycle(String pan) {
        JsonObject cycle = new JsonObject();
        cycle.addProperty("pan", pan);
        cycle.addProperty("cycleDesc", bin(pan)[1] + "：每月5日出账，25日还款");
        return cycle;
    }

    /** The payment cycles of the credit cards named (panList). */
    public JsonObject transCycle(Backend.Call call) {
        JsonArray cycles = new JsonArray();
        for (JsonElement pan : call.params.getAsJsonArray("panList")) {
            cycles.add(cycle(pan.getAsString()));
        }
        JsonObject params = new JsonObject();
        params.add("cycle", cycles);
        return params;
    }

    /** How much a card may pay at once. */
    public JsonObject transAmountLimit(Backend.Call call) {
        JsonObject params = new JsonObject();
        params.addProperty("limitDesc", bin(call.required("pan"))[1] + "单笔限额5万元");
        return params;
    }

    /** The card a mobile number receives transfers on: the first card of the user with that mobile. */
    public JsonObject getByMobile(Backend.Call call) {
        String mobile = call.required("mobile");
        for (Map.Entry<Backend.User, List<JsonObject>> entry : cards.entrySet()) {
            if (mobile.equals(entry.getKey().profile.get("mobile").getAsString()) && !entry.getValue().isEmpty()) {
                JsonObject params = new JsonObject();
                params.add("transCardNum", entry.getValue().get(0).get("pan"));
                return params;
            }
        }
        throw Backend.fail("60", "该手机号未绑定银行卡");
    }
}
