package com.unionpay.data;

/** One transaction read from a card: when, where and how much. */
public class TransRecordItem {
    /**
     * The fields are kept as the text they were read as, and nothing here checks their format.
     * Each field stays null until it is set.
     */
    private String date;
    private String time;
    private String merchant;
    private String amount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
