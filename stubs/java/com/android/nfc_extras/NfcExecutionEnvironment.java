/*
 * Stand-in for com.android.nfc_extras.NfcExecutionEnvironment (see NfcAdapterExtras): the basic
 * channel to a stand-in chip, usable between open and close.
 */
package com.android.nfc_extras;

import com.unionpay.stub.card.StandInChip;

import java.io.IOException;

public final class NfcExecutionEnvironment {

    private final String chipName;
    private StandInChip.Session line;

    NfcExecutionEnvironment(String chipName) {
        this.chipName = chipName;
    }

    public synchronized void open() throws IOException {
        line = StandInChip.get(chipName).new Session(null);
    }

    public synchronized void close() throws IOException {
        line = null;
    }

    public synchronized byte[] transceive(byte[] command) throws IOException {
        if (line == null) {
            throw new IOException("not open");
        }
        return line.transceive(command);
    }
}
