/*
 * Empty type passed for device model checks, which take no input fields.
 */
package com.unionpay.tsm.data.param;

public class UPDeviceModelCheckParam {
    // 机型校验没有入参。
}
