package com.unionpay.cordova;

import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.unionpay.tsm.TsmRequestBase;

/**
 * Fetches the list of devices the TSM supports off the UI thread and answers the plug-in: the list
 * as JSON when the TSM answers "0000", else its code and message.
 */
final class TsmDeviceListTask extends AsyncTask<Object, Void, Bundle> {
    private final UPTsmNetworkPlugin plugin;
    /**
     * Passed back with the answer so the plug-in can match it to its request.
     */
    private final int requestType;

    TsmDeviceListTask(UPTsmNetworkPlugin plugin, int requestType) {
        this.plugin = plugin;
        this.requestType = requestType;
    }

    @Override
    protected Bundle doInBackground(Object... params) {
        // Blocking call, kept off the UI thread; the Bundle carries "resp" and "msg".
        return TsmRequestBase.getTsmDeviceList(null);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // Runs on the UI thread. Only "0000" counts as success, and then "msg" holds the list,
        // serialised with Gson. Any other code goes to onError with the same requestType.
        if ("0000".equals(result.getString("resp"))) {
            plugin.onResult(requestType, new Gson().toJson(result.getSerializable("msg")));
        } else {
            plugin.onError(requestType, result.getString("resp"), result.getString("msg"));
        }
    }
}
