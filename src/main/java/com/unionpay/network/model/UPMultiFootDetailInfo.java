/*
 * Holds one transaction record (merchant name, address, type, coordinates, card, channel, date,
 * time, value, state and a fav count) bound to JSON keys by Gson. All values are stored as
 * strings. The getters for card, fav, coordinates and time turn them into display or numeric
 * forms, and fall back to 0 when a number cannot be parsed.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;

public class UPMultiFootDetailInfo implements Serializable {

  private static final long serialVersionUID = -3222237578938177847L;

  @SerializedName(value = "bizAddr")
  private String mAddress;

  @SerializedName(value = "transBKCard")
  private String mCard;

  @SerializedName(value = "latitude")
  private String mLat;

  @SerializedName(value = "longitude")
  private String mLon;

  @Option(value = true)
  @SerializedName(value = "transChannel")
  private String mChannel;

  @SerializedName(value = "transDt")
  private String mDate;

  @SerializedName(value = "fav")
  private String mFAV;

  @SerializedName(value = "bizNm")
  private String mName;

  @SerializedName(value = "transSt")
  private String mSt;

  @SerializedName(value = "bizTp")
  private String mTP;

  @SerializedName(value = "transTm")
  private String mTime;

  @SerializedName(value = "transValue")
  private String mValue;

  public String getAddress() {
    return mAddress;
  }

  /**
   * Returns the card number passed through UPUtils.getFormatCardNum, not the raw text that setCard
   * stores.
   */
  public String getCard() {
    return UPUtils.getFormatCardNum(mCard);
  }

  public String getChannel() {
    return mChannel;
  }

  public String getDate() {
    return mDate;
  }

  /**
   * Parses the stored text as an int: "12" gives 12, while "1.5", an empty string or null throw
   * NumberFormatException, which is logged, and 0 is returned.
   */
  public int getFAV() {
    int fav = 0;
    try {
      fav = Integer.valueOf(mFAV);
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
    }
    return fav;
  }

  /**
   * Float.valueOf throws NullPointerException on null and NumberFormatException on bad text, so
   * both are caught. "31.2" gives 31.2f, and either failure gives 0.0f, which callers cannot tell
   * apart from a real zero coordinate.
   */
  public float getLat() {
    try {
      float lat = Float.valueOf(mLat);
      return lat;
    } catch (NumberFormatException | NullPointerException ex) {
      ex.printStackTrace();
    }
    return 0.0f;
  }

  /**
   * Uses the same parsing and 0.0f fallback as getLat, applied to the longitude string.
   */
  public float getLon() {
    try {
      float lon = Float.valueOf(mLon);
      return lon;
    } catch (NumberFormatException | NullPointerException ex) {
      ex.printStackTrace();
    }
    return 0.0f;
  }

  public String getName() {
    return mName;
  }

  public String getSt() {
    return mSt;
  }

  public String getTP() {
    return mTP;
  }

  /**
   * Returns the time reformatted by transFormTimeFormat rather than the stored string.
   */
  public String getTime() {
    return transFormTimeFormat(mTime);
  }

  public String getValue() {
    return mValue;
  }

  public void setAddress(String address) {
    this.mAddress = address;
  }

  public void setCard(String cardNumber) {
    this.mCard = cardNumber;
  }

  public void setChannel(String channel) {
    this.mChannel = channel;
  }

  public void setDate(String date) {
    this.mDate = date;
  }

  public void setFAV(String fAv) {
    this.mFAV = fAv;
  }

  public void setName(String mName) {
    this.mName = mName;
  }

  public void setSt(String state) {
    this.mSt = state;
  }

  public void setTP(String tP) {
    this.mTP = tP;
  }

  public void setTime(String time) {
    this.mTime = time;
  }

  public void setValue(String value) {
    this.mValue = value;
  }

  /**
   * Only a 14-character value, the length of compact yyyyMMddHHmmss text, is converted, using
   * UPUtils.formatDate and two pattern strings looked up from LocalStrings. Null, or a value of
   * any other length such as already formatted text, is returned unchanged.
   */
  public String transFormTimeFormat(String oldFormat) {
    if (oldFormat != null && oldFormat.length() == 14) {
      String before = LocalStrings.getString("label_yyyyMMddHHmmss");
      String after = LocalStrings.getString("label_yyyy-MM-dd HH:mm:ss");
      String newFormat = UPUtils.formatDate(before, after, oldFormat);
      return newFormat;
    }
    return oldFormat;
  }
}
