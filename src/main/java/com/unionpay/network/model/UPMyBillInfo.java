/*
 * Holds one bill record from the wallet service, with dates, ids, brand, prices, counters and
 * flags all kept as strings bound to JSON keys by Gson, and extends CheckableItem so it can be
 * checked in a list. Fixed string codes drive the checks: mBillType decides isCoupon, isETicket,
 * isRebateTicket and isCouponKnock, and "1"/"0" codes drive the effective, free, comment and
 * seckill checks. getDetailUrl builds a detail URL from the server base address, a localized
 * format string and query pairs.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.CheckableItem;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;

import java.io.Serializable;

public class UPMyBillInfo extends CheckableItem implements Serializable, Comparable<UPMyBillInfo> {

  private static final long serialVersionUID = -116557065037679314L;

  /**
   * These codes are compared with equals against server flags. FREE, BILL_NOT_COMMENT and
   * BILL_EFFECTIVE_IN_NO share the value "0", so each one is meaningful only for its own field.
   */
  private static final String TICKET_PRICE_EMPTY = "0";
  private static final String BILL_NOT_COMMENT = "0";
  private static final String FREE = "0";
  /**
   * Sent as the isInner query value in every URL that getDetailUrl builds.
   */
  private static final String IS_INNER = "1";
  private static final String BILL_EFFECTIVE_IN_NO = "0";
  private static final String BILL_EFFECTIVE_IN = "1";

  @Option(true)
  @SerializedName(value = "activityDesc")
  private String mActivityDesc;

  @Option(true)
  @SerializedName(value = "billBeginDt")
  private String mBillBeginDt;

  @Option(true)
  @SerializedName(value = "billEndDt")
  private String mBillEndDt;

  @Option(true)
  @SerializedName(value = "billId")
  private String mBillId;

  @Option(true)
  @SerializedName(value = "billPicPath")
  private String mBillPicPath;

  @Option(true)
  @SerializedName(value = "billRestrictDesc")
  private String mBillRestrictDesc;

  @Option(true)
  @SerializedName(value = "billRule")
  private String mBillRule;

  @Option(true)
  @SerializedName(value = "billSt")
  private String mBillSt;

  @Option(true)
  @SerializedName(value = "billType")
  private String mBillType;

  @Option(true)
  @SerializedName(value = "brandId")
  private String mBrandId;

  @Option(true)
  @SerializedName(value = "brandNm")
  private String mBrandNm;

  @Option(true)
  @SerializedName(value = "brandUrl")
  private String mBrandUrl;

  @Option(true)
  @SerializedName(value = "downloadNum")
  private String mDownloadNum;

  @Option(true)
  @SerializedName(value = "effectiveDt")
  private String mEffectiveDt;

  @Option(true)
  @SerializedName(value = "effectiveIn")
  private String mEffectiveIn;

  @Option(true)
  @SerializedName(value = "isExclusive")
  private String mIsExclusive;

  @Option(true)
  @SerializedName(value = "isSeckill")
  private String mIsSeckill;


  @Option(true)
  @SerializedName(value = "originPrice")
  private String mOriginPrice;

  @Option(true)
  @SerializedName(value = "salePrice")
  private String mSalePrice;

  /**
   * Optional sequence id; getDetailUrl adds a seqId parameter only when this is non-empty.
   */
  @Option(true)
  @SerializedName(value = "seqId")
  private String mSequenceID;

  @Option(true)
  @SerializedName(value = "ticketNm")
  private String mTicketNm;

  @Option(true)
  @SerializedName(value = "ticketPrice")
  private String mTicketPrice;

  @Option(true)
  @SerializedName(value = "updTime")
  private String mUpdTime;

  @Option(true)
  @SerializedName(value = "useDateTime")
  private String mUseDateTime;

  @Option(true)
  @SerializedName(value = "usedFlag")
  private String mUsedFlag;

  @Option(true)
  @SerializedName(value = "usedNum")
  private String mUsedNum;

  /**
   * Read from the saleIn key and compared with FREE by isFree.
   */
  @Option(true)
  @SerializedName(value = "saleIn")
  private String mSaleFree;

  /**
   * Checked by isNeedComment and passed unchanged into the URL from getDetailUrl.
   */
  @Option(true)
  @SerializedName(value = "isComments")
  private String isComment;//是否需要评论

  @Option(true)
  @SerializedName(value = "tokenRuleList")
  private String mTokenRuleList;

  public String getActivityDesc() {
    return mActivityDesc;
  }

  public String getBillBeginDt() {
    return mBillBeginDt;
  }

  public String getBillEndDt() {
    return mBillEndDt;
  }

  public String getBillId() {
    return mBillId;
  }

  public String getBillPicPath() {
    return mBillPicPath;
  }

  public String getBillRestrictDesc() {
    return mBillRestrictDesc;
  }

  public String getBillRule() {
    return mBillRule;
  }

  public String getBillSt() {
    return mBillSt;
  }

  public String getBrandId() {
    return mBrandId;
  }

  public String getBrandNm() {
    return mBrandNm;
  }

  public String getBrandUrl() {
    return mBrandUrl;
  }

  /**
   * Appends to AppConfig.walletServerUrl the url_bill_detail format string, filled by
   * String.format with brand id, bill id and cardId, followed by fixed query pairs. downloadNum,
   * effectiveIn, usedNum and originPrice come from the arguments, not from this object's fields,
   * while updTime, billSt, usedFlag and isComments come from fields. String concatenation writes a
   * null value as the text null. With seqId S the URL ends in &seqId=S; without one it ends at the
   * isComments pair.
   */
  public String getDetailUrl(String cardId, String downloadNum, String effectiveIn, String usedNum,
      String originPrice) {
    String url;
    String seqId = TextUtils.isEmpty(mSequenceID) ? "" : "&seqId=" + mSequenceID;
    url = AppConfig.walletServerUrl + String.format(LocalStrings.getString("url_bill_detail"),
        getBrandId(), getBillId(), cardId) + "&updTime=" + getUpdTime() + "&downloadNum="
        + downloadNum + "&effectiveIn=" + effectiveIn + "&usedNum=" + usedNum + "&originPrice="
        + originPrice + "&isInner=" + IS_INNER + "&billSt=" + mBillSt
        + "&usedFlag=" + mUsedFlag + "&isComments=" + isComment + seqId;
    return url;
  }

  public String getDownloadNum() {
    return mDownloadNum;
  }

  public String getEffectiveDt() {
    return mEffectiveDt;
  }

  public String getEffectiveIn() {
    return mEffectiveIn;
  }

  public String getIsExclusive() {
    return mIsExclusive;
  }

  /**
   * True only for the exact string "1"; null, empty or any other value gives false.
   */
  public boolean getIsSeckill() {
    return !TextUtils.isEmpty(mIsSeckill) && mIsSeckill.equals("1");
  }

  public String getOriginPrice() {
    return mOriginPrice;
  }

  public String getSalePrice() {
    return mSalePrice;
  }

  public String getSequenceID() {
    return mSequenceID;
  }

  public String getTicketNm() {
    return mTicketNm;
  }

  public String getTicketPrice() {
    return mTicketPrice;
  }

  public String getUpdTime() {
    return mUpdTime;
  }

  public String getUseDateTime() {
    return mUseDateTime;
  }

  public String getUsedFlag() {
    return mUsedFlag;
  }

  public String getUsedNum() {
    return mUsedNum;
  }

  public String getmTokenRuleList() {
    return mTokenRuleList;
  }

  /**
   * Codes 01, 02, 03 and 09 count here, so every isCouponKnock item (09) is also a coupon. A null
   * type matches nothing and gives false.
   */
  public boolean isCoupon() {
    if ("01".equals(mBillType)
        || "02".equals(mBillType)
        || "03".equals(mBillType)
        || "09".equals(mBillType)) {
      return true;
    } else {
      return false;
    }
  }

  public boolean isCouponKnock() {
    return "09".equals(mBillType);
  }

  /**
   * Codes 04, 07 and 08 share no code with isCoupon or with isRebateTicket (06), so at most one of
   * those three checks is true for a bill.
   */
  public boolean isETicket() {
    if ("04".equals(mBillType)
        || "07".equals(mBillType)
        || "08".equals(mBillType)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True only for "1"; "0", null and any unknown code all give false.
   */
  public boolean isEffectiveIn() {
    boolean isEffectiveIn = false;
    if (BILL_EFFECTIVE_IN.equals(mEffectiveIn)) {
      isEffectiveIn = true;
    } else if (BILL_EFFECTIVE_IN_NO.equals(mEffectiveIn)) {
      isEffectiveIn = false;
    }
    return isEffectiveIn;
  }

  /**
   * True only when saleIn is "0"; a null value is not free.
   */
  public boolean isFree() {
    return FREE.equals(mSaleFree);//saleIn
  }

  /**
   * True when isComments is "0", the value held in BILL_NOT_COMMENT; null or any other value gives
   * false.
   */
  public boolean isNeedComment() {
    return BILL_NOT_COMMENT.equals(isComment);
  }

  public boolean isRebateTicket() {
    return "06".equals(mBillType);
  }

  /**
   * True for any non-null, non-empty token rule list text; its content is not inspected.
   */
  public boolean isSupportHtcPay() {
    return getmTokenRuleList() != null && !"".equals(getmTokenRuleList());
  }

  public void setActivityDesc(String activityDesc) {
    this.mActivityDesc = activityDesc;
  }

  public void setBillBeginDt(String billBeginDate) {
    this.mBillBeginDt = billBeginDate;
  }

  public void setBillEndDt(String endbillDate) {
    this.mBillEndDt = endbillDate;
  }

  public void setBillId(String billId) {
    this.mBillId = billId;
  }

  public void setBillPicPath(String billPicPath) {
    this.mBillPicPath = billPicPath;
  }

  public void setBillRestrictDesc(String billRestrictDesc) {
    this.mBillRestrictDesc = billRestrictDesc;
  }

  public void setBillRule(String billRule) {
    this.mBillRule = billRule;
  }

  public void setBillSt(String billSt) {
    this.mBillSt = billSt;
  }

  public void setBillType(String billType) {
    this.mBillType = billType;
  }

  public void setBrandId(String brandId) {
    this.mBrandId = brandId;
  }

  public void setBrandNm(String brandNm) {
    this.mBrandNm = brandNm;
  }

  public void setBrandUrl(String redirectUrl) {
    this.mBrandUrl = redirectUrl;
  }

  public void setDownloadNum(String downloadNum) {
    this.mDownloadNum = downloadNum;
  }

  public void setEffectiveDt(String effectiveDt) {
    this.mEffectiveDt = effectiveDt;
  }

  public void setEffectiveIn(String effectiveIn) {
    this.mEffectiveIn = effectiveIn;
  }

  public void setIsExclusive(String isExclusive) {
    this.mIsExclusive = isExclusive;
  }

  public void setIsSeckill(String isSeckill) {
    this.mIsSeckill = isSeckill;
  }

  public void setOriginPrice(String originPrice) {
    this.mOriginPrice = originPrice;
  }

  public void setTicketNm(String ticketNm) {
    this.mTicketNm = ticketNm;
  }

  public void setTicketPrice(String ticketPrice) {
    this.mTicketPrice = ticketPrice;
  }

  public void setUpdTime(String updTime) {
    this.mUpdTime = updTime;
  }

  public void setUseDateTime(String useDateTime) {
    this.mUseDateTime = useDateTime;
  }

  /**
   * Every pair compares equal, so a stable sort such as Collections.sort keeps a list in its
   * incoming order.
   */
  @Override
  public int compareTo(UPMyBillInfo another) {
    return 0;
  }
}
