/*
 * A vertical pull-to-refresh list. It builds its own list widget: an over-scroll-aware subclass on
 * API 9 and later, and a plain one on older devices. Unless styled attribute 14 is false, it also
 * creates extra loading layouts, one added as a list header and one placed in a footer container.
 * When a refresh starts with a non-empty adapter and the view should show while refreshing,
 * onRefreshing hides the regular edge loading layout for the current mode, shows the matching
 * in-list one, and can scroll to that edge. onReset reverses that swap before the base reset runs.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class UPPullToRefreshListView extends PullToRefreshAdapterViewBase<ListView>
{
    private boolean useLoadingLayouts;
    private LoadingLayout footerLoadingLayout;
    private LoadingLayout headerLoadingLayout;

    FrameLayout footerContainer;

    public UPPullToRefreshListView(Context context)
    {
        super(context);
    }

    public UPPullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public UPPullToRefreshListView(Context context, PullToRefreshBase.Mode mode)
    {
        super(context, mode);
    }

    public UPPullToRefreshListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animationStyle)
    {
        super(context, mode, animationStyle);
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs)
    {
        Object localObject;
        // API level 9 is the first with the framework over-scroll methods, so older devices get
        // the plain PullListView.
        if (Build.VERSION.SDK_INT >= 9)
        {
            OverScrollPullListView localOverScrollPullListView = new OverScrollPullListView(this, context, attrs);
            localObject = localOverScrollPullListView;
        }
        else
        {
            PullListView localPullListView = new PullListView(this, context, attrs);
            localObject = localPullListView;
        }
        ((UPListView)localObject).setId(android.R.id.list);
        return ((ListView)localObject);
    }

    @Override
    protected final LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray styledAttrs)
    {
        Object localObject = new PullToRefreshLoadingLayout(context, mode, PullToRefreshBase.Orientation.VERTICAL, styledAttrs);
        ((LoadingLayout)localObject).setVisibility(4);
        return ((LoadingLayout)localObject);
    }

    @Override
    protected final void handleStyledAttributes(TypedArray styledAttrs)
    {
        super.handleStyledAttributes(styledAttrs);
        // When false, no in-list layouts are built, and onRefreshing(boolean) and onReset() defer entirely to the
        // base class.
        this.useLoadingLayouts = styledAttrs.getBoolean(14, true);
        if (this.useLoadingLayouts)
        {
            // -1, -2 and 1 are MATCH_PARENT, WRAP_CONTENT and Gravity.CENTER_HORIZONTAL; both
            // containers reuse this one params object.
            FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(-1, -2, 1);
            Object localObject = new FrameLayout(getContext());
            this.headerLoadingLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_START, styledAttrs);
            // 8 is View.GONE, so the header row takes no height until onRefreshing shows it.
            this.headerLoadingLayout.setVisibility(8);
            ((FrameLayout)localObject).addView(this.headerLoadingLayout, localLayoutParams);
            ((UPListView)getRefreshableView()).addHeaderView((View)localObject, null, false);
            this.footerContainer = new FrameLayout(getContext());
            this.footerLoadingLayout = createLoadingLayout(getContext(), PullToRefreshBase.Mode.PULL_FROM_END, styledAttrs);
            this.footerLoadingLayout.setVisibility(8);
            this.footerContainer.addView(this.footerLoadingLayout, localLayoutParams);
            // The default of scrolling while refreshing is turned on only when attribute 13 is
            // absent; an explicit value is not overridden here.
            if (!styledAttrs.hasValue(13))
                setScrollingWhileRefreshingEnabled(true);
        }
    }

    @Override
    protected final void onRefreshing(boolean doScroll)
    {
        ListAdapter localListAdapter = ((UPListView)getRefreshableView()).getAdapter();
        // Falls back to the plain base behaviour when there is nothing to swap into or scroll
        // over, e.g. a null adapter or one with zero rows.
        if ((!this.useLoadingLayouts) || (!getShowViewWhileRefreshing()) || (localListAdapter == null) || (localListAdapter.isEmpty()))
        {
            super.onRefreshing(doScroll);
            return;
        }
        // The base is always called with false on this path; the doScroll scroll is done below
        // instead.
        super.onRefreshing(false);
        int scrollTo;
        LoadingLayout originLayout;
        LoadingLayout listLayout;
        LoadingLayout oppositeListLayout;
        int selection;
        // MANUAL_REFRESH_ONLY takes the footer side like PULL_FROM_END; every other mode uses the
        // header side.
        switch (getCurrentMode())
        {
        case MANUAL_REFRESH_ONLY:
        case PULL_FROM_END:
            originLayout = getFooterLayout();
            listLayout = footerLoadingLayout;
            oppositeListLayout = headerLoadingLayout;
            // The last position includes the header row; e.g. 10 adapter rows plus the header give
            // a count of 11 and a selection of 10.
            selection = ((UPListView)getRefreshableView()).getCount() - 1;
            // Worked example: scrollY 0 and a footer size of 80 give -80.
            scrollTo = getScrollY() - getFooterSize();
            break;
        default:
            originLayout = getHeaderLayout();
            listLayout = headerLoadingLayout;
            oppositeListLayout = footerLoadingLayout;
            // Worked example: scrollY -150 and a header size of 120 give -30.
            scrollTo = getScrollY() + getHeaderSize();
            selection = 0;
            break;
        }
        // hide the regular loading layout and show the one inside the list instead
        originLayout.reset();
        originLayout.hideAllViews();
        // Hiding the opposite layout ensures only one in-list layout is visible, even if a
        // previous refresh used the other edge.
        oppositeListLayout.setVisibility(8);
        listLayout.setVisibility(0);
        listLayout.refreshing();
        // Only with doScroll set is the list moved to the edge row of the current mode.
        if (doScroll)
        {
            // Keeps the base from changing loading-layout visibility during the scroll below, so
            // the swap just made stays in place.
            disableLoadingLayoutVisibilityChanges();
            // Order matters: the scroll is first set to scrollTo, then the edge row is selected,
            // then the view animates from there back to 0.
            setHeaderScroll(scrollTo);
            ((UPListView)getRefreshableView()).setSelection(selection);
            smoothScrollTo(0);
        }
    }

    /**
     * Undoes onRefreshing(boolean): if the current mode's in-list layout is showing, it is hidden and the
     * regular one restored. The base d() always runs last.
     */
    @Override
    protected final void onReset()
    {
        int selection = 0;
        if (!this.useLoadingLayouts)
        {
            super.onReset();
            return;
        }
        boolean scrollToEdge;
        int scrollTo;
        LoadingLayout listLayout;
        LoadingLayout originLayout;
        switch (getCurrentMode())
        {
        case MANUAL_REFRESH_ONLY:
        case PULL_FROM_END:
            originLayout = getFooterLayout();
            listLayout = footerLoadingLayout;
            selection = ((UPListView)getRefreshableView()).getCount() - 1;
            scrollTo = getFooterSize();
            // Scroll restoration needs the last visible row to be within one of the last position;
            // e.g. a selection of 10 accepts a last visible row of 9, 10 or 11.
            scrollToEdge = Math.abs(((UPListView)getRefreshableView()).getLastVisiblePosition() - selection) <= 1;
            break;
        default:
            originLayout = getHeaderLayout();
            listLayout = headerLoadingLayout;
            // Negative because header pulls scroll upward; e.g. a header size of 120 gives -120.
            scrollTo = -getHeaderSize();
            // With selection 0, only a first visible position of 0 or 1 counts as being at the
            // top.
            scrollToEdge = Math.abs(((UPListView)getRefreshableView()).getFirstVisiblePosition() - selection) <= 1;
            break;
        }
        // the loading layout inside the list is showing: switch back to the regular one
        if (listLayout.getVisibility() == 0)
        {
            originLayout.showInvisibleViews();
            listLayout.setVisibility(8);
            // Skipped during a manual refresh and when the list has moved away from the edge, so
            // the user's scroll position is kept.
            if (scrollToEdge && (getState() != PullToRefreshBase.State.MANUAL_REFRESHING))
            {
                ((UPListView)getRefreshableView()).setSelection(selection);
                setHeaderScroll(scrollTo);
            }
        }
        super.onReset();
    }

    @Override
    public final PullToRefreshBase.Orientation getPullToRefreshScrollDirection()
    {
        return PullToRefreshBase.Orientation.VERTICAL;
    }
}
