/*
 * Relays a day choice from the card selector to the owner's onScanPhoto, the same hook the amount
 * watcher calls after an edit.
 */
package com.unionpay.activity.mine;

import com.unionpay.widget.CardSelectListener;

final class RemindCardSelectedListener
    implements CardSelectListener
{

    RemindCardSelectedListener(UPActivityAccountRemind upactivityaccountremind)
    {
        owner = upactivityaccountremind;
    }

    @Override
    public final void onDaySelected(int i)
    {
        owner.onScanPhoto();
    }

    final UPActivityAccountRemind owner;
}
