/*
 * Stand-in for the SIM Alliance Open Mobile API service (org.simalliance.openmobileapi), which the
 * device's smartcard service provides and no package serves. Its readers lead to the stand-in chips
 * of com.unionpay.stub.card.StandInChip: "SIM1", "eSE1", "eSE2". The service counts as connected at
 * once; the callback comes on the main thread, as the real service's binding does.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    static final String[] READERS = {"SIM1", "eSE1", "eSE2"};


    public SEService(Context context, final CallBack listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.serviceConnected(SEService.this);
                }
            });
        }
    }

    public boolean isConnected() {
        // Always true here, even before the callback; the real service reports false until bound.
        return true;
    }

    public Reader[] getReaders() {
        Reader[] readers = new Reader[READERS.length];
        for (int i = 0; i < readers.length; i++) {
            readers[i] = new Reader(this, READERS[i]);
        }
        return readers;
    }
}
