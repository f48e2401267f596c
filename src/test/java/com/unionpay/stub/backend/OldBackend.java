package com.unionpay.stub.backend;

/** For the older pages' tests: server state the stand-in holds for a user (bound cards, codes sent). */
public final class OldBackend {

    private OldBackend() {
    }

    public static void bindCard(Backend.User user, String pan, String mobile) {
        Backend.group(Client3CardHandler.class).bind(user, pan, mobile);
    }

    public static String balance(Backend.User user, String pan) {
        return Backend.group(Client3CardHandler.class).card(user, pan).get("balance").getAsString();
    }

    public static String cardSmsCode(String mobile) {
        return Backend.group(Client3CardHandler.class).smsCode(mobile);
    }

    public static String smsCode(String mobile) {
        return Backend.group(Client3SysHandler.class).smsCode(mobile);
    }

    public static String gestureStatus(Backend.User user) {
        return Backend.group(Client3SessionHandler.class).gestureStatus(user);
    }

    public static Object synced(Backend.User user, String key) {
        return Backend.group(Client3SyncHandler.class).stored(user, key);
    }

    /** The mobile number a card of the SE signed up with ("tsm.enroll"), or null. */
    public static String enrolledMobile(String pan) {
        Client3TsmHandler.Enrollment e = Backend.group(Client3TsmHandler.class).enrollment(pan);
        return e == null ? null : e.mobile;
    }
}
