package com.unionpay.network.model.resp;

import com.unionpay.gson.FinishCallback;

import java.io.Serializable;

/**
 * Base of every reply's params; an instance of its own stands for a reply whose params are not
 * read.
 */
public class UPRespParam implements Serializable, FinishCallback
{
    private static final long serialVersionUID = -2316151402815310215L;

    /**
     * No-op hooks; list replies override them to run each item's setup after deserialization.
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
