/*
 * Holds four string values mapped to the JSON keys amount, usr_nm, usr_num and usr_num2, read and
 * replaced through plain getters and setters.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UPBillQueryInfo implements Serializable {

  private static final long serialVersionUID = 214604793366047916L;

  /**
   * Each field starts as an empty string, so a getter returns "" rather than null until a setter
   * or parsed JSON stores something else.
   */
  @Option(true)
  @SerializedName("amount")
  private String mAmount = "";

  @SerializedName("usr_nm")
  @Option(true)
  private String mUsrNm = "";

  @SerializedName("usr_num")
  @Option(true)
  private String mUsrNum = "";

  @SerializedName("usr_num2")
  @Option(true)
  private String mUsrNum2 = "";

  public String getAmount() {
    return this.mAmount;
  }

  public String getUsrNm() {
    return this.mUsrNm;
  }

  public String getUsrNum() {
    return this.mUsrNum;
  }

  public String getUsrNum2() {
    return this.mUsrNum2;
  }

  public void setAmount(String amount) {
    this.mAmount = amount;
  }

  public void setUsrNm(String usrNm) {
    this.mUsrNm = usrNm;
  }

  public void setUsrNum(String usrNum) {
    this.mUsrNum = usrNum;
  }

  public void setUsrNum2(String mUsrNum2) {
    this.mUsrNum2 = mUsrNum2;
  }
}
