package com.unionpay.pboctransaction.model;

/**
 * A card the pay plug-in offers for payment: its number, masked number and holder, with the kind
 * (1 SE application, 2 bank card) and mode bits the pages branch on.
 */
public interface TransInfo {

	String getMaskedNumber();

	String getNumber();

	int getKind();

	int getMode();

	String maskNumber();
}
