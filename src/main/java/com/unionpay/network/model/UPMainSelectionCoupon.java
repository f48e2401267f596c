/*
 * Declares a Serializable type that holds no fields of its own.
 */
package com.unionpay.network.model;

import java.io.Serializable;

public class UPMainSelectionCoupon implements Serializable {
  private static final long serialVersionUID = 2377088759465681486L;
}
