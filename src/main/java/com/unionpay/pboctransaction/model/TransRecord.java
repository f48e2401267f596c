/*
 * Immutable transaction record holding a number, a holder and a masked number, with mode 1 and
 * kind 2 set by every constructor. It formats the masked number for display and joins the fields
 * for toString.
 */
package com.unionpay.pboctransaction.model;

import java.util.Arrays;

public final class TransRecord
  implements TransInfo
{
  private String holder;
  private int kind;
  private String maskedNumber;
  private int mode;
  private String number;

  /**
   * Leaves all three strings null, so maskNumber needs a record built with values.
   */
  public TransRecord()
  {
    this.mode = 1;
    this.kind = 2;
    this.number = null;
    this.holder = null;
    this.maskedNumber = null;
  }

  private TransRecord(String paramString1, String paramString2, String paramString3)
  {
    this(paramString1, paramString2, paramString3, (byte)0);
  }

  private TransRecord(String paramString1, String paramString2, String paramString3, byte paramByte)
  {
    this.mode = 1;
    this.kind = 2;
    this.number = paramString1;
    this.holder = paramString2;
    this.maskedNumber = paramString3;
  }

  /**
   * Stores the strings in order as number, holder and masked number; mode and kind get the same
   * defaults as the no-argument constructor.
   */
  public TransRecord(String paramString1, String paramString2, String paramString3, char paramChar)
  {
    this(paramString1, paramString2, paramString3);
  }

  @Override
  public final String getMaskedNumber()
  {
    return this.maskedNumber;
  }

  @Override
  public final String getNumber()
  {
    return this.number;
  }

  @Override
  public final int getKind()
  {
    return this.kind;
  }

  @Override
  public final int getMode()
  {
    return this.mode;
  }

  /**
   * Mode 1 gives the holder, a space and the last four characters, so the masked number needs at
   * least 4 characters. Other modes keep the first 6 and last 4 characters and turn the middle
   * into asterisks, which needs at least 10 characters: 1234567890123456 becomes 123456******3456.
   * Modes 4 and 8 then add a red HTML font suffix.
   */
  @Override
  public final String maskNumber()
  {
    String str1;
    int i = this.maskedNumber.length();
    if (this.mode == 1)
    {
      String str4 = this.maskedNumber.substring(i - 4);
      str1 = this.holder + " " + str4;
    }
    else
    {
      String str2 = this.maskedNumber.substring(0, 6);
      byte[] arrayOfByte = new byte[i - 10];
      Arrays.fill(arrayOfByte, (byte)42);
      String str5 = new String(arrayOfByte);
      String str6 = str2 + str5 + this.maskedNumber.substring(i - 4);
      String str7 = "";
      if (this.mode == 4)
        str7 = String.format(" - <font color=\"#FF0000\">%s</font>", new Object[] { "" });
      else if (this.mode == 8)
        str7 = String.format(" - <font color=\"#FF0000\">%s</font>", new Object[] { "" });
      str1 = str6 + str7;
    }
    return str1;
  }

  @Override
  public final String toString()
  {
    // Joins the three strings with commas; a null field prints as null.
    return this.number + "," + this.holder + "," + this.maskedNumber;
  }
}
