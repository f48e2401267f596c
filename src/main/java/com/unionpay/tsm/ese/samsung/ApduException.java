/*
 * Checked exception, carrying no message, that signals a failed APDU exchange with the secure
 * element.
 */
package com.unionpay.tsm.ese.samsung;

public final class ApduException extends Exception {
   private static final long serialVersionUID = 4075205641361444532L;
}
