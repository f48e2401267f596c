/*
 * Stages of a location lookup: not started, in progress, succeeded or failed.
 */
package com.unionpay.activity;

enum LocationState {
    NONE, LOCATING, LOCATESUCESS, LOCATEFAIL
}
