/*
 * Serializable holder for the results of one NFC card read: the two raw card responses, the
 * transaction records, and later the card type and amount. The home screen fills it in stages and
 * passes the whole object to the detail screen as an Intent extra.
 */
package com.unionpay.activity.nfc;

import com.unionpay.nfclibrary.pboc.bean.TransactionRecord;

import java.io.Serializable;
import java.util.ArrayList;

public final class NfcCardInfo implements Serializable {
    private String responseTwo;
    private String responseOne;
    /**
     * Holds UsedAmount for cards typed CreditCard and HostAmount for every other type, as set by
     * the home screen's payment-status handler.
     */
    private String amount;
    private String cardType;
    private ArrayList<TransactionRecord> transactions;

    public final String getResponseTwo() {
        return responseTwo;
    }

    public final void setResponseTwo(String responseTwo) {
        this.responseTwo = responseTwo;
    }

    public final void setTransactions(ArrayList<TransactionRecord> transactions) {
        this.transactions = transactions;
    }

    public final String getResponseOne() {
        return responseOne;
    }

    public final void setResponseOne(String responseOne) {
        this.responseOne = responseOne;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final ArrayList<TransactionRecord> getTransactions() {
        return transactions;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final String getCardType() {
        return cardType;
    }
}
