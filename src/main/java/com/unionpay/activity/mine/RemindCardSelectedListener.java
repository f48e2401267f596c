package com.unionpay.activity.mine;

import com.unionpay.widget.OnCardSelectedListener;

final class RemindCardSelectedListener
    implements OnCardSelectedListener
{

    /**
     * Any card choice makes the remind screen run onScanPhoto again.
     */
    RemindCardSelectedListener(UPActivityAccountRemind upactivityaccountremind)
    {
        owner = upactivityaccountremind;
    }

    @Override
    public final void onCardSelected(int i)
    {
        owner.onScanPhoto();
    }

    final UPActivityAccountRemind owner;
}
