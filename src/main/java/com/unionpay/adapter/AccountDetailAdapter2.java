/*
 * Builds a flat list of account transactions grouped by month, where each month gives a header row
 * followed by its detail rows, or by one empty-placeholder row when it has none, unless that month
 * is collapsed. setMonthDetails stores each month's list together with totals from
 * calculateTotals. getCount, getItem and getView all walk monthCount months back from
 * currentMonth, adding 12 when the month drops to zero or below. getItem returns an Integer for a
 * header, a UPAccountDetail for a detail row, or null for a placeholder, and getView shows the
 * matching section of a shared layout. Nothing is listed until setMonthCount sets a count above
 * zero.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AccountDetailAdapter2 extends BaseAdapter {
    // account details keyed by month
    protected SparseArray<List<UPAccountDetail>> monthDetails = new SparseArray<List<UPAccountDetail>>();

    /**
     * Styles from character index 3 to the end with the 18 font size, in red for income and green
     * otherwise, so the first three characters keep the view's own style; e.g. with a
     * two-character label plus the yuan sign, only the number is enlarged and colored.
     */
    private SpannableStringBuilder buildAmountSpan(String allString, boolean isIncome) {
        SpannableStringBuilder builder = new SpannableStringBuilder(allString);

        builder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
                R.dimen.font_size_18)), 3,
                allString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (isIncome) {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.red_f44336)), 3,
                    allString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.green_4a9f41)), 3,
                    allString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * Sums the counted details, treating each amount as hundredths, so an amount of "12345" adds
     * 123.45; type "01" goes to income, "02" to expense, and any other type adds nothing. An
     * unparsable amount is logged and counted as 0, and an empty list gives zero totals.
     */
    public static AmountTotals calculateTotals(List<UPAccountDetail> details) {
        AmountTotals totals = new AmountTotals();
        for (int i = 0, j = details.size(); i < j; i++) {
            UPAccountDetail detail = details.get(i);
            // only details without a status, or with status "00" that are not of type "03", are counted
            if (TextUtils.isEmpty(detail.getTransStatus())
                    || ("00".equals(detail.getTransStatus()) && !"03".equals(detail.getType()))) {

                String amount = detail.getTransAmount();
                double amountNumber = 0f;
                try {
                    amountNumber = Float.valueOf(amount).floatValue();
                } catch (NumberFormatException e) {
                    UPLog.v("account amount error" + " amount = " + amount);
                }
                if ("01".equals(detail.getType())) {
                    totals.addIncome(amountNumber / 100.0);
                } else if ("02".equals(detail.getType())) {
                    totals.addExpend(amountNumber / 100.0);

                }
            }
        }
        return totals;
    }

    /**
     * Adds up the cached per-month totals over the listed months, skipping months with no stored
     * totals, then rounds each sum; e.g. currentMonth 2 and monthCount 3 visit months 2, 1 and 12.
     */
    public final AmountTotals getTotals() {
        AmountTotals totals = new AmountTotals();
        int month = currentMonth;

        for (int i = 0; i < monthCount; i++) {
            month = currentMonth - i;
            if (month <= 0) {
                month += 12;
            }
            // walk back from the latest month, wrapping around the year
            AmountTotals monthTotal = monthTotals.get(month);
            if (monthTotal != null) {
                totals.addExpend(monthTotal.getExpend());
                totals.addIncome(monthTotal.getIncome());
            }
        }
        // round both totals to two decimal places
        totals.income = new BigDecimal(totals.income).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        totals.expend = new BigDecimal(totals.expend).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        return totals;
    }

    /**
     * Months whose detail rows are hidden, leaving only their header row in the list.
     */
    private ArrayList<Integer> collapsedMonths = new ArrayList<Integer>();

    protected Context context;

    protected int itemLayoutId;
    // latest month shown; earlier months are counted back from it
    protected int currentMonth;
    protected int lastMonth = -1;
    protected int lastYear = -1;

    /**
     * How many months are listed counting back from currentMonth; at 0 getCount returns 0.
     */
    protected int monthCount = 0;
    // totals keyed by month
    protected SparseArray<AmountTotals> monthTotals = new SparseArray<AmountTotals>();

    /**
     * When false, header rows are still counted and returned by getItem, but getView hides their
     * title section.
     */
    protected boolean showMonthTitle = true;

    /**
     * Resolves icon URLs for a detail's declared type.
     */
    protected UPDataEngine dataEngine;

    public AccountDetailAdapter2(Context context) {
        this.context = context;
        itemLayoutId = R.layout.cell_account_item;
        dataEngine = UPDataEngine.getInstance(this.context);
    }

    public final void toggleMonth(int month) {
        if (collapsedMonths.contains(month)) {
            collapsedMonths.remove(Integer.valueOf(month));
        } else {
            collapsedMonths.add(month);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the list itself, not a copy, and caches its totals once, so later edits to the list
     * change the rows but not the cached totals. The lastMonth argument becomes currentMonth, the
     * anchor for every month walk; the field of the same name is left untouched.
     */
    public void setMonthDetails(int month, int lastMonth, List<UPAccountDetail> details) {
        if (currentMonth != lastMonth) {
            currentMonth = lastMonth;
        }
        AmountTotals totals = calculateTotals(details);
        monthTotals.put(month, totals);
        monthDetails.put(month, details);
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag, so the change shows on the next getView pass.
     */
    public final void hideMonthTitle() {
        showMonthTitle = false;
    }

    public final void setMonthCount(int count) {
        monthCount = count;
    }

    /**
     * Leaves currentMonth, monthCount and collapsedMonths as they were and does not notify the
     * list, so after a refresh each expanded month shows its header plus a placeholder row.
     */
    public void clearData() {
        monthDetails.clear();
        monthTotals.clear();
    }

    /**
     * Returns fresh list copies for the listed months, leaving out months with no stored list;
     * this walk decrements month itself and adds 12 when it reaches zero or below. The result is
     * empty when nothing is stored.
     */
    public SparseArray<List<UPAccountDetail>> getDetailsByMonth() {
        SparseArray<List<UPAccountDetail>> result = new SparseArray<List<UPAccountDetail>>();
        if (monthDetails != null && monthDetails.size() != 0) {
            int month = currentMonth;
            for (int i = 0; i < monthCount; i++) {
                if (month <= 0) {
                    month += 12;
                }
                List<UPAccountDetail> monthDetailResult = new ArrayList<UPAccountDetail>();
                if (monthDetails.get(month) != null) {
                    monthDetailResult.addAll(monthDetails.get(month));
                    result.put(month, monthDetailResult);
                }
                month--;
            }
        }
        return result;
    }

    /**
     * Returns the adapter's own array, so changes made through it alter what getTotals and getView
     * read.
     */
    public final SparseArray<AmountTotals> getMonthTotals() {
        return monthTotals;
    }

    /**
     * Counts one header per month, plus, for each expanded month, one row per detail or a single
     * placeholder row when it has none; e.g. monthCount 2, one month with 3 details and the other
     * collapsed, gives 2 + 3 = 5.
     */
    @Override
    public int getCount() {
        int count = monthCount;
        for (int i = 0; i < monthCount; i++) {
            int month = currentMonth - i;
            if (month <= 0) {
                month += 12;
            }

            if (!collapsedMonths.contains(month)) {
                List<UPAccountDetail> details = monthDetails.get(month);
                if (details != null && details.size() != 0) {
                    count += details.size();
                } else {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Maps a flat position back onto the row layout getCount describes, walking the months in the
     * same order; a position past the end returns null, the same as a placeholder.
     */
    @Override
    public Object getItem(int position) {
        int count = 0;
        int month = 0;
        for (int i = 0; i < monthCount; i++) {
            month = currentMonth - i;
            if (month <= 0) {
                month += 12;
            }

            if (count == position) {
                return month;
            }
            count++;

            if (!collapsedMonths.contains(month)) {
                List<UPAccountDetail> details = monthDetails.get(month);
                if (details == null || details.size() == 0) {
                    if (count == position) {
                        return null;
                    }
                    count++;
                } else {
                    // The position lies in this month's block; e.g. count 1 with 3 details covers
                    // positions 1 to 3, and position 2 returns details.get(1).
                    if (count + details.size() > position) {
                        return details.get(position - count);
                    } else {
                        count += details.size();
                    }
                }

            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One inflated layout holds the header, detail and placeholder sections, and each branch sets
     * every section's visibility because a recycled view may still show another row type's
     * section.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AccountDetailViewHolder vh;

        // A view without a holder tag is inflated again instead of reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);

            vh = new AccountDetailViewHolder(this, (byte) 0);
            vh.monthTitle = convertView.findViewById(R.id.monthtitle);
            vh.month = (UPTextView) convertView.findViewById(R.id.month);
            vh.monthIncome = (UPTextView) convertView.findViewById(R.id.month_income);
            vh.monthExpend = (UPTextView) convertView.findViewById(R.id.month_expend);
            vh.monthArrow = (ImageView) convertView.findViewById(R.id.month_arrow);

            vh.billContent = convertView.findViewById(R.id.viewBillOuterContent);
            vh.billPic = (UPUrlImageView) convertView.findViewById(R.id.imgBllPic);
            vh.shopName = (UPTextView) convertView.findViewById(R.id.shopName);
            vh.cost = (UPTextView) convertView.findViewById(R.id.cost);
            vh.time = (UPTextView) convertView.findViewById(R.id.time);
            vh.type = (UPTextView) convertView.findViewById(R.id.type);
            vh.mccTypeName = (UPTextView) convertView.findViewById(R.id.mccTypeName);
            vh.divider = convertView.findViewById(R.id.divide);

            vh.transStatus = (ImageView) convertView.findViewById(R.id.trans_status);
            vh.emptyData = convertView.findViewById(R.id.emptydata);
            convertView.setTag(vh);
        } else {
            vh = (AccountDetailViewHolder) convertView.getTag();
        }

        Object obj = getItem(position);
        if (obj == null) {
            vh.monthTitle.setVisibility(View.GONE);
            vh.billContent.setVisibility(View.GONE);
            vh.transStatus.setVisibility(View.GONE);
            vh.emptyData.setVisibility(View.VISIBLE);
        } else if (obj instanceof Integer) {
            int month = (Integer) obj;
            AmountTotals monthTotal = monthTotals.get(month);
            DecimalFormat df = new DecimalFormat("0.00");

            vh.monthTitle.setVisibility(View.VISIBLE);
            vh.month.setText(month + LocalStrings.getString("label_month"));

            // The amount is cut to whole cents before the check, so an income of 0.009 gives (int)
            // 0.9 = 0 and shows no text.
            if (monthTotal != null && (int) (monthTotal.getIncome() * 100) > 0) {
                vh.monthIncome.setText(buildAmountSpan(LocalStrings.getString("text_trans_income")
                        + "\uffe5" + df.format(monthTotal.getIncome()), true));
            } else {
                vh.monthIncome.setText("");
            }

            if (monthTotal != null && (int) (monthTotal.getExpend() * 100) > 0) {
                vh.monthExpend.setText(buildAmountSpan(LocalStrings.getString("text_trans_expend")
                        + "\uffe5" + df.format(monthTotal.getExpend()), false));
            } else {
                vh.monthExpend.setText("");
            }

            // The arrow image reflects whether this month's details are currently collapsed.
            if (collapsedMonths.contains(month)) {
                vh.monthArrow.setImageResource(R.drawable.click_to_arrow);
            } else {
                vh.monthArrow.setImageResource(R.drawable.click_back_arrow);
            }

            vh.transStatus.setVisibility(View.GONE);
            vh.billContent.setVisibility(View.GONE);
            vh.emptyData.setVisibility(View.GONE);
            // This overrides the VISIBLE set above, so a hidden-title adapter still keeps the
            // header row's position but shows nothing for it.
            if (showMonthTitle) {
                vh.monthTitle.setVisibility(View.VISIBLE);
            } else {
                vh.monthTitle.setVisibility(View.GONE);
            }

        } else {
            vh.monthTitle.setVisibility(View.GONE);
            vh.emptyData.setVisibility(View.GONE);
            vh.billContent.setVisibility(View.VISIBLE);
            UPAccountDetail detail = (UPAccountDetail) obj;
            // if have a mcc type, we should set type tip and bg
            if (detail.getDeclareType() != null) {
                vh.mccTypeName.setVisibility(View.VISIBLE);
                vh.billPic.loadImage(dataEngine.getIconUrl(detail.getDeclareType().getIcon()),
                        R.drawable.default_image);
                String name = detail.getDeclareType().getName();
                if (!TextUtils.isEmpty(name)) {
                    // Names longer than 3 characters get the smaller text style, and names longer
                    // than 4 get the two-line background.
                    if (name.length() > 3) {
                        vh.mccTypeName.setTextAppearance(context, R.style.UPText_SSmall_Redf44336);
                    } else {
                        vh.mccTypeName.setTextAppearance(context, R.style.UPText_Small_Redf44336);
                    }
                    if (name.length() > 4) {
                        vh.mccTypeName.setBackgroundResource(R.drawable.icon_type_background_two_line);
                    } else {
                        vh.mccTypeName.setBackgroundResource(R.drawable.icon_type_background);
                    }
                }
                vh.mccTypeName.setText(detail.getDeclareType().getName());
            } else {
                // Resets the icon and label so a recycled view does not keep another detail's
                // type.
                vh.billPic.loadImage(null, R.drawable.default_image);
                vh.mccTypeName.setText("");
                vh.mccTypeName.setVisibility(View.INVISIBLE);
            }

            // The shop line uses the remark first, then the merchant abbreviation, then the
            // category name. If all of these are missing, the line is left empty.
            if (!TextUtils.isEmpty(detail.getRemark())) {
                vh.shopName.setText(detail.getRemark());
            } else if (!TextUtils.isEmpty(detail.getMchntCNAbbr())) {
                vh.shopName.setText(detail.getMchntCNAbbr());
            } else {
                if (detail.getDeclareType() != null) {
                    vh.shopName.setText(detail.getDeclareType().getName());
                } else {
                    vh.shopName.setText("");
                }
            }

            // The same type codes as the totals: "01" in red, "02" in green, anything else in
            // black.
            if ("01".equals(detail.getType())) {
                vh.cost.setTextColor(context.getResources().getColor(R.color.red_f44336));
            } else {
                if ("02".equals(detail.getType())) {
                    vh.cost.setTextColor(context.getResources().getColor(R.color.green_4a9f41));
                } else {
                    vh.cost.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
            vh.cost.setText(detail.getAmoutWithIncomeOrCost());
            String time = "";
            // Account types "01" and "03" use one pair of date format strings and every other
            // account type uses the other pair.
            if ("01".equals(detail.getAccountType()) || "03".equals(detail.getAccountType())) {
                time = UPUtils.formatDate(LocalStrings.getString("format_trans_account"),
                        LocalStrings.getString("format_account_trans_time"), detail.getTransTime());
            } else {
                time = UPUtils.formatDate(LocalStrings.getString("format_coupon_download_date_dest"),
                        LocalStrings.getString("format_account_remind_time"), detail.getTransTime());
            }
            vh.time.setText(time);
            // A detail with no card digits is labelled as cash instead of by card name.
            if (TextUtils.isEmpty(detail.getCardLastFourNum())) {
                vh.type.setText(LocalStrings.getString("cash"));
            } else {
                vh.type.setText(detail.getShowingCardName());
            }

            // judge the last item of this month
            if (position + 1 < getCount()) {
                // The divider is hidden when the next row is a header or a placeholder, so the
                // last detail of a month has none.
                Object nextObj = getItem(position + 1);
                if (nextObj == null || nextObj instanceof Integer) {
                    vh.divider.setVisibility(View.GONE);
                } else {
                    vh.divider.setVisibility(View.VISIBLE);
                }
            } else {
                vh.divider.setVisibility(View.GONE);
            }

            // An empty status shows no icon. Status "00" shows the freeze icon for type "03" and
            // the thaw icon for "04". Status "02" or "03" shows the failure icon, and any other
            // non-empty status shows the cancel icon.
            if (TextUtils.isEmpty(detail.getTransStatus())) {
                vh.transStatus.setVisibility(View.GONE);
            } else if ("00".equals(detail.getTransStatus())) {
                if ("03".equals(detail.getType())) {
                    vh.transStatus.setImageResource(R.drawable.freeze);
                    vh.transStatus.setVisibility(View.VISIBLE);
                } else if ("04".equals(detail.getType())) {
                    vh.transStatus.setImageResource(R.drawable.thaw);
                    vh.transStatus.setVisibility(View.VISIBLE);
                } else {
                    vh.transStatus.setVisibility(View.GONE);
                }
            } else {
                vh.transStatus.setVisibility(View.VISIBLE);
                if ("03".equals(detail.getTransStatus()) || "02".equals(detail.getTransStatus())) {
                    vh.transStatus.setImageResource(R.drawable.failure);
                } else {
                    vh.transStatus.setImageResource(R.drawable.cancel);
                }
            }
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
