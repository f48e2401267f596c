/*
 * Routes clicks on the card detail screen's buttons back into the owning UPActivityCardDetail.
 * Adding a card closes the screen with a result chosen by media type. The default-card button
 * starts a set-default request behind a progress dialog. Any other view marks a request and
 * reloads records through either the monthly-bill loader or the all-transactions loader.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.R;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.utils.LocalStrings;

final class CardDetailButtonClickListener implements View.OnClickListener {
    final UPActivityCardDetail activity;

    CardDetailButtonClickListener(UPActivityCardDetail detail) {
        this.activity = detail;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
        case R.id.btn_add_card:
            // A normal card returns result 101 and a TSM card returns 102. Any other media type
            // finishes without setting a result here.
            if(UPCardInfoBase.Type.MEDIA_TYPE_NORMAL == this.activity.cardInfo.
                    getCardMediaType()) {
                this.activity.setResult(101);
            } else if(UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.activity.cardInfo.
                    getCardMediaType()) {
                this.activity.setResult(102);
            }

            this.activity.finish();
            break;
        case R.id.tv_authentic:
            // A tap on tv_authentic is consumed and does nothing.
            break;
        case R.id.tv_set_default_card:
            this.activity.showProgressDialog(LocalStrings.getString(
                    "tip_loading"));
            this.activity.setDefaultCard();
            break;
        default:
            // Any other view reloads the records
            this.activity.showLoadMore(true);
            this.activity.detailState.requested = true;
            // The cast requires cardInfo to be a UPCardInfo. Month-based loading is used only when
            // the card supplies credit bills and has extra data. Both loaders receive the same
            // loaded and pending counts from detailState.
            if(((UPCardInfo)this.activity.cardInfo).suplyCreditBill() && this.activity.
                    cardInfo.getExtraData() != null) {
                this.activity.loadMonthTrans(this.activity.detailState.loadedCount,
                        this.activity.detailState.pendingCount);
            } else {
                this.activity.loadAllTransactions(this.activity.detailState.loadedCount,
                        this.activity.detailState.pendingCount);
            }
            break;
        }

    }
}
