package com.unionpay.ui;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;

/** Simple callback interface to notify user action */
public interface CardSelectionListener {

    /**
     * @param card
     *            see {@link CPSPaymentCard}
     * @return true if selectable otherwise return false
     */
    boolean isCardSelectable(CPSPaymentCard card);

    /**
     * Notify user intend to scan from photo.
     */
    void onScanPhoto();
}
