/*
 * Holds one transaction for local storage: an ID, a date string and the transaction itself kept as
 * raw JSON text, mapped by Gson to the keys id, date and trans.
 */
package com.unionpay.data;

import com.google.gson.annotations.SerializedName;

public class UPTransRecord implements Identifiable {
    @SerializedName("date")
    private String date;
    @SerializedName("id")
    private String transId;
    /**
     * Kept as an unparsed JSON string; code that reads it must parse it separately.
     */
    @SerializedName("trans")
    private String transJsonData;

    public UPTransRecord(String transId, String date, String transJsonData) {
        this.transId = transId;
        this.date = date;
        this.transJsonData = transJsonData;
    }

    public String getDate() {
        return this.date;
    }

    @Override
    public String getID() {
        return this.transId;
    }

    public String getTransJsonData() {
        return this.transJsonData;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public void setID(String id) {
        this.transId = id;
    }

    public void setTransJsonData(String transJsonData) {
        this.transJsonData = transJsonData;
    }
}
