/*
 * Builds the credit bill query, whose fields the caller fills through setters before sending. The
 * option travels as a one-letter code, and the overloads of setOption and getOptionType convert
 * between that code and UPCreditBillRequestType in both directions; setFlag likewise maps a
 * boolean to "1" or "0". Pan, year and month start as empty strings rather than null, while flag,
 * option and the record info stay null until set.
 */
package com.unionpay.network.model.req;

import com.google.gson.annotations.SerializedName;
import com.unionpay.activity.card.UPActivityCreditBillList.UPCreditBillRequestType;
import com.unionpay.network.model.UPCreditTransRecordInfo;

public class UPCreditBillsReqParam extends UPReqParam
{
  private static final String BILL_RMB = "L";
  private static final String BILL_WB = "I";
  public static final String FLAG_BILL = "1";
  private static final String FLAG_UN_BILL = "0";
  private static final long serialVersionUID = -7959385206654826055L;

  @SerializedName("flag")
  private String mFlag;

  @SerializedName("option")
  private String mOption;

  @SerializedName("tranRecordInfo")
  private UPCreditTransRecordInfo mTranRecordInfo;

  @SerializedName("pan")
  private String mPan = "";

  @SerializedName("year")
  private String mYear = "";

  @SerializedName("month")
  private String mMonth = "";

  // "L" is the RMB bill option, anything else counts as a foreign currency bill
  public static UPCreditBillRequestType getOptionType(String option)
  {
    // A null option throws NullPointerException at the equals call below, so mOption must be set
    // before the instance getOptionType is used.
    UPCreditBillRequestType type = UPCreditBillRequestType.WB;
    if (option.equals("L"))
      type = UPCreditBillRequestType.RMB;
    return type;
  }

  public String getFlag()
  {
    return this.mFlag;
  }

  public String getMonth()
  {
    return this.mMonth;
  }

  public String getOption()
  {
    return this.mOption;
  }

  /**
   * Delegates to the static mapping, so it round-trips with setOption(UPCreditBillRequestType):
   * RMB is stored as "L" and read back as RMB, WB as "I" and read back as WB.
   */
  public UPCreditBillRequestType getOptionType()
  {
    return getOptionType(this.mOption);
  }

  public String getPan()
  {
    return this.mPan;
  }

  public UPCreditTransRecordInfo getTranRecordInfo()
  {
    return this.mTranRecordInfo;
  }

  public String getYear()
  {
    return this.mYear;
  }

  /**
   * true stores "1" and false stores "0".
   */
  public void setFlag(boolean billed)
  {
    if (billed)
    {
      this.mFlag = "1";
      return;
    }
    this.mFlag = "0";
  }

  public void setMonth(String month)
  {
    this.mMonth = month;
  }

  /**
   * Any type other than RMB, including null, is stored as "I".
   */
  public void setOption(UPCreditBillRequestType requestType)
  {
    if (requestType == UPCreditBillRequestType.RMB)
    {
      setOption("L");
      return;
    }
    setOption("I");
  }

  public void setOption(String option)
  {
    this.mOption = option;
  }

  public void setPan(String pan)
  {
    this.mPan = pan;
  }

  public void setTranRecordInfo(UPCreditTransRecordInfo tranRecordInfo)
  {
    this.mTranRecordInfo = tranRecordInfo;
  }

  public void setYear(String year)
  {
    this.mYear = year;
  }
}
