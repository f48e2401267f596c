/*
 * States that select how UPActivityMyBillDetail lays out a bill and its date line.
 */
package com.unionpay.activity.mine;

public enum UPActivityMyBillDetail$MyBillDetailFlag {
        UNUSED_EFFECT, UNUSED_NO_EFFECT, USED, EXPIRED
    }
