/*
 * Declares an empty final class with no fields or methods.
 */
package com.unionpay;

public final class UnionPayPlaceholder {
}
