/*
 * Holds the reply to an SE model check: code and message go to UPResponseBody through the
 * constructor. The SE type-and-alias string and the restricted-function string are filled by
 * setters and read by getters, and both are stored exactly as given.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * SE型号检测后返回的数据
 * 
 */
public class UPDeviceModelCheckResult extends UPResponseBody implements Serializable {
    /**
     * Changing this value breaks deserialization of instances written with the old value.
     */
    private static final long serialVersionUID = 4933979253886998579L;
    /* 本机SE的类型及别名 */
    private String            seIdAliasTpye;   // 本机SE的类型及别名
    /* 本机支持的受限制的功能 */
    private String            unsupportedPage; // 本机支持的受限制的功能

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPDeviceModelCheckResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取本机SE的类型及别名
     * 
     * @return 本机SE的类型及别名
     */
    public String getSeIdAliasTpye() {
        return this.seIdAliasTpye;
    }

    /**
     * 获取本机支持的受限制的功能
     * 
     * @return 本机支持的受限制的功能
     */
    public String getUnsupportedPage() {
        // Returns null if setUnsupportedPage was never called.
        return this.unsupportedPage;
    }

    /**
     * 设置SE的类型及别名
     * 
     * @param seIdAliasTpye
     *            SE的类型及别名
     */
    public void setSeIdAliasTpye(String seIdAliasTpye) {
        this.seIdAliasTpye = seIdAliasTpye;
    }

    /**
     * 设置本机支持的受限制的功能
     * 
     * @param unsupportedPage
     *            本机支持的受限制的功能
     */
    public void setUnsupportedPage(String unsupportedPage) {
        this.unsupportedPage = unsupportedPage;
    }
}
