/*
 * Stand-in for the NFC mini-pay SDK's constants (com.pelledex.util.nfccardmanager, not served): the
 * error codes its card manager and trade handler give instead of a result.
 */
package com.pelledex.util.nfccardmanager;

import java.util.Arrays;
import java.util.List;

public final class CardManagerConstants {

    public static final List<String> ERROR_CODES = Arrays.asList("ERR_NFCINIT", "ERR_NFCCONNECT",
            "ERR_NFCENVIRONMENT", "ERR_SELECTAID", "ERR_GPORESPONSE", "ERR_READAFL", "ERR_GETDATA", "ERR_CDOLGET",
            "ERR_GENERATEAC1", "ERR_GENERATEAC2", "ERR_GENERATEAC1RESPONSE", "ERR_PBOCEXAUTH",
            "ERR_GENERATEACREFUSECONNECTHOST", "ERR_PARAMESVALUE", "交易卡号与指定卡号不符");

    private CardManagerConstants() {
    }
}
