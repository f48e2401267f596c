/*
 * Posted with a delay after a failed token upload. It replays onTokenReceived with the stored
 * token, which ignores empty or null tokens.
 */
package com.unionpay.push;

final class TokenRetryRunnable implements Runnable {
    final UPPushService service;

    TokenRetryRunnable(UPPushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.onTokenReceived(service.token);
    }
}
