/*
 * Pairs a credit-bill request id with its currency code. getRequestType maps a code of exactly "L"
 * to RMB and every other code to WB, and a null code throws NullPointerException.
 */
package com.unionpay.activity.card;

public final class CreditBillRequest {

    String currencyCode;
    int requestId;
    final UPActivityCreditBillList list;

    public CreditBillRequest(UPActivityCreditBillList activity, int id, String currency) {
        list = activity;
        requestId = id;
        currencyCode = currency;
    }

    public UPActivityCreditBillList.UPCreditBillRequestType getRequestType() {
        return currencyCode.equals("L")
                ? UPActivityCreditBillList.UPCreditBillRequestType.RMB
                : UPActivityCreditBillList.UPCreditBillRequestType.WB;
    }
}
