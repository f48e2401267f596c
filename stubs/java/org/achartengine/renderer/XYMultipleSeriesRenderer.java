/* Stand-in for AChartEngine (org.achartengine, not served): the axes, labels and margins of a chart. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> series = new ArrayList<XYSeriesRenderer>();
    public final List<double[]> xTextLabelValues = new ArrayList<double[]>();
    public final List<String> xTextLabels = new ArrayList<String>();
    public int axesColor = Color.GRAY;
    public int marginsColor = Color.WHITE;
    public double xAxisMax;
    public double yAxisMax;
    public float labelsTextSize = 10;
    public int[] margins = {20, 30, 10, 20};
    public Paint.Align xLabelsAlign = Paint.Align.CENTER;
    public boolean antialiasing = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        series.add(renderer);
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    /** Y values are not labelled here; the chart shows a point's value when it is touched. */
    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /**
     * Stored only: the view always draws antialiased.
     */
    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabelValues.add(new double[] {x});
        xTextLabels.add(text);
    }
}
