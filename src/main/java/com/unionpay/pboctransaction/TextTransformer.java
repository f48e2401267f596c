/*
 * Single-method contract that maps one string to another.
 */
package com.unionpay.pboctransaction;

public abstract interface TextTransformer
{
  public abstract String transform(String paramString);
}
