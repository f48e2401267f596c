/*
 * Stand-in for the G&D HCE client SDK (see CPSClientImpl): one contactless payment. The terminal's
 * APDUs go to the card's application (PPSE, SELECT, GPO with the cryptogram, READ RECORD); when the
 * terminal has read the card's record the payment is complete, a key token is spent and the wallet is
 * told.
 */
package com.gieseckedevrient.android.hceclient;

import com.unionpay.stub.card.StandInChip;

import java.math.BigDecimal;
import java.util.Date;

public class CPSPaymentTransaction {

    public enum TransactionState { STARTED, COMPLETED, ABORTED }

    public enum AbortReason { APPLICATION_ABORT }

    private final CPSPaymentCard card;
    private final StandInChip.Session line;
    private TransactionState state = TransactionState.STARTED;
    private BigDecimal amount = BigDecimal.ZERO;
    private Date dateTime;

    CPSPaymentTransaction(CPSPaymentCard card) {
        this.card = card;
        this.line = StandInChip.card(card.applet).new Session(null);
    }

    public synchronized byte[] processCommandApdu(byte[] apdu) {
        if (state != TransactionState.STARTED) {
            return new byte[]{0x69, (byte) 0x85};
        }
        byte[] response = line.transceive(apdu);
        boolean ok = response.length >= 2 && response[response.length - 2] == (byte) 0x90;
        int ins = apdu[1] & 0xFF;
        if (ok && ins == 0xA8 && apdu.length >= 13) {
            amount = new BigDecimal(String.format("%02X%02X%02X%02X%02X%02X", apdu[11], apdu[12], apdu[13], apdu[14],
                    apdu[15], apdu[16])).movePointLeft(2);
        }
        if (ok && ins == 0xB2) {
            state = TransactionState.COMPLETED;
            dateTime = new Date();
            card.keyTokens--;
            card.transactions.add(this);
            CPSClientImpl.post(app -> app.onPaymentTransactionEvent(
                    CPSApplicationInterface.PaymentTransactionEvent.TRANSACTION_COMPLETED_SUCCESS, this));
        }
        return response;
    }

    public synchronized TransactionState getState() {
        return state;
    }

    public synchronized void abortPaymentTransaction(AbortReason reason) {
        if (state == TransactionState.STARTED) {
            state = TransactionState.ABORTED;
            CPSClientImpl.post(app -> app.onPaymentTransactionEvent(
                    CPSApplicationInterface.PaymentTransactionEvent.TRANSACTION_COMPLETED_APPLICATION_ABORTED, this));
        }
    }

    public CPSPaymentCard getPaymentCard() {
        return card;
    }

    public BigDecimal getPaymentAmount() {
        return amount;
    }

    public Date getPaymentDateTime() {
        return dateTime;
    }
}
