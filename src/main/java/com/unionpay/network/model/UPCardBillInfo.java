/*
 * Describes one bill offer parsed from JSON, with its dates, prices, brand data and type code. The
 * type checks compare the two-character billType string against fixed codes. getBillShowTitle
 * picks the title to display from either the ticket name or the brand name, and adds a localized
 * branch count when asked.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.LocalStrings;

import java.io.Serializable;

public class UPCardBillInfo implements Serializable {

  /**
   * Same "0" value that isFree compares the saleIn flag against.
   */
  private static final String FREE = "0";

  private static final long serialVersionUID = -7674956084599399L;

  @SerializedName("activityDesc")
  @Option(true)
  private String mActivityDesc;

  @SerializedName("billBeginDt")
  @Option(true)
  private String mBillBeginDt;

  @SerializedName("billEndDt")
  @Option(true)
  private String mBillEndDt;

  @SerializedName("billId")
  @Option(true)
  private String mBillId;

  @SerializedName("billPicPath")
  @Option(true)
  private String mBillPicPath;

  @SerializedName("billRule")
  @Option(true)
  private String mBillRule;

  @SerializedName("billType")
  @Option(true)
  private String mBillType;

  @SerializedName("brandId")
  @Option(true)
  private String mBrandId;

  @SerializedName("brandNm")
  @Option(true)
  private String mBrandName;

  /**
   * Read from the branchNum key, not a brand key; getBillShowTitle parses it as a count.
   */
  @SerializedName("branchNum")
  @Option(true)
  private String mBrandNum;

  @SerializedName("brandUrl")
  @Option(true)
  private String mBrandUrl;

  @SerializedName("downloadNum")
  @Option(true)
  private String mDownloadNum;

  @SerializedName("oldPrice")
  @Option(true)
  private String mOldPrice;

  @SerializedName("originPrice")
  @Option(true)
  private String mOriginPrice;

  @SerializedName("saleIn")
  @Option(true)
  private String mSaleFree;

  @SerializedName("salePrice")
  @Option(true)
  private String mSalePrice;

  @SerializedName("ticketNm")
  @Option(true)
  private String mTicketName;

  @SerializedName("tokenRuleList")
  @Option(true)
  private String mTokenRuleList;

  @SerializedName("updTime")
  @Option(true)
  private String mUpdTime;

  /**
   * A primitive int, so a missing key leaves it at 0.
   */
  @SerializedName("isSeckill")
  @Option(true)
  private int isSeckill;

  @SerializedName("isExclusive")
  @Option(true)
  private String isExclusive;

  public String getActivityDesc() {
    return this.mActivityDesc;
  }

  public String getBillBeginDt() {
    return this.mBillBeginDt;
  }

  public String getBillEndDt() {
    return this.mBillEndDt;
  }

  public String getBillId() {
    return this.mBillId;
  }

  public String getBillPicPath() {
    return this.mBillPicPath;
  }

  public String getBillRule() {
    return this.mBillRule;
  }

  /**
   * E-ticket types always show the ticket name. Other types show the brand name, and when
   * brandFlag is set, a count above one is appended through the localized brand_num format.
   */
  public String getBillShowTitle(boolean brandFlag) {

    String title = "";
    if( isETicket() ){
      title = mTicketName;
    }else if( brandFlag){

      // Defaults to 1 so that a null or non-numeric branchNum, which parseInt rejects with
      // NumberFormatException, shows the brand name alone.
      int num = 1;
      try {
        num = Integer.parseInt(mBrandNum);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }

      // A count of 1 or less, zero and negatives included, gives the plain name; branchNum "3"
      // gives the name followed by brand_num formatted with 3.
      title = num <= 1 ? mBrandName :
        mBrandName + String.format(LocalStrings.getString("brand_num"), num);
    }else{
      title = mBrandName;
    }

    return title;

  }

  public String getBrandId(){
    return this.mBrandId;
  }

  public String getBrandName() {
    return this.mBrandName;
  }

  public String getBrandUrl() {
    return this.mBrandUrl;
  }

  public String getDownloadNum() {
    return this.mDownloadNum;
  }

  public String getOldPrice() {
    return this.mOldPrice;
  }

  public String getOriginPrice() {
    return this.mOriginPrice;
  }

  public String getSalePrice() {
    return this.mSalePrice;
  }

  public String getUpdTime() {
    return this.mUpdTime;
  }

  /**
   * Codes 01, 02, 03 and 09 count as coupons, and 09 is also isCouponKnock; none of these overlap
   * the e-ticket codes or the rebate code 06.
   */
  public boolean isCoupon() {
    return ("01".equals(this.mBillType)) || ("02".equals(this.mBillType)) || ("03"
        .equals(this.mBillType)) || ("09".equals(this.mBillType));
  }

  public boolean isCouponKnock() {
    return "09".equals(this.mBillType);
  }

  public boolean isETicket() {
    return ("04".equals(this.mBillType)) || ("07".equals(this.mBillType)) || ("08"
        .equals(this.mBillType));
  }

  /**
   * True only for "0"; null or any other saleIn value gives false.
   */
  public boolean isFree() {
    return "0".equals(this.mSaleFree);
  }

  public boolean isRebateTicket() {
    return "06".equals(this.mBillType);
  }

  /**
   * True when tokenRuleList holds any non-empty string.
   */
  public boolean isSupportHtcPay() {
    return (getmTokenRuleList() != null) && (!"".equals(getmTokenRuleList()));
  }

  public String getmTokenRuleList() {
    return mTokenRuleList;
  }

  public int getIsSeckill() {
    return isSeckill;
  }

  public String getIsExclusive() {
    return isExclusive;
  }
}
