/*
 * Holds one monthly reminder entry read from JSON by Gson and turns its raw fields into display
 * text. The dest string picks one of three styles through getStyle, and that style decides which
 * element fields getFormatResv and getFormatUsrNum show. The reminder day is clamped to 1–28
 * before it is shown. compareTo orders entries by the timestamp and number packed into the id.
 * toJSONObject and toJSONString serialize the entry back through Gson and org.json. Most
 * element-backed getters read mElements directly, so it must be set before they are called.
 */
package com.unionpay.network.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.unionpay.data.CheckableItem;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class UPRemindDayInfoRes extends CheckableItem implements Serializable, Comparable<UPRemindDayInfoRes> {
    /**
     * Bounds that getFormatDay clamps the displayed day to; a non-numeric day also falls back to
     * the maximum.
     */
    public static final int REMIND_DAY_MIN = 1;
    public static final int REMIND_DAY_MAX = 28;
    public static final int STYLE_RATE = 1;
    public static final int STYLE_MOBILE = 2;
    public static final int STYLE_CARD = 3;
    private static final int CARD_END_SIZE = 4;
    /**
     * A valid id is 21 characters: a 14-digit yyyyMMddHHmmss timestamp followed by a 7-digit
     * number. compareTo splits the id at REMIND_DAY_ID_DATE_LENGTH.
     */
    private static final int REMIND_DAY_ID_LENGTH = 21;
    private static final int REMIND_DAY_ID_DATE_LENGTH = 14;
    /**
     * Escaped because String.split takes a regex. A bare "|" is an empty alternation and would
     * split between every character.
     */
    private static final String SPLIT_CHAR_MOBILE = "\\|";
    private static final long serialVersionUID = 8566729677697092686L;
    @Option(true)
    @SerializedName(value = "id")
    private String mRemindDayId;
    @Option(true)
    @SerializedName(value = "appName")
    private String mAppName;
    @Option(true)
    @SerializedName(value = "appId")
    private String mAppId;
    @Option(true)
    @SerializedName(value = "bussCode")
    private String mBussCode;
    @Option(true)
    @SerializedName(value = "active")
    private int mActive;
    @Option(true)
    @SerializedName(value = "day")
    private String mDay;
    @Option(true)
    @SerializedName(value = "dest")
    private String mDest;
    @Expose(serialize = false, deserialize = false)
    private String mDestParam;
    @Option(true)
    @SerializedName(value = "elements")
    private UPElementInfo mElements;

    /**
     * Picks the style from the prefix of dest. For example, "huankuan..." gives STYLE_CARD. A null
     * dest, or a prefix matching none of the three, falls back to STYLE_RATE.
     */
    public static int getStyle(final String dest) {
        int formatStyle = STYLE_RATE;
        if (dest == null) {
            return formatStyle;
        }

        if (dest.startsWith("jiaofei")) {
            formatStyle = STYLE_RATE;
        } else if (dest.startsWith("chongzhi")) {
            formatStyle = STYLE_MOBILE;
        } else if (dest.startsWith("huankuan")) {
            formatStyle = STYLE_CARD;
        }

        return formatStyle;
    }

    /**
     * Parses jsonString with Gson into this type. A null argument throws NullPointerException at
     * the toString call.
     */
    public static UPRemindDayInfoRes initFromJson(final String jsonString) {
        final Type type = new TypeToken<UPRemindDayInfoRes>() {}.getType();
        final Gson gson = new Gson();
        UPRemindDayInfoRes remindDayInfo = gson.fromJson(jsonString.toString(), type);
        return remindDayInfo;
    }

    /**
     * Orders entries first by the parsed id timestamp, then by the numeric suffix. The argument's
     * values sit on the left of each comparison, so a sort puts later timestamps and larger
     * suffixes first. Example: with equal timestamps, a suffix of 9 on this entry and 3 on the
     * other gives 9 > 3 and returns -1, so this entry sorts ahead. A null argument, an empty id,
     * an id not 21 long, or any parse failure returns 0, so such entries compare equal to
     * everything.
     */
    @Override
    public int compareTo(UPRemindDayInfoRes remindDayRes) {
        if (remindDayRes != null) {
            try {
                String leftRemindDayId = remindDayRes.getRemindDayId();
                String rightRemindDayId = getRemindDayId();
                if (TextUtils.isEmpty(leftRemindDayId) || TextUtils.isEmpty(rightRemindDayId)) {
                    return 0;
                }

                if (leftRemindDayId.length() != REMIND_DAY_ID_LENGTH || rightRemindDayId.length() != REMIND_DAY_ID_LENGTH) {
                    return 0;
                }

                String leftTime = leftRemindDayId.substring(0, REMIND_DAY_ID_DATE_LENGTH);
                String leftId = leftRemindDayId.substring(REMIND_DAY_ID_DATE_LENGTH);
                String rightTime = rightRemindDayId.substring(0, REMIND_DAY_ID_DATE_LENGTH);
                String rightId = rightRemindDayId.substring(REMIND_DAY_ID_DATE_LENGTH);
                DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                int res = df.parse(leftTime).compareTo(df.parse(rightTime));
                if (res != 0) {
                    return res;
                }

                long leftIdLong = Long.parseLong(leftId);
                long rightIdLong = Long.parseLong(rightId);
                if (rightIdLong > leftIdLong) {
                    return -1;
                } else if (rightIdLong < leftIdLong) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    public int getActive() {
        return mActive;
    }

    public boolean getActiveBool() {
        return mActive == 1;
    }

    /**
     * The text comes from the LocalStrings keys "enable" or "disable", chosen by getActiveBool.
     */
    public String getActiveString() {
        return getActiveBool() ? LocalStrings.getString("enable") : LocalStrings.getString("disable");
    }

    public String getAppid() {
        return mAppId;
    }

    public String getAppname() {
        return mAppName;
    }

    /**
     * Requires mElements to be non-null, as do the other getters that read element fields.
     */
    public String getArea() {
        return mElements.getArea();
    }

    public String getAreaCode() {
        return mElements.getArea();
    }

    public String getBank() {
        return mElements.getBank();
    }

    public String getBussCode() {
        return mBussCode;
    }

    public String getCarrier() {
        return mElements.getCarrier();
    }

    public String getCategory() {
        return mElements.getCategory();
    }

    public String getCategoryCode() {
        return mElements.getCategorycode();
    }

    public String getDay() {
        return mDay;
    }

    public String getDest() {
        return mDest;
    }

    public String getDestParam() {
        return mDestParam;
    }

    public UPElementInfo getElements() {
        return mElements;
    }

    public String getFormatActive() {
        return getActiveString();
    }

    /**
     * Parses mDay; a null or non-numeric value falls back to 28. The day is then clamped to 1–28
     * and put into the "format_remind_day" template. Examples: "31" becomes 28, "0" becomes 1, and
     * "15" stays 15.
     */
    public String getFormatDay() {
        String formatDay;
        int day;

        try {
            day = Integer.valueOf(mDay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            day = 28;
        }
        day = Math.min(REMIND_DAY_MAX, Math.max(REMIND_DAY_MIN, day));
        formatDay = String.format(LocalStrings.getString("format_remind_day"), day);

        return formatDay;
    }

    /**
     * Returns "" when there are no elements. Otherwise the style chooses what is shown: the area
     * for rates, the rearranged carrier for mobile, or the bank for cards.
     */
    public String getFormatResv() {
        String formatResv = "";
        if (mElements == null) {
            return formatResv;
        }
        switch (getStyle()) {
        case STYLE_RATE:
            formatResv = getArea();
            break;
        case STYLE_MOBILE:
            formatResv = String.format("%s", getMoblieOperator());
            break;
        case STYLE_CARD:
            formatResv = String.format("%s", getBank());
            break;
        }

        return formatResv;
    }

    /**
     * Unlike getFormatResv, this reads mElements with no empty fallback. Each style fills a
     * different LocalStrings template.
     */
    public String getFormatUsrNum() {
        String formatUserNum = "";

        switch (getStyle()) {
        case STYLE_RATE:
            formatUserNum = String.format(LocalStrings.getString("format_remind_usr_num"), getLabel(), getUsrNum());
            break;
        case STYLE_MOBILE:
            formatUserNum = String.format(LocalStrings.getString("format_remind_mobile_num"), UPUtils.phoneFormat(getUsrNum()));
            break;
        case STYLE_CARD:
            String usrNum = getUsrNum();
            // Keeps the last CARD_END_SIZE characters; a number ending in 1234 shows 1234. The
            // number needs at least four characters, or substring throws.
            String cardEnd = usrNum.substring(usrNum.length() - CARD_END_SIZE, usrNum.length());
            formatUserNum = String.format(LocalStrings.getString("format_remind_card_num"), cardEnd);
            break;
        }

        return formatUserNum;
    }

    public String getLabel() {
        return mElements.getLabel();
    }

    /**
     * Splits the carrier on "|". With two or more parts it returns the second part followed by the
     * first, so "A|B" gives "BA"; with one part it returns that part. An empty carrier, or one
     * that splits into nothing such as "|", gives "".
     */
    private String getMoblieOperator() {
        String carrier = getCarrier();
        String moblieOperator = "";
        if (!TextUtils.isEmpty(carrier)) {
            String[] strings = carrier.split(SPLIT_CHAR_MOBILE);
            int size = strings.length;
            if (size == 1) {
                moblieOperator = strings[0];
            } else if (size >= 2) {
                moblieOperator = strings[1] + strings[0];
            }
        }

        return moblieOperator;
    }

    public String getRemindDayId() {
        return mRemindDayId;
    }

    /**
     * Applies the static getStyle to this entry's mDest.
     */
    public int getStyle() {
        return getStyle(mDest);
    }

    public String getUsrNum() {
        return mElements.getUsrnum();
    }

    public void setActive(int active) {
        mActive = active;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setDay(String remindDay) {
        mDay = remindDay;
    }

    public void setDest(String dest) {
        mDest = dest;
    }

    public void setDestParam(String destParam) {
        mDestParam = destParam;
    }

    public void setElements(UPElementInfo elements) {
        mElements = elements;
    }

    public void setRemindDayId(String id) {
        mRemindDayId = id;
    }

    /**
     * Serializes this object with Gson, then reparses the text into an org.json object. A
     * JSONException returns null, and toJSONString passes that null on.
     */
    public JSONObject toJSONObject(boolean pretty) {
        String json = new Gson().toJson(this);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public String toJSONString(boolean pretty) {
        final JSONObject jsonObject = toJSONObject(pretty);
        return jsonObject == null ? null : jsonObject.toString();
    }
}
