/*
 * Contract for sending one APDU as a hex string and getting the card's hex response, whose last
 * four characters EmvReader reads as the status word.
 */
package com.unionpay.nfclibrary.internel;

public interface CardTransceiver{
	String transmit(String commandHexString);
}
