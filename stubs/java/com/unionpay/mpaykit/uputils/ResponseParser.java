/*
 * Stand-in for the pay plug-in SDK's reply parser: it takes the form fields ("inputs") of the card
 * a reply is about into the order's data and, for the whole order, the cards to pay with ("cards",
 * each its "number") and the order's lines ("items"). It answers 0, or 2 when the reply holds no form.
 */
package com.unionpay.mpaykit.uputils;

import com.unionpay.pboctransaction.model.TransInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ResponseParser {

    public static int parse(PayData data, JSONObject reply, boolean wholeOrder) {
        JSONArray inputs = reply == null ? null : reply.optJSONArray("inputs");
        if (inputs == null) {
            return 2;
        }
        data.inputFields = inputs;
        if (wholeOrder) {
            data.headerItems = reply.optJSONArray("items");
            data.cards = new ArrayList<TransInfo>();
            JSONArray cards = reply.optJSONArray("cards");
            for (int i = 0; cards != null && i < cards.length(); i++) {
                data.cards.add(new BankCard(cards.optJSONObject(i).optString("number")));
            }
        }
        return 0;
    }

    /** A bank card to pay with (kind 2), shown with its first six and last four digits. */
    private static final class BankCard implements TransInfo {
        private final String number;

        BankCard(String number) {
            this.number = number;
        }

        @Override
        public String getMaskedNumber() {
            return maskNumber();
        }

        @Override
        public String getNumber() {
            return number;
        }

        @Override
        public int getKind() {
            return 2;
        }

        @Override
        public int getMode() {
            return 0;
        }

        @Override
        public String maskNumber() {
            return number.length() < 10 ? number : number.substring(0, 6) + "******" + number.substring(number.length() - 4);
        }
    }
}
