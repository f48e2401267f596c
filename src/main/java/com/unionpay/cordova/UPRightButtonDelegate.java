/*
 * Declares an empty public class that has no fields or methods.
 */
package com.unionpay.cordova;

public class UPRightButtonDelegate {

}
