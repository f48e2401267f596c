/*
 * Non-instantiable factory that hands out a new TorqueApiImpl bound to the given Context.
 */
package com.microsoft.bing.torque.openapisdk.api;

import android.content.Context;

public class TorqueApiFactory {
    private TorqueApiFactory() {
    }

    public static ITorqueApi createTorqueApi(Context context) {
        return new TorqueApiImpl(context);
    }
}
