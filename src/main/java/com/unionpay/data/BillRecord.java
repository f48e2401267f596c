/*
 * Holds one saved bill-payment record that Gson fills from JSON under both snake_case and
 * camelCase keys, alongside two local fields annotated as neither serialized nor deserialized. The
 * numeric type decides which fields matter. buildParams turns the record into a request parameter
 * map for a type, and setHistoryIdByType derives historyId from that type's identifying field.
 * compareDate sorts records newest first by billDate, which updateBillDate writes in the same
 * pattern compareDate parses. The billQueryInfo object is parsed from billQueryInfoJson on first
 * access and then cached.
 */
package com.unionpay.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.gson.FinishCallback;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPBillQueryInfo;
import com.unionpay.utils.UPUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Comparable is raw, so compareTo takes Object and casts it; sorting a list that contains any
 * other type throws ClassCastException.
 */
public final class BillRecord  implements FinishCallback, Serializable, Comparable
{
    private static final long serialVersionUID = -4084057337516353719L;

    @Option(true)
    @SerializedName("historyId")
    private String historyId;

    @Option(true)
    @SerializedName("areaName")
    private String areaName;

    @Option(true)
    @SerializedName("area_code")
    private String areaCode;

    @Option(true)
    @SerializedName("company")
    private String company;

    @Option(true)
    @SerializedName("buss_code")
    private String bussCode;

    @Option(true)
    @SerializedName("usr_num")
    private String usrNum;

    @Option(true)
    @SerializedName("label")
    private String label;

    @Option(true)
    @SerializedName("bill_date")
    private String billDate;

    @Option(true)
    @SerializedName("car_identify_num")
    private String carIdentifyNum;

    @Option(true)
    @SerializedName("violate_engine_num")
    private String violateEngineNum;

    @Option(true)
    @SerializedName("card_number")
    private String cardNumber;

    @Option(true)
    @SerializedName("bank")
    private String bank;

    @Option(true)
    @SerializedName("binding")
    private String binding;

    @Option(true)
    @SerializedName("icon_url")
    private String iconUrl;

    @Option(true)
    @SerializedName("mobile")
    private String mobile;

    @Option(true)
    @SerializedName("carrier")
    private String carrier;

    @Option(true)
    @SerializedName("amount")
    private String amount;

    @Option(true)
    @SerializedName("remind_day")
    private String remindDay;

    @Option(true)
    @SerializedName("is_remind")
    private String isRemind;

    @Option(true)
    @SerializedName("name")
    private String name;

    /**
     * localNote and localTag are carried by the copy constructor and by Java serialization, but
     * are annotated as excluded from both JSON directions.
     */
    @Expose(deserialize = false, serialize = false)
    private String localNote;

    @Expose(deserialize = false, serialize = false)
    private String localTag;
    /**
     * 1	钞汇联网缴费
     * 2	手机充值
     * 3	信用卡
     * 5	汽车违章
     */
    @Option(true)
    @SerializedName("type")
    private String type;

    /**
     * bussCodeAlt, usrNumAlt and remindDayText bind the camelCase keys bussCode, usrNum and
     * remindDay, separately from the snake_case fields above. Nothing here copies one set into the
     * other, and buildParams and setHistoryIdByType read only the snake_case ones.
     */
    @Option(true)
    @SerializedName("bussCode")
    private String bussCodeAlt;

    @Option(true)
    @SerializedName("usrNum")
    private String usrNumAlt;

    @Option(true)
    @SerializedName("billInsName")
    private String billInsName;

    @Option(true)
    @SerializedName("icon")
    private String icon;

    /**
     * Raw JSON text of the query info; getBillQueryInfo parses it into billQueryInfo.
     */
    @Option(true)
    @SerializedName("billQueryInfo")
    private String billQueryInfoJson;

    /**
     * Cache for the parsed billQueryInfoJson. It is transient, so Java serialization drops it and
     * the next getBillQueryInfo call parses the JSON again.
     */
    @Option(true)
    private transient UPBillQueryInfo billQueryInfo;

    @Option(true)
    @SerializedName("remindDay")
    private String remindDayText;

    @Option(true)
    @SerializedName("remindDayStatus")
    private String remindDayStatus;

    @Option(true)
    @SerializedName("cardTransCycle")
    private String cardTransCycle;

    /**
     * Types 1 and 5 share the area and category keys, with usr_num taken from usrNum, and type 5
     * adds the two vehicle fields. Type 2 sends mobile and type 3 sends cardNumber as usr_num. Any
     * other type, including 7 and 8 that setHistoryIdByType accepts, returns an empty map. Unset
     * fields are put in as null values, so the key is present with null.
     */
    public final HashMap<String, String> buildParams(int appType)
    {
        HashMap<String, String> params = new HashMap<String, String>();

        switch(appType)
        {
            case 1:
                params.put("usr_num", usrNum);
                params.put("area", areaName);
                params.put("area_code", areaCode);
                params.put("category", company);
                params.put("category_code", bussCode);
                params.put("label", label);
                break;
            case 2:
                params.put("usr_num", mobile);
                params.put("carrier", carrier);
                break;
            case 3:
                params.put("usr_num", cardNumber);
                params.put("bank", bank);
                params.put("binding", binding);
                params.put("icon_url", iconUrl);
                break;
            case 5:
                params.put("usr_num", usrNum);
                params.put("area", areaName);
                params.put("area_code", areaCode);
                params.put("category", company);
                params.put("category_code", bussCode);
                params.put("label", label);
                params.put("car_identify_num", carIdentifyNum);
                params.put("violate_engine_num", violateEngineNum);
                break;

        }
        return params;
    }

