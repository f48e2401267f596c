/*
 * Stand-in for the pay plug-in's host activity (com.unionpay.uppay.PayActivityEx), in which the
 * plug-in's own pages (com.unionpay.mpay.views) run. It builds on the PayActivity stand-in and pays
 * nothing on its own: it answers "cancel" (not paid) unless a test's own call set the answer. The
 * services the host hands its pages by name (the order's data, the plug-in engine, the card engine)
 * and its pages are not in the project: getService finds none, and a change of page or a step back
 * ends the plug-in with that answer.
 */
package com.unionpay.uppay;

public class PayActivityEx extends PayActivity {

    public Object getService(String name) {
        return null;
    }

    public void switchPage(int page) {
        finish();
    }

    public void back() {
        finish();
    }
}
