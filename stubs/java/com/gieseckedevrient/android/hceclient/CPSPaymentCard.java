/*
 * Stand-in for the G&D HCE client SDK (see CPSClientImpl): a cloud card held on the phone, with its
 * limited-use key tokens (one per payment) and the payments made with it.
 */
package com.gieseckedevrient.android.hceclient;

import com.unionpay.stub.card.PbocApplet;

import java.util.ArrayList;
import java.util.List;

public class CPSPaymentCard {

    public enum CardState { INACTIVATED, READY }

    public enum PaymentMode { CONTACTLESS_PAYMENT }

    final String cardId;
    final PbocApplet applet;
    final String bankPan;
    CardState state = CardState.INACTIVATED;
    int keyTokens;
    final List<CPSPaymentTransaction> transactions = new ArrayList<>();

    CPSPaymentCard(String cardId, PbocApplet applet, String bankPan) {
        this.cardId = cardId;
        this.applet = applet;
        this.bankPan = bankPan;
    }

    public String getCardId() {
        return cardId;
    }

    /** The bank card's last four digits, as the client shows a card; a payment sends the card's own number. */
    public String getPan() {
        return bankPan;
    }

    public CardState getState() {
        return state;
    }

    public boolean isDefaultCard() {
        return this == CPSClientImpl.defaultCard;
    }

    public int getKeyTokensCount() {
        return keyTokens;
    }

    public List<CPSPaymentTransaction> getPaymentTransactions() {
        return new ArrayList<>(transactions);
    }

    /** A payment needs a ready card with a key token left; null otherwise. */
    public CPSPaymentTransaction startPaymentTransaction(PaymentMode mode) {
        return state == CardState.READY && keyTokens > 0 ? new CPSPaymentTransaction(this) : null;
    }
}
