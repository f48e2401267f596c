/*
 * Fluent builder for UPChipCardRechargeReqParam. It creates one empty request up front, each
 * append method stores its argument in one package-private field and returns this for chaining,
 * and build returns that request. Nothing is validated, and any field left unset remains null in
 * the built object.
 */
package com.unionpay.network.model.req;

public final class UPChipCardRechargeReqParam$Builder
{
	/**
	 * The request under construction, shared by all append methods and by build.
	 */
	UPChipCardRechargeReqParam mParam;

	public UPChipCardRechargeReqParam$Builder()
	{
		mParam = new UPChipCardRechargeReqParam();
	}

	public final UPChipCardRechargeReqParam$Builder appendCardSeqID(String cardSeqID)
	{
		mParam.mCardSeqID = cardSeqID;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendCarrierType(String carrierType)
	{
		mParam.mCarrierType = carrierType;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendCsn(String csn)
	{
		mParam.mCsn = csn;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendExpire(String expire)
	{
		mParam.mExpire = expire;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendIccData(String iccData)
	{
		mParam.mIccData = iccData;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendMac(String mac)
	{
		mParam.mMac = mac;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendOrderAmount(String orderAmount)
	{
		mParam.mOrderAmount = orderAmount;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendOrderCurrency(String orderCurrency)
	{
		mParam.mOrderCurrency = orderCurrency;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendPan(String pan)
	{
		mParam.mPan = pan;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendPayType(String payType)
	{
		mParam.mPayType = payType;
		return this;
	}

	/**
	 * Stored in mPin, which the request sends under the JSON key upcardPin.
	 */
	public final UPChipCardRechargeReqParam$Builder appendPin(String pin)
	{
		mParam.mPin = pin;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendSpID(String spID)
	{
		mParam.mSpID = spID;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendSubmitTime(String submitTime)
	{
		mParam.mSubmitTime = submitTime;
		return this;
	}

	public final UPChipCardRechargeReqParam$Builder appendTerminalID(String terminalID)
	{
		mParam.mTerminalID = terminalID;
		return this;
	}

	/**
	 * Hands back the held instance rather than a new one. Repeated build calls return the same
	 * object, and appends made after build change it too.
	 */
	public final UPChipCardRechargeReqParam build()
	{
		return mParam;
	}
}
