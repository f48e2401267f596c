/*
 * Stand-in for the pay plug-in SDK's form listener: the form's text changes, whether a field is
 * still empty, and the check of the form when the SMS code is asked for.
 */
package com.unionpay.mpaykit.upview;

public interface FormListener {

    void onTextChanged(String text);

    void setButtonEnabled(boolean incomplete);

    void onSendResult(ValidationResult result);
}
