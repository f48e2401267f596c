/*
 * Stand-in for the NFC mini-pay SDK's reset thread (not served): after a trade it closes the secure
 * channel to the host and the connection to the card.
 */
package com.pelledex.minipaynfc.paytask;

import com.pelledex.util.nfccardmanager.CardManager;

final class ResetThread extends Thread {

    private final PayTask controller;

    ResetThread(PayTask controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.channelReady = false;
        controller.channelSession.disconnect();
        CardManager.reset();
    }
}
