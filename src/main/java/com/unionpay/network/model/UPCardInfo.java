/*
 * Models one bound card keyed by its bindId, filled from JSON and implementing the base card
 * contract. Most capability checks compare a string flag or status code against fixed values, so a
 * null or unexpected value reads as false. After parsing, onDeserializeFinished derives the masked
 * number and the last four digits from pan; setPan refreshes only the masked number.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.data.Identifiable;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

public class UPCardInfo extends UPCardInfoBase implements Identifiable, FinishCallback, Serializable {

  private static final String IS_ONLY_REALNAME_CONDITON = "2";

  private static final String IS_ONLY_UNION = "0";

  private static final String IS_REALNAME = "2";
  /**
   * Card code values held in mCardCode; isCreditCard treats CREDIT and SEMI_CREDIT as credit
   * cards.
   */
  public static final String CODE_DEBIT = "01";
  public static final String CODE_CREDIT = "02";
  public static final String CODE_PRE_PAID = "03";
  public static final String CODE_SEMI_CREDIT = "04";
  public static final String CODE_OTHERS = "05";

  private static final String IS_REALNAME_UNIONPAY = "3";

  private static final String IS_UNIONPAY = "1";
  private static final String PRODUCT_NONE = "0";
  private static final String PRODUCT_OTHER = "-1";
  private static final String SUPPLY_AUTH_TRUE = "2";
  private static final String SUPPLY_TRUE = "1";
  private static final long serialVersionUID = 193599556296478721L;

  /**
   * Fields without an initializer stay null when their key is missing, and the flag checks below
   * treat null as false.
   */
  @SerializedName("bank")
  private String mBank;

  @SerializedName("bindId")
  private String mBindID ;

  @SerializedName("cardCode")
  private String mCardCode;

  @SerializedName("cardProductId")
  @Option(true)
  private String mCardProductID;

  @SerializedName("cardStatus")
  @Option(true)
  private String mCardStatus;

  @SerializedName("cardType")
  private String mCardType;

  @SerializedName("certId")
  @Option(true)
  private String mCertId;

  @SerializedName("certTp")
  @Option(true)
  private String mCertTp;

  @SerializedName("iconRelUrl")
  private String mIconUrl;

  @SerializedName("isSameName")
  @Option(true)
  private String mIsSameName;

  @SerializedName("issHeadCnNm")
  @Option(true)
  private String mIssHeadCnNm;

  @SerializedName("issHeadInsCode")
  @Option(true)
  private String mIssHeadInsCode;

  @SerializedName("pan")
  private String mPan ;

  @SerializedName("realAuth")
  @Option(true)
  private String mRealAuth ;

  @SerializedName("realName")
  @Option(true)
  private String mRealName;

  @Option(true)
  @SerializedName("reservedMobile")
  private String mReservedMobile;

  /**
   * Derived rather than read from a JSON key: set from pan by onDeserializeFinished and by setPan.
   */
  @Expose(deserialize = false, serialize = false)
  private String mSecretPan;

  /**
   * Assigned only in onDeserializeFinished, as the last four characters of pan.
   */
  @Expose(deserialize = false, serialize = false)
  private String mLastFourPan ;

  @SerializedName("shortening")
  private String mShortening ;

  @SerializedName("supBalance")
  private String mSupBalance ;

  @SerializedName("supCollect")
  @Option(true)
  private String mSupCollect ;

  @SerializedName("supCourtesy")
  @Option(true)
  private String mSupCourtesy ;

  @SerializedName("supCredit")
  private String mSupCredit ;

  @SerializedName("supCreditBill")
  @Option(true)
  private String mSupCreditBill ;

  @SerializedName("supPay")
  private String mSupPay ;

  @SerializedName("supRealAuth")
  @Option(true)
  private String mSupRealAuth ;

  @SerializedName("supToken")
  @Option(true)
  private String mSupToken;


  /**
   * Set only through setIsDemo, not from JSON, and returned by isDemo for the base card contract.
   */
  @Expose(deserialize = false, serialize = false)
  private boolean isDemo ;
  
  public String getBank() {
    return this.mBank;
  }

  @Override
  public String getBankIconUrl() {
    return this.mIconUrl;
  }

  /**
   * Same value as getBank; the base class contract reads the bank name through this method.
   */
  @Override
  public String getBankName() {
    return this.mBank;
  }

  public String getBindID() {
    return this.mBindID;
  }

  public String getCardCode() {
    return this.mCardCode;
  }

  public String getCardLastFourNum() {
    return this.mLastFourPan;
  }

  /**
   * Every card of this class reports the normal media type, whatever its data.
   */
  @Override
  public Type getCardMediaType() {
    return Type.MEDIA_TYPE_NORMAL;
  }

  public String getCardProductID() {
    return this.mCardProductID;
  }

  public String getCardStatus() {
    return this.mCardStatus;
  }

  public String getCardType() {
    return this.mCardType;
  }

  /**
   * Returns the raw cardType string without any lookup.
   */
  @Override
  public String getCardTypeName() {
    return this.mCardType;
  }

  public String getCertId() {
    return this.mCertId;
  }

  public String getCertTp() {
    return this.mCertTp;
  }

  /**
   * The Identifiable ID is the bind ID, and setID writes that same field.
   */
  @Override
  public String getID() {
    return this.mBindID;
  }

  public String getIconUrl() {
    return this.mIconUrl;
  }

  public String getIssHeadCnNm() {
    return this.mIssHeadCnNm;
  }

  public String getIssHeadInsCode() {
    return this.mIssHeadInsCode;
  }

  @Override
  public String getPan() {
    return this.mPan;
  }

  public String getRealName() {
    return this.mRealName;
  }

  public String getReservedMobile() {
    return mReservedMobile;
  }

  @Override
  public String getSecretPan() {
    return this.mSecretPan;
  }

  public String getShortening() {
    return this.mShortening;
  }

  /**
   * True for card codes "02" and "04", which are the CODE_CREDIT and CODE_SEMI_CREDIT values.
   */
  public boolean isCreditCard() {
    return ("02".equals(this.mCardCode)) || ("04".equals(this.mCardCode));
  }

  @Override
  public boolean isDemo() {
    return this.isDemo;
  }

  /**
   * cardStatus "0" gives isOnlyPay and "1" gives isOnlySuplyPay. suplyPay accepts "1" or "3",
   * suplyAuth accepts "2" or "3", and suplyAuthOrPay accepts any of "1", "2" or "3". So status "3"
   * makes suplyPay and suplyAuth both true while isOnlySuplyPay stays false, and a null status
   * makes every one of these checks false.
   */
  public boolean isOnlyPay() {
    return "0".equals(this.mCardStatus);
  }

  public boolean isOnlySuplyPay() {
    return "1".equals(this.mCardStatus);
  }

  /**
   * A product ID of "0" or "-1" reads as invalid; a null ID does not.
   */
  public boolean isProductInVaild() {
    return ("0".equals(this.mCardProductID)) || ("-1".equals(this.mCardProductID));
  }

  /**
   * Reads the same supRealAuth field as isSupRealAuth, which wants "1", so the two can never both
   * be true.
   */
  public boolean isRealAuthOnlyCondition() {
    return "2".equals(this.mSupRealAuth);
  }

  /**
   * isSameName, isSupCollect, isSupRealAuth, isSupToken and supCourtesy each test their flag for
   * exactly "1".
   */
  public boolean isSameName() {
    return "1".equals(this.mIsSameName);
  }

  public boolean isSupCollect() {
    return "1".equals(this.mSupCollect);
  }

  public boolean isSupRealAuth() {
    return "1".equals(this.mSupRealAuth);
  }

  public boolean isSupToken() {
    return "1".equals(this.mSupToken);
  }

  /**
   * Requires a non-null pan of at least four characters, because substring with a negative start
   * throws StringIndexOutOfBoundsException.
   */
  @Override
  public void onDeserializeFinished() {
    this.mSecretPan = UPUtils.getFormatCardNum(mPan);
    // For example, pan "12345678" gives a start index of 8 - 4 = 4, so the last four are "5678".
    mLastFourPan = mPan.substring(mPan.length() - 4);
  }

  @Override
  public void onSerializeFinished() {
  }

  public void setBank(String bank) {
    this.mBank = bank;
  }

  public void setCardCode(String cardCode) {
    this.mCardCode = cardCode;
  }

  public void setCardProductID(String cardProductID) {
    this.mCardProductID = cardProductID;
  }

  public void setCardStatus(String cardStatus) {
    this.mCardStatus = cardStatus;
  }

  public void setCardType(String cardType) {
    this.mCardType = cardType;
  }

  public void setCertId(String certId) {
    this.mCertId = certId;
  }

  public void setCertTp(String certTp) {
    this.mCertTp = certTp;
  }

  @Override
  public void setID(String bindID) {
    this.mBindID = bindID;
  }

  public void setIconUrl(String iconUrl) {
    this.mIconUrl = iconUrl;
  }

  public void setIsDemo(boolean demo) {
    this.isDemo = demo;
  }

  public void setIsSameName(String isSameName) {
    this.mIsSameName = isSameName;
  }

  public void setIssHeadCnNm(String issHeadCnNm) {
    this.mIssHeadCnNm = issHeadCnNm;
  }

  public void setIssHeadInsCode(String issHeadInsCode) {
    this.mIssHeadInsCode = issHeadInsCode;
  }

  /**
   * Refreshes the masked number from the new pan; the last four digits are set only by
   * onDeserializeFinished.
   */
  public void setPan(String pan) {
    this.mPan = pan;
    this.mSecretPan = UPUtils.getFormatCardNum(this.mPan);
  }

  public void setRealName(String realName) {
    this.mRealName = realName;
  }

  public void setShortening(String shortening) {
    this.mShortening = shortening;
  }

  public void setSupCollect(String supCollect) {
    this.mSupCollect = supCollect;
  }

  public void setSupCredit(String supCredit) {
    this.mSupCredit = supCredit;
  }

  public void setSupCreditBill(String supCreditBill) {
    this.mSupCreditBill = supCreditBill;
  }

  public void setSupRealAuth(String supRealAuth) {
    this.mSupRealAuth = supRealAuth;
  }


  public void setSupToken(String supToken) {
    this.mSupToken = supToken;
  }

  /**
   * Takes no argument and always sets the supPay flag to "1".
   */
  public void setSuplyPay() {
    this.mSupPay = "1";
  }

  public boolean supCourtesy() {
    return "1".equals(this.mSupCourtesy);
  }

  public boolean suplyAuth() {
    return ("2".equals(this.mCardStatus)) || ("3".equals(this.mCardStatus));
  }

  public boolean suplyAuthOrPay() {
    return ("1".equals(this.mCardStatus)) || ("3".equals(this.mCardStatus)) || ("2"
        .equals(this.mCardStatus));
  }

  /**
   * supBalance, supCredit and supCreditBill each count as supported only when the flag is exactly
   * "1".
   */
  public boolean suplyBalance() {
    return "1".equals(this.mSupBalance);
  }

  public boolean suplyCredit() {
    return "1".equals(this.mSupCredit);
  }

  public boolean suplyCreditBill() {
    return "1".equals(this.mSupCreditBill);
  }

  public boolean suplyPay() {
    return ("1".equals(this.mCardStatus)) || ("3".equals(this.mCardStatus));
  }

  public boolean suplyTransfer() {
    // transfers go by the same "supCollect" key as isSupCollect
    return "1".equals(this.mSupCollect);
  }
}
