/*
 * Serializable wrapper around one array of expected status codes for an APDU command.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 状态码集合，表示本次apdu是期望的状态码
 */
public class UPExpectResultListItem implements Serializable {
    private static final long serialVersionUID = 3189494318229964535L;

    private String[] expectResult;

    /**
     *  expectResult： 状态码集合，表示本次apdu是期望的状态码。
     */
    public String[] getExpectResult() {
        return this.expectResult;
    }

    /**
     * Keeps the given array reference rather than a copy, and getExpectResult returns that same
     * array.
     */
    public void setExpectResult(String[] expectResult) {
        this.expectResult = expectResult;
    }

}
