/*
 * Pairs two card parameters for switching the default card: one card to activate and one to
 * deactivate. Each is a UPCardParam that holds an AID. Both start null, and the class lets either
 * one stay unset.
 */
package com.unionpay.tsm.data.param;

public class UPSetDefaultCardParam {
    private UPCardParam activateCard;
    private UPCardParam deactivateCard;

    public UPSetDefaultCardParam() {

    }

    /**
     * 要激活的卡
     *
     */
    public UPCardParam getActivateCard() {
        return activateCard;
    }

    /**
     * 要取消激活的卡
     */
    public UPCardParam getDeactivateCard() {
        return deactivateCard;
    }

    /**
     * 要激活的卡
     */
    public void setActivateCard(UPCardParam activateCard) {
        this.activateCard = activateCard;
    }

    /**
     * 要取消激活的卡
     */
    public void setDeactivateCard(UPCardParam deactivateCard) {
        this.deactivateCard = deactivateCard;
    }
}
