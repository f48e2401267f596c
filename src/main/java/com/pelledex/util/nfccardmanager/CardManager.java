package com.pelledex.util.nfccardmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

/**
 * NFC card manager of the mini-pay SDK: the device checks its callers make before reading a card.
 */
public class CardManager {

    /** Whether the phone has an NFC reader at all (the tap-card app is shown only then). */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    /** Whether a card can be read now: the phone has NFC and it is switched on. */
    public static boolean isNfcAvailable(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}
