/*
 * Keeps the reminder amount field in a money format and tells the owner about edits through
 * onScanPhoto. onTextChangedAt trims each change as it arrives. onTextEdited then decides whether
 * the finished text is passed on.
 */
package com.unionpay.activity.mine;

import android.text.Editable;

import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;

final class RemindAmountWatcher
    implements EditTextWatcher
{

    RemindAmountWatcher(UPActivityAccountRemind upactivityaccountremind)
    {
        owner = upactivityaccountremind;
    }

    // Limits the amount to 7 integer digits and 2 decimal places
    @Override
    public final void onTextChangedAt(UPEditText uptextview, CharSequence charsequence, int i, int j, int k)
    {
        // Only the amount field is trimmed; changes in any other edit text are ignored here.
        if (owner.amountInput.getEditText().getId() == uptextview.getId())
        {
            String as[] = charsequence.toString().split("\\.");
            // When the integer part exceeds seven digits, the k characters just inserted at i are
            // removed and the cursor goes back to i. Example: typing an 8 into "1234567" gives
            // i=7, k=1, and the text returns to "1234567".
            if (as.length > 0 && as[0].length() > 7)
            {
                owner.amountInput.setValue((new StringBuilder()).append(charsequence.subSequence(0, i).toString()).append(charsequence.subSequence(i + k, charsequence.length())).toString());
                owner.amountInput.getEditText().setCursorPosition(i);
            }
            // With more than two decimals, the text is rebuilt as the integer part, a dot and the
            // first two decimals, and the cursor moves to the end. Example: "12.345" becomes
            // "12.34".
            if (as.length == 2 && as[1].length() > 2)
            {
                String s = (new StringBuilder(String.valueOf(as[0]))).append(".").append(as[1].substring(0, 2)).toString();
                owner.amountInput.setValue(s);
                owner.amountInput.getEditText().setCursorPosition(s.length());
            }
        }
    }

    @Override
    public final void onTextChanging(UPEditText uptextview, CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextEdited(UPEditText uptextview, Editable editable)
    {
        if (owner.amountInput.getEditText().getId() == uptextview.getId())
        {
            String s = editable.toString();
            // A lone "." is cleared and still notifies the owner. A dotted text of up to 10
            // characters that does not split into two parts, such as "12." (split gives ["12"]),
            // returns without notifying.
            if (s.length() == 1 && s.contains("."))
                owner.amountInput.setValue("");
            else
            if (s.length() <= 10 && s.contains(".") && s.split("\\.").length != 2)
                return;
        }
        // Reached by every other case, including edits from fields other than the amount field.
        owner.onScanPhoto();
    }

    final UPActivityAccountRemind owner;
}
