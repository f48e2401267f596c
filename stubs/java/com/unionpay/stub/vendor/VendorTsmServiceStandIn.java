/*
 * Stand-in for a phone maker's wallet TSM service (action com.unionpay.tsm.VENDOR_SERVICE, as the
 * Meitu phones' NFC service offers it), an app of the device that no package serves: the CPLC of the
 * embedded secure element "eSE1" and its default bank card, kept in the chip's contactless registry.
 * A test hands this binder to the app's bind.
 */
package com.unionpay.stub.vendor;

import android.os.Bundle;
import android.os.RemoteException;

import com.unionpay.stub.card.StandInChip;
import com.unionpay.tsm.vendorservice.IVendorTsmCallback;
import com.unionpay.tsm.vendorservice.IVendorTsmService;

public final class VendorTsmServiceStandIn extends IVendorTsmService.Stub {

    private final StandInChip chip = StandInChip.get("eSE1");

    private static Bundle result(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("resultCode", "0000");
        bundle.putString(key, value);
        return bundle;
    }

    @Override
    public void getCPLC(IVendorTsmCallback callback) throws RemoteException {
        callback.onResult(result("cplcData", chip.cplc()));
    }

    @Override
    public void getDefaultCard(IVendorTsmCallback callback, String cardType) throws RemoteException {
        callback.onResult(result("defaultCardAid", chip.defaultAid));
    }

    @Override
    public void setDefaultCard(IVendorTsmCallback callback, String cardType, Bundle data) throws RemoteException {
        String aid = data == null ? null : data.getString("extraCardAid");
        if (aid == null || chip.applet(aid) == null) {
            callback.onError("0001", "no such card");
            return;
        }
        chip.defaultAid = aid.toUpperCase();
        callback.onResult(result("defaultCardAid", chip.defaultAid));
    }
}
