/*
 * Enumeration of four location states used within the selection package.
 */
package com.unionpay.activity.selection;

enum LocateState {
	NONE, LOCATING, LOCATESUCESS, LOCATEFAIL
}
