package com.unionpay.base;

/**
 * Answer of a dialog: onSelected for the positive button, onDeselected for the negative button or
 * for leaving the dialog; the flag says whether the dialog is to be closed.
 */
public interface ToggleListener {

	/**
	 * showDialog closes the dialog before passing the answer on only when option is true.
	 */
	void onSelected(boolean option);

	void onDeselected(boolean option);
}
