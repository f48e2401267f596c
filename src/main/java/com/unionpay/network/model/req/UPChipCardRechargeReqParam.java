/*
 * Request body for a chip card recharge. Its fields are package-private and no constructor takes
 * arguments, so it is filled through UPChipCardRechargeReqParam$Builder. Gson writes each field
 * under its SerializedName key: mPin goes out as upcardPin, mCarrierType as carrierTp and
 * mTerminalID as terminalId.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPChipCardRechargeReqParam extends UPReqParam
{
	private static final long serialVersionUID = -5368409614220483683L;
	@SerializedName("cardSeqId")
	String mCardSeqID;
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
	@SerializedName("upcardPin")
	String mPin;
	@SerializedName("spId")
	String mSpID;
	@SerializedName("submitTime")
	String mSubmitTime;
	@SerializedName("terminalId")
	String mTerminalID;
}
