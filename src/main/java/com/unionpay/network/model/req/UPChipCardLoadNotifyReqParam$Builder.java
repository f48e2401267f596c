/*
 * Fluent builder for UPChipCardLoadNotifyReqParam. Its constructor makes one empty request, and
 * each append method sets one package-private field on it and returns this, so calls chain in any
 * order. build returns that request. Values are stored as given, and any field not appended stays
 * null.
 */
package com.unionpay.network.model.req;

public final class UPChipCardLoadNotifyReqParam$Builder
{
	/**
	 * The one request that all append calls write into and that build returns.
	 */
	UPChipCardLoadNotifyReqParam mParam;

	public UPChipCardLoadNotifyReqParam$Builder()
	{
		mParam = new UPChipCardLoadNotifyReqParam();
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendCarrierType(String carrierType)
	{
		mParam.mCarrierType = carrierType;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendCsn(String csn)
	{
		mParam.mCsn = csn;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendExpire(String expire)
	{
		mParam.mExpire = expire;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendIccData(String iccData)
	{
		mParam.mIccData = iccData;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendMac(String mac)
	{
		mParam.mMac = mac;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendOrderAmount(String orderAmount)
	{
		mParam.mOrderAmount = orderAmount;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendOrderCurrency(String orderCurrency)
	{
		mParam.mOrderCurrency = orderCurrency;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendPan(String pan)
	{
		mParam.mPan = pan;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendPayType(String payType)
	{
		mParam.mPayType = payType;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendQn(String qn)
	{
		mParam.mQn = qn;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendSpID(String spID)
	{
		mParam.mSpID = spID;
		return this;
	}

	public final UPChipCardLoadNotifyReqParam$Builder appendSubmitTime(String submitTime)
	{
		mParam.mSubmitTime = submitTime;
		return this;
	}

	/**
	 * Returns the held request itself, so a second build gives the same object and later appends
	 * alter it.
	 */
	public final UPChipCardLoadNotifyReqParam build()
	{
		return mParam;
	}
}
