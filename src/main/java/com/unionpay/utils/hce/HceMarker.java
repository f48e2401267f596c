/*
 * An empty marker interface; it declares no methods.
 */
package com.unionpay.utils.hce;

public interface HceMarker {
}
