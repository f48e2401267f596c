/*
 * Holds the menu configuration reply the client needs: code and message go to UPResponseBody
 * through the constructor. Three separate UPTsmMenuItem arrays, for banks, card types and
 * application status, are each attached by their own setter. The arrays are independent, so they
 * can be set in any order and any of them may stay null.
 */
package com.unionpay.tsm.data.io.result;

import com.unionpay.tsm.data.UPTsmMenuItem;
import com.unionpay.tsm.data.io.UPResponseBody;

import java.io.Serializable;

/**
 * 客户端需要的数据结束的返回数据
 * 
 */
public class UPMenuConfigResult extends UPResponseBody implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long       serialVersionUID = 2903248223830683393L;
    /* 菜单配置数据中的银行列表 */
    private UPTsmMenuItem[] banks;            // 菜单配置数据中的银行列表
    /* 菜单配置数据中的卡类型列表 */
    private UPTsmMenuItem[] cardTypes;        // 菜单配置数据中的卡类型列表
    /* 菜单配置数据中的TSM应用状态列表 */
    private UPTsmMenuItem[] appStatus;        // 菜单配置数据中的应用状态列表

    /**
     * 创建实例
     * 
     * @param code
     * @param message
     */
    public UPMenuConfigResult(String code, String message) {
        super(code, message);
    }

    /**
     * 获取TSM菜单配置数据中的应用状态列表
     * 
     * @return 菜单配置数据中的应用状态列表
     */
    public UPTsmMenuItem[] getAppStatus() {
        // Returns the stored array itself, so changes the caller makes to its elements show
        // through this object.
        return this.appStatus;
    }

    /**
     * 获取TSM菜单配置数据中的银行列表
     * 
     * @return TSM菜单配置数据中的银行列表
     */
    public UPTsmMenuItem[] getBanks() {
        return this.banks;
    }

    /**
     * 获取TSM菜单配置数据中的卡类型列表
     * 
     * @return TSM菜单配置数据中的卡类型列表
     */
    public UPTsmMenuItem[] getCardTypes() {
        return this.cardTypes;
    }

    /**
     * 设置TSM菜单配置中应用状态列表
     * 
     * @param appStatus
     *            菜单配置应用状态列表
     */
    public void setAppStatus(UPTsmMenuItem[] appStatus) {
        this.appStatus = appStatus;
    }

    /**
     * 设置TSM菜单配置中银行列表
     * 
     * @param banks
     *            菜单配置银行列表
     */
    public void setBanks(UPTsmMenuItem[] banks) {
        this.banks = banks;
    }

    /**
     * 设置TSM菜单配置中卡类别列表
     * 
     * @param cardTypes
     *            菜单配置卡类别列表
     */
    public void setCardTypes(UPTsmMenuItem[] cardTypes) {
        this.cardTypes = cardTypes;
    }

}
