/*
 * Turns any result sent to it into a request to show the keyboard on its current KeyboardShowable;
 * setController swaps that target and clearController drops it.
 */
package com.unionpay.activity.paypassword;

import android.os.Bundle;
import android.os.ResultReceiver;

class HideKeyboardReceiver extends ResultReceiver {
    private KeyboardShowable controller;

    public HideKeyboardReceiver(KeyboardShowable controller) {
        // Without a Handler, onReceiveResult runs directly on the thread that calls send.
        super(null);
        this.controller = controller;
    }

    public final void clearController() {
        this.controller = null;
    }

    public final void setController(KeyboardShowable controller) {
        this.controller = controller;
    }

    @Override
    protected void onReceiveResult(int i, Bundle bundle) {
        super.onReceiveResult(i, bundle);
        // Ignores a result that arrives after clearController.
        KeyboardShowable current = this.controller;
        if (current != null) {
            current.showKeyboard();
        }
    }
}
