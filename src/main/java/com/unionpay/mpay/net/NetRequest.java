package com.unionpay.mpay.net;

/**
 * One request of the pay plug-in: the address it is sent to.
 */
public final class NetRequest {
    /**
     * The complete address, query included, sent as it is with GET.
     */
    final String url;

    public NetRequest(String url) {
        this.url = url;
    }
}
