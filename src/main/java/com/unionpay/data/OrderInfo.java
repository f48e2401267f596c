package com.unionpay.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One of the user's orders as "order.list" gives it; the card number is shown as the app's style wants. */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderId;
    private String type;
    private String time;
    private String appId;
    private String title;
    private String amount;
    private String status;
    private String cardNum;
    private String formattedCardNum;
    private String tn;
    private String json;

    public final void parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // getString throws JSONException when "order_id" is absent, so an order without an id
        // fails the whole parse. The other fields use optString and come back as "" when missing.
        orderId = object.getString("order_id");
        type = object.optString("order_type");
        time = object.optString("order_time");
        appId = object.optString("app_id");
        title = object.optString("title");
        amount = object.optString("amount");
        status = object.optString("order_status");
        cardNum = object.optString("card_num");
        tn = object.optString("tn");
        // The formatted number starts as the raw one until setFormattedCardNum replaces it with
        // the display form.
        formattedCardNum = cardNum;
        // The unparsed text is kept so getJson returns exactly what the server sent.
        this.json = json;
    }

    /**
     * The order under the current order model's names (network.model.UPOrderInfo: orderId, orderTime,
     * orderStatus, tn, amount, title, orderType), for the current pages that show or pay an order.
     */
    public final String toOrderModelJson() {
        // Before parseJson every field is null, and org.json leaves a key out when it is put with
        // a null value.
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", orderId);
            object.put("orderTime", time);
            object.put("orderStatus", status);
            object.put("tn", tn);
            object.put("amount", amount);
            object.put("title", title);
            object.put("orderType", type);
        } catch (JSONException e) {
            // The names are constants and the values are strings, so put does not throw here. The
            // catch only meets the checked exception.
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getTime() {
        return time;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getTitle() {
        return title;
    }

    public final String getAmount() {
        return amount;
    }

    public final String getStatus() {
        return status;
    }

    public final String getCardNum() {
        return cardNum;
    }

    public final String getFormattedCardNum() {
        return formattedCardNum;
    }

    public final void setFormattedCardNum(String formattedCardNum) {
        this.formattedCardNum = formattedCardNum;
    }

    /** The order as the server sent it. */
    public final String getJson() {
        return json;
    }
}
