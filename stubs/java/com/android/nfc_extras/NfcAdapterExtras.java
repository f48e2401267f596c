/*
 * Stand-in for Android's hidden com.android.nfc_extras library (embedded secure element access for
 * privileged apps). Its execution environment is the stand-in chip "eSE2".
 */
package com.android.nfc_extras;

import android.nfc.NfcAdapter;

public final class NfcAdapterExtras {

    private static final NfcAdapterExtras INSTANCE = new NfcAdapterExtras();
    private final NfcExecutionEnvironment embedded = new NfcExecutionEnvironment("eSE2");

    private NfcAdapterExtras() {
    }

    public static NfcAdapterExtras get(NfcAdapter adapter) {
        return INSTANCE;
    }

    public NfcExecutionEnvironment getEmbeddedExecutionEnvironment() {
        return embedded;
    }
}
