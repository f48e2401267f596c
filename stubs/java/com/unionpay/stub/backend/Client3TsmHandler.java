/*
 * Stand-in for the older server's SE card sign-up ("tsm.enroll"): a logged-in user signs up a card of
 * the phone's secure element with a mobile number; one sign-up per card number.
 */
package com.unionpay.stub.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Client3TsmHandler {
    /** A sign-up: who, which card of which SE, and the mobile number to reach them. */
    public static final class Enrollment {
        public final Backend.User user;
        public final String mobile;
        public final String pan;
        public final String seId;

        Enrollment(Backend.User user, String mobile, String pan, String seId) {
            this.user = user;
            this.mobile = mobile;
            this.pan = pan;
            this.seId = seId;
        }
    }

    private final Map<String, Enrollment> enrollments = new LinkedHashMap<>();

    public synchronized JsonObject enroll(Backend.Call call) {
        Backend.User user = call.user();
        String mobile = call.required("mobile");
        String pan = call.required("pan");
        String seId = call.required("se_id");
        if (!mobile.matches("1\\d{10}")) {
            throw Backend.fail("02", "Wrong mobile number");
        }
        if (enrollments.containsKey(pan)) {
            throw Backend.fail("03", "This card has signed up already");
        }
        enrollments.put(pan, new Enrollment(user, mobile, pan, seId));
        return new JsonObject();
    }

    /** The sign-up of a card number, or null. */
    public synchronized Enrollment enrollment(String pan) {
        return enrollments.get(pan);
    }
}
