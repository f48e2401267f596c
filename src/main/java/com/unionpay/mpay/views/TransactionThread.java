/*
 * Reads the card on a background thread after the pay tap. It initialises the transaction service,
 * reads with payData's "aid", and posts the resulting Bundle to the view's handler.
 */
package com.unionpay.mpay.views;

import android.os.Bundle;

import com.unionpay.pboctransaction.PbocTransactionFactory;
import com.unionpay.uppay.PayActivityEx;

final class TransactionThread extends Thread {
    final PayClickListener owner;

    TransactionThread(PayClickListener payClickListener) {
        this.owner = payClickListener;
    }

    @Override
    public final void run() {
        PbocTransactionFactory pbocTransactionFactory = (PbocTransactionFactory) ((PayActivityEx) this.owner.owner.context).getService(PbocTransactionFactory.class.toString());
        pbocTransactionFactory.init();
        Bundle bundle = pbocTransactionFactory.readCard(this.owner.owner.payData.getValue("aid"));
        // Code "0000" posts message 1, which continues to the pay request; any other code posts
        // message 0, where handleMessage shows the failure text.
        if (bundle.getString("action_resp_code").equalsIgnoreCase("0000")) {
            this.owner.owner.handler.sendMessage(this.owner.owner.handler.obtainMessage(1, bundle));
        } else {
            this.owner.owner.handler.sendMessage(this.owner.owner.handler.obtainMessage(0, bundle));
        }
    }
}
