/* Stand-in for AChartEngine (org.achartengine, not served): the x and y values of the chart's series. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    final List<double[][]> series = new ArrayList<double[][]>();

    /** Adds a series of the points (x[i], y[i]). */
    public void addSeries(double[] x, double[] y) {
        series.add(new double[][] {x, y});
    }

    public int getSeriesCount() {
        return series.size();
    }

    public double[] getX(int seriesIndex) {
        return series.get(seriesIndex)[0];
    }

    public double[] getY(int seriesIndex) {
        return series.get(seriesIndex)[1];
    }
}
