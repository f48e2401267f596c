/*
 * Carries the date and currency pair of an exchange-rate query as a wallet request body. Gson
 * writes each field under its serialized name, and Encrypt.NONE leaves all three values
 * unencrypted.
 */
package com.unionpay.torque;

import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.EncryptField;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.req.UPWalletReqParam;

public final class ExchangeRateReqParam extends UPWalletReqParam {
    @SerializedName("date")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.NONE)
    private String date;
    @SerializedName("baseCurrency")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.NONE)
    private String baseCurrency;
    @SerializedName("transactionCurrency")
    @EncryptField(encrypt = UPNetworkRequest.Encrypt.NONE)
    private String transactionCurrency;
    private static final long serialVersionUID = 3587041185245041374L;

    /**
     * Values are stored as given, with no null or format checks.
     */
    public ExchangeRateReqParam(String date, String baseCurrency, String transactionCurrency) {
        this.date = date;
        this.baseCurrency = baseCurrency;
        this.transactionCurrency = transactionCurrency;
    }
}
