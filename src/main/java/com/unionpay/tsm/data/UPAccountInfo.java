package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供了有关银行账户的相关信息。
 * 
 *
 */
public class UPAccountInfo implements Serializable {
    /**
     * Changing any field's name or type without changing this value makes previously serialized
     * instances fail to deserialize, or deserialize incorrectly.
     */
    private static final long serialVersionUID = -616138078111554350L;

    /**
     * Both fields start as empty strings rather than null, but the setters accept null and store
     * it as given.
     */
    private String accountLimit = ""; // 账户可用余额
    private String accountType = ""; // 账户余额查询类型

    /**
     * 获取账户额度
     * @return 账户额度
     */
    public String getAccountLimit() {
        return accountLimit;
    }

    /**
     * 获取账户类型
     * @return 账户类型
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 设置账户额度
     * @param accountLimit 账户额度
     */
    public void setAccountLimit(String accountLimit) {
        this.accountLimit = accountLimit;
    }

    /**
     * 设置账户类型
     * @param accountType 账户类型
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

}
