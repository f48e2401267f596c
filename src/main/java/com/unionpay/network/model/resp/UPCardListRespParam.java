package com.unionpay.network.model.resp;

import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPCardInfo;

/**
 * The user's bound cards.
 */
public class UPCardListRespParam extends UPRespParam {
    private static final long serialVersionUID = 2753971010159226205L;

    @SerializedName("cardList")
    private UPCardInfo[] mCardList;

    public UPCardInfo[] getCardList() {
        return mCardList;
    }

    /** Runs each item's own hook. */
    @Override
    public void onDeserializeFinished() {
        // The null check is in the loop condition, so a reply without cardList skips the loop; a
        // null element would still throw.
        for (int i = 0; mCardList != null && i < mCardList.length; i++) {
            mCardList[i].onDeserializeFinished();
        }
    }
}
