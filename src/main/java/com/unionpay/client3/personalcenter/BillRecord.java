package com.unionpay.client3.personalcenter;

/** One transaction of a card's month, as "card.querybill" gives it and the list shows it. */
public final class BillRecord {
    public String merchant;
    public String channel;
    public String type;
    public String reference;
    public String merchantType;
    public String transAddress;
    public String acceptRegion;
    public String transStatus;
    public String statusText;
    /**
     * The record as received, handed whole to the detail page as the "bill" extra.
     */
    public String rawJson;
    public String amount;
    public String date;
    public String formattedDate;
}
