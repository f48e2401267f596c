/*
 * Checked exception signalling a failed APDU exchange or failed channel open with the secure
 * element.
 */
package com.unionpay.tsm.ese.meitu;

public final class ApduException extends Exception {

	private static final long serialVersionUID = 4075205641361444532L;

}
