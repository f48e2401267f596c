/*
 * Holds the exchange-rate reply, whose single "result" string Gson fills and getResult returns
 * unparsed; both finish callbacks only defer to the parent class.
 */
package com.unionpay.torque;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.network.model.resp.UPRespParam;

public class ExchangeRateRespParam extends UPRespParam implements FinishCallback {
    @SerializedName("result")
    private String result;
    private static final long serialVersionUID = 9209398311955077748L;

    public ExchangeRateRespParam() {
    }

    /**
     * Returns null when the reply had no "result" key.
     */
    public final String getResult() {
        return this.result;
    }

    @Override
    public void onDeserializeFinished() {
        super.onDeserializeFinished();
    }

    @Override
    public void onSerializeFinished() {
        super.onSerializeFinished();
    }
}
