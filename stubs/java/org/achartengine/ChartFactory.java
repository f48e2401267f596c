/* Stand-in for AChartEngine (org.achartengine, not served): makes chart views and their data. */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public final class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        // AChartEngine rejects unequal series and renderer counts, but this stub does not.
        return new GraphicalView(context, dataset, renderer);
    }

    /** A dataset of one series through the points (x[i], y[i]); the title is not shown. */
    public static XYMultipleSeriesDataset buildDataset(String title, double[] x, double[] y) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(x, y);
        return dataset;
    }

    public static void addXTextLabels(XYMultipleSeriesRenderer renderer, double[] x, String[] labels) {
        for (int i = 0; i < x.length; i++) {
            renderer.addXTextLabel(x[i], labels[i]);
        }
    }
}
