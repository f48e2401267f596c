package com.unionpay.network.model.req;

import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

/**
 * Base of every request's params; an instance of its own is an empty body.
 */
public class UPReqParam implements Serializable, FinishCallback
{
    private static final long serialVersionUID = 2218462497611234051L;

    /**
     * Both hooks do nothing here. A subclass overrides a hook to run work once (de)serialization
     * finishes.
     */
    @Override
    public void onDeserializeFinished()
    {
    }

    @Override
    public void onSerializeFinished()
    {
    }
}
