package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.unionpay.R;

import java.text.DecimalFormat;

/**
 * One pie of the account chart page: a title with its icon, a pie of the amounts per category in
 * the categories' colours, and a line per category with its share and amount. With no amounts
 * only the title shows.
 */
public final class UPAccountPieChartViewLayout extends LinearLayout {
    private final double[] values;
    private final int[] colors;
    private ScrollView scrollView;

    public UPAccountPieChartViewLayout(Context context, int iconRes, String title) {
        // Empty arrays, so only the title is shown.
        this(context, new double[0], new String[0], new String[0], iconRes, title);
    }

    public UPAccountPieChartViewLayout(Context context, double[] values, String[] names, String[] colors,
            int iconRes, String title) {
        super(context);
        setOrientation(VERTICAL);
        int pad = getResources().getDimensionPixelSize(R.dimen.padding_20);
        setPadding(pad, pad, pad, pad);
        this.values = values;
        // Indexed by value position, so names and colors need at least values.length entries.
        this.colors = new int[colors.length];
        double total = 0;
        for (double v : values) {
            total += v;
        }
        UPTextView titleView = new UPTextView(context);
        titleView.setText(title);
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        addView(titleView);
        if (values.length == 0) {
            return;
        }
        // The pie gets the full width and a fixed height. Pie draws itself as a square inside
        // that.
        addView(new Pie(context), new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.padding_230)));
        DecimalFormat money = new DecimalFormat("0.00");
        for (int i = 0; i < values.length; i++) {
            this.colors[i] = parseColor(colors[i], i);
            UPTextView line = new UPTextView(context);
            line.setTextColor(this.colors[i]);
            // the account chart sums the records' amounts as they come, in cents
            line.setText(names[i] + "  " + Math.round(values[i] * 100 / total) + "%  " + money.format(values[i] / 100));
            addView(line);
        }
    }

    /** A category colour as "#RRGGBB" or "RRGGBB"; an unreadable one gets a hue of its own. */
    private static int parseColor(String color, int index) {
        try {
            // A null colour also throws here and falls back to a hue.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (RuntimeException e) {
            // Stepping 67° keeps neighbouring categories apart: index 0, 1, 2 give hues 0, 67,
            // 134.
            return Color.HSVToColor(new float[] {index * 67 % 360, 0.6f, 0.9f});
        }
    }

    /** The scroll view the page sits in: it leaves touches on the pie to the pie. */
    public void setScrollView(ScrollView view) {
        scrollView = view;
    }

    private final class Pie extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Pie(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float size = Math.min(getWidth(), getHeight());
            // The largest square that fits, centred horizontally and aligned to the top.
            RectF box = new RectF((getWidth() - size) / 2, 0, (getWidth() + size) / 2, size);
            double total = 0;
            for (double v : values) {
                total += v;
            }
            // drawArc counts 0° at three o'clock, so -90 starts the first slice at twelve.
            float start = -90;
            // Skipped when the total is 0, which would make every sweep NaN.
            for (int i = 0; i < values.length && total > 0; i++) {
                float sweep = (float) (values[i] * 360 / total);
                paint.setColor(colors[i]);
                canvas.drawArc(box, start, sweep, true, paint);
                start += sweep;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (scrollView != null) {
                // Keeps the scroll view from taking the gesture until the finger lifts.
                scrollView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
            }
            // Claims the down event so the rest of the gesture reaches this view.
            return true;
        }
    }
}
