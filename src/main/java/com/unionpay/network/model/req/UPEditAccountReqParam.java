/*
 * Builds an account edit request in one of two shapes, chosen by constructor. The six-argument
 * form sets accountType to "01" and names an existing record by rowKey. The eleven-argument form
 * sets accountType to "02" and instead carries full transaction details: user, creation time,
 * card, time, amount, MCC class and type. Every field is marked @Option(true), and fields a
 * constructor does not set stay null.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

public class UPEditAccountReqParam extends UPReqParam
{
  private static final String TYPE_REMIND = "02";
  private static final String TYPE_TRANS = "01";
  private static final long serialVersionUID = -6209956033015808635L;

  @Option(true)
  @SerializedName("rowKey")
  private String mRowKey;

  @Option(true)
  @SerializedName("accountType")
  private String mAccountType;

  @Option(true)
  @SerializedName("mchntCnAbbr")
  private String mMchntCNAbbr;

  @Option(true)
  @SerializedName("commAddr")
  private String mCommAddr;

  @Option(true)
  @SerializedName("transType")
  private String mTransType;

  @Option(true)
  @SerializedName("remark")
  private String mRemark;

  @Option(true)
  @SerializedName("comment")
  private String mComment;

  @Option(true)
  @SerializedName("userId")
  private String mUserID;

  @Option(true)
  @SerializedName("createTime")
  private String mCreateTime;

  @Option(true)
  @SerializedName("cardNo")
  private String mCardNO;

  @Option(true)
  @SerializedName("transTime")
  private String mTransTime;

  @Option(true)
  @SerializedName("transAmount")
  private String mTransAmount;

  @Option(true)
  @SerializedName("mccClass")
  private String mMccClass;

  @Option(true)
  @SerializedName("type")
  private String mType;

  public UPEditAccountReqParam(String rowKey, String mchntCNAbbr, String commAddr, String transType, String remark, String comment)
  {
    this.mRowKey = rowKey;
    // "01" equals TYPE_TRANS; this form also leaves userId, createTime, cardNo, transTime,
    // transAmount, mccClass and type null.
    this.mAccountType = "01";
    this.mMchntCNAbbr = mchntCNAbbr;
    this.mCommAddr = commAddr;
    this.mTransType = transType;
    this.mRemark = remark;
    this.mComment = comment;
  }

  public UPEditAccountReqParam(String userID, String createTime, String cardNO, String transTime, String transAmount, String mchntCNAbbr, String commAddr, String transType, String mccClass, String remark, String type)
  {
    this.mUserID = userID;
    this.mCreateTime = createTime;
    this.mCardNO = cardNO;
    this.mTransTime = transTime;
    this.mTransAmount = transAmount;
    // "02" equals TYPE_REMIND; this form sets no rowKey or comment, so both stay null.
    this.mAccountType = "02";
    this.mMchntCNAbbr = mchntCNAbbr;
    this.mCommAddr = commAddr;
    this.mTransType = transType;
    this.mMccClass = mccClass;
    this.mRemark = remark;
    this.mType = type;
  }
}
