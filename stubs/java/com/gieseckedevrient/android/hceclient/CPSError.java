/*
 * Stand-in for the Giesecke & Devrient HCE client SDK (com.gieseckedevrient.android.hceclient), which no
 * package serves; see CPSClientImpl. Outcome codes.
 */
package com.gieseckedevrient.android.hceclient;

public enum CPSError {
    ERROR_NONE,
    ERROR_GENERAL
}
