package com.unionpay.client3;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.unionpay.data.UPBenefitDetailData;

/** A saved benefit opens its detail (request 109), from which it may be removed. */
final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    private final UPActivityMyCollection activity;

    CollectionItemClickListener(UPActivityMyCollection activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position beyond the items array opens nothing.
        if (position >= activity.items.length) {
            return;
        }
        // Each item must be a UPBenefitDetailData, or the cast throws ClassCastException.
        UPBenefitDetailData item = (UPBenefitDetailData) activity.items[position];
        Intent intent = new Intent(activity, UPActivityCardBenefitDetail.class);
        intent.putExtra("busi_id", item.getBusiId());
        intent.putExtra("distance", item.getDistance());
        // Request 109 lets this page hear back when the detail closes.
        activity.startActivityForResult(intent, 109);
    }
}
