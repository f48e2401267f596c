/*
 * Builds the title and body text of a point label on AccountLineChartView, using the month at the
 * point and the chart's per-month data. The view's integer tag chooses the income series (0) or
 * the other series (1); for any other tag both methods return null. getTitle counts qualifying
 * transactions from accountDetails. getContent formats that month's total from accountAdapters
 * with the chart's decimalFormat.
 */
package com.unionpay.widget;

import android.text.TextUtils;
import android.view.View;

import com.unionpay.adapter.AmountTotals;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.utils.LocalStrings;

import java.util.List;

final class ChartLabelProvider implements org.achartengine.PointLabelProvider {
    final AccountLineChartView chart;

    ChartLabelProvider(AccountLineChartView lineChartView) {
        this.chart = lineChartView;
    }

    public final String getTitle(View view, int index) {
        boolean isTabIncome;
        String text = null;
        switch ((Integer)view.getTag()) {
            case 0:
                isTabIncome = true;
                break;
            case 1:
                isTabIncome = false;
                break;
            default:
                return null;
        }
        int month = this.chart.getMonthAt(index);
        String format = isTabIncome ? LocalStrings.getString("text_income_point_title") : LocalStrings.getString("text_trans_point_title");
        // A month later than currentMonth is treated as falling in the previous year: with
        // currentMonth 3, a point for month 11 is labeled currentYear - 1.
        int year = this.chart.currentMonth < month ? this.chart.currentYear - 1 : this.chart.currentYear;
        // With no detail data at all, or none for this month, the title still shows the year and
        // month, with a count of 0.
        if (this.chart.accountDetails == null || this.chart.accountDetails.size() <= 0) {
            return String.format(format, Integer.valueOf(year), Integer.valueOf(month), 0);
        }
        if (this.chart.accountDetails.get(month) == null) {
            return String.format(format, Integer.valueOf(year), Integer.valueOf(month), 0);
        }
        List accountDetails = (List)this.chart.accountDetails.get(month);
        String type = isTabIncome ? "01" : "02";
        int transCount = 0;
        for (int i = 0; i < accountDetails.size(); i++) {
            // A detail is counted only if it is non-null, its status is 00 or empty, its type
            // matches the series (01 for income, 02 otherwise) and its amount is not the string 0.
            if (accountDetails.get(i) != null && ("00".equals(((UPAccountDetail)accountDetails.get(i)).getTransStatus()) || TextUtils.isEmpty((CharSequence)((UPAccountDetail)accountDetails.get(i)).getTransStatus())) && type.equals(((UPAccountDetail)accountDetails.get(i)).getType()) && !"0".equals(((UPAccountDetail)accountDetails.get(i)).getTransAmount())) {
                transCount++;
            }
        }
        text = String.format(format, Integer.valueOf(year), Integer.valueOf(month), Integer.valueOf(transCount));
        return text;
    }

    public final String getContent(View view, int position) {
        String amountStr = null;
        if (this.chart.accountAdapters == null || this.chart.accountAdapters.size() <= 0) {
            return String.format(LocalStrings.getString("text_trans_point_content"), Integer.valueOf(0));
        }
        int month = this.chart.getMonthAt(position);
        if (this.chart.accountAdapters.get(month) == null) {
            return String.format(LocalStrings.getString("text_trans_point_content"), Integer.valueOf(0));
        }
        switch ((Integer) view.getTag()) {
            case 0:
                amountStr = this.chart.decimalFormat.format(((AmountTotals) this.chart.accountAdapters.get(month)).getIncome());
                break;
            case 1:
                amountStr = this.chart.decimalFormat.format(((AmountTotals) this.chart.accountAdapters.get(month)).getExpend());
                break;
            default:
                break;
        }
        // For a tag other than 0 or 1, amountStr stays null, isEmpty is true, and null is
        // returned.
        if (!TextUtils.isEmpty(amountStr)) {
            amountStr = String.format(LocalStrings.getString("text_trans_point_content"), amountStr);
        }
        return amountStr;
    }
}
