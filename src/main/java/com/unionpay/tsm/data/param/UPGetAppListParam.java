/*
 * Holds the application category and secure element ID for an application list request. The
 * category must be passed to the constructor, since the class has no no-argument constructor, and
 * the secure element ID starts null.
 */
package com.unionpay.tsm.data.param;

public class UPGetAppListParam {
    /**
     * A named category value of -1 that callers can pass to the constructor or to setCategory in
     * place of a real category ID.
     */
    public static final int CATEGORY_TYPE_ALL = -1;

    private int category; // 应用类型
    private String seID;
    
    public UPGetAppListParam(int category){
    	this.category = category;
    }

    /**
     * 应用类型
     */
    public int getCategory() {
        return category;
    }

    /**
     * 安全单元ID
     */
    public String getSeID() {
        return seID;
    }

    /**
     * 应用类型
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 安全单元ID
     */
    public void setSeID(String seID) {
        this.seID = seID;
    }
}
