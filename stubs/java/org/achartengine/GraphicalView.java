/*
 * Stand-in for AChartEngine (org.achartengine, not served): a line chart view. It draws each series
 * as a line over its x range, the x text labels under it, and for a touched point its marker and
 * the texts that the point label provider gives.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private XYMultipleSeriesDataset dataset;
    private XYMultipleSeriesRenderer renderer;
    private PointLabelProvider labelProvider;
    private int selected = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        setDatasetRenderer(dataset, renderer);
    }

    public void setDatasetRenderer(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void setPointLabelProvider(PointLabelProvider provider) {
        labelProvider = provider;
    }

    public void repaint() {
        // AChartEngine posts this redraw to the view's handler, so any thread may call it. Here it
        // must run on the UI thread.
        invalidate();
    }

    public void clearSelection() {
        selected = -1;
        invalidate();
    }

    private float px(double x) {
        int[] m = renderer.margins;
        // AChartEngine fits an unset range to the data. Here each axis starts at 0, and a max not
        // above 0 counts as 1.
        double max = renderer.xAxisMax > 0 ? renderer.xAxisMax : 1;
        return (float) (m[1] + x / max * (getWidth() - m[1] - m[3]));
    }

    private float py(double y) {
        int[] m = renderer.margins;
        double max = renderer.yAxisMax > 0 ? renderer.yAxisMax : 1;
        return (float) (getHeight() - m[2] - renderer.labelsTextSize - y / max * (getHeight() - m[0] - m[2] - renderer.labelsTextSize));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.marginsColor);
        paint.setTextSize(renderer.labelsTextSize);
        paint.setTextAlign(renderer.xLabelsAlign);
        paint.setColor(renderer.axesColor);
        canvas.drawLine(px(0), py(0), px(renderer.xAxisMax), py(0), paint);
        for (int i = 0; i < renderer.xTextLabels.size(); i++) {
            canvas.drawText(renderer.xTextLabels.get(i), px(renderer.xTextLabelValues.get(i)[0]), getHeight() - renderer.margins[2], paint);
        }
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.series.size(); s++) {
            XYSeriesRenderer r = renderer.series.get(s);
            double[] x = dataset.getX(s);
            double[] y = dataset.getY(s);
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            for (int i = 1; i < x.length; i++) {
                canvas.drawLine(px(x[i - 1]), py(y[i - 1]), px(x[i]), py(y[i]), paint);
            }
            if (selected >= 0 && selected < x.length) {
                canvas.drawCircle(px(x[selected]), py(y[selected]), r.lineWidth * 2, paint);
                if (labelProvider != null) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    float top = py(y[selected]) - renderer.labelsTextSize;
                    String title = labelProvider.getTitle(this, selected);
                    String content = labelProvider.getContent(this, selected);
                    canvas.drawText(title == null ? "" : title, px(x[selected]), Math.max(renderer.labelsTextSize, top - renderer.labelsTextSize), paint);
                    canvas.drawText(content == null ? "" : content, px(x[selected]), Math.max(2 * renderer.labelsTextSize, top), paint);
                }
            }
        }
    }

    /** A touch selects the point whose x is nearest. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataset.getSeriesCount() == 0 || dataset.getX(0).length == 0) {
            return false;
        }
        double[] x = dataset.getX(0);
        int nearest = 0;
        for (int i = 1; i < x.length; i++) {
            if (Math.abs(px(x[i]) - event.getX()) < Math.abs(px(x[nearest]) - event.getX())) {
                nearest = i;
            }
        }
        selected = nearest;
        invalidate();
        return true;
    }
}