    public BillRecord()
    {
        // default constructor
    }

    /**
     * Copies every field and shares the string references; a null source throws
     * NullPointerException. billQueryInfo comes from the source's parseBillQueryInfo, which fills
     * the source's cache if it is empty, so both records end up holding the same UPBillQueryInfo
     * object. remindDayText and cardTransCycle pass through their getters, so null becomes an
     * empty string in the copy.
     */
    public BillRecord(BillRecord record)
    {
        this.historyId = record.historyId;
        this.areaName = record.areaName;
        this.areaCode = record.areaCode;
        this.company = record.company;
        this.bussCode = record.bussCode;
        this.usrNum = record.usrNum;
        this.label = record.label;
        this.billDate = record.billDate;
        this.carIdentifyNum = record.carIdentifyNum;
        this.violateEngineNum = record.violateEngineNum;
        this.cardNumber = record.cardNumber;
        this.bank = record.bank;
        this.binding = record.binding;
        this.iconUrl = record.iconUrl;
        this.mobile = record.mobile;
        this.carrier = record.carrier;
        this.amount = record.amount;
        this.remindDay = record.remindDay;
        this.isRemind = record.isRemind;
        this.name = record.name;
        this.localNote = record.localNote;
        this.localTag = record.localTag;
        this.type = record.type;
        this.bussCodeAlt = record.bussCodeAlt;
        this.usrNumAlt = record.usrNumAlt;
        this.billInsName = record.billInsName;
        this.icon = record.icon;
        this.billQueryInfoJson = record.billQueryInfoJson;
        this.billQueryInfo = record.parseBillQueryInfo(this.billQueryInfoJson);
        this.remindDayText = record.getRemindDayText();
        this.remindDayStatus = record.remindDayStatus;
        this.cardTransCycle = record.getCardTransCycle();
    }

    /**
     * Parses only when nothing is cached and the JSON is non-empty. Once a value is cached, it is
     * returned whatever JSON is passed. Empty JSON with no cache yields null, and malformed JSON
     * makes Gson throw out of this call.
     */
    private UPBillQueryInfo parseBillQueryInfo(String billQueryInfoJson)
    {
        if (billQueryInfo == null && !TextUtils.isEmpty(billQueryInfoJson))
        {
            billQueryInfo = GsonHolder.getGson().fromJson(billQueryInfoJson, UPBillQueryInfo.class);
        }
        return this.billQueryInfo;
    }

    public final String getIsRemind()
    {
        return this.isRemind;
    }

    public final void setIsRemind(String isRemind)
    {
        this.isRemind = isRemind;
    }

    public final String getHistoryId()
    {
        return historyId;
    }

    public final void setAreaName(String name)
    {
        this.areaName = name;
    }

    public final String getAreaName()
    {
        return areaName;
    }

    public final void setAreaCode(String code)
    {
        this.areaCode = code;
    }

    public final String getAreaCode()
    {
        return areaCode;
    }

    public final void setCompany(String company)
    {
        this.company = company;
    }

    public final String getCompany()
    {
        return company;
    }

    public final void setBussCode(String code)
    {
        this.bussCode = code;
    }

    public final String getBussCode()
    {
        return bussCode;
    }

    public final void setUsrNum(String num)
    {
        this.usrNum = num;
    }

    public final String getUsrNum()
    {
        return usrNum;
    }

    public final void setLabel(String label)
    {
        this.label = label;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return name;
    }

    public final void setLocalNote(String localNote)
    {
        this.localNote = localNote;
    }

    public final String getLocalNote()
    {
        return localNote;
    }

    public final void setLocalTag(String localTag)
    {
        this.localTag = localTag;
    }

    public final String getLocalTag()
    {
        return localTag;
    }

    /**
     * Types 3, 7 and 8 key on cardNumber, type 2 on mobile and type 5 on usrNum. Any other type
     * concatenates company and usrNum, so company "Water" with usrNum "123" gives "Water123". A
     * null part becomes the text "null", as in "null123".
     */
    public final void setHistoryIdByType(int type)
    {
        String historyId = null;

        switch (type)
        {
            case 3:
            case 8:
            case 7:
                historyId = this.cardNumber;
                break;
            case 2:
                historyId = this.mobile;
                break;

            case 5:
                historyId = this.usrNum;
                break;

            default:
                historyId = this.company + this.usrNum;
                break;
        }
        this.historyId = historyId;
    }

