package com.unionpay.widget;

import com.unionpay.network.model.UPCreditTransRecords;

/**
 * Notified with the transaction records the user picked.
 */
public interface TransRecordsListener {
    public void onRecordsChosen(UPCreditTransRecords transRecords);
}
