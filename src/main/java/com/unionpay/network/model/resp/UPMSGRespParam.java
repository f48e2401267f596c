/*
 * Carries a page of messages with a newest timestamp and a total count. Each finish hook is
 * forwarded, in list order, to every message when the list is present.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPMsgInfo;

import java.util.ArrayList;

public class UPMSGRespParam extends UPRespParam
{

    private static final long serialVersionUID = -5932704274722908016L;

    @Option(true)
    @SerializedName("newest_ts")
    private String mNewstTs;

    @Option(true)
    @SerializedName("messages")
    private ArrayList<UPMsgInfo> mMessages;

    @Option(true)
    @SerializedName("tatalCount")
    private String mTatalCount;

    public ArrayList<UPMsgInfo> getMessages()
    {
        return mMessages;
    }

    public String getNewstts()
    {
        return mNewstTs;
    }

    public String getTatalcount()
    {
        return mTatalCount;
    }

    @Override
    public void onDeserializeFinished()
    {
        // A missing messages key leaves the list null, so the loop is skipped instead of failing.
        if (mMessages != null)
        {
            // The indexed loop reads size on each pass, so the list must not change size while the
            // hooks run.
            for (int index = 0; index < mMessages.size(); index++)
            {
                mMessages.get(index).onDeserializeFinished();
            }
        }
    }

    @Override
    public void onSerializeFinished()
    {
        // Uses the same guard and order as deserialization, so each message receives the serialize
        // hook once per call.
        if (mMessages != null)
        {
            for (int index = 0; index < mMessages.size(); index++)
            {
                mMessages.get(index).onSerializeFinished();
            }
        }
    }
}
