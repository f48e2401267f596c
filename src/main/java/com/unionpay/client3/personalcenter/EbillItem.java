package com.unionpay.client3.personalcenter;

/** One card's e-bill of a month: bank, card, number of transactions and their total (in fen). */
public final class EbillItem {
    public String bank;
    public String pan;
    /**
     * The count stays text; only the total is numeric, kept beside its display form.
     */
    public String transNum;
    public double amount;
    public String formattedAmount;

    EbillItem(UPActivityEbills owner) {
    }

    public String getTransNum() {
        return transNum;
    }

    public double getAmount() {
        return amount;
    }
}
