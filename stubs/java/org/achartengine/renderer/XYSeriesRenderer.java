/* Stand-in for AChartEngine (org.achartengine, not served): how one series is drawn. */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
    public int color = Color.rgb(0xF5, 0xA6, 0x23);
    public float lineWidth = 2;
    PointStyle pointStyle = PointStyle.POINT;
    boolean fillPoints;
    boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Stored only. This view marks just the touched point, as a circle.
     */
    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    /** The alignment of value texts; values are drawn centred above their points. */
    public void setChartValuesTextAlign(Paint.Align align) {
    }
}
