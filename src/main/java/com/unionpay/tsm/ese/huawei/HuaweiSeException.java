/*
 * Checked error the engine raises when an APDU exchange fails.
 */
package com.unionpay.tsm.ese.huawei;

public final class HuaweiSeException extends Exception {

	private static final long serialVersionUID = 4075205641361444532L;

}
