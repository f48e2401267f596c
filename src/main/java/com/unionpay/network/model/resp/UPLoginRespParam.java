/*
 * Holds a login response: a user info object plus counters, points, distance and verification
 * fields, any of which may be missing. When deserialization ends, the counter fields are copied
 * into the user info, so callers can read them from that one object. The serialize hook does
 * nothing, and neither hook invokes the parent's.
 */
package com.unionpay.network.model.resp;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.network.model.UPUserInfo;

public class UPLoginRespParam extends UPRespParam {

	private static final long serialVersionUID = -1662933629189520026L;

	/**
	 * May be null; the copy in onDeserializeFinished runs only when this object is present.
	 */
	@Option(true)
	@SerializedName("userInfo")
	private UPUserInfo mUserInfo;

	@Option(true)
	@SerializedName("pointAt")
	private String mPoint;

	@Option(true)
	@SerializedName("couponNum")
	private String mCouponCount;

	@Option(true)
	@SerializedName("messageNum")
	private String mMsgCount;

	@Option(true)
	@SerializedName("remindDayNum")
	private String mRemindCount;

	@Option(true)
	@SerializedName("distance")
	private String mDistance;

	@Option(true)
	@SerializedName("favoriteNum")
	private String mFavoriteMerchantCount;

	@Option(true)
	@SerializedName("orderCount")
	private String mOrderCount;

	/**
	 * Has no getter here; it reaches callers only through the copy into the user info. The same
	 * holds for supDownloadBill below.
	 */
	@Option(true)
	@SerializedName("encryptCdhdUsrId")
	private String mEncryptUserID;

	@Option(true)
	@SerializedName("supDownloadBill")
	private String mSupDownloadBill;

	/**
	 * verifyId and verifyUrl are not copied into the user info and are read only through their own
	 * getters.
	 */
	@Option(true)
	@SerializedName("verifyId")
	private String mVerifyId;

	@Option(true)
	@SerializedName("verifyUrl")
	private String mVerifyUrl;

	public String getCouponCount() {
		return mCouponCount;
	}

	public String getDistance() {
		return mDistance;
	}

	public String getFavoriteMerchantCount() {
		return mFavoriteMerchantCount;
	}

	public String getMsgCount() {
		return mMsgCount;
	}

	public String getOrderCount() {
		return mOrderCount;
	}

	public String getPoint() {
		return mPoint;
	}

	public String getRemindCount() {
		return mRemindCount;
	}

	public UPUserInfo getUserInfo() {
		return mUserInfo;
	}

	public String getVerifyId() {
		return mVerifyId;
	}

	public String getVerifyUrl() {
		return mVerifyUrl;
	}

	/**
	 * Copies nine fields into the user info, passing nulls through unchanged. When userInfo is
	 * absent, nothing is copied, and the counters stay readable only from the getters here.
	 */
	@Override
	public void onDeserializeFinished() {
		if (mUserInfo != null) {
			mUserInfo.setCouponCount(mCouponCount);
			mUserInfo.setDistance(mDistance);
			mUserInfo.setEncryptUserID(mEncryptUserID);
			mUserInfo.setFavoriteMerchantCount(mFavoriteMerchantCount);
			mUserInfo.setMsgCount(mMsgCount);
			mUserInfo.setOrderCount(mOrderCount);
			mUserInfo.setPoint(mPoint);
			mUserInfo.setRemindCount(mRemindCount);
			mUserInfo.setSupDownloadBill(mSupDownloadBill);
		}
	}

	@Override
	public void onSerializeFinished() {
	}
}
