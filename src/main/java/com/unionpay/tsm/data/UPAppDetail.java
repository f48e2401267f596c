package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供读取应用详细信息的方法和相关常量。
 * 
 *
 */
public class UPAppDetail implements Serializable {

    /**
     * Keep this constant when adding fields so that stored detail objects still deserialize.
     */
    private static final long serialVersionUID = -135102802532756834L;

    private String appAid; // 应用AID
    private String appName; // 应用名称
    private String appProviderName; // 应用发行方名称
    private String appVersion; // 应用版本
    /**
     * The size is an int with no stated unit. Unset, it reads as 0.
     */
    private int appSize; // 应用大小
    /**
     * This is expected to hold one of the APP_PUBLISH_STATUS_* codes below, but the setter does
     * not enforce that.
     */
    private String appPubStatus; // 应用发布状态
    private String appDesc; // 应用描述
    private String appCategoryName; // 应用分类名称
    private String appProviderLogo; // 应用发行方图标
    private String appPicture; // 应用截图
    private int downloadTimes; // 历史下载总次数
    private String publishDate;// 应用上架日期
    /**
     * This defaults to false, so an unset detail reports that the client cannot apply for the
     * service.
     */
    private boolean applyViaClientEnabled; // 用户端是否可以开通该服务
    private String sharingPara; // 应用分享参数
    private UPStatusEntry statusEntry; // 应用状态值

    /**
     * 应用发布状态：已上架 此状态表示应用已经被上架销售<br/>
     * 应用发布状态：产品成熟期 此状态表示应用经产品验运行证无问题，已进入产品成熟期<br/>
     * 应用发布状态：已下架,已经从服务列表中移除 此状态表示应用被从服务列表中移除了
     */
    public static final String APP_PUBLISH_STATUS_COMMERCIAL = "00";
    /**
     * These are two-character string codes. Compare them with equals, not ==.
     */
    public static final String APP_PUBLISH_STATUS_PRODUCT_VERIFY = "01";
    public static final String APP_PUBLISH_STATUS_OFF_SHELF = "02";

    /**
     * 获得应用大小
     * 
     * @return 返回应用大小
     */
    public int getAppSize() {
        return appSize;
    }

    /**
     * 获得应用AID
     * 
     * @return 返回应用AID
     */
    public String getAppAid() {
        return appAid;
    }

    /**
     * 获得应用分类名称
     * 
     * @return 返回应用分类名称
     */
    public String getAppCategoryName() {
        return appCategoryName;
    }

    /**
     * 获得应用描述
     * 
     * @return 返回应用描述
     */
    public String getAppDesc() {
        return appDesc;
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
     * 获得应用截图
     * 
     * @return 返回应用截图
     */
    public String getAppPicture() {
        return appPicture;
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
     * 获得应用发布状态
     * 
     * @return 返回应用发布状态
     */
    public String getAppPubStatus() {
        return appPubStatus;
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
     * 获得应用下载次数。<br/>
     * 应用商店显示该应用被其他用户开通过的次数
     * 
     * @return 返回应用下载次数
     */
    public int getDownloadTimes() {
        return downloadTimes;
    }

    /**
     * 获取应用上架日期
     * 
     * @return 返回应用上架日期
     */
    public String getPublishDate() {
        return publishDate;
    }

    /**
     * 获得应用分享参数
     * 
     * @return 返回应用分享参数
     */
    public String getSharingPara() {
        return sharingPara;
    }

    /**
     * 获得用户端是否可以开通该应用服务
     * 
     * @return 如果为true, 客户端可以开通该应用服务。 为false:客户端暂不支持开通该服务。
     */
    public boolean isApplyViaClientEnabled() {
        return applyViaClientEnabled;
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
     * 设置应用分类名称
     * 
     * @param categoryName
     */
    public void setAppCategoryName(String categoryName) {
        this.appCategoryName = categoryName;
    }

    /**
     * 设置应用描述
     * 
     * @param desc
     */
    public void setAppDesc(String desc) {
        this.appDesc = desc;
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
     * 设置应用截图
     * 
     * @param picture
     */
    public void setAppPicture(String picture) {
        this.appPicture = picture;
    }

    /**
     * 设置应用发行方Logo
     * 
     * @param providerLogo
     */
    public void setAppProviderLogo(String providerLogo) {
        this.appProviderLogo = providerLogo;
    }

    /**
     * 设置应用发行方名称
     * 
     * @param appProviderName(String
     *            类型)
     */
    public void setAppProviderName(String appProviderName) {
        this.appProviderName = appProviderName;
    }

    /**
     * 设置应用发布状态
     * 
     * @param appPubStatus(String
     *            类型)
     */
    public void setAppPubStatus(String appPubStatus) {
        this.appPubStatus = appPubStatus;
    }

    
    /**
     * 设置应用大小
     * @param size(int类型)
     */
    public void setAppSize(int size) {
        this.appSize = size;
    }

    /**
     * 设置应用版本
     * 
     * @param appVersion(String
     *            类型)
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置用户端是否可以开通该应用服务
     * 
     * @param applyViaClientEnabled (boolean
     *            类型)
     */
    public void setApplyViaClientEnabled(boolean applyViaClientEnabled) {
        this.applyViaClientEnabled = applyViaClientEnabled;
    }

    /**
     * 设置应用下载次数
     * 
     * @param downloadTimes(int
     *            类型)
     */
    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    /**
     * 设置应用上架日期
     * 
     * @param publishDate(String
     *            类型)
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * 设置应用分享参数
     * 
     * @param sharingPara(String
     *            类型)
     */
    public void setSharingPara(String sharingPara) {
        this.sharingPara = sharingPara;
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
     * @param statusEntry(UPStatusEntry类型)
     */
    public void setStatusEntry(UPStatusEntry statusEntry) {
        this.statusEntry = statusEntry;
    }

}
