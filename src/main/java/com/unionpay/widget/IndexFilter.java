/*
 * Declares a predicate deciding whether an integer index is accepted.
 */
package com.unionpay.widget;

public interface IndexFilter {
    boolean accept(int i);
}
