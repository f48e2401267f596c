package com.unionpay.push;

final class UPPushService$3 implements Runnable {
    final UPPushService service;

    UPPushService$3(UPPushService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.onTokenReceived(service.token);
    }
}
