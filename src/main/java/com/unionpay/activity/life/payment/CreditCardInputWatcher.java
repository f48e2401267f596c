/*
 * One watcher is shared by the card, name and amount inputs and keeps the form consistent as the
 * user types. After each change, onTextChangedAt enables the submit button only when all three
 * fields have text. onTextEdited trims the edited text as an amount and then, for the focused card
 * field, starts the BIN and amount-limit queries the first time an 8-digit prefix appears. Below 8
 * digits it clears the bank, limit and cycle hints. It writes lastBinPrefix and lastCardLength,
 * which exist only to support this comparison.
 */
package com.unionpay.activity.life.payment;

import android.text.Editable;
import android.text.TextUtils;

import com.unionpay.utils.UPLog;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPEditText;

final class CreditCardInputWatcher implements EditTextWatcher
{
    final UPActivityCreditCardPayment activity;

    @Override
    public final void onTextChangedAt(UPEditText upedittext, CharSequence charsequence, int i, int j, int k)
    {
        boolean flag;
        if(!TextUtils.isEmpty(activity.cardInput.getInputText().toString()))
            flag = true;
        else
            flag = false;
        boolean flag1;
        if(!TextUtils.isEmpty(activity.moneyInput.getInputText().toString()))
            flag1 = true;
        else
            flag1 = false;
        boolean flag2 = TextUtils.isEmpty(activity.nameInput.getInputText());
        boolean flag3 = false;
        if(!flag2)
            flag3 = true;
        if(flag && flag1 && flag3)
            activity.submitButton.setEnabled(true);
        else
            activity.submitButton.setEnabled(false);
    }

    @Override
    public final void onTextChanging(UPEditText upedittext, CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public final void onTextEdited(UPEditText upedittext, Editable editable)
    {
        String s = editable.toString();
        // A lone "." is cleared rather than kept as an amount.
        if(s.length() == 1 && s.contains("."))
        {
            activity.moneyInput.setValue("");
        } else
        if(s.length() <= 10 && s.contains("."))
        {
            String as[] = s.split("\\.");
            // split drops trailing empty strings, so "12." gives one part and "1.2.3" gives three.
            // Both return here, which also skips the card checks below.
            if(as.length != 2)
                return;
            // Keeps two decimals: "12.345" is set back as "12.34".
            if(as[1].length() > 2)
            {
                s = as[0] + "." + as[1].substring(0, 2);
                activity.moneyInput.setValue(s);
                activity.moneyInput.setTextAppearanceResource(s.length());
            }
        } else
        if(s.length() > 10 && upedittext.getId() == activity.moneyInput.getEditText().getId() && activity.moneyInput.hasFocus())
        {
            // An amount longer than 10 characters is cut to its first 10.
            activity.moneyInput.setValue(s.substring(0, 10));
            activity.moneyInput.setTextAppearanceResource(10);
        }
        if(upedittext.getId() != activity.cardInput.getEditText().getId() || !activity.cardInput.hasFocus())
            return;
        String s1 = activity.cardInput.getPan();
        UPLog.e("tempCard", "tempCard " + s1.length());
        if(s1.length() >= 8)
        {
            // A query runs when the length has just reached 8 from below, or when the first 8
            // digits changed. For example, typing a 9th digit onto "62220212" sends nothing, but
            // deleting back to 7 and retyping the same prefix queries again, because lastBinPrefix
            // is not reset below.
            if(activity.lastCardLength < 8 || !s1.substring(0, 8).equals(activity.lastBinPrefix))
            {
                activity.queryCardBin(s1.substring(0, 8), false);
                activity.queryAmountLimit(s1.substring(0, 8));
                activity.lastBinPrefix = s1.substring(0, 8);
            }
        } else
        {
            // The number is too short to identify a bank, so any pending submit-flagged BIN query
            // stops counting as a submit, and the bank name, limit placeholder and cycle tip are
            // cleared.
            activity.queryingBin = false;
            activity.showBankName("", false);
            activity.moneyInput.setPlaceholder("");
            activity.inTimeText.setText("");
            activity.lastQueriedCard = "";
        }
        activity.lastCardLength = s1.length();
    }

    CreditCardInputWatcher(UPActivityCreditCardPayment activity)
    {
        this.activity = activity;
    }
}
