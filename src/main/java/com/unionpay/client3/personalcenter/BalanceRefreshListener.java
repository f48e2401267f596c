package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.view.View;

import com.unionpay.activity.card.UPActivityQueryBalance;
import com.unionpay.network.model.UPCardInfoBase;

/**
 * The refresh icon of the SE card hub: opens the balance query of the card screens (the older
 * client3/tsm balance query joined onto them) for the card's application and number; request 102
 * brings the new balance back.
 */
final class BalanceRefreshListener implements View.OnClickListener {

    private final UPActivityMyCardTsmDetail activity;

    BalanceRefreshListener(UPActivityMyCardTsmDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without the SE application's detail there is no AID to query, so the tap does nothing.
        if (activity.seAppDetail == null) {
            return;
        }
        Intent intent = new Intent(activity, UPActivityQueryBalance.class);
        intent.putExtra("type", UPCardInfoBase.Type.MEDIA_TYPE_TSM);
        intent.putExtra("appAid", activity.seAppDetail.getAppAid());
        // The card number goes along only when cardInfo2 is known. Otherwise the query opens
        // without it.
        if (activity.cardInfo2 != null) {
            intent.putExtra("pan", activity.cardInfo2.getPan());
        }
        // Request 102 brings the new balance back to this page.
        activity.startActivityForResult(intent, 102);
    }
}
