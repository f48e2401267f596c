/*
 * Serializable holder for a credit card number, its CVN2 security code and its expiry date, all
 * kept as strings with no format checks.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供了信用卡的相关信息。
 * 
 *
 */
public class UPCreditAccountInfo implements Serializable {
    private static final long serialVersionUID = -302097858719138460L;

    /**
     * All three fields start as empty strings rather than null, so each getter returns "" before
     * its setter runs. A setter given null stores it, and the getter then returns null.
     */
    private String pan = "";
    private String cvn2 = "";
    private String expiryDate = "";

    /**
     * 获取信用卡安全码
     * 
     * @return 返回信用卡安全码
     */
    public String getCvn2() {
        return cvn2;
    }

    /**
     * 获取信用卡有效期
     * 
     * @return 返回信用卡有效期
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * 获取信用卡卡号
     * 
     * @return 返回信用卡卡号
     */
    public String getPan() {
        return pan;
    }

    /**
     * 设置信用卡安全码
     * 
     * @param cvn2 (String类型)
     */
    public void setCvn2(String cvn2) {
        this.cvn2 = cvn2;
    }

    /**
     * 设置信用卡有效期
     * 
     * @param expiryDate(String类型)
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * 设置信用卡卡号
     * 
     * @param pan(String类型)
     */
    public void setPan(String pan) {
        this.pan = pan;
    }

}
