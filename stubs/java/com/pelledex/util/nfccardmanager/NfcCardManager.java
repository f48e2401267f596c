/*
 * Stand-in for the NFC mini-pay SDK's older card reader front (com.pelledex.util.nfccardmanager, not
 * served): the SDK's card manager under the names the NFC home calls.
 */
package com.pelledex.util.nfccardmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class NfcCardManager {

    public static void setIntent(Intent intent) {
        CardManager.handleIntent(intent);
    }

    public static boolean hasNfc(Context context) {
        return CardManager.isSupported(context);
    }

    public static boolean isNfcEnabled(Context context) {
        return CardManager.isNfcAvailable(context);
    }

    public static void enableForegroundDispatch(Activity activity) {
        CardManager.enableForegroundDispatch(activity);
    }

    public static void disableForegroundDispatch(Activity activity) {
        CardManager.disableForegroundDispatch(activity);
    }

    /** 1 the e-cash balance, 2 the card number: {"nfcResultCode","nfcResultData"}. */
    public String readData(int item) {
        return new CardManager().runCommand(item);
    }
}
