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
    CardState state = CardState.INACTIVATED;
    int keyTokens;
    final List<CPSPaymentTransaction> transactions = new ArrayList<>();

    CPSPaymentCard(String cardId, PbocApplet applet) {
        this.cardId = cardId;
        this.applet = applet;
    }

    public String getCardId() {
        return cardId;
    }

    /** The card number's last four digits, as the client shows a card. */
    public String getPan() {
        return applet.pan.substring(applet.pan.length() - 4);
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
