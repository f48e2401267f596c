package com.unionpay.stub.backend;

/** For the older pages' tests: server state the stand-in holds for a user (bound cards, codes sent). */
public final class OldBackend {

    /**
     * This class holds static helpers only and is not instantiated.
     */
    private OldBackend() {
    }

    public static void bindCard(Backend.User user, String pan, String mobile) {
        // The card is bound on the older card handler, under this user and mobile number.
        Backend.group(Client3CardHandler.class).bind(user, pan, mobile);
    }

    public static String balance(Backend.User user, String pan) {
        // The balance is returned as the string the card handler holds.
        return Backend.group(Client3CardHandler.class).card(user, pan).get("balance").getAsString();
    }

    public static String cardSmsCode(String mobile) {
        // Card codes and account codes come from different handlers, so each has its own lookup.
        return Backend.group(Client3CardHandler.class).smsCode(mobile);
    }

    public static String smsCode(String mobile) {
        return Backend.group(Client3SysHandler.class).smsCode(mobile);
    }

    public static String gestureStatus(Backend.User user) {
        return Backend.group(Client3SessionHandler.class).gestureStatus(user);
    }

    public static Object synced(Backend.User user, String key) {
        // Returns what the sync handler stored under the key for this user.
        return Backend.group(Client3SyncHandler.class).stored(user, key);
    }

    /** The mobile number a card of the SE signed up with ("tsm.enroll"), or null. */
    public static String enrolledMobile(String pan) {
        Client3TsmHandler.Enrollment e = Backend.group(Client3TsmHandler.class).enrollment(pan);
        return e == null ? null : e.mobile;
    }

    /** An order the user made (a top-up paid or not), as the older server keeps it; time is yyyyMMddHHmmss. */
    public static void order(Backend.User user, String id, String time, String appId, String title, String amount,
            String status, String cardNum) {
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("order_id", id);
        // order_type is always "01", and tn is "TN" plus the id, so id "42" gives "TN42".
        order.addProperty("order_type", "01");
        order.addProperty("order_time", time);
        order.addProperty("app_id", appId);
        order.addProperty("title", title);
        order.addProperty("amount", amount);
        order.addProperty("order_status", status);
        order.addProperty("card_num", cardNum);
        order.addProperty("tn", "TN" + id);
        Backend.group(Client3OrderHandler.class).record(user, order);
    }
}
