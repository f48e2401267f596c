package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 应用列表相关信息项
 * 
 * 提供银行应用列表的查询
 * 
 */
public class UPAppListItem implements Serializable {

    /**
     * Keep this unchanged so that cached list items stay deserializable.
     */
    private static final long serialVersionUID = 5261081696788478896L;

    private String appAid; // 应用AID
    private String appName; // 应用名称
    private String appIcon; // 应用图标
    private String appProviderName; // 应用发行方
    /**
     * The download count is an int used for ordering. It defaults to 0 when absent.
     */
    private int downloadTimes; // 应用的下载次数（用于下载排序）
    private String appVersion; // 应用版本信息
    private String bankId; // 银行id
    /**
     * The priority is kept as a String, so sorting on it compares text unless the caller parses
     * it. For example, "10" sorts before "9".
     */
    private String displayPriority; // 应用显示优先级权重（用于推荐排序）
    private String appProviderLogo; // 应用发行方图标链接
    private String appSummary; // 应用简介
    /**
     * This may be null when no opening status has been attached.
     */
    private UPStatusEntry statusEntry; // 应用的开通状态信息项

    /**
     * 获得应用AID
     * 
     * @return 返回应用AID
     */
    public String getAppAid() {
        return appAid;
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
     * 获得应用发行方LOGO
     * 
     * @return 返回应用发行方LOGO
     */
    public String getAppProviderLogo() {
        return appProviderLogo;
    }

    /**
     * 获得应用发行方名称
     * 
     * @return 返回应用发行方名称
     */
    public String getAppProviderName() {
        return appProviderName;
    }

    /**
     * 获得银行应用摘要
     * 
     * @return 返回银行应用摘要
     */
    public String getAppSummary() {
        return appSummary;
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
     * 获得银行id
     * 
     * @return 返回银行id
     */
    public String getBankId() {
        return bankId;
    }

    /**
     * 获得应用显示优先级
     * 
     * @return 返回应用显示优先级
     */
    public String getDisplayPriority() {
        return displayPriority;
    }

    /**
     * 获得应用下载次数
     * 
     * @return 返回应用下载次数
     */
    public int getDownloadTimes() {
        return downloadTimes;
    }

    /**
     * 设置应用AID
     * 
     * @param aid
     */
    public void setAppAid(String aid) {
        this.appAid = aid;
    }

    /**
     * 设置应用图标
     * 
     * @param icon
     */
    public void setAppIcon(String icon) {
        this.appIcon = icon;
    }

    /**
     * 设置应用名称
     * 
     * @param name
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * 设置应用发行方Logo
     * 
     * @param logo(String
     *            类型)
     */
    public void setAppProviderLogo(String logo) {
        this.appProviderLogo = logo;
    }

    /**
     * 设置应用发行方名称
     * 
     * @param name(String
     *            类型)
     */
    public void setAppProviderName(String name) {
        this.appProviderName = name;
    }

    /**
     * 设置银行应用摘要
     * 
     * @param summary
     */
    public void setAppSummary(String summary) {
        this.appSummary = summary;
    }

    /**
     * 设置应用版本
     * 
     * @param version(String
     *            类型)
     */
    public void setAppVersion(String version) {
        this.appVersion = version;
    }

    /**
     * 设置银行id
     * 
     * @param bankId(String
     *            类型)
     */
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    /**
     * 设置应用显示优先级
     * 
     * @param priority(String
     *            类型)
     */
    public void setDisplayPriority(String priority) {
        this.displayPriority = priority;
    }

    /**
     * 设置应用下载次数
     * 
     * @param times(int
     *            类型)
     */
    public void setDownloadTimes(int times) {
        this.downloadTimes = times;
    }
    
    /**
     * 获取应用状态信息
     * 
     * @return UPStatusEntry类型
     */
    public UPStatusEntry getStatusEntry() {
        return statusEntry;
    }

    /**
     * 设置应用状态信息
     * 
     * @param info (UPStatusEntry类型)
     */
    public void setStatusEntry(UPStatusEntry info) {
        this.statusEntry = info;
    }
}
