/*
 * Request body for a chip card load notification. Its package-private fields have no setters in
 * this class and are filled through UPChipCardLoadNotifyReqParam$Builder; Gson writes each under
 * its SerializedName key.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPChipCardLoadNotifyReqParam extends UPReqParam
{
	private static final long serialVersionUID = 1677519763952679344L;
	/**
	 * Sent as carrierTp; mSpID likewise goes out as spId, while the other keys match their field
	 * names without the m prefix.
	 */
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
	@SerializedName("orderAmount")
	String mOrderAmount;
	@SerializedName("orderCurrency")
	String mOrderCurrency;
	@SerializedName("pan")
	String mPan;
	@SerializedName("payType")
	String mPayType;
	@SerializedName("qn")
	String mQn;
	@SerializedName("spId")
	String mSpID;
	@SerializedName("submitTime")
	String mSubmitTime;
}
