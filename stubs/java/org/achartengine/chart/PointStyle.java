/* Stand-in for AChartEngine (org.achartengine, not served): how chart points are marked. */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE, SQUARE, TRIANGLE, POINT
}
