/*
 * Keys and status codes for results exchanged with vendor TSM services, where "0000" marks success
 * and "0001" marks an error.
 */
package com.unionpay.tsm.vendorservice;

public class VendorTsmConstants {
    public static final String CODE_ERROR = "0001";
    public static final String CODE_SUCCESS = "0000";
    public static final String EXTRA_CARD_AID = "extraCardAid";
    public static final String KEY_CPLC_DATA = "cplcData";
    public static final String KEY_DEFAULT_CARD_AID = "defaultCardAid";
    public static final String KEY_RESULT_CODE = "resultCode";

    /**
     * Kinds of card a vendor service handles.
     */
    public enum CardType {
        TYPE_BANK_CARD,
        TYPE_TRAFFIC_CARD
    }
}
