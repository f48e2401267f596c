/*
 * Runs the transaction off the UI thread. It builds an app identification from payData's "aid" and
 * calls transact with the query number and "amt". The returned Bundle is posted as message 0 to
 * the view's handler.
 */
package com.unionpay.mpay.views;

import android.os.Bundle;

import com.unionpay.pboctransaction.AppIdentification;
import com.unionpay.pboctransaction.PbocTransactionFactory;
import com.unionpay.uppay.PayActivityEx;

final class QueryRunnable implements Runnable {
    final PayVerifyView owner;

    QueryRunnable(PayVerifyView payVerifyView) {
        this.owner = payVerifyView;
    }

    @Override
    public final void run() {
        AppIdentification appIdentification = new AppIdentification(this.owner.payData.getValue("aid"), "");
        // The view's context must be a PayActivityEx or this cast throws.
        Bundle bundle = ((PbocTransactionFactory) ((PayActivityEx) this.owner.context).getService(PbocTransactionFactory.class.toString())).transact(appIdentification, this.owner.queryNumber, this.owner.payData.getValue("amt"));
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, bundle));
    }
}
