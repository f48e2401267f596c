/*
 * One instalment record row, holding month, count and amount as strings, with a reference to the
 * record activity.
 */
package com.unionpay.activity.card;

public final class InstalmentItem {
    String month;
    String num;
    String amount;
    final UPActivityCreditBillInstalmentRecord record;

    public InstalmentItem(UPActivityCreditBillInstalmentRecord activity, String month, String num, String amount) {
        record = activity;
        this.month = month;
        this.num = num;
        this.amount = amount;
    }
}
