package com.unionpay.tsm.data;

import java.io.Serializable;

/**
 * 本类提供读取空中充值应用详细信息的方法和数据结构。
 * 
 *
 */
public class UPSeAppDetail implements Serializable {

    /**
     * Keep this fixed so that stored SE application details still deserialize.
     */
    private static final long serialVersionUID = -6332974222749905564L;

    private String appAid; // 应用Aid
    private String appName; // 应用名称
    private String appVersion; // 应用版本
    /**
     * Both int fields default to 0 when unset.
     */
    private int appSize; // 应用大小
    private String appDesc; // 应用描述
    private String publishDate; // 上架时间
    private String appCategoryName; // 应用分类名称
    private String appLogo; // 应用LOGO
    private String appProviderLogo; // 应用发行方LOGO
    /**
     * This defaults to 0 when unset.
     */
    private int downloadTimes; // 下载次数
    private String appPicture; // 商家图片
    /**
     * This is expected to hold one of the CASHLOAD_* codes below. The setter does not check it.
     */
    private String rechargeMode; // 充值方式
    /**
     * The lower limit is a String, so callers must parse it before comparing amounts.
     */
    private String rechargeLowerLimit; // 充值最低额度
    private String usingHelp; // 应用使用帮助
    private String servicePhone; // 客户服务电话
    /**
     * The name reads "cart" rather than "card". It is kept as is because the getter and setter
     * names are derived from it.
     */
    private String cartType; // 卡片类型
    private String rechargeServiceId; // 充值服务
    /**
     * This is expected to hold one of the SE_APP_REMINDER_TYPE_* codes.
     */
    private String reminderType; // 应用状态类型
    private String reminderMsg; // 应用提示信息
    /**
     * This is an int version number. A value of 0 means unset.
     */
    private int stationDataMaxVer; // 站点信息最大版本
    private String transStatus; // 申请充值服务交易状态

    /**
     * 应用提示类型：默认（用于仅作为提示没有其他动作的应用提示）
     */
    public static final String SE_APP_REMINDER_TYPE_DEFAULT = "00";
    /**
     * 应用提示类型：有版本更新（直接请求更新的个人化即可）
     */
    public static final String SE_APP_REMINDER_TYPE_UPDATE = "01";

    /**
     * 空中充值方式：消费卡可以实现直接充值（支持＞25元）
     */
    public static final String CASHLOAD_CONSUMPTION_AND_CASH = "01";
    /**
     * 空中充值方式：应用可以通过客户端实现指定账户转账充值（支持＞25元）
     */
    public static final String CASHLOAD_DESIGNATED_ACCOUNT = "00";
    /**
     * 空中充值方式：只能通过物理卡圈存机系统指定区域圈存（支持＞25元）
     */
    public static final String CASHLOAD_UNSUPPORTED = "02";
    /**
     * 空中充值方式：该卡片进入营业厅充值系统后可只保证≤25元的加载空间，超过25元不能完成网点充值，仍需返回发卡行短信提示状态
     */
    public static final String CASHLOAD_BUSINESS_OFFICE = "03";

    /**
     * 获取应用AID
     * 
     * @return 返回应用AID
     */
    public String getAppAid() {
        return appAid;
    }

    /**
     * 获取应用分类名称
     * 
     * @return 返回应用分类名称
     */
    public String getAppCategoryName() {
        return appCategoryName;
    }

    /**
     * 获取应用描述
     * 
     * @return 返回应用描述
     */
    public String getAppDesc() {
        return appDesc;
    }

    /**
     * 获取应用Logo
     * 
     * @return 返回应用Logo
     */
    public String getAppLogo() {
        return appLogo;
    }

    /**
     * 获取应用名称
     * 
     * @return 返回应用名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 获取应用截图
     * 
     * @return 返回应用截图
     */
    public String getAppPicture() {
        return appPicture;
    }

    /**
     * 获取应用发行方Logo
     * 
     * @return 返回应用发行方Logo
     */
    public String getAppProviderLogo() {
        return appProviderLogo;
    }

    /**
     * 获取应用大小
     * 
     * @return 返回应用大小
     */
    public int getAppSize() {
        return appSize;
    }

