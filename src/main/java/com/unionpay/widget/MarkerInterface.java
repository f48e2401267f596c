/*
 * Declares an empty interface; implementers gain no methods from it.
 */
package com.unionpay.widget;

public interface MarkerInterface {
}
