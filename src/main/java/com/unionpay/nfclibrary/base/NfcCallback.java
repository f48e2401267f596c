/*
 * Declares an empty interface with no methods.
 */
package com.unionpay.nfclibrary.base;

public interface NfcCallback {

}
