/*
 * Running sums of income and expense; the add methods accumulate, and code in the same package
 * rounds the fields directly.
 */
package com.unionpay.adapter;

public final class AmountTotals {
    double expend = 0.0;
    double income = 0.0;

    public final double getIncome() {
        return income;
    }

    public final void addIncome(double value) {
        income += value;
    }

    public final double getExpend() {
        return expend;
    }

    public final void addExpend(double value) {
        expend += value;
    }
};
