/*
 * Represents one card transaction, built either by the constructor or from JSON.
 * onDeserializeFinished derives the display values: a masked card number, its last four digits and
 * a two-decimal amount. getDeclareType lazily matches the mccClass code against the secondary
 * classes held by CardDataHolder and caches the match.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class UPCardTransDetail implements FinishCallback, Serializable {

  public static final String TYPE_ADD = "02";
  public static final String TYPE_TRANS = "01";

  private static final long serialVersionUID = 6229277413963347474L;

  @SerializedName("transTime")
  private String mTransTime ;

  @SerializedName("trans_amount")
  private String mTransAmount ;

  @SerializedName("transType")
  private String mTransType ;

  @SerializedName("cardNo")
  private String mCardNumber ;

  @SerializedName("transConditions")
  private String mTransConditions ;

  @Expose(deserialize = false, serialize = false)
  private UPAccountMccClasses mClassType ;

  @SerializedName("mccClass")
  private String mMccType ;

  @Expose(deserialize = false, serialize = false)
  private String mFormatAmount ;

  @Expose(deserialize = false, serialize = false)
  private String mFormatPan ;

  @Expose(deserialize = false, serialize = false)
  private String mLastFourPan ;

  /**
   * Does not call onDeserializeFinished, so for objects built here the formatted amount, masked
   * number and last four digits stay null unless the caller invokes it.
   */
  public UPCardTransDetail(String cardNumber, String transTime, String transAmount, String transType, String transConditions, String mccType) {
    this.mCardNumber = cardNumber;
    this.mTransTime = transTime;
    this.mTransAmount = transAmount;
    this.mTransType = transType;
    this.mTransConditions = transConditions;
    this.mMccType = mccType;
  }

  public String getCardNumber() {
    return this.mCardNumber;
  }

  /**
   * Returns null without caching when mccClass is empty or no secondary classes are loaded, so a
   * later call can still resolve; any other result is cached in mClassType.
   */
  public UPAccountMccClasses getDeclareType() {
    if (this.mClassType == null) {
      if (TextUtils.isEmpty(this.mMccType)) {
        return null;
      }
      UPAccountMccClasses[] mccClasses = CardDataHolder.getInstance()
        .getSecondaryMccClasses();
      if ((mccClasses == null) || (mccClasses.length == 0)) {
        return null;
      }
      int length = mccClasses.length;
      for (int i = 0; i < length; i += 1) {
        UPAccountMccClasses mccClass = mccClasses[i];
        // The first class whose code equals mccClass wins. If none match, the first class in the
        // array is used, so code "99" with classes "10" and "20" yields the "10" class.
        if (mccClass.getCode().equals(this.mMccType)) {
          this.mClassType = mccClass;
          return mClassType;
        }
      }
      // no matching code: fall back to the first class
      if (this.mClassType == null) {
        this.mClassType = mccClasses[0];
      }
    }
    return this.mClassType;
  }

  public String getFormatAmount() {
    return mFormatAmount;
  }

  public String getFormatPan() {
    return this.mFormatPan;
  }

  public String getLastFourPan() {
    return this.mLastFourPan;
  }

  public String getMccType() {
    return this.mMccType;
  }

  public String getTransAmount() {
    return this.mTransAmount;
  }

  public String getTransConditions() {
    return this.mTransConditions;
  }

  public String getTransTime() {
    return this.mTransTime;
  }

  public String getTransType() {
    return this.mTransType;
  }

  @Override
  public void onDeserializeFinished() {
    // An empty card number, or one of four characters or fewer, leaves the masked and last-four
    // fields null.
    if ((!TextUtils.isEmpty(this.mCardNumber)) && (this.mCardNumber.length() > 4)) {
      this.mFormatPan = UPUtils.getFormatCardNum(this.mCardNumber);
      this.mLastFourPan = this.mCardNumber.substring(this.mCardNumber.length() - 4);
    }
    double d = 0.0D;
    try {
      // trans_amount is taken as hundredths: "12345" becomes 123.45 and "5" becomes 0.05.
      d = Double.valueOf(this.mTransAmount).doubleValue() / 100.0D;
    } catch (NumberFormatException | NullPointerException e) {
      // A null or non-numeric amount keeps d at 0, so the formatted amount becomes "0.00".
      e.printStackTrace();
    }
    // The "0.00" pattern always prints two decimals and uses the default locale's decimal
    // separator.
    this.mFormatAmount = new DecimalFormat("0.00").format(d);
  }

  @Override
  public void onSerializeFinished() {
  }
}
