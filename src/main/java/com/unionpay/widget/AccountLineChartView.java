/*
 * Draws two line charts of monthly totals, one for expenses and one for income, and lays a
 * centered no-record text over each chart when no month is above 0.001. Both charts start with an
 * empty dataset. When handleResult gets code 1, it reads the month totals, the current month and
 * the month count from the ValueSource, then calls refresh. refresh builds both datasets before
 * one shared renderer, because the renderer's Y maximum comes from the largest value seen by both
 * builds. The two charts therefore always share one Y scale, and touching the view clears any
 * point selection on both.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.adapter.AmountTotals;
import com.unionpay.base.ResultHandler;
import com.unionpay.base.ValueSource;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

import java.text.DecimalFormat;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public final class AccountLineChartView extends RelativeLayout implements ResultHandler {

    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Totals are keyed by month number as returned by getMonthAt; a month with no entry is plotted
     * as zero.
     */
    SparseArray<AmountTotals> accountAdapters;
    SparseArray<List<UPAccountDetail>> accountDetails;
    private RelativeLayout expendContainer;
    private RelativeLayout incomeContainer;
    private GraphicalView expendChart;
    private GraphicalView incomeChart;
    int currentYear;
    /**
     * This is the month shown by the last point on the X axis; earlier points count back from it.
     */
    int currentMonth;
    /**
     * This is the number of points on each chart; it also sets the X axis to run from 0 to
     * monthCount - 1.
     */
    private int monthCount;
    /**
     * This is the largest total seen by buildDataset since the last refresh; refresh multiplies it
     * by 1.3 for the Y axis and then resets it to 0.
     */
    private double maxValue;
    private UPTextView expendEmptyText;
    private UPTextView incomeEmptyText;
    /**
     * These flags are set by buildDataset when some month's income (or expense, for hasExpend)
     * exceeds 0.001; refresh uses them to show or hide the no-record text.
     */
    private boolean hasIncome = false;
    private boolean hasExpend = false;

    private ValueSource dataSource;

    public AccountLineChartView(final Context context) {
        super(context);

        inflate(getContext(), R.layout.account_line_char, this);

        expendContainer = (RelativeLayout)findViewById(R.id.expend_line_char);
        incomeContainer = (RelativeLayout)findViewById(R.id.income_line_char);

        // Each chart is a quarter of the screen height, e.g. 480 px on a 1920 px tall screen.
        int height = DeviceInfo.getScreenHeight() / 4;

        // 两个图表共用初始数据和渲染器
        XYMultipleSeriesDataset initialDataset =
                ChartFactory.buildDataset("",
                        new double[] {}, new double[] {});
        // With monthCount still 0, this renderer gets an X maximum of -1 and no labels, so the
        // charts draw nothing until the first refresh replaces the dataset and renderer.
        XYMultipleSeriesRenderer initialRenderer = buildRenderer(0);

        //支出
        expendChart = ChartFactory.getLineChartView(getContext(), initialDataset, initialRenderer);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        expendChart.setLayoutParams(params);
        expendChart.setPointLabelProvider(new ChartLabelProvider(this));
        // The tag tells the two charts apart: 1 for expenses and 0 for income.
        expendChart.setTag(1);
        expendContainer.addView(expendChart);

        expendEmptyText = new UPTextView(getContext());
        expendEmptyText.setTextAppearance(getContext(), R.style.UPText_font24ltgray1);
        expendEmptyText.setText(LocalStrings.getString("tip_norecord"));
        expendEmptyText.setGravity(Gravity.CENTER);
        expendEmptyText.setBackgroundResource(R.color.white);
        // The no-record text is added after the chart with the same size and a white background,
        // so when visible it covers the chart completely.
        expendContainer.addView(expendEmptyText, params);

        //收入
        incomeChart = ChartFactory.getLineChartView(getContext(), initialDataset, initialRenderer);

        incomeChart.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        incomeChart.setPointLabelProvider(new ChartLabelProvider(this));
        incomeChart.setTag(0);
        incomeContainer.addView(incomeChart);

        incomeEmptyText = new UPTextView(getContext());
        incomeEmptyText.setTextAppearance(getContext(), R.style.UPText_font24ltgray1);
        incomeEmptyText.setBackgroundResource(R.color.white);
        incomeEmptyText.setText(LocalStrings.getString("tip_norecord"));
        incomeEmptyText.setGravity(Gravity.CENTER);
        incomeContainer.addView(incomeEmptyText, params);
    }

    /**
     * Builds one series with X values 0 to monthCount-1 and the month's income or expense as Y.
     * The flag for the chosen kind is cleared first and set again only if some month exceeds
     * 0.001. maxValue is only ever raised here and never reset, so the second call keeps the first
     * call's peak.
     */
    private final XYMultipleSeriesDataset buildDataset(boolean income) {
        double[] xValues = new double[monthCount];
        double[] yValues = new double[monthCount];

        for (int i = 0; i < monthCount; i++) {
            xValues[i] = i;
        }

        if (income) {
            hasIncome = false;
        } else {
            hasExpend = false;
        }

        for (int i = 0; i < monthCount; i++) {
            // Index i maps to a calendar month through getMonthAt, so index monthCount-1 is always
            // currentMonth.
            AmountTotals sumValues = this.accountAdapters.get(getMonthAt(i));
            if (null != sumValues) {
                if (income) {
                    double sum = sumValues.getIncome();
                    if (sum  > 0.001) {
                        hasIncome = true;
                    }
                    if (sum > maxValue) {
                        maxValue = sum;
                    }
                    yValues[i] = sum;
                } else {
                    double sum = sumValues.getExpend();
                    if (sum > 0.001) {
                        hasExpend = true;
                    }
                    if (sum > maxValue) {
                        maxValue = sum;
                    }
                    yValues[i] = sum;
                }
            } else {
                yValues[i] = 0.0D;
            }
        }

        return ChartFactory.buildDataset("",
                xValues, yValues);
    }

    /**
     * Builds the style shared by both charts: a plain line with no point markers or values, gray
     * axes, white margins, an X axis from 0 to monthCount-1 with month labels, and a Y axis up to
     * maxY.
     */
    private final XYMultipleSeriesRenderer buildRenderer(double maxY) {
        // Now we create the renderer
        int screenWidth =  DeviceInfo.getScreenWidth();

        PointStyle style = PointStyle.CIRCLE; //点样式
        // Sizes come from integer division of the screen width before widening to float. On a 1080
        // px wide screen the line is 9 px, the labels are 36 px, and the left and right margins
        // are 67 px.
        float lineWidth = screenWidth/120;
        boolean fill = false; //中心是否为空
        boolean point = false; //是否有点
        Paint.Align align = Paint.Align.LEFT;

        XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setPointStyle(style);
        r.setLineWidth(lineWidth);
        r.setFillPoints(fill);
        r.setDisplayChartValues(point);
        r.setChartValuesTextAlign(align);

        multipleRenderer.addSeriesRenderer(r);

        multipleRenderer.setAxesColor(getResources().getColor(R.color.gray));

        Paint.Align xAlign = Paint.Align.CENTER;
        Paint.Align yAlign = Paint.Align.RIGHT;

        Boolean antialias = true;

        multipleRenderer.setXLabelsAlign(xAlign);
        multipleRenderer.setYLabelsAlign(yAlign);

        multipleRenderer.setAntialiasing(antialias);


        //  xy 轴设置
        double maxX = monthCount - 1;

        multipleRenderer.setXAxisMax(maxX);

        multipleRenderer.setYAxisMax(maxY);

        multipleRenderer.setMarginsColor(Color.WHITE);

        // Text Size and Margins
        float labelSize = screenWidth/30;
        int[] margins = { 0, screenWidth/16, 0, screenWidth/16 };

        multipleRenderer.setLabelsTextSize(labelSize);

        multipleRenderer.setMargins(margins);

        // 是否需要显示月份
        boolean shouldDisplayMonth = monthCount <= 6;

        // build labels
        double[] xLabels = new double[monthCount];
        for (int index = 0; index < monthCount; index++) {
            xLabels[index] = index;
        }
        String[] labels = new String[monthCount];
        // Six or fewer months get the month unit appended to each label; longer ranges show the
        // bare number.
        String unit = shouldDisplayMonth ?
                LocalStrings.getString("label_month") : "";
        for (int i = 0; i < monthCount; i++) {
            // This uses the same wrap as getMonthAt. With currentMonth 2 and six months, the
            // labels run 9, 10, 11, 12, 1, 2.
            int month = currentMonth - (monthCount - i - 1);
            month = month > 0 ? month : month + 12;
            labels[i] = month + unit;
        }

        ChartFactory.addXTextLabels(multipleRenderer, xLabels, labels);

        return multipleRenderer;
    }

    /**
     * 更新图表
     */
    private final void refresh() {
        // Both datasets are built before the renderer because maxValue must already hold the
        // larger of the expense and income peaks. With a peak of 1200, the Y axis tops out at
        // 1560.
        XYMultipleSeriesDataset expendDataset = buildDataset(false);
        XYMultipleSeriesDataset incomeDataset = buildDataset(true);
        XYMultipleSeriesRenderer renderer = buildRenderer(maxValue * 1.3);

        // The same renderer object is handed to both charts.
        expendChart.setDatasetRenderer(expendDataset, renderer);
        if (hasExpend) {
            expendEmptyText.setVisibility(View.GONE);
        } else {
            expendEmptyText.setVisibility(View.VISIBLE);
            String text = LocalStrings.getString("tip_norecord");
            expendEmptyText.setText(text);
        }

        incomeChart.setDatasetRenderer(incomeDataset, renderer);
        if (hasIncome) {
            incomeEmptyText.setVisibility(View.GONE);
        } else {
            incomeEmptyText.setVisibility(View.VISIBLE);
            String text = LocalStrings.getString("tip_norecord");
            incomeEmptyText.setText(text);
        }

        // This reset lets the next refresh measure its peak from zero; without it, an earlier
        // large month would keep setting the Y scale.
        maxValue = 0;
    }

    /**
     * Reads a value by key from the data source. setDataSource must be called before any code 1
     * result arrives, or dataSource is null here.
     */
    private final Object loadData(int dataKey) {
        return dataSource.getValue(dataKey);
    }

    /**
     * 获取指定位置处的月份值。
     * @param index 指定的位置。
     * @return 月份值。
     */
    public final int getMonthAt(int index) {
        // Counts back from currentMonth and adds 12 once for results at or below zero. For
        // example, with currentMonth 3 and monthCount 6, index 0 gives 3 - 5 = -2, which becomes
        // 10.
        int month = currentMonth - (monthCount - index - 1);
        return month > 0 ? month : month + 12;
    }

    @Override
    public final int handleResult(int what, Object data) {
        // Only code 1 with a SparseArray payload updates the charts, and every call returns 0.
        switch (what) {
            case 1:
                if (data instanceof SparseArray) {
                    accountDetails = (SparseArray<List<UPAccountDetail>>) data;
                    // Key 2 gives the totals by month, key 0 the current month and key 1 the month
                    // count; keys 0 and 1 must hold Integers, since the casts unbox them.
                    accountAdapters = (SparseArray<AmountTotals>)loadData(2);
                    // 当前月
                    currentMonth = (Integer)loadData(0);

                    // 取当期年
                    Time time = new Time("GMT+8");
                    time.setToNow();
                    currentYear = time.year;

                    // 当前月
                    currentMonth = (Integer)loadData(0);
                    // 月份数
                    monthCount = (Integer)loadData(1);

                    // monthCount must be set before refresh, because both builders size their
                    // arrays from it.
                    refresh();
                    // Repainting makes each chart draw its new dataset and renderer.
                    expendChart.repaint();
                    incomeChart.repaint();
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * 设置数据源。
     * @param dataSource 数据源。
     */
    public final void setDataSource(ValueSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Any touch on this layout clears highlighted points on both charts before the normal
        // touch handling runs.
        expendChart.clearSelection();
        incomeChart.clearSelection();

        return super.onTouchEvent(event);
    }
}
