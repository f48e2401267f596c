/*
 * Empty type for device list requests; it carries no fields.
 */
package com.unionpay.tsm.data.param;

public class UPGetTsmDeviceListParam {
}
