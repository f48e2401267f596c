/* Stand-in for AChartEngine (org.achartengine, not served): the texts shown for a touched point. */
package org.achartengine;

import android.view.View;

public interface PointLabelProvider {
    String getTitle(View chart, int index);

    String getContent(View chart, int index);
}
