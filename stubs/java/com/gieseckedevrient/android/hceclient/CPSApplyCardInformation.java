/*
 * Stand-in for the G&D HCE client SDK (see CPSClientImpl): what the wallet sends to apply for a cloud
 * card; the personal fields come encrypted for the server.
 */
package com.gieseckedevrient.android.hceclient;

public class CPSApplyCardInformation {
    public String productCode;
    public String pan;
    public String expiryDate;
    public String verificationNumber;
    public String verificationPin;
    public String cardHolderName;
    public String mailBox;
    public String cardHolderID;
    public String cardHolderIDType;
    public String phoneNo;
}
