/*
 * Stores a bill year and a two-digit month read from JSON keys "year" and "month". Static helpers
 * convert between padded month strings such as "03" and plain ints, and the text getters build a
 * localized label from them. Both fields start as "", so a default instance yields month 0 in its
 * text.
 */
package com.unionpay.network.model;

import com.google.gson.annotations.SerializedName;
import com.unionpay.utils.LocalStrings;

/**
 * 信用卡账单列表年月Model类
 */
public class UPCreditBillMonthModel {

    @SerializedName("year")
    private String mYear = "";

    @SerializedName("month")
    private String mMonth = "";

    private static final String ZERO = "0";

    public UPCreditBillMonthModel() {

    }

    /**
     * @param year
     * @param month
     *            1-9前不加0 eg:1
     */
    public UPCreditBillMonthModel(String year, String month) {
        // The month is padded on the way in, so mMonth stays two characters for single-digit
        // input.
        mYear = year;
        mMonth = monthAddZero(month);
    }

    /**
     * @param month
     * @return 数字1-9前面添加0
     */
    public static String monthAddZero(String month) {
        // Pads only when the length is 1, so "7" becomes "07" while "12" and "" are unchanged; a
        // null month throws NullPointerException.
        return month.length() == 1 ? ZERO + month : month;
    }

    public static String monthAddZero(int month) {
        // For example, 7 becomes "07"; -5 becomes "-5", which is two characters and is not padded.
        return monthAddZero(String.valueOf(month));
    }

    /**
     * @param month
     * @return 数字1-9前面去除0
     */
    public static int monthDeleteZero(String month) {
        // Parses with Integer.valueOf, so "03" gives 3; null, "" or non-numeric text is caught and
        // gives 0.
        int result = 0;
        try {
            result = Integer.valueOf(month);
        } catch (Exception e) {

        }
        return result;
    }

    public static int strToInt(String month) {
        return monthDeleteZero(month);
    }

    public String getCurrentMonthText() {
        // Joins the year, the "label_year" string and the month text; for year "2023" and month
        // "03", this uses 2023 and the number 3 with no zero.
        return mYear + LocalStrings.getString("label_year") + getMonthText();
    }

    public String getMonth() {
        return mMonth;
    }

    public String getMonthText() {
        // The month is printed without padding, because it goes through int parsing; an empty
        // month prints 0.
        return monthDeleteZero(mMonth) + LocalStrings.getString("label_month");
    }

    public String getYear() {
        return mYear;
    }

    public void setMonth(String month) {
        mMonth = monthAddZero(month);
    }

    public void setYear(String year) {
        mYear = year;
    }
}
