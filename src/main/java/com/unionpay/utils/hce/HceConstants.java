/*
 * An empty final class; it declares no constants or methods.
 */
package com.unionpay.utils.hce;

public final class HceConstants {
}
