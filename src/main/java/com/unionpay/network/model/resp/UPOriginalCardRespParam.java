/*
 * Holds the bindRelations array of cards and forwards each finish hook to every card in order; the
 * parent's hooks are not invoked.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCardInfo;

public class UPOriginalCardRespParam extends UPRespParam
{

    private static final long serialVersionUID = -6310273418939994700L;
    
    @SerializedName("bindRelations")
    private UPCardInfo[] mCards;
    
    public UPCardInfo[] getCardList()
    {
        return mCards;
    }

    @Override
    public void onDeserializeFinished()
    {
        // Needs bindRelations in the response, because the loop has no null check; the serialize
        // hook below has the same requirement.
        for(UPCardInfo item: mCards)
        {
            item.onDeserializeFinished();
        }
    }

    @Override
    public void onSerializeFinished()
    {
        for(UPCardInfo item: mCards)
        {
            item.onSerializeFinished();
        }
    }
}
