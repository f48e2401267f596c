/*
 * Holds one saved search, an ID and a keyword, which Gson maps to id and keyword; LocalDataType
 * uses it for both bill and privilege search history.
 */
package com.unionpay.data;

import com.google.gson.annotations.SerializedName;

public class UPWalletBillSearchData implements Identifiable {
    @SerializedName("id")
    private String searchId;
    @SerializedName("keyword")
    private String keyword;

    @Override
    public String getID() {
        return this.searchId;
    }

    public String getKeyword() {
        return this.keyword;
    }

    @Override
    public void setID(String id) {
        this.searchId = id;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
