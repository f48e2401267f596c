/*
 * Serializable holder for one logged transaction, filled by EmvReader.parseRecords. Country code,
 * currency code, ATC and trade description can be set but have no getter here.
 */
package com.unionpay.nfclibrary.pboc.bean;

import java.io.Serializable;

/**
 * TransactionRecord
 *
 */
public final class TransactionRecord implements Serializable {

    /**
     * Each field keeps the hex characters sliced from the raw record, two per byte and undecoded,
     * so a 3-byte date is six characters. A field whose tag is absent from the log format stays
     * null.
     */
    private String date;
    private String time;
    private String amount;
    private String countryCode;
    private String merchantName;
    private String currencyCode;
    private String transactionType;
    private String atc;
    private String tradeDesc;

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final String getTime() {
		return time;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getAmount() {
		return amount;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getMerchantName() {
		return merchantName;
    }

    public final void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public final void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public final String getTransactionType() {
		return transactionType;
    }

    public final void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public final void setAtc(String atc) {
        this.atc = atc;
    }

    public final void setTradeDesc(String tradeDesc) {
        this.tradeDesc = tradeDesc;
    }
}
