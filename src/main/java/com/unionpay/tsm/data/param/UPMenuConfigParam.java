/*
 * Empty type for menu configuration requests; it carries no fields.
 */
package com.unionpay.tsm.data.param;

public class UPMenuConfigParam {
}
