/*
 * Gathers the inputs for applying for an application: account, card-holder, credit and debit
 * account objects, a card type, and strings for the secure element ID, alias type, AID and
 * version. The four strings start empty rather than null, so reading one before its setter runs
 * gives an empty string. The four object fields start null. Setters store whatever they are given,
 * including null.
 */
package com.unionpay.tsm.data.param;

import com.unionpay.tsm.data.UPAccountInfo;
import com.unionpay.tsm.data.UPCardHolderInfo;
import com.unionpay.tsm.data.UPCreditAccountInfo;
import com.unionpay.tsm.data.UPDebitAccountInfo;

public class UPAppApplyParam {
    /**
     * Kept apart from the separate credit and debit account objects, and nothing in this class
     * checks them against cardType.
     */
    private UPAccountInfo accountInfo;
	private UPCardHolderInfo cardHolderInfo;
	private UPCreditAccountInfo creditAccountInfo;
	private UPDebitAccountInfo  debitAccountInfo ;
	/**
	 * An int, so before setCardType is called it reads as the constructor's 1, not 0.
	 */
	private int cardType;
	private String seId = "";
	private String seIdAliasTpye = "";
	private String appAid = "";
	private String appVersion = "";

	public UPAppApplyParam(){
		// The delete parameter uses the same default card type.
		cardType = 1;
	}

    public UPAccountInfo getAccountInfo() {
        return accountInfo;
    }


    public String getAppAid() {
        return appAid;
    }


    public String getAppVersion() {
        return appVersion;
    }


    public UPCardHolderInfo getCardHolderInfo() {
        return cardHolderInfo;
    }


    public int getCardType() {
        return cardType;
    }

    public UPCreditAccountInfo getCreditAccountInfo() {
        return creditAccountInfo;
    }

    public UPDebitAccountInfo getDebitAccountInfo() {
        return debitAccountInfo;
    }

    public String getSeId() {
        return seId;
    }

    public String getSeIdAliasTpye() {
        return seIdAliasTpye;
    }

    /**
     * 银行账户信息
     *
     */
    public void setAccountInfo(UPAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }


    public void setAppAid(String appAid) {
        this.appAid = appAid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    public void setCardHolderInfo(UPCardHolderInfo cardHolderInfo) {
        this.cardHolderInfo = cardHolderInfo;
    }


    public void setCardType(int cardType) {
        this.cardType = cardType;
    }


    public void setCreditAccountInfo(UPCreditAccountInfo creditAccountInfo) {
        this.creditAccountInfo = creditAccountInfo;
    }


    public void setDebitAccountInfo(UPDebitAccountInfo debitAccountInfo) {
        this.debitAccountInfo = debitAccountInfo;
    }



    public void setSeId(String seId) {
        this.seId = seId;
    }



    public void setSeIdAliasTpye(String seIdAliasTpye) {
        this.seIdAliasTpye = seIdAliasTpye;
    }
}
