/*
 * Reminder-day settings mapped from JSON, with setters so code can fill or change an entry. The
 * static getStyle maps a destination string to one of three STYLE_ constants by prefix, and the
 * instance getStyle applies it to mDest.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class UPRemindDayInfo implements Serializable {
    public static final int STYLE_RATE = 1; // 缴费
    public static final int STYLE_MOBILE = 2; // 手机充话费
    public static final int STYLE_CARD = 3; // 信用卡还款

    /**
     * Bounds for a reminder day from 1 to 28. They are only constants here, and setDay stores its
     * string without checking them.
     */
    public static final int REMIND_DAY_MIN = 1;
    public static final int REMIND_DAY_MAX = 28;

    private static final long serialVersionUID = 8566729677697092686L;

    /**
     * 提醒日 active
     */
    @SerializedName("active")
    private int mActive;

    /**
     * 提醒信息的id remindDayId
     */
    @SerializedName("id")
    private String mRemindDayId;

    /**
     * 提醒日 day
     */
    @SerializedName("day")
    private String mDay;

    /**
     * 提醒日的文案 bussCode
     */
    @SerializedName("bussCode")
    private String mBussCode;

    /**
     * 提醒日应用id appId
     */
    @SerializedName("appId")
    private String mAppId;

    /**
     * 提醒日的应用名称 appName
     */
    @SerializedName("appName")
    private String mAppName;

    /**
     * 提醒日的跳转地址 dest
     */
    @SerializedName("dest")
    private String mDest;

    /**
     * 元素string.name string.value
     */
    @SerializedName("elements")
    @Option(true)
    private HashMap<String, String> mElementsMap;

    /**
     * Starts from STYLE_RATE and changes it only on a known prefix. So null, "" or an unknown
     * destination such as "shop" all give 1, "chongzhi…" gives 2 and "huankuan…" gives 3. Matching
     * uses startsWith, so the prefix must be at the very start and in lower case.
     */
    public static int getStyle(String dest) {
        int result = STYLE_RATE;
        if (dest != null) {
            // This branch sets the same value as the default; it only makes the "jiaofei" case
            // explicit.
            if (dest.startsWith("jiaofei")) {
                result = STYLE_RATE;
            } else if (dest.startsWith("chongzhi")) {
                result = STYLE_MOBILE;
            } else if (dest.startsWith("huankuan")) {
                result = STYLE_CARD;
            }
        }
        return result;
    }

    public int getActive() {
        return mActive;
    }

    public String getAppid() {
        return mAppId;
    }

    public String getAppname() {
        return mAppName;
    }

    public String getDay() {
        return mDay;
    }

    public String getDest() {
        return mDest;
    }

    /**
     * Reads the current mDest, so the result follows any later setDest call.
     */
    public int getStyle() {
        return getStyle(mDest);
    }

    public void setActive(int active) {
        mActive = active;
    }

    public void setAppId(String appid) {
        mAppId = appid;
    }

    public void setAppName(String appname) {
        mAppName = appname;
    }

    public void setBussCode(String bussCode) {
        mBussCode = bussCode;
    }

    public void setDay(String day) {
        mDay = day;
    }

    public void setDest(String dest) {
        mDest = dest;
    }

    public void setElements(HashMap<String, String> elements) {
        mElementsMap = elements;
    }

    public void setRemindDayId(String remindDayID) {
        mRemindDayId = remindDayID;
    }
}
