/*
 * Converts between byte arrays and uppercase hexadecimal strings, and offers a string trimming
 * helper.
 */
package com.unionpay.pboctransaction;

public final class HexUtil
{
  /**
   * The array must be non-null, because its length is read here.
   */
  public static final String toHexString(byte[] paramArrayOfByte)
  {
    return toHexString(paramArrayOfByte, paramArrayOfByte.length);
  }

  /**
   * Encodes the first paramInt bytes as two digits each, so paramInt must not exceed the array
   * length. A null array or a non-positive count returns null.
   */
  public static final String toHexString(byte[] paramArrayOfByte, int paramInt)
  {
    if ((paramArrayOfByte == null) || (paramInt <= 0))
      return null;
    StringBuilder localStringBuilder = new StringBuilder("");
    for (int i = 0; i < paramInt; i++)
    {
      // Masking with 0xFF maps negative bytes into 0 to 255, and a single digit gets a leading 0.
      // For example, bytes {0x0A, (byte)0xFF} become 0AFF.
      String str = Integer.toHexString(paramArrayOfByte[i] & 0xFF);
      if (str.length() < 2)
        localStringBuilder.append(0);
      localStringBuilder.append(str);
    }
    return localStringBuilder.toString().toUpperCase();
  }

  public static final byte[] toBytes(String paramString)
  {
    // Null or empty input returns null.
    if ((paramString == null) || (paramString.equals("")))
      return null;
    String str = paramString.toUpperCase();
    // Two characters make one byte, so an odd trailing character is dropped; upper-casing first
    // lets lowercase digits match the table.
    int i = str.length() / 2;
    char[] arrayOfChar = str.toCharArray();
    byte[] arrayOfByte = new byte[i];
    for (int j = 0; j < i; j++)
    {
      // A character's position in the digit table is its value. For 0AFF, '0' and 'A' give 0<<4|10
      // = 0x0A, and 'F','F' give 15<<4|15 = 255, which is stored as byte -1.
      int k = (byte)"0123456789ABCDEF".indexOf(arrayOfChar[(j * 2)]) << 4;
      arrayOfByte[j] = (byte)(k | (byte)"0123456789ABCDEF".indexOf(arrayOfChar[(j * 2 + 1)]));
    }
    return arrayOfByte;
  }

  public static String stripTrailingSpaces(String paramString)
  {
    // Null input is returned unchanged.
    if ((paramString != null) && (paramString.length() > "".length()))
    {
      String str;
      for (str = paramString.substring(-"".length() + paramString.length(), paramString.length()); str.equalsIgnoreCase(""); str = paramString.substring(-"".length() + paramString.length(), paramString.length()))
        paramString = paramString.substring(0, paramString.length() - "".length());
    }
    return paramString;
  }
}
