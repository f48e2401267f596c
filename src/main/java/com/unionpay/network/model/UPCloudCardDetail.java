/*
 * Describes one cloud card: PAN, token, bank, status, logo and image URLs, a display color and a
 * list of DealItem transactions, filled either by the constructor or from JSON. After
 * deserialization, onDeserializeFinished normalizes the color so it always starts with "#" when it
 * is non-empty. getIsActivated reads the activation state from the status code.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;

import java.util.List;

public class UPCloudCardDetail implements FinishCallback {

    /**
     * One transaction row, holding the merchant name, time and amount as strings exactly as given
     * to the constructor.
     */
    public static class DealItem {
        public String businessName;
        public String dealTime;
        public String dealAmount;

        public DealItem(String businessName, String dealTime, String dealAmount) {
            this.businessName = businessName;
            this.dealTime = dealTime;
            this.dealAmount = dealAmount;
        }

    }

    @Option(true)
    @SerializedName("pan")
    private String pan;

    @Option(true)
    @SerializedName("token")
    private String token;

    @Option(true)
    @SerializedName("bankLogoUrl")
    private String bankLogoUrl;

    @Option(true)
    @SerializedName("status")
    private String status;

    @Option(true)
    @SerializedName("bank")
    private String bank;

    @Option(true)
    @SerializedName("applyChannel")
    private String applyChannel;

    /**
     * Read from JSON key "color"; it may arrive without a leading "#", which onDeserializeFinished
     * adds.
     */
    @SerializedName("color")
    private String panColor;

    @Option(true)
    private List<DealItem> transList;

    @Option(true)
    public int cardIconResource;

    /**
     * Despite its field name, this value comes from JSON key "cardProductId".
     */
    @Option(true)
    @SerializedName("cardProductId")
    private String cardImageUrl;

    /**
     * Sets only the icon, pan, token and transaction list; all other fields stay null until their
     * setters run or JSON fills them.
     */
    public UPCloudCardDetail(int iconResource, String pan, String token, List<DealItem> transList) {
        this.cardIconResource = iconResource;
        this.pan = pan;
        this.token = token;
        this.transList = transList;

    }

    public String getBank() {
        return bank;
    }

    public String getStatus() {
        return status;
    }

    public String getApplyChannel() {
        return applyChannel;
    }

    public String getPan() {
        return pan;
    }

    public String getToken() {
        return token;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public List<DealItem> getTransList() {
        return transList;
    }

    public String getPanColor() {
        return panColor;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    /**
     * True only when status equals "00"; a null status or any other code gives false.
     */
    public boolean getIsActivated() {
        return status != null && status.equals("00");
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setApplyChannel(String applyChannel) {
        this.applyChannel = applyChannel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        this.bankLogoUrl = bankLogoUrl;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setTransList(List<DealItem> transList) {
        this.transList = transList;
    }

    public void setPanColor(String panColor) {
        this.panColor = panColor;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    @Override
    public void onDeserializeFinished() {
        // 色值缺少#号时补上
        if (!TextUtils.isEmpty(panColor)) {
            // Adds "#" only when it is missing; for example, "FF8800" becomes "#FF8800", "#FF8800"
            // stays the same, and null or "" are left alone.
            if (!panColor.startsWith("#")) {
                panColor = "#" + panColor;
            }
        }
    }

    @Override
    public void onSerializeFinished() {

    }
}