    public final void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public final String getCardNumber()
    {
        return cardNumber;
    }

    public final void setBank(String bank)
    {
        this.bank = bank;
    }

    public final String getBank()
    {
        return bank;
    }

    public final void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public final String getIconUrl()
    {
        return iconUrl;
    }

    public final void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public final String getMobile()
    {
        return mobile;
    }

    public final void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    public final String getCarrier()
    {
        return carrier;
    }

    public final void setAmount(String amount)
    {
        this.amount = amount;
    }

    /**
     * Returns the amount for bill pay.
     */
    public final String getAmount()
    {
        return amount;
    }

    public final void setCarIdentifyNum(String carIdentifyNum)
    {
        this.carIdentifyNum = carIdentifyNum;
    }

    public final String getCarIdentifyNum()
    {
        return carIdentifyNum;
    }

    /**
     * Stamps the current time in the yyyy-MM-dd HH:mm:ss pattern that compareDate parses, so a
     * freshly stamped record sorts ahead of older ones.
     */
    public final void updateBillDate()
    {
        this.billDate = UPUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    public final void setViolateEngineNum(String violateEngineNum)
    {
        this.violateEngineNum = violateEngineNum;
    }

    public final String getViolateEngineNum()
    {
        return violateEngineNum;
    }

    public final void setRemindDay(String remindDay)
    {
        this.remindDay = remindDay;
    }

    public final String getRemindDay()
    {
        return remindDay;
    }

    /**
     * Both FinishCallback hooks are empty, so no extra step runs after serializing or
     * deserializing.
     */
    @Override
    public final void onSerializeFinished()
    {

    }

    @Override
    public final void onDeserializeFinished()
    {

    }


    /**
     * Delegates to compareDate after a cast; a null argument passes the cast and compares as 0.
     */
    @Override
    public final int compareTo(Object another)
    {
        return compareDate((BillRecord)another);
    }
    
    /**
     * Orders newer dates first: an earlier this.billDate returns 1. A record with an empty date
     * sorts after one with a date. Two empty dates return 0. Equal dates also give 0, and
     * a null argument or an unparsable date gives 0.
     */
    public final int compareDate(BillRecord to)
    {
        if(to != null)
        {
            if(TextUtils.isEmpty(to.billDate))
            {
                return TextUtils.isEmpty(this.billDate) ? 0 : -1;
            }
            else if(TextUtils.isEmpty(this.billDate))
            {
                return 1;
            }
            Date dateThis = UPUtils.getDate(this.billDate, "yyyy-MM-dd HH:mm:ss");
            Date dateTo = UPUtils.getDate(to.billDate, "yyyy-MM-dd HH:mm:ss");

            if(dateThis != null && dateTo != null)
            {
                // The reversed operands put newer records first. With this at 09:00:00 and to at
                // 10:00:00 on the same day, the result is 1, so this sorts after.
                return dateTo.compareTo(dateThis);
            }
        }
        return 0;
    }

    /**
     * Parses billQueryInfo from its JSON on first access.
     */
    public final UPBillQueryInfo getBillQueryInfo()
    {
        return parseBillQueryInfo(billQueryInfoJson);
    }

    public final void setBillInsName(String billInsName)
    {
        this.billInsName = billInsName;
    }

    public final String getBillInsName()
    {
        return billInsName;
    }

    public final void setIcon(String icon)
    {
        this.icon = icon;
    }

    public final String getIcon()
    {
        return icon;
    }

    public final void setUsrNumAlt(String usrNumAlt)
    {
        this.usrNumAlt = usrNumAlt;
    }

    public final String getUsrNumAlt()
    {
        return usrNumAlt;
    }

    public final void setRemindDayText(String remindDayText)
    {
        this.remindDayText = remindDayText;
    }
    
    /**
     * Null and empty text both come back as an empty string, so callers never receive null.
     */
    public final String getRemindDayText()
    {
        if(TextUtils.isEmpty(remindDayText))
        {
            return "";
        }
        return remindDayText;
    }
    
    /**
     * Uses the same empty-string normalization as getRemindDayText.
     */
    public final String getCardTransCycle()
    {
        if(TextUtils.isEmpty(cardTransCycle))
        {
            return "";
        }
        return cardTransCycle;
    }
    
    public final void setCardTransCycle(String cardTransCycle)
    {
        this.cardTransCycle = cardTransCycle;
    }

    /**
     * Stores the string "1" or "0" to match the JSON field; String.valueOf returns the chosen
     * string unchanged.
     */
    public final void setRemindDayStatus(boolean remindDayStatus)
    {
        this.remindDayStatus = String.valueOf(remindDayStatus ? "1" : "0");
    }

    /**
     * Only the exact string "1" counts as true; null, empty, "0" and any other text give false.
     */
    public final boolean isRemindDayStatus()
    {
        if(!TextUtils.isEmpty(remindDayStatus) && remindDayStatus.equals("1"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
