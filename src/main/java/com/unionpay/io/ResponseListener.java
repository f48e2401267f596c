package com.unionpay.io;

/** The listener a page hands its requests to. */
public interface ResponseListener extends NetCallback {
}
