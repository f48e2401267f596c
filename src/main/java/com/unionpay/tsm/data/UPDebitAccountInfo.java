package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * A debit card account given when applying for or deleting a card application: its number and
 * the PIN, encrypted for the server.
 */
public class UPDebitAccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pan;
    private String pin;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
