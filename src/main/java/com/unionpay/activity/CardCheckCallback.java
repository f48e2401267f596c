/*
 * Receives the IC card check result. Only code 0 marks the card step ready and then tries
 * startPushService, which also waits for init to succeed.
 */
package com.unionpay.activity;

import android.os.Bundle;

import com.unionpay.iccard.ICCardCallback;

final class CardCheckCallback implements ICCardCallback {

    final UPActivityWelcome welcome;

    CardCheckCallback(UPActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void onResult(int result, Bundle resultBundle) {
        switch (result) {
            case 0:
                welcome.iccardReady = true;
                welcome.startPushService();
                break;
        }
    }
}
