/*
 * Serializable record for one application category: an int id plus a description and a name, each
 * stored and returned unchanged by its setter and getter.
 */
package com.unionpay.tsm.data;

import java.io.Serializable;

public class UPAppCategoryItem implements Serializable {
    private static final long serialVersionUID = -2777888398829517450L;
    /**
     * Until the setters run, the id reads as 0 and both strings as null, so an unset item reports
     * id 0 and no text.
     */
    private int appCategoryId;
    private String appCategoryDesc;
    private String appCategoryName;
    
    /**
     *  appCategoryDesc： 应用分类描述
     */
    public String getAppCategoryDesc() {
        return this.appCategoryDesc;
    }

    /**
     *  appCategoryId： 应用分类id
     */
    public int getAppCategoryId() {
        return this.appCategoryId;
    }

    /**
     *  appCategoryName： 应用分类名称
     */
    public String getAppCategoryName() {
        return this.appCategoryName;
    }

    public void setAppCategoryDesc(String appCategoryDesc) {
        this.appCategoryDesc = appCategoryDesc;
    }

    public void setAppCategoryId(int appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public void setAppCategoryName(String appCategoryName) {
        this.appCategoryName = appCategoryName;
    }

}
