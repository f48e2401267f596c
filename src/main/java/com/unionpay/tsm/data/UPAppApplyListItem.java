package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 开通记录待未完成业务列表相关信息项
 * 
 * 待未完成业务查询信息
 * 
 */
public class UPAppApplyListItem implements Serializable {

    /**
     * This class has getters only. Fields stay null or 0 unless they are filled in by reflection
     * or deserialization.
     */
    private static final long serialVersionUID = -3789067859022078270L;

    private String appAid; // 应用AID
    private String appName; // 应用名称
    private String appProviderName; // 应用发行方
    /**
     * The int fields default to 0 when unset, so 0 cannot be told apart from "not provided".
     */
    private int appApplyId; // 开通记录id
    private int downloadTimes; // 下载次数（历史下载总次数）
    private String bankId; // 银行Id
    private String appVersion; // 应用版本
    private String appIcon; // 应用图标
    private String applyTime; // 开通记录创建时间
    private String applyChannel; // 开通记录的创建渠道

    /**
     * This may be null when no status was supplied. Callers dereference it at their own risk.
     */
    private UPStatusEntry statusEntry; // 当前开通记录状态

    /**
     * 获得应用AID
     * 
     * @return 返回应用AID
     */
    public String getAppAid() {
        return appAid;
    }

    /**
     * 获得开通记录Id
     * 
     * @return 返回开通Id
     */
    public int getAppApplyId() {
        return appApplyId;
    }

    /**
     * 获得应用图标
     * 
     * @return 返回应用图标
     */
    public String getAppIcon() {
        return appIcon;
    }

    /**
     * 获得应用名称
     * 
     * @return 返回应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获得应用发行方名称
     * 
     * @return 返回应用发行方
     */
    public String getAppProviderName() {
        return appProviderName;
    }

    /**
     * 获得应用版本
     * 
     * @return 返回应用版本
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获得开通记录创建渠道
     * 
     * @return 返回渠道
     */
    public String getApplyChannel() {
        return applyChannel;
    }

    /**
     * 获取开通记录创建时间
     * 
     * @return 返回创建时间
     */
    public String getApplyTime() {
        return applyTime;
    }

    /**
     * 获取银行Id
     * 
     * @return 返回银行Id
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * 获取下载次数
     * 
     * @return 返回下载次数
     */
    public int getDownloadTimes() {
        return downloadTimes;
    }

    /**
     * 获取开通记录当前状态
     * 
     * @return 返回开通记录当前状态
     */
    public UPStatusEntry getStatusEntry() {
        return statusEntry;
    }
}
