/*
 * Declares an interface whose only member is a four-value password type enum.
 */
package com.unionpay.ui;

public interface IUPPasswordView {

	public enum PasswordType {
		NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
	}

}
