/*
 * Turns touches on a horizontal scroll view in UPActivityMyFootList into item selection and
 * paging. Down records the start offset and time on the activity's listView; up computes a target
 * index and passes it to selectFoot; move reports reaching either end or requests the next page.
 * The down and up cases share state only through the offset and time stored on listView.
 */
package com.unionpay.activity.mine;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

final class FootScrollTouchListener implements View.OnTouchListener {
    final UPActivityMyFootList activity;

    FootScrollTouchListener(UPActivityMyFootList activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = false;
        // Touches on any other view are ignored and reported as unhandled.
        if (view instanceof HorizontalScrollView) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view;
            int index;
            int scrollX;
            switch (motionEvent.getAction()) {
                // ACTION_DOWN: remember where and when the gesture started so the lift can measure
                // its distance and duration.
                case 0:
                    this.activity.listView.setScrollXOnDown((float) horizontalScrollView.getScrollX());
                    this.activity.listView.setDownTime(System.currentTimeMillis());
                    break;
                    
                case 1:
                    boolean quickSwipe;
                    long elapsed = System.currentTimeMillis() - this.activity.listView.getDownTime();
                    // A lift within 300 ms of the down counts as a quick swipe.
                    if (elapsed <= 300) {
                        quickSwipe = true;
                    } else {
                        quickSwipe = false;
                    }
                    if (quickSwipe) {
                        int downScrollX = (int) this.activity.listView.getScrollXOnDown();
                        // Index of the item showing at the down position, e.g. listWidth 200,
                        // listMargin 20, downScrollX 400 gives (400 + 20 - 100) / 200 = 1.
                        index = ((downScrollX + this.activity.listMargin) - (this.activity.listWidth / 2)) / this.activity.listWidth;
                        scrollX = horizontalScrollView.getScrollX();
                        // A move of more than 50 px to the right steps forward one item unless
                        // index has reached totalMarkersUpTo(last group) - 1. In that case the
                        // right edge is reported when there is no next page, and the next page is
                        // loaded when there is one and pageState is non-zero.
                        if (scrollX - downScrollX > 50) {
                            if (index < this.activity.totalMarkersUpTo(this.activity.markerGroups.size() - 1) - 1) {
                                index++;
                            } else if (this.activity.pageState == 0 || !this.activity.haveNextPage) {
                                if (!this.activity.haveNextPage) {
                                    this.activity.onScrollEdge(UPActivityMyFootList.EDGE_RIGHT);
                                }
                            } else {
                                this.activity.showLoadingNext();
                                this.activity.requestFootList(UPActivityMyFootList.LOAD_NEXT);
                            }
                        } else if (downScrollX - scrollX > 50) {
                            // A move of more than 50 px to the left steps back one item, or
                            // reports the left edge at index 0; smaller moves keep the start
                            // index.
                            if (index > 0) {
                                index--;
                            } else {
                                this.activity.onScrollEdge(UPActivityMyFootList.EDGE_LEFT);
                            }
                        }
                    } else {
                        // Slow drag snaps to the nearest item: scrollX 470, listMargin 20,
                        // listWidth 200 gives offset 350, index 1, remainder 150, and 300 >= 200
                        // raises it to 2. A negative offset such as -120 truncates to 0 and stays
                        // there.
                        int offset = (horizontalScrollView.getScrollX() - this.activity.listMargin) - (this.activity.listWidth / 2);
                        index = offset / this.activity.listWidth;
                        // round to the nearest item
                        if ((offset % this.activity.listWidth) * 2 >= this.activity.listWidth) {
                            index++;
                        }
                    }
                    this.activity.selectFoot(index);
                    // Returning true consumes ACTION_UP, so the scroll view does not process the
                    // lift itself.
                    handled = true;
                    break;
                case 2:
                    // ACTION_MOVE: the right end is reached when scroll offset plus visible width
                    // equals the child's measured width; moves stay unhandled so the view keeps
                    // scrolling.
                    if (horizontalScrollView.getScrollX() + horizontalScrollView.getWidth() == horizontalScrollView.getChildAt(0).getMeasuredWidth()) {
                        if (this.activity.pageState == 0 || !this.activity.haveNextPage) {
                            if (!this.activity.haveNextPage) {
                                this.activity.onScrollEdge(UPActivityMyFootList.EDGE_RIGHT);
                            }
                            break;
                        }
                        this.activity.showLoadingNext();
                        this.activity.requestFootList(UPActivityMyFootList.LOAD_NEXT);
                        break;
                    } else if (horizontalScrollView.getScrollX() == 0) {
                        this.activity.onScrollEdge(UPActivityMyFootList.EDGE_LEFT);
                        break;
                    } else {
                        break;
                    }
                default:
                    break;
            }
        }
        return handled;
    }
}
