/*
 * Handles the add-reminder button. It opens the reminder screen for a result, passes the owner's
 * card count as cardNum, and reports the tap through navigateToModule as bookkeepingAdd from the
 * bottom button.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.view.View;

final class AddRemindClickListener
    implements View.OnClickListener
{

    AddRemindClickListener(UPActivityAccount upactivityaccount)
    {
        owner = upactivityaccount;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(owner, UPActivityAccountRemind.class);
        intent.putExtra("cardNum", owner.cards.size());
        owner.startActivityForResult(intent, 114);
        owner.navigateToModule("bookkeepingAdd", "bottomButton");
    }

    final UPActivityAccount owner;
}
