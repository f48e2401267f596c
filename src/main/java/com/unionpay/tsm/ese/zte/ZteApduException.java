/*
 * Checked exception that ZteSeEngine throws when a channel cannot be opened or an APDU exchange
 * fails.
 */
package com.unionpay.tsm.ese.zte;

public final class ZteApduException extends Exception
{
  private static final long serialVersionUID = 4075205641361444532L;
}
