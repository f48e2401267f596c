/*
 * Gson model of one account record. Raw string fields map to JSON keys, and display fields derived
 * from them are marked @Expose(false, false). onDeserializeFinished fills the formatted card
 * number, last four digits, month and two-decimal amount from the raw values, and setTrandTime and
 * setTransAmount recompute their part when called directly. getDeclareType resolves the record's
 * category from CardDataHolder's lists once and caches it, and setMccClass clears that cache.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

public class UPAccountDetail implements FinishCallback, Serializable {

	private static final long serialVersionUID = -6676301231010782838L;

	/**
	 * Several constants share a value ("01", "02" and "03" each appear twice), so a comparison
	 * against one also matches its twin.
	 */
	public static final String TYPE_TRANS = "01";
	public static final String TYPE_UNIONPAY = "03";
	public static final String TYPE_FREEZE = "03";
	public static final String TYPE_THAW = "04";
	public static final String TYPE_ADD = "02";
	public static final String TYPE_COST = "02";
	public static final String TYPE_INCOME = "01";

	public static final String TRANS_STATUS_SUCCESS = "00";
	public static final String TRANS_STATUS_FAILED = "03";
	public static final String TRANS_STATUS_RESCINDABLE = "01";
	public static final String TRANS_STATUS_F = "02";
	public static final String SHOW_PIC = "01";

	@SerializedName("accountType")
	@Option(true)
	private String mAccountType;

	@SerializedName("cardNo")
	@Option(true)
	private String mCardNO;

	@SerializedName("commAddr")
	@Option(true)
	private String mCommAddr;

	@SerializedName("comment")
	@Option(true)
	private String mComment;

	@SerializedName("createTime")
	@Option(true)
	private String mCreateTime;

	@SerializedName("mccClass")
	@Option(true)
	private String mMccClass;

	@SerializedName("mccDesc")
	@Option(true)
	private String mMccDesc;

	@SerializedName("mchntCode")
	@Option(true)
	private String mMchntCode;

	@SerializedName("mchntCnAbbr")
	@Option(true)
	private String mMchntCNAbbr;

	@SerializedName("mchntTypeName")
	@Option(true)
	private String mMchntTypeName;

	@SerializedName("mchntUpload")
	@Option(true)
	private String mMchntUpload;

	@SerializedName("remark")
	@Option(true)
	private String mRemark;

	@SerializedName("rowKey")
	@Option(true)
	private String mRowKey;

	@SerializedName("transAmount")
	@Option(true)
	private String mTransAmount;

	@SerializedName("transChannelName")
	@Option(true)
	private String mTransChannelName;

	@SerializedName("transCurrCode")
	@Option(true)
	private String mTransCurrCode;

	@SerializedName("transIdCode")
	@Option(true)
	private String mTransIdCode;

	@SerializedName("transStatus")
	@Option(true)
	private String mTransStatus;

	@SerializedName("transStatusName")
	@Option(true)
	private String mTransStatusName;

	@SerializedName("transTime")
	@Option(true)
	private String mTransTime;

	@SerializedName("transType")
	@Option(true)
	private String mTransType;

	@SerializedName("transTypeName")
	@Option(true)
	private String mTransTypeName;

	@SerializedName("type")
	@Option(true)
	private String mType;

	@SerializedName("x")
	@Option(true)
	private String mLat;

	@SerializedName("y")
	@Option(true)
	private String mLon;

	@SerializedName("drawIcon")
	@Option(true)
	private String mIconUrl;

	@SerializedName("drawUrl")
	@Option(true)
	private String mDrawUrl;

    @SerializedName("showDraw")
    @Option(true)
    private String mShowDraw;

	/**
	 * The fields from here on are derived rather than read from JSON.
	 */
	@Expose(serialize = false, deserialize = false)
	private String mFormatPan;

	@Expose(serialize = false, deserialize = false)
	private String mFormatAmount;
	@Expose(serialize = false, deserialize = false)
	private String mLastFourPan;
	@Expose(serialize = false, deserialize = false)
	private int mMonth;

	/**
	 * Cache for getDeclareType; null means it has not been resolved yet.
	 */
	@Expose(serialize = false, deserialize = false)
	private UPAccountMccClasses mClassType;

	public UPAccountDetail() {
	}

	/**
	 * Copies only the raw fields listed below. Derived fields and mClassType are not recomputed,
	 * so they keep this object's earlier values.
	 */
	public void copy(UPAccountDetail accountDetail) {
		mRowKey = accountDetail.mRowKey;
		mCardNO = accountDetail.mCardNO;
		mTransTime = accountDetail.mTransTime;
		mTransAmount = accountDetail.mTransAmount;
		mTransType = accountDetail.mTransType;
		mMchntCode = accountDetail.mMchntCode;
		mType = accountDetail.mType;
		mAccountType = accountDetail.mAccountType;
		mMchntCNAbbr = accountDetail.mMchntCNAbbr;
		mCommAddr = accountDetail.mCommAddr;
		mMccDesc = accountDetail.mMccDesc;
		mMccClass = accountDetail.mMccClass;
		mTransStatusName = accountDetail.mTransStatusName;
		mRemark = accountDetail.mRemark;
		mComment = accountDetail.mComment;
        mShowDraw = accountDetail.mShowDraw;
        mCreateTime = accountDetail.mCreateTime;
	}

	public String getAccountType() {
		return mAccountType;
	}

	/**
	 * With an amount of "12.50", type "02" gives "-12.50", type "01" gives "+12.50", and any other
	 * type leaves it unsigned.
	 */
	public String getAmoutWithIncomeOrCost() {
		String type = getType();
		String amount = getFormatAmount();
		String result = amount;
		if (TYPE_COST.equals(type)) {
			result = "-" + amount;
		} else if (TYPE_INCOME.equals(type)) {
			result = "+" + amount;
		}

		return result;
	}

	public String getCardLastFourNum() {
		return mLastFourPan;
	}

	public String getCardNumber() {
		return mCardNO;
	}

	public String getComment() {
		return mComment;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	/**
	 * Uses the primary list when mAccountType is "01" or mType is "02", and the secondary list
	 * otherwise. An exact code match wins and stops the scan; failing that, the first item whose
	 * name appears in the localized "text_other" string is kept. For example, with codes A, B (an
	 * "other" name) and C, mccClass "C" resolves to C and "Z" resolves to B. A null or empty list
	 * returns null without caching, so a later call tries again.
	 */
	public UPAccountMccClasses getDeclareType() {
		UPAccountMccClasses[] items = null;
		if (mClassType == null) {
			if (!"01".equals(mAccountType) && !TYPE_COST.equals(mType)) {
				items = CardDataHolder.getInstance().getSecondaryMccClasses();
			} else {
				items = CardDataHolder.getInstance().getPrimaryMccClasses();
			}
			if (items != null && items.length != 0) {
				String other = LocalStrings.getString("text_other");
				int len = items.length;
				for (int i = 0; i < len; i++) {
					UPAccountMccClasses item = items[i];
					if (item.getCode().equals(mMccClass)) {
						mClassType = item;
						break;
					} else {
						// The null check keeps the first fallback found and ignores later ones.
						if (other.contains(item.getName()) && mClassType == null) {
							mClassType = item;
						}
					}
				}
			} else {
				return null;
			}
		}
		return mClassType;
	}

	public String getDrawUrl() {
		return mDrawUrl;
	}

	public String getFormatAmount() {
		return mFormatAmount;
	}

	public String getFormatPan() {
		return mFormatPan;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public String getLat() {
		return mLat;
	}

	public String getLon() {
		return mLon;
	}

	public String getMccClass() {
		return mMccClass;
	}

	public String getMccDesc() {
		return mMccDesc;
	}

	public String getMchntCNAbbr() {
		return mMchntCNAbbr;
	}

	public String getMchntCode() {
		return mMchntCode;
	}

	public String getMchntTypeName() {
		return mMchntTypeName;
	}

	public String getMchntUpload() {
		return mMchntUpload;
	}

	public int getMonth() {
		return mMonth;
	}

	public String getRemark() {
		return mRemark;
	}

	public String getRowKey() {
		return mRowKey;
	}

	public String getShowDraw() {
		return mShowDraw;
	}

	public String getShowingCardName() {
		// Shows the bank name with the last four digits, for example "Bank(7890)", and falls back
		// to the formatted number when no bank name is found.
		String bankName = CardDataHolder.getInstance().getBankByPan(mCardNO);
		if (TextUtils.isEmpty(bankName)) {
			return mFormatPan;
		}
		return bankName + "(" + mLastFourPan + ")";
	}

	public String getTransAmount() {
		return mTransAmount;
	}

	public String getTransChannelName() {
		return mTransChannelName;
	}

	public String getTransCurrCode() {
		return mTransCurrCode;
	}

	public String getTransIdCode() {
		return mTransIdCode;
	}

	public String getTransStatus() {
		return mTransStatus;
	}

	public String getTransStatusName() {
		return mTransStatusName;
	}

	public String getTransTime() {
		return mTransTime;
	}

	public String getTransType() {
		return mTransType;
	}

	public String getTransTypeName() {
		return mTransTypeName;
	}

	public String getType() {
		return mType;
	}

	public String getTypeImage() {
		return getDeclareType().getIcon();
	}

	public String getTypeValue() {
		return getDeclareType().getName();
	}

	public String getmCommAddr() {
		return mCommAddr;
	}

	@Override
	public void onDeserializeFinished() {
		// Numbers of four characters or fewer leave both derived fields null; "1234567890" gives
		// "7890" as its last four.
		if (!TextUtils.isEmpty(this.mCardNO) && this.mCardNO.length() > 4) {
			this.mFormatPan = UPUtils.getFormatCardNum(this.mCardNO);
			this.mLastFourPan = this.mCardNO.substring(mCardNO.length() - 4);
		}

		// Times longer than ten characters use the transaction format and shorter ones the
		// date-only format; Calendar months start at 0, hence the +1. A null mTransTime leaves
		// the month at 0.
		if (this.mTransTime == null) {
			this.mMonth = 0;
		} else if (this.mTransTime.length() > 10) {
			this.mMonth = UPUtils.getFieldFromDate(this.mTransTime,
					LocalStrings.getString("format_trans_account"),
					Calendar.MONTH) + 1;
		} else {
			this.mMonth = UPUtils.getFieldFromDate(this.mTransTime,
					LocalStrings.getString("format_coupon_download_date_dest"),
					Calendar.MONTH) + 1;
		}
		// The amount is stored in hundredths: "1234" becomes 12.34 and is formatted as "12.34". A
		// null or unparsable amount gives "0.00".
		double temp = 0;
		try {
			temp = this.mTransAmount == null ? 0 : Double.valueOf(this.mTransAmount) / 100;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.mFormatAmount = new DecimalFormat("0.00").format(temp);
	}

	@Override
	public void onSerializeFinished() {

	}

	public void setCardNumber(String cardNum) {
		this.mCardNO = cardNum;
	}

	public void setCommAddr(String commAddr) {
		this.mCommAddr = commAddr;
	}

	public void setComment(String comment) {
		this.mComment = comment;
	}

	public void setLatLon(String lat, String lon) {
		this.mLat = lat;
		this.mLon = lon;
	}

	public void setMccClass(String mccClass) {
		this.mMccClass = mccClass;
		// Clears the cached category so the next getDeclareType call resolves it again with the
		// new code.
		this.mClassType = null;
	}

	public void setMchntName(String mchntAbbr) {
		this.mMchntCNAbbr = mchntAbbr;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public void setTrandTime(String transTime) {
		this.mTransTime = transTime;
		// Uses the same length rule as onDeserializeFinished, but transTime must be non-null here
		// because its length is read directly.
		if (this.mTransTime.length() > 10) {
			this.mMonth = UPUtils.getFieldFromDate(this.mTransTime,
					LocalStrings.getString("format_trans_account"),
					Calendar.MONTH) + 1;
		} else {
			this.mMonth = UPUtils.getFieldFromDate(this.mTransTime,
					LocalStrings.getString("format_coupon_download_date_dest"),
					Calendar.MONTH) + 1;
		}
	}

	public void setTransAmount(String amount) {
		this.mTransAmount = amount;
		double temp = 0;
		try {
			// The amount must be non-null here; an unparsable value leaves temp at 0 and formats
			// as "0.00".
			temp = Double.valueOf(this.mTransAmount) / 100;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.mFormatAmount = new DecimalFormat("0.00").format(temp);
	}

	public void setType(String type) {
		this.mType = type;
	}
}
