/*
 * Fluent builder for UPChipCardBalanceQueryReqParam. The constructor creates one empty request,
 * each append method writes one field of it and returns this so calls chain, and build hands that
 * same request back. This works because the request's fields are package-private and both classes
 * share a package. Fields never appended stay null, and no method checks its input or requires a
 * call order.
 */
package com.unionpay.network.model.req;

public final class UPChipCardBalanceQueryReqParam$Builder
{
	/**
	 * The single request being filled. It is created once and shared by every append call and by
	 * build.
	 */
	UPChipCardBalanceQueryReqParam mParam;

	public UPChipCardBalanceQueryReqParam$Builder()
	{
		mParam = new UPChipCardBalanceQueryReqParam();
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendBind(String bind)
	{
		mParam.mBind = bind;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendCardSeqID(String cardSeqID)
	{
		mParam.mCardSeqID = cardSeqID;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendCarrierAppType(String carrierAppType)
	{
		mParam.mCarrierAppType = carrierAppType;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendCarrierType(String carrierType)
	{
		mParam.mCarrierType = carrierType;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendCsn(String csn)
	{
		mParam.mCsn = csn;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendExpire(String expire)
	{
		mParam.mExpire = expire;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendIccData(String iccData)
	{
		mParam.mIccData = iccData;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendMac(String mac)
	{
		mParam.mMac = mac;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendPan(String pan)
	{
		mParam.mPan = pan;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendPayMode(String payMode)
	{
		mParam.mPayMode = payMode;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendPayType(String payType)
	{
		mParam.mPayType = payType;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendPin(String pin)
	{
		mParam.mPin = pin;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendSpID(String spID)
	{
		mParam.mSpID = spID;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendSubmitTime(String submitTime)
	{
		mParam.mSubmitTime = submitTime;
		return this;
	}

	public final UPChipCardBalanceQueryReqParam$Builder appendTrack2Data(String track2Data)
	{
		mParam.mTrack2Data = track2Data;
		return this;
	}

	/**
	 * Returns the held instance itself, not a copy. Calling build twice yields the same object,
	 * and any append made after build still changes the request already returned.
	 */
	public final UPChipCardBalanceQueryReqParam build()
	{
		return mParam;
	}
}
