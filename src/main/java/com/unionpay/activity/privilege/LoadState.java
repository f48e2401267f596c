/*
 * Four load states: NONE, LOADING, SUCCESS and FAIL.
 */
package com.unionpay.activity.privilege;

enum LoadState {
	NONE,
	LOADING,
	SUCCESS,
	FAIL
}
