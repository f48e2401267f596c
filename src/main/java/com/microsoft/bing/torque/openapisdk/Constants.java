/*
 * Holds the accepted MD5 signing-certificate hashes, in lowercase hex, for the two sender packages
 * the SDK verifies.
 */
package com.microsoft.bing.torque.openapisdk;

public class Constants {
    public static final String[] TORQUE_SIGNATURES = {"1eec6dd56a3d5bb695dcf354ebd73e40", "0fa635613511e3cf9b79a25e6d2c6de1"};
    public static final String[] CORTANA_SIGNATURES = {"2d408b643e078521f5e42d6b2097d588", "972dc36e7ebc3015026c6fd96dc27e96"};
}
