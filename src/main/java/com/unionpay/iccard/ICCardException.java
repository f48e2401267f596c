/*
 * Package-private checked exception carrying no message or cause.
 */
package com.unionpay.iccard;

final class ICCardException extends Exception
{
  private static final long serialVersionUID = 8573574978035849240L;

  public ICCardException()
  {
  }
}
