/*
 * Request body for a chip card balance query. Its fields are package-private and no constructor
 * takes arguments, so they are filled through UPChipCardBalanceQueryReqParam$Builder or other code
 * in this package. Gson writes each field under its SerializedName key.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPChipCardBalanceQueryReqParam extends UPReqParam
{
	private static final long serialVersionUID = -6012683762972783642L;
	@SerializedName("bind")
	String mBind;
	@SerializedName("cardSeqId")
	String mCardSeqID;
	@SerializedName("carrierAppTp")
	String mCarrierAppType;
	@SerializedName("carrierTp")
	String mCarrierType;
	@SerializedName("csn")
	String mCsn;
	@SerializedName("expire")
	String mExpire;
	@SerializedName("iccData")
	String mIccData;
	@SerializedName("mac")
	String mMac;
	@SerializedName("pan")
	String mPan;
	@SerializedName("payMode")
	String mPayMode;
	@SerializedName("payType")
	String mPayType;
	/**
	 * The Java name differs from the JSON key here: mPin is sent as upcardPin, just as
	 * mCarrierType and mCarrierAppType go out as carrierTp and carrierAppTp.
	 */
	@SerializedName("upcardPin")
	String mPin;
	@SerializedName("spId")
	String mSpID;
	@SerializedName("submitTime")
	String mSubmitTime;
	@SerializedName("track2Data")
	String mTrack2Data;
}
