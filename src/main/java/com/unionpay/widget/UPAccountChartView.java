/*
 * Builds income and expense pie charts from two kinds of results passed to handleResult: a summary
 * (AmountTotals) and keyed lists of transaction details. Results with id 0 and 1 replace the
 * stored summary or details, ids 2 and 3 merge into them, and each arrival sets a change flag. A
 * rebuild happens only when both are present and both flags are set. prepareChartData then groups
 * details by category into parallel value, name and color arrays, the sort methods order each side
 * by amount, and two new chart layouts replace all child views. The flags are then cleared, so the
 * next rebuild again needs a fresh summary and fresh details.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.unionpay.R;
import com.unionpay.adapter.AmountTotals;
import com.unionpay.base.ResultHandler;
import com.unionpay.base.ValueSource;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPAccountMccClasses;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收支图表视图
 */
public final class UPAccountChartView extends LinearLayout implements
        ResultHandler {
    /**
     * Values, names and colors on each side are parallel arrays: index i of each describes the
     * same category, and the sort methods swap all three together to keep that.
     */
    private String[] incomeColors; // 收入各类型对应的图表颜色
    private String[] incomeNames; // 收入各类型名称
    private double[] incomeValues; // 收入各类型总金额

    private String[] expendColors;// 支出各类型对应的图表颜色
    private String[] expendNames; // 支出各类型名称
    private double[] expendValues; // 支出各类型总金额

    /**
     * Set by handleResult on each summary or details result and cleared after a rebuild; a rebuild
     * needs both set at once.
     */
    private Boolean summaryChanged; // 收支汇总数据变化标识
    private Boolean detailsChanged; // 收支明细数据变化标识
    private Context context;
    private ValueSource listener;
    /**
     * Kept so that charts built later in handleResult get the scroll view given earlier to
     * setScrollView.
     */
    private ScrollView scrollView; // 图表区域所在滚动视图

    private AmountTotals sortIncomeData; // 收支汇总
    private SparseArray<List<UPAccountDetail>> details; // 收支明细

    private UPAccountPieChartViewLayout expendChart; // 支出图表视图
    private UPAccountPieChartViewLayout incomeChart; // 收入图表视图

    /**
     * Defaults to filling the parent in both directions.
     */
    public UPAccountChartView(Context context) {
        this(context, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public UPAccountChartView(Context context, ViewGroup.LayoutParams params) {
        super(context);
        // 变化标识初始化
        summaryChanged = false;
        detailsChanged = false;
        // 收支图表方向为纵向
        setOrientation(LinearLayout.VERTICAL);
        // 设置图表视图布局参数
        setLayoutParams(params);

        this.context = context;

        // 设置背景色
        setBackgroundColor(getContext().getResources().getColor(
                R.color.gray_pager_content));
    }

    /**
     * 准备图表数据
     */
    private void prepareChartData() {
        // 支出各类型名称
        ArrayList<String> expendName = new ArrayList<String>();
        // 收入各类型名称
        ArrayList<String> incomeName = new ArrayList<String>();

        // 图表数据初始化
        expendValues = null;
        expendNames = null;
        expendColors = null;
        incomeValues = null;
        incomeNames = null;
        incomeColors = null;

        // The arrays were reset above. With no details, or no qualifying rows on one side, that
        // side's arrays stay null and handleResult builds the empty chart for it.
        if (details != null && details.size() > 0) {
            int detailsSize = details.size();
            // 支出
            HashMap<String, Double> expend = new HashMap<String, Double>();
            HashMap<String, String> expendColor = new HashMap<String, String>();
            // 收入
            HashMap<String, Double> income = new HashMap<String, Double>();
            HashMap<String, String> incomeColor = new HashMap<String, String>();
            // Walks every list under every key of details; the keys themselves are not used.
            for (int index = 0; index < detailsSize; index++) {
                List<UPAccountDetail> detailList = details.valueAt(index);
                for (int start = 0; start < detailList.size(); start++) {
                    UPAccountDetail item = detailList.get(start);
                    UPAccountMccClasses type = item.getDeclareType();
                    String status = item.getTransStatus();
                    // 仅统计状态为空或为"00"的交易
                    if (type != null
                            && (TextUtils.isEmpty(status) || status.trim()
                                    .equals("00"))) {
                        String money = item.getTransAmount();
                        // Its trimmed value "02" sends the row to expense and "01" to income; any
                        // other value drops the row.
                        String inout = item.getType();
                        String name = type.getName();
                        String color = type.getColor();
                        // 支出
                        if (inout.trim().equals("02")) {
                            // Rows with the same category name share one slot. Two expense rows
                            // named A with amounts "10.5" and "4.5" leave expend A = 15.0, A's
                            // color taken from the first row, and A listed once in expendName.
                            addAmount(expend, expendColor, name, color, money,
                                    expendName);
                        }
                        // 收入
                        else if (inout.trim().equals("01")) {
                            addAmount(income, incomeColor, name, color, money,
                                    incomeName);
                        }
                    }
                }
            }

            // 若有支出，填充支出图表数据
            if (expendName.size() > 0) {
                // The arrays follow expendName, which is the order in which categories were first
                // met. The stored color text gets a "#" prefix, so "FF8800" becomes "#FF8800".
                int count = expendName.size();
                expendValues = new double[count];
                expendNames = new String[count];
                expendColors = new String[count];
                for (int index = 0; index < count; index++) {
                    expendValues[index] = expend.get(expendName.get(index));
                    expendNames[index] = expendName.get(index);
                    expendColors[index] = "#"
                            + expendColor.get(expendName.get(index));
                }
            }

            // 若有收入，填充收入图表数据
            if (incomeName.size() > 0) {
                // Same as the expense block, for income rows.
                int count = incomeName.size();
                incomeValues = new double[count];
                incomeNames = new String[count];
                incomeColors = new String[count];
                for (int index = 0; index < count; index++) {
                    incomeValues[index] = income.get(incomeName.get(index));
                    incomeNames[index] = incomeName.get(index);
                    incomeColors[index] = "#"
                            + incomeColor.get(incomeName.get(index));
                }
            }
        }
    }

    /**
     * 将交易中消费类各品类的消费金额累加汇总
     * 
     * @param hash 统计汇总后的数据
     * @param colors 统计汇总后的颜色数据
     * @param type 消费品类名称
     * @param color 消费品类对应的颜色值
     * @param value 消费品类的交易金额
     * @param name 消费品类名称
     */
    private static void addAmount(HashMap<String, Double> hash,
            HashMap<String, String> colors, String type, String color,
            String value, ArrayList<String> name) {
        // Only the first row of a category records its color and appends its name, so later rows
        // add to the sum without changing either. Double.valueOf throws NumberFormatException for
        // text that is not a number and NullPointerException for null, and that exception leaves
        // handleResult before any redraw.
        if (hash.containsKey(type)) {
            hash.put(type, hash.get(type) + Double.valueOf(value));
        } else {
            hash.put(type, Double.valueOf(value));
            colors.put(type, color);
            name.add(type);
        }
    }

    /**
     * 支出各类型按金额数值从大到小进行排序
     */
    private void sortExpend() {
        // Exchange sort into descending order: each position takes in any later larger value, with
        // names and colors swapped in step. Values [3, 8, 5] become [8, 3, 5] after the first pass
        // and [8, 5, 3] after the second; equal amounts are not swapped. Callers run it only when
        // the arrays are non-null.
        int size = expendValues.length;
        for (int outter = 0; outter < size - 1; outter++) {
            for (int inner = outter + 1; inner < size; inner++) {
                if (expendValues[outter] < expendValues[inner]) {
                    double temp = expendValues[outter];
                    expendValues[outter] = expendValues[inner];
                    expendValues[inner] = temp;

                    String tempName = expendNames[outter];
                    expendNames[outter] = expendNames[inner];
                    expendNames[inner] = tempName;

                    String tempColor = expendColors[outter];
                    expendColors[outter] = expendColors[inner];
                    expendColors[inner] = tempColor;
                }
            }
        }
    }

    /**
     * 收入各类型按金额数值从大到小进行排序
     */
    private void sortIncome() {
        // Same exchange sort as sortExpend, applied to the income arrays.
        int size = incomeValues.length;
        for (int outter = 0; outter < size - 1; outter++) {
            for (int inner = outter + 1; inner < size; inner++) {
                if (incomeValues[outter] < incomeValues[inner]) {
                    double temp = incomeValues[outter];
                    incomeValues[outter] = incomeValues[inner];
                    incomeValues[inner] = temp;

                    String tempName = incomeNames[outter];
                    incomeNames[outter] = incomeNames[inner];
                    incomeNames[inner] = tempName;

                    String tempColor = incomeColors[outter];
                    incomeColors[outter] = incomeColors[inner];
                    incomeColors[inner] = tempColor;
                }
            }
        }
    }

    /**
     * Handles result ids 0 to 3, and any other id changes nothing; every path returns 0. The casts
     * expect ids 0 and 2 to carry an AmountTotals and ids 1 and 3 a SparseArray of detail lists;
     * anything else throws ClassCastException.
     */
    @Override
    public int handleResult(int resultID, Object result) {
        // 收支汇总
        if (0 == resultID) {
            sortIncomeData = (AmountTotals) result;
            summaryChanged = true;
        }
        // 收支明细
        else if (1 == resultID) {
            // 覆盖明细
            details = (SparseArray<List<UPAccountDetail>>) result;
            detailsChanged = true;
        } else if (2 == resultID) {
            // 累加汇总
            if (sortIncomeData == null) {
                sortIncomeData = (AmountTotals) result;
            } else {
                // Totals are summed into a new object instead of changing either input, so old
                // income 100 plus new income 50 gives 150, and expense works the same way.
                AmountTotals oldresult = sortIncomeData;
                AmountTotals newResult = (AmountTotals) result;
                AmountTotals mix = new AmountTotals();
                mix.addIncome(oldresult.getIncome() + newResult.getIncome());
                mix.addExpend(oldresult.getExpend() + newResult.getExpend());
                sortIncomeData = mix;
            }
            summaryChanged = true;
        } else if (3 == resultID) {
            // 追加明细
            if (details == null) {
                details = (SparseArray<List<UPAccountDetail>>) result;
            } else {
                // The merge matches by position. The old list at position i is stored under key i,
                // and the new batch's list at position i is appended to it, or placed there when
                // that slot is missing or empty. Keys carried in the result are not used for
                // matching.
                SparseArray<List<UPAccountDetail>> olditem = new SparseArray<List<UPAccountDetail>>();
                SparseArray<List<UPAccountDetail>> newitem = (SparseArray<List<UPAccountDetail>>) result;
                int olditemsize = details.size();
                for (int i = 0; i < olditemsize; i++) {
                    List<UPAccountDetail> olditemsublist = details.valueAt(i);
                    if (olditemsublist != null) {
                        olditem.append(i, olditemsublist);
                    }
                }
                int newitemsize = newitem.size();
                for (int i = 0; i < newitemsize; i++) {
                    List<UPAccountDetail> newitemsublist = newitem.valueAt(i);
                    if (newitemsublist != null) {
                        List<UPAccountDetail> olditemlist = olditem.get(i);
                        if (olditemlist != null && olditemlist.size() > 0) {
                            // addAll grows the existing list object itself, so anyone still
                            // holding the earlier result sees the added rows too.
                            olditemlist.addAll(newitemsublist);
                        } else {
                            olditem.append(i, newitemsublist);
                        }
                    }
                }
                details = olditem;
            }
            detailsChanged = true;
        }

        // 汇总和明细都已发生数据变化进行图表重绘
        if (sortIncomeData != null && details != null && summaryChanged
                && detailsChanged) {
            prepareChartData();
            removeAllViews();
            // 支出图表视图初始化
            if (expendValues != null && expendValues.length > 0) {
                // Sorting happens in place before the arrays reach the chart, so the chart
                // receives categories largest first.
                sortExpend();
                expendChart = new UPAccountPieChartViewLayout(context,
                        expendValues, expendNames, expendColors,
                        R.drawable.expend,
                        LocalStrings.getString("text_trans_expend"));
            } else {
                expendChart = new UPAccountPieChartViewLayout(context,
                        R.drawable.expend,
                        LocalStrings.getString("text_trans_expend"));
            }
            // 收入图表视图初始化
            if (incomeValues != null && incomeValues.length > 0) {
                sortIncome();
                incomeChart = new UPAccountPieChartViewLayout(context,
                        incomeValues, incomeNames, incomeColors,
                        R.drawable.income,
                        LocalStrings.getString("text_trans_income"));
            } else {
                incomeChart = new UPAccountPieChartViewLayout(context,
                        R.drawable.income,
                        LocalStrings.getString("text_trans_income"));
            }

            // Applies only when setScrollView was called earlier; a later call reaches these
            // charts through setScrollView itself.
            if (scrollView != null) {
                expendChart.setScrollView(scrollView);
                incomeChart.setScrollView(scrollView);
            }
            addView(expendChart);
            addView(incomeChart);
            // 重置汇总和明细变化标识
            summaryChanged = false;
            detailsChanged = false;
        }

        return 0;
    }

    /**
     * Stores the view for charts built later and passes it to any charts already built.
     */
    public void setScrollView(ScrollView view) {
        scrollView = view;
        if (expendChart != null) {
            expendChart.setScrollView(view);
        }
        if (incomeChart != null) {
            incomeChart.setScrollView(view);
        }
    }

    public void setListener(ValueSource listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
