/*
 * Holds the search criteria for applications: a secure element ID, a keyword string and a numeric
 * category ID.
 */
package com.unionpay.tsm.data.param;

public class UPAppSearchParam {

	private String seId;
	private String keyWords;
	/**
	 * An int, so it reads 0 until setAppCategoryId is called, while the two strings read null.
	 */
	private int appCategoryId;

    /**
     * 应用类别ID
     */
    public int getAppCategoryId() {
		return appCategoryId;
	}

    /**
     * 关键字
     */
    public String getKeyWords() {
		return keyWords;
	}

    /**
     * 安全单元ID
     */
    public String getSeId() {
		return seId;
	}

    /**
     * 应用类别ID
     */
    public void setAppCategoryId(int appCategoryId) {
		this.appCategoryId = appCategoryId;
	}

    /**
     * 关键字
     */
    public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

    /**
     * 安全单元ID
     */
    public void setSeId(String seId) {
		this.seId = seId;
	}
}
