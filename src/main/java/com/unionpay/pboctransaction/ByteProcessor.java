/*
 * Callback contract that turns a byte array plus an int argument into a byte array.
 */
package com.unionpay.pboctransaction;

public abstract interface ByteProcessor
{
  public abstract byte[] process(byte[] paramArrayOfByte, int paramInt);
}
