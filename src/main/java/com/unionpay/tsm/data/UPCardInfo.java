package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供了发卡行卡账户的信息
 * 
 *
 */
public class UPCardInfo implements Serializable {
    /**
     * Keep this fixed so that stored card info stays deserializable.
     */
    private static final long serialVersionUID = 1861106988592709823L;

    /**
     * This class has no setters, so its fields are filled only by reflection or deserialization.
     */
    private String pan; // 卡账号
    /**
     * The balance is a String with no parsing, so its format is whatever the source supplied.
     */
    private String balance; // 账户余额
    private String validDate; // 卡有效期

    /**
     * 获取卡余额
     * 
     * @return 卡余额的字符串形式
     */
    public String getBalance() {
        return balance;
    }

    /**
     * 获取卡号。
     * 
     * @return 卡号
     */
    public String getPan() {
        return pan;
    }

    /**
     * 获取卡有效期。
     * 
     * @return 卡有效期
     */
    public String getValidDate() {
        return validDate;
    }

}
