/*
 * Holds one point-usage record of merchant name, point numbers, channel, date, type and remark,
 * each bound to the JSON key of the same name. Every field is kept as received text, with plain
 * getters and setters and no parsing or checks.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的钱包积分详情
 */
public class UPMyPointDetailInfo implements Serializable {

  private static final long serialVersionUID = -1472331509073539405L;

  //消费商家
  @Option(true)
  @SerializedName(value = "mchntNm")
  private String mchntNm;

  /**
   * Both point-number fields are stored as text; nothing here parses, sums or compares them.
   */
  @Option(true)
  @SerializedName(value = "originTransPointNum")
  private String originTransPointNum;

  @Option(true)
  @SerializedName(value = "pointUseChannel")
  private String pointUseChannel;

  /**
   * The date is kept exactly as received, with no trimming or parsing, unlike the date handling in
   * UPMsgInfo.
   */
  @Option(true)
  @SerializedName(value = "pointUseDt")
  private String pointUseDt;

  /**
   * Unlike the other six fields, this one lacks the Option(true) annotation.
   */
  @SerializedName(value = "pointUseType")
  private String pointUseType;

  @Option(true)
  @SerializedName(value = "remark")
  private String remark;

  @Option(true)
  @SerializedName(value = "transPointNum")
  private String transPointNum;


  public String getMchntNm() {
    return mchntNm;
  }

  public String getOriginTransPointNum() {
    return originTransPointNum;
  }

  public String getPointUseChannel() {
    return pointUseChannel;
  }

  public String getPointUseDt() {
    return pointUseDt;
  }

  public String getPointUseType() {
    return pointUseType;
  }

  public String getRemark() {
    return remark;
  }

  public String getTransPointNum() {
    return transPointNum;
  }

  public void setMchntNm(String mchntNm) {
    this.mchntNm = mchntNm;
  }

  public void setOriginTransPointNum(String originTransPointNum) {
    this.originTransPointNum = originTransPointNum;
  }

  public void setPointUseChannel(String pointUseChannel) {
    this.pointUseChannel = pointUseChannel;
  }

  public void setPointUseDt(String pointUseDt) {
    this.pointUseDt = pointUseDt;
  }

  public void setPointUseType(String pointUseType) {
    this.pointUseType = pointUseType;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public void setTransPointNum(String transPointNum) {
    this.transPointNum = transPointNum;
  }
}
