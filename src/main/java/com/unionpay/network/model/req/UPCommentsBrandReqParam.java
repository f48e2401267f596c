/*
 * Request body for a brand comment: a brand id, a user id, comment text, four point values and a
 * used flag, all kept as strings. None of these fields has an EncryptField annotation.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;

public class UPCommentsBrandReqParam extends UPWalletReqParam
{
	private static final long serialVersionUID = -7489842616081484253L;

	@SerializedName("brandId")
	private String mBrandId;
	@SerializedName("cdhdUsrId")
	private String mCdhdUsrId;
	@SerializedName("commentInf")
	private String mCommentInf;
	@SerializedName("tastePoint")
	private String mTastePoint;
	@SerializedName("envPoint")
	private String mEnvPoint;
	@SerializedName("hotPoint")
	private String mHotPoint;
	@SerializedName("servicePoint")
	private String mServicePoint;
	@SerializedName("usedFlag")
	private String mUsedFlag;

	/**
	 * Copies each argument into the field of the same position without checking it. The points are
	 * strings, so their numeric formatting is up to the caller.
	 */
	public UPCommentsBrandReqParam(String brandId, String cdhdUsrId, String commentInf, String tastePoint, String envPoint,
			String hotPoint, String servicePoint, String usedFlag)
	{
		mBrandId = brandId;
		mCdhdUsrId = cdhdUsrId;
		mCommentInf = commentInf;
		mTastePoint = tastePoint;
		mEnvPoint = envPoint;
		mHotPoint = hotPoint;
		mServicePoint = servicePoint;
		mUsedFlag = usedFlag;
	}
}
