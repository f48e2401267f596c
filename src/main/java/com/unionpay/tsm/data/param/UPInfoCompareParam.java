/*
 * Holds a secure element ID together with an alias and an alias type for an information
 * comparison. The empty constructor sets nothing, so all three strings stay null until they are
 * set. The alias and its type are separate fields, and nothing checks that both are given.
 */
package com.unionpay.tsm.data.param;

public class UPInfoCompareParam {

	private String seID;
	private String seIDAlias;
	private String seIDAliasType;

    public UPInfoCompareParam() {

    }

    /**
     * 安全单元ID
     */
    public String getSeID() {
        return seID;
    }

    /**
     * 安全单元别名
     */
    public String getSeIDAlias() {
        return seIDAlias;
    }

    /**
     * 安全单元别名类型
     */
    public String getSeIDAliasType() {
        return seIDAliasType;
    }

    /**
     * 安全单元ID
     */
    public void setSeID(String seID) {
        this.seID = seID;
    }

    /**
     * 安全单元别名
     */
    public void setSeIDAlias(String seIDAlias) {
        this.seIDAlias = seIDAlias;
    }

    /**
     * 安全单元别名类型
     */
    public void setSeIDAliasType(String seIDAliasType) {
        this.seIDAliasType = seIDAliasType;
    }
}
