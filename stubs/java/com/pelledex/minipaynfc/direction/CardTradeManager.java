/*
 * Stand-in for the NFC mini-pay SDK's trade handler (not served): the SDK's NfcTradeApduHandler with
 * this phone's terminal data, over the card manager. It turns a trade request into the command that
 * opens the trade with the mini-pay host, and runs each trade command of the host on the card.
 */
package com.pelledex.minipaynfc.direction;

import android.content.Context;
import android.os.Build;

import com.pelledex.util.nfccardmanager.CardManager;

public final class CardTradeManager extends NfcTradeApduHandler {

    public CardTradeManager(Context context, CardManager cardManager) {
        super(cardManager);
        terminalId = String.format("%08X", (Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT).hashCode());
        merchantCode = "898310000000001";
        acquirerCode = "00010000";
        cardAppId = context.getPackageName();
        terminalModel = Build.MODEL;
        defaultUserId = "0";
        certData = "00";
        certSignature = "00";
    }

    /** The trade request (JSON: trade_type, trade_amount, userID...) as the host's opening command. */
    public String processPayment(String request) {
        return parseResponse(request);
    }

    /** One trade command of the host (hex: INS, P1, P2, Lc, data), run on the card. */
    public String processCardResponse(String command) {
        return buildRequest(command);
    }
}
