/*
 * Empty interface that declares no methods.
 */
package com.unionpay.pboctransaction;

public abstract interface CardCallback
{
}
