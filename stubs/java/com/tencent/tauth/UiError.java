/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.tauth; not served). It records each share it is
 * given and hands it to a QQ client when one is installed; without one it reports an error.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
