/*
 * Lets a caller ask an input view to bring up its keypad.
 */
package com.unionpay.activity.paypassword;

interface KeyboardShowable {
	void showKeyboard();
}
