/*
 * Answers card-emulation APDUs from an NFC reader by handing each command to the shared
 * HceWalletManager on a background thread and sending its reply back. When the reader's field
 * disappears, it asks that manager to abort the transaction.
 */
package com.unionpay.utils.hce;

import android.content.Context;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApduService extends HostApduService
{
    private static final String TAG = ApduService.class.getSimpleName();

    /**
     * One worker thread means commands run one at a time, in the order the reader sent them, so a
     * reply never overtakes an earlier one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();


    @Override
    public void onDeactivated(int reason)
    {
        // Any other reason, such as another service being selected, is only logged and leaves the
        // transaction untouched.
        if (reason == DEACTIVATION_LINK_LOSS) {
            Log.i(TAG, "onDeactivated() the NFC field is lost.");

            getApplicationContext();

            HceWalletManager hwm = HceWalletManager.getInstance();
            hwm.abortTransaction();
        } else
            Log.w(TAG, "onDeactivated() another payment application has been selected for the APDU service.");
    }


    @Override
    public byte[] processCommandApdu(final byte[] bs, Bundle bundle)
    {
        // the response is sent asynchronously through sendResponseApdu
        executor.submit(new Runnable()
        {
            final byte[] apdu = bs;
            final ApduService service = ApduService.this;

            @Override
            public final void run()
            {
                Context ctx = service.getApplicationContext();

                HceWalletManager hwm = HceWalletManager.getInstance();
                // The context is set before every command, so the manager has one even if nothing
                // else has set it.
                hwm.setAppContext(ctx.getApplicationContext());

                byte[] response = hwm.processCommandApdu2(apdu);

                service.sendResponseApdu(response);
            }
        });


        return null;
    }




}