    /**
     * 获取应用版本
     * 
     * @return 返回应用版本
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 获取卡片类型
     * 
     * @return 返回卡片类型
     */
    public String getCartType() {
        return cartType;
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
     * 获取上架时间
     * 
     * @return 返回上架时间
     */
    public String getPublishDate() {
        return publishDate;
    }

    /**
     * 获取充值最低额度
     * 
     * @return 充值最低额度
     */
    public String getRechargeLowerLimit() {
        return rechargeLowerLimit;
    }

    /**
     * 获取充值方式
     * 
     * @return 充值方式
     */
    public String getRechargeMode() {
        return rechargeMode;
    }

    /**
     * 获取充值服务
     * 
     * @return 返回充值服务
     */
    public String getRechargeServiceId() {
        return rechargeServiceId;
    }

    /**
     * 获取应用提示信息
     * 
     * @return 返回应用提示信息
     */
    public String getReminderMsg() {
        return reminderMsg;
    }

    /**
     * 获取应用状态类型
     * 
     * @return 返回应用状态类型
     */
    public String getReminderType() {
        return reminderType;
    }

    /**
     * 获取客户服务电话
     * 
     * @return 返回客户服务电话
     */
    public String getServicePhone() {
        return servicePhone;
    }

    /**
     * 获取站点信息最大版本
     * 
     * @return 返回站点信息最大版本
     */
    public int getStationDataMaxVer() {
        return stationDataMaxVer;
    }

    /**
     * 获取用户此次申请充值服务交易状态
     * 
     * @return 返回用户此次申请充值服务交易状态
     */
    public String getTransStatus() {
        return transStatus;
    }

    /**
     * 获取应用使用帮助
     * 
     * @return 返回应用使用帮助
     */
    public String getUsingHelp() {
        return usingHelp;
    }

    /**
     * 设置应用AID
     * 
     * @param aid(String类型)
     */
    public void setAppAid(String aid) {
        this.appAid = aid;
    }
    
    /**
     * 设置应用分类名称
     * 
     * @param categoryName(String类型)
     */
    public void setAppCategoryName(String categoryName) {
        this.appCategoryName = categoryName;
    }

    /**
     * 设置应用描述
     * 
     * @param desc(String类型)
     */
    public void setAppDesc(String desc) {
        this.appDesc = desc;
    }

    /**
     * 设置应用Logo
     * 
     * @param logo(String类型)
     */
    public void setAppLogo(String logo) {
        this.appLogo = logo;
    }
 
    /**
     * 设置应用名称
     * 
     * @param name(String类型)
     */
    public void setAppName(String name) {
        this.appName = name;
    }

    /**
     * 设置应用截图
     * 
     * @param picture(String类型)
     */
    public void setAppPicture(String picture) {
        this.appPicture = picture;
    }

    /**
     * 设置应用发行方Logo
     * 
     * @param providerLogo(String类型)
     */
    public void setAppProviderLogo(String providerLogo) {
        this.appProviderLogo = providerLogo;
    }

    /**
     * 设置应用大小
     * 
     * @param size(int类型)
     */
    public void setAppSize(int size) {
        this.appSize = size;
    }

    /**
     * 设置应用版本
     * 
     * @param appVersion(String类型)
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置卡片类型
     * 
     * @param cartType(String类型)
     */
    public void setCartType(String cartType) {
        this.cartType = cartType;
    }

    /**
     * 设置下载次数
     * 
     * @param downloadTimes(int类型)
     */
    public void setDownloadTimes(int downloadTimes) {
        this.downloadTimes = downloadTimes;
    }

    /**
     * 设置上架时间
     * 
     * @param publishDate(String类型)
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * 设置充值最低额度
     * 
     * @param rechargeLowerLimit(String类型)
     */
    public void setRechargeLowerLimit(String rechargeLowerLimit) {
        this.rechargeLowerLimit = rechargeLowerLimit;
    }

    /**
     * 设置充值方式
     * 
     * @param rechargeMode(String类型)
     */
    public void setRechargeMode(String rechargeMode) {
        this.rechargeMode = rechargeMode;
    }

    /**
     * 设置充值服务
     * 
     * @param rechargeServiceId(String类型)
     */
    public void setRechargeServiceId(String rechargeServiceId) {
        this.rechargeServiceId = rechargeServiceId;
    }
    
    /**
     * 设置应用提示信息
     * 
     * @param reminderMsg(String类型)
     */
    public void setReminderMsg(String reminderMsg) {
        this.reminderMsg = reminderMsg;
    }

    /**
     * 设置应用状态类型
     * 
     * @param reminderType(String类型)
     */
    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    /**
     * 设置客户服务电话
     * 
     * @param servicePhone(String类型)
     */
    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
    
    /**
     * 设置站点信息最大版本
     * 
     * @param stationDataMaxVer(int类型)
     */
    public void setStationDataMaxVer(int stationDataMaxVer) {
        this.stationDataMaxVer = stationDataMaxVer;
    }

    /**
     * 设置申请充值服务交易状态
     * 
     * @param transStatus(String类型)
     */
    public void setTransStatus(String transStatus) {
        this.transStatus = transStatus;
    }

    /**
     * 设置应用使用帮助
     * 
     * @param usingHelp(String类型)
     */
    public void setUsingHelp(String usingHelp) {
        this.usingHelp = usingHelp;
    }

}
