/*
 * A grid that, on API 9 and later, passes each over-scroll to the pull-to-refresh library's helper
 * along with its owner. This lets pulling past the grid's edge drive the owner's refresh gesture.
 */
package com.unionpay.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

@TargetApi(9)
final class OverScrollLifeMainGridView extends LifeMainGridView {

    final UPPullToRefreshLifeMainView owner2;

    public OverScrollLifeMainGridView(UPPullToRefreshLifeMainView owner, Context context, AttributeSet attrs) {
        super(owner, context, attrs);
        owner2 = owner;
    }

    @Override
    protected final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        // The grid's own result is returned unchanged; the helper call only adds the owner's
        // response.
        final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

        // Does all of the hard work...
        com.handmark.pulltorefresh.library.OverscrollHelper.overScrollBy(owner2, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

        return returnValue;
    }

}
