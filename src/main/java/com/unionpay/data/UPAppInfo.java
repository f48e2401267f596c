/*
 * Holds one app entry filled from a JSON record by initFromJsonString. That method also derives a
 * destination prefix, a business code, a config list and four permission flags from the raw
 * fields. The original JSON text is kept for getJsonString. update copies every field from another
 * entry in place, so existing references see the new values. Static helpers map a destination
 * prefix to an activity Intent and a destination to a display style.
 */
package com.unionpay.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPAppInfo extends RemindDayRecord implements Serializable {
    private static final long serialVersionUID = 4927290576971362588L;

    private String id;
    private String name;
    private String version;
    private String type;
    private String iconUrl;
    private String appDest;
    private String color;
    private String status;
    private String classification;
    /**
     * Raw permission string, read one character per flag.
     */
    private String perm;
    /**
     * Not read from JSON directly: it is derived in initFromJsonString from dest, in the same form
     * as the prefixes getIntentByAppDestPrefix compares.
     */
    private String destPrefix;
    /**
     * Text after the first underscore of dest for native or untyped apps, otherwise empty.
     */
    private String bussCode;
    private String rightTopIcon;
    /**
     * Raw JSON text last passed to initFromJsonString or copied by update, returned unchanged by
     * getJsonString; it is null until one of those runs.
     */
    private String jsonString;
    /**
     * Trimmed entries of the comma-separated config field.
     */
    private ArrayList<String> configList = new ArrayList<String>();

    /**
     * Derived from perm in initFromJsonString.
     */
    private boolean addRemindFlag;
    private boolean defaultFlag;
    private boolean recommendedFlag;
    private boolean deleteFlag;

    /**
     * Display styles returned by getStyle; STYLE_RATE is its fallback.
     */
    public static final int STYLE_RATE = 1;
    public static final int STYLE_MOBILE = 2;
    public static final int STYLE_CARD = 3;
    public static final int STYLE_KAHUI = 4;
    public static final int STYLE_FAKUAN = 5;
    public static final int STYLE_LIULIANG = 6;

    public static final String APP_ATM = "";
    public static final String APP_JIAOFEI = "";
    public static final String APP_CHONGZHI = "chongzhi";
    public static final String APP_TSM_MARKETING = "tsmenroll";
    public static final String APP_HUANKUAN = "huankuan";
    public static final String APP_FAKUAN = "fakuan";
    public static final String APP_KAHUI = "";
    public static final String APP_BALANCE_DEBIT = "";
    public static final String APP_TSM = "";
    public static final String APP_ICCARD = "iccard";

    public static final String APP_TYPE_HTML = "html";
    public static final String APP_TYPE_ZIP = "zip";
    public static final String APP_TYPE_NATIVE = "native";

    /**
     * Values held in status; shouldShow hides the last two.
     */
    public static final String STATUS_NORMAL = "0";
    public static final String STATUS_UPDATE = "1";
    public static final String STATUS_OFF_SHELF = "2";
    public static final String STATUS_WRONG = "3";

    public static final String DEST_WATER = "1";
    public static final String DEST_ELEC = "2";
    public static final String DEST_GAS = "3";

    /**
     * Compares the prefix against known values in order and returns an explicit Intent for the
     * first match, naming the activity class as a string. An unmatched prefix, null included,
     * yields null, so callers must check the result before starting it.
     */
    public static Intent getIntentByAppDestPrefix(Context context, String appDestPrefix) {
        Intent intent = null;
        if ("".equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.publicpay.UPActivityPayment");
        } else if (APP_CHONGZHI.equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.publicpay.UPActivityMobilePayment");
        } else if (APP_FAKUAN.equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.publicpay.UPActivityTrafficPayment");
        } else if (APP_HUANKUAN.equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.publicpay.UPActivityCardPayment");
        } else if ("".equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.UPActivityBenefits");
        } else if ("".equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.UPActivityATM");
        } else if (APP_ICCARD.equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.iccard.UPActivityICCardDetail");
        } else if ("".equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.UPActivityDebitBalance");
        } else if ("".equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.tsm.UPActivityMarketForCardApps");
        } else if (APP_TSM_MARKETING.equals(appDestPrefix)) {
            intent = new Intent();
            intent.setClassName(context, "com.unionpay.client3.tsm.UPActivityTsmMarketing");
        }

        return intent;
    }

    /**
     * 根据首页分类ID 获取样式
     * 
     * @param appDest
     * @return
     */
    public static int getStyle(String appDest) {
        // Defaults to STYLE_RATE, which is also returned for a null destination.
        int result = STYLE_RATE;
        if ((appDest != null) && !appDest.startsWith("")) {
            if (appDest.startsWith(APP_CHONGZHI)) {
                result = STYLE_MOBILE;
            } else if (appDest.startsWith(APP_HUANKUAN)) {
                result = STYLE_CARD;
            } else if (appDest.startsWith("")) {
                result = STYLE_KAHUI;
            } else if (appDest.startsWith(APP_FAKUAN)) {
                result = STYLE_FAKUAN;
            } else {
                result = STYLE_RATE;
            }
        }
        return result;
    }

    public boolean canAddRemind() {
        return addRemindFlag;
    }

    public boolean canDelete() {
        return deleteFlag;
    }

    public boolean canExec(String exec) {
        // Exact, case-sensitive match against the trimmed items: with config "a, b", canExec("b")
        // is true and canExec(" b") is false.
        return configList.contains(exec);
    }

    /**
     * the appDest 相当于url
     * 
     * @return the appDest
     */
    public String getAppDest() {
        return appDest;
    }

    /**
     * 业务编码
     * 
     * @return
     */
    public String getBussCode() {
        return bussCode;
    }

    /**
     * 应用分类 02-第三方应用
     * 
     * @return the classification
     */
    public String getClassification() {
        return classification;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @return the destPrefix
     */
    public String getDestPrefix() {
        return destPrefix;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.unionpay.data.RemindDayRecord#getID()
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * 
     * @return the iconUrl
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * @return the jsonString
     */
    @Override
    public String getJsonString() {
        return jsonString;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the rightTopIcon
     */
    public String getRightTopIcon() {
        return rightTopIcon;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * url 等同于app_dest
     * 
     * @return
     */
    public String getUrl() {
        return appDest;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Overwrites every parsed and derived field, then returns this so the call can be chained off
     * a new instance.
     */
    @Override
    public UPAppInfo initFromJsonString(String json) throws JSONException {
        JSONObject objJson = new JSONObject(json);
        // The two getString reads throw JSONException when their keys are absent, which stops
        // parsing part way; the optString reads fall back to an empty string instead.
        id = objJson.getString("");
        name = objJson.getString("name");
        version = objJson.optString("");
        type = objJson.optString("type");
        iconUrl = objJson.optString("icon_url");
        appDest = objJson.optString("dest");
        color = objJson.optString("bg_color");
        status = objJson.optString("status");
        classification = objJson.optString("classification");
        perm = objJson.optString("perm");
        rightTopIcon = objJson.optString("badge_url");
        jsonString = json;

        // Native apps and apps without a type split dest at underscores: "huankuan_123" gives
        // prefix "huankuan" and business code "123", and any text after a second underscore is
        // dropped. Other types get an empty prefix and code.
        if (APP_TYPE_NATIVE.equals(type) || TextUtils.isEmpty(type)) {
            String[] values = appDest.split("_");
            destPrefix = values[0];
            if (values.length > 1) {
                bussCode = values[1];
            } else {
                bussCode = "";
            }
        } else {
            destPrefix = "";
            bussCode = "";
        }

        // Cleared first, so re-parsing into a reused object keeps no items from earlier JSON.
        configList.clear();
        // A missing or empty config leaves the list empty, so canExec then returns false for every
        // value.
        String value = objJson.optString("config");
        if (!TextUtils.isEmpty(value)) {
            String[] configs = value.split(",");
            for (String item : configs) {
                configList.add(item.trim());
            }
        }

        // Defaults kept when perm is empty or too short: remind and delete allowed, not default
        // and not recommended.
        addRemindFlag = true;
        defaultFlag = false;
        recommendedFlag = false;
        deleteFlag = true;
        // perm 按位解析各标志
        if (!TextUtils.isEmpty(perm)) {
            // Each flag reads one character. For the first three, any character other than '0'
            // sets the flag, so perm "10" gives defaultFlag true and addRemindFlag false, while
            // recommendedFlag and deleteFlag keep their defaults.
            if (perm.length() > 0) {
                defaultFlag = !"0".equals(perm.substring(0, 1));
            }
            if (1 < perm.length()) {
                addRemindFlag = !"0".equals(perm.substring(1, 2));
            }
            if (2 < perm.length()) {
                recommendedFlag = !"0".equals(perm.substring(2, 3));
            }
            if (3 < perm.length()) {
                deleteFlag = "0".equals(perm.substring(3, 4));
            }
        }
        return this;
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isRecommended() {
        return recommendedFlag;
    }

    /**
     * 是否是第三方应用.
     * 
     * @return
     */
    public boolean isThirdPartyApp() {
        // A null or empty classification never counts as third-party.
        if (!TextUtils.isEmpty(classification)) {
            return "02".equals(classification);
        } else {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.unionpay.data.RemindDayRecord#setID(java.lang.String)
     */
    @Override
    public void setID(String id) {
        this.id = id;
    }

    /**
     * 应用状态
     * 
     * 0-正常状态、1-有更新、2-下架状态、3-版本信息错误
     * 
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 是否显示该应用
     * 
     * @return
     */
    public boolean shouldShow() {
        // Null, normal and updated statuses are shown; off-shelf (2) and wrong-version (3) are
        // hidden.
        return !STATUS_OFF_SHELF.equals(status) && !STATUS_WRONG.equals(status);
    }

    public UPAppInfo update(UPAppInfo newApp) {
        // Updating from itself does nothing. Otherwise the config items are copied one by one, so
        // the two objects keep separate lists.
        if (this != newApp) {
            this.id = newApp.id;
            this.name = newApp.name;
            this.version = newApp.version;
            this.type = newApp.type;
            this.iconUrl = newApp.iconUrl;
            this.appDest = newApp.appDest;
            this.color = newApp.color;
            this.status = newApp.status;
            this.classification = newApp.classification;
            this.perm = newApp.perm;

            this.destPrefix = newApp.destPrefix;
            this.bussCode = newApp.bussCode;
            this.rightTopIcon = newApp.rightTopIcon;
            this.jsonString = newApp.jsonString;

            configList.clear();
            for (String value : newApp.configList) {
                configList.add(value);
            }

            this.addRemindFlag = newApp.addRemindFlag;
            this.defaultFlag = newApp.defaultFlag;
            this.recommendedFlag = newApp.recommendedFlag;
            this.deleteFlag = newApp.deleteFlag;
        }
        // Returns this, so callers can keep the old reference and chain calls.
        return this;
    }
}
