/*
 * Shows a bar of equal-width filter tabs over a content area. From bottom to top, that area holds
 * a loading view, an empty view, a fail view, a pull-to-refresh list, a shadow image and a filter
 * panel. Clicking a tab leads to toggleTab, which styles the tab, records selectedIndex and grows
 * the filter panel from the top; clicking the same tab again shrinks it. Either way the new index,
 * or -1, goes to the TabListener. showLoading, showList, showError and showFail choose which
 * content view is visible; tabs are locked while loading and unlocked by the other three.
 * initViews builds every subview and runs again from useThreeTabs and disablePull, replacing all
 * subviews.
 */
package com.unionpay.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;

// UPTabListView 带筛选的下拉刷新列表

public class UPTabListView extends RelativeLayout implements LoadMoreListener {
    private RelativeLayout topBar;
    private RelativeLayout contentContainer;
    private Button moreButton;
    /**
     * The content list, whose adapter is contentAdapter, set in initViews.
     */
    UPPullToRefreshListView refreshListView;
    private UPListView filterList;
    private BaseAdapter contentAdapter;
    /**
     * Tabs in bar order. Each TabItem's index matches its position here and in arrowImages.
     */
    ArrayList<TabItem> tabs;
    /**
     * One image per tab, laid out under the tabs inside the filter panel. toggleTab and resetTab
     * switch the image for a tab's index.
     */
    private ArrayList<ImageView> arrowImages;
    private ArrayList<String> tabTitles;
    /**
     * The number of tabs initViews builds: 2 by default, 3 after useThreeTabs.
     */
    private int tabCount;
    int tabNormalBg;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Read only inside initViews, so a change needs a rebuild to take effect.
     */
    private boolean pullEnabled;
    /**
     * Index of the tab whose filter panel is open, or -1 when none is open.
     */
    int selectedIndex;
    private Animation expandAnim;
    private Animation collapseAnim;
    Context context;

    View loadingLayout;
    View failLayout;
    View errorView;
    View normalView;
    View emptyLayout;
    View refreshButton;

    boolean emptyMode;
    boolean needsRefresh;

    /**
     * Only stored by setListAdapter; the list keeps contentAdapter as its own adapter.
     */
    ListAdapter adapter;

    Animation.AnimationListener expandAnimCallback;
    Animation.AnimationListener collapseAnimCallback;

    private Animation.AnimationListener expandEndListener;
    private Animation.AnimationListener collapseEndListener;
    private AdapterView.OnItemClickListener filterItemClickListener;
    private AdapterView.OnItemClickListener listItemClickListener;
    private OnClickListener reloadClickListener;
    private OnClickListener moreClickListener;
    private OnTouchListener filterTouchListener;

    TabListener tabListener;
    private ImageView emptyImage;
    private TextView emptyText;
    View filterPanel;
    OnClickListener emptyClickListener;
    View.OnClickListener tabClickListener;
    int textColorNormal;
    private int textColorSelected;
    private int arrowNormalRes;
    private int arrowSelectedRes;
    private int filterBgColor;
    private int tabSelectedBg;
    private Drawable arrowDownIcon;
    private Drawable arrowUpIcon;

    public UPTabListView(Context context) {
        this(context, null);
    }

    public UPTabListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPTabListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be set before initViews, which reads it to decide whether to wire load-more.
        this.pullEnabled = true;
        // The listener objects are made once here and attached again to the new subviews on every
        // rebuild.
        this.expandEndListener = new ExpandAnimationListener(this);
        this.collapseEndListener = new CollapseAnimationListener(this);
        this.filterItemClickListener = new FilterItemClickListener(this);
        this.listItemClickListener = new ListItemClickListener(this);
        this.tabClickListener = new TabClickListener(this);
        this.reloadClickListener = new ReloadClickListener(this);
        this.emptyClickListener = new EmptyClickListener(this);
        this.moreClickListener = new MoreClickListener(this);
        this.filterTouchListener = new FilterTouchListener(this);
        this.contentAdapter = new TabListAdapter(this);
        this.context = getContext();
        this.tabCount = 2;
        this.selectedIndex = -1;
        this.arrowDownIcon = this.context
                .getResources()
                .getDrawable(
                        ResourceUtils.getResourceId("ic_arrow_down_black",
                                "drawable"));
        this.arrowUpIcon = this.context.getResources().getDrawable(
                ResourceUtils.getResourceId("ic_arrow_up_black", "drawable"));
        this.tabNormalBg = ResourceUtils.getResourceId(
                "tab_filter_normal", "drawable");
        this.tabSelectedBg = ResourceUtils.getResourceId("tab_filter_selected",
                "drawable");
        this.arrowNormalRes = ResourceUtils.getResourceId(
                "tab_filter_arrow_normal", "drawable");
        this.arrowSelectedRes = ResourceUtils.getResourceId(
                "tab_filter_arrow_selected", "drawable");
        this.textColorNormal = -16777216;
        this.textColorSelected = -16777216;
        this.filterBgColor = 2004318071;
        this.paddingRight = 0;
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        // Scales only Y, from 0 to full height, about the default top-left pivot, so the panel
        // unrolls downward in 150 ms. collapseAnim runs the same steps in reverse.
        this.expandAnim = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F);
        this.expandAnim.setInterpolator(new LinearInterpolator());
        this.expandAnim.setDuration(150L);
        this.expandAnim.setAnimationListener(this.expandEndListener);
        this.collapseAnim = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F);
        this.collapseAnim.setInterpolator(new LinearInterpolator());
        this.collapseAnim.setDuration(150L);
        this.collapseAnim.setAnimationListener(this.collapseEndListener);
        setFocusable(true);
        this.emptyMode = false;
        initViews();
    }

    void toggleTab(TabItem tab) {
        int newIdx = tab.index;
        // Same tab again: resetTab sets selectedIndex to -1, the panel shrinks and -1 is reported.
        if (newIdx == this.selectedIndex) {
            resetTab(tab);
            this.filterPanel.startAnimation(this.collapseAnim);
            if (tabListener != null)
                tabListener.onTabSelected(-1);
        } else {
            // When another tab was open, its look is restored first; the panel then expands again
            // for the new tab without a collapse.
            if (-1 != this.selectedIndex)
                resetTab(this.tabs
                        .get(this.selectedIndex));
            tab.textView.setTextColor(this.textColorSelected);
            tab.setBackgroundResource(this.tabSelectedBg);
            ((ImageView) this.arrowImages.get(tab.index))
                    .setImageResource(this.arrowSelectedRes);
            this.selectedIndex = tab.index;
            // Made visible before the animation starts, so the expansion is drawn.
            this.filterPanel.setVisibility(View.VISIBLE);
            this.filterPanel.startAnimation(this.expandAnim);
            if (tabListener != null) {
                tabListener.onTabSelected(newIdx);
            }
        }
    }

    private void resetTab(TabItem tab) {
        tab.textView.setTextColor(this.textColorNormal);
        tab.setBackgroundResource(this.tabNormalBg);
        ((ImageView) this.arrowImages.get(tab.index))
                .setImageResource(this.arrowNormalRes);
        // Restoring any tab clears the selection, including the previous tab in the switch case,
        // before the new index is stored.
        selectedIndex = -1;
    }

    private void initViews() {
        // Clears any earlier build so this can run again. Tab texts, adapters and dividers set on
        // the old subviews do not carry over.
        removeAllViews();
        this.topBar = new RelativeLayout(this.context);
        // Ids come from hashCode so that RelativeLayout rules such as LEFT_OF and BELOW can refer
        // to these views.
        topBar.setId(topBar.hashCode());
        this.moreButton = new Button(this.context);
        moreButton.setId(moreButton.hashCode());
        moreButton.setOnClickListener(this.moreClickListener);
        moreButton.setVisibility(View.GONE);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE for these boolean rules.
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        moreParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        topBar.addView(moreButton, moreParams);
        LinearLayout tabHolder = new LinearLayout(this.context);
        tabHolder.setId(tabHolder.hashCode());
        tabHolder.setOrientation(LinearLayout.HORIZONTAL);
        this.tabs = new ArrayList<TabItem>();
        this.tabTitles = new ArrayList<String>();
        for (int i = 0; i < this.tabCount; i++) {
            TabItem tab = new TabItem(this, this.context, i);
            // Width 0 with weight 1 shares the bar equally among the tabs.
            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tabLayoutParams.weight = 1.0F;
            // Tabs stay unclickable until showList, showError or showFail enables them.
            tab.setClickable(false);
            tabHolder.addView(tab, tabLayoutParams);
            tabs.add(tab);
        }
        RelativeLayout.LayoutParams tabHolderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabHolderParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        tabHolderParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // The tab strip ends at the more button's left edge.
        tabHolderParams.addRule(RelativeLayout.LEFT_OF, moreButton.getId());
        topBar.addView(tabHolder, tabHolderParams);
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        addView(topBar, topBarParams);
        this.contentContainer = new RelativeLayout(this.context);
        LinearLayout loadingBox = new LinearLayout(this.context);
        loadingBox.setOrientation(LinearLayout.VERTICAL);
        loadingBox.setGravity(Gravity.CENTER);
        TextView loadingText = new TextView(this.context);
        loadingText.setText(LocalStrings.getString("tip_loading"));
        loadingText.setGravity(Gravity.CENTER);
        ProgressBar pb = new ProgressBar(this.context);
        Drawable progressIcon = getResources().getDrawable(ResourceUtils.getResourceId("ic_spinner", "drawable"));
        pb.setIndeterminateDrawable(progressIcon);
        int progressSize = this.context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("size_dialog_progressbar", "dimen"));
        loadingBox.addView(pb, new RelativeLayout.LayoutParams(progressSize, progressSize));
        RelativeLayout.LayoutParams loadingBoxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(loadingBox, loadingBoxParams);
        this.loadingLayout = loadingBox;
        LinearLayout emptyBox = new LinearLayout(this.context);
        emptyBox.setOrientation(LinearLayout.VERTICAL);
        emptyBox.setGravity(Gravity.CENTER);
        this.emptyImage = new ImageView(this.context);
        this.emptyImage.setImageResource(ResourceUtils.getResourceId("ic_empty_benefit", "drawable"));
        emptyBox.addView(this.emptyImage);
        this.emptyText = new TextView(this.context);
        this.emptyText.setGravity(Gravity.CENTER);
        this.emptyText.setSingleLine(false);
        // textPrams is reused for the fail text below, so both texts share the same top margin.
        LinearLayout.LayoutParams textPrams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textPrams.topMargin = this.context.getResources().getDimensionPixelSize(ResourceUtils.getResourceId("padding_50", "dimen"));
        emptyBox.addView(this.emptyText, textPrams);
        emptyBox.setVisibility(View.GONE);
        RelativeLayout.LayoutParams emptyBoxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(emptyBox, emptyBoxParams);
        this.emptyLayout = emptyBox;
        LinearLayout failBox = new LinearLayout(this.context);
        failBox.setOrientation(LinearLayout.VERTICAL);
        failBox.setGravity(Gravity.CENTER);
        ImageView failImage = new ImageView(this.context);
        failImage.setImageResource(ResourceUtils.getResourceId("ic_fail", "drawable"));
        failBox.addView(failImage);
        TextView failText = new TextView(this.context);
        failText.setText(LocalStrings.getString("tip_reload"));
        failText.setGravity(Gravity.CENTER);
        // The whole fail box is the reload target, not only its text.
        failBox.setOnClickListener(this.reloadClickListener);
        failBox.addView(failText, textPrams);
        failBox.setVisibility(View.GONE);
        RelativeLayout.LayoutParams failBoxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(failBox, failBoxParams);
        this.failLayout = failBox;
        this.refreshListView = new UPPullToRefreshListView(this.context);
        // 设置去除滚动到末端时发光的效果
        ViewCompat.setOverScrollMode(this.refreshListView,
                ViewCompat.OVER_SCROLL_NEVER);
        this.refreshListView.setCacheColorHint(0);
        this.refreshListView.setSelector(ResourceUtils.getResourceId(
                "listSelector", "drawable"));
        // Load-more is wired only while pullEnabled is true; disablePull rebuilds without it.
        if (this.pullEnabled)
            this.refreshListView.setLoadMoreListener(this);
        this.refreshListView.setAdapter(this.contentAdapter);
        this.refreshListView.setOnItemClickListener(this.listItemClickListener);
        this.refreshListView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.contentContainer.addView(this.refreshListView, listParams);
        ImageView listTopShadow = new ImageView(this.context);
        listTopShadow.setImageResource(this.arrowNormalRes);
        listTopShadow.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams shdwParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentContainer.addView(listTopShadow, shdwParams);
        // Added last, so the filter panel draws over the list and the state views. addFilterView
        // inserts views just below it.
        this.filterPanel = createFilterPanel();
        this.filterPanel.setVisibility(View.GONE);
        RelativeLayout.LayoutParams filterPanelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentContainer.addView(this.filterPanel, filterPanelParams);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content area is placed below topBar by its id.
        contentParams.addRule(RelativeLayout.BELOW, this.topBar.getId());
        addView(contentContainer, contentParams);
    }

    private View createFilterPanel() {
        RelativeLayout root = new RelativeLayout(this.context);
        root.setBackgroundColor(this.filterBgColor);
        // The root fills the content area behind the filter list and receives touches through
        // filterTouchListener.
        root.setOnTouchListener(this.filterTouchListener);
        this.filterList = new UPListView(this.context);
        ViewCompat.setOverScrollMode(this.filterList,
                ViewCompat.OVER_SCROLL_NEVER);
        this.filterList.setCacheColorHint(0);
        this.filterList.setSelector(ResourceUtils.getResourceId(
                "listSelector", "drawable"));
        this.filterList.setOnItemClickListener(this.filterItemClickListener);
        this.filterList.setPadding(this.paddingLeft, this.paddingTop,
                this.paddingRight, this.paddingBottom);
        this.filterList.setFixedHeight(context.getResources().getDimensionPixelSize(ResourceUtils
                .getResourceId("height_450", "dimen")));
        this.filterList.setBackgroundColor(this.context.getResources().getColor(ResourceUtils.getResourceId("white", "color")));
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        root.addView(this.filterList, listParams);
        this.arrowImages = new ArrayList<ImageView>();
        LinearLayout shadowHolder = new LinearLayout(this.context);
        shadowHolder.setOrientation(LinearLayout.HORIZONTAL);
        // weightSum equals tabCount and each image has weight 1, so image i sits under tab i,
        // matching the bar's equal widths.
        shadowHolder.setWeightSum(tabCount);
        for (int i = 0; i < this.tabCount; i++) {
            ImageView shadow = new ImageView(this.context);
            shadow.setImageResource(this.arrowNormalRes);
            shadow.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams shadowParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            shadowParams.weight = 1.0F;
            shadowHolder.addView(shadow, shadowParams);
            this.arrowImages.add(shadow);
        }
        RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        holderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        root.addView(shadowHolder, holderParams);
        return root;
    }

    final void updateViewState() {
        // Does nothing until both errorView and normalView are set.
        if ((this.errorView == null) || (this.normalView == null)) return;
        // needsRefresh shows errorView and disables refreshButton; otherwise normalView shows and
        // the button is enabled.
        if (this.needsRefresh) {
            this.refreshButton.setEnabled(false);
            this.errorView.setVisibility(View.VISIBLE);
            this.normalView.setVisibility(View.GONE);
        } else {
            this.refreshButton.setEnabled(true);
            this.errorView.setVisibility(View.GONE);
            this.normalView.setVisibility(View.VISIBLE);
        }
    }

    public final String getTabText(int idx) {
        // An index out of range throws from ArrayList.get.
        return tabs.get(idx).textView.getText().toString();
    }

    @Override
    public final void onLoadMore() {
        if (this.tabListener != null)
            this.tabListener.onLoadMore();
    }

    public final void setTabText(int idx, String text) {
        // Indexes outside the tab list are ignored.
        if ((idx >= 0) && (tabs.size() > idx)) {
            tabs.get(idx).textView.setText(text);
            // tabTitles is padded with nulls up to idx so any tab may be set first; an existing
            // entry, null or not, is replaced.
            while (this.tabTitles.size() < idx)
                this.tabTitles.add(null);
            // For example, with an empty list and idx 2, two nulls are added, then the text goes
            // in at index 2 for a size of 3. A later call with idx 0 replaces the first null.
            if (idx < this.tabTitles.size())
                this.tabTitles.set(idx, text);
            else
                this.tabTitles.add(idx, text);
        }
    }

    public final void setDivider(Drawable drawable) {
        this.refreshListView.setDivider(drawable);
    }

    public final void addFilterView(View filterView, RelativeLayout.LayoutParams params) {
        // Inserting at the panel's index places the new view just below the panel in drawing
        // order, above the list.
        int idx = this.contentContainer.indexOfChild(this.filterPanel);
        this.contentContainer.addView(filterView, idx, params);
    }

    public final void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setTabListener(TabListener listener) {
        this.tabListener = listener;
    }

    public final void setRefreshText(CharSequence tip) {
        this.refreshListView.setRefreshText(tip);
    }

    public final void setHasMore(boolean hasMore) {
        this.refreshListView.setHasMore(hasMore);
    }

    public final void showError(String errMsg) {
        this.loadingLayout.setVisibility(View.GONE);
        // Errors use the empty layout with errMsg as its text, not the fail layout.
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.refreshListView.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.GONE);

        this.emptyText.setText(errMsg);
        setTabsClickable(true);
        // Each state change refreshes contentAdapter.
        this.contentAdapter.notifyDataSetChanged();
    }

    public final void setEmptyMode(boolean emptyMode) {
        // Only a real change triggers a refresh.
        if (emptyMode != this.emptyMode) {
            this.emptyMode = emptyMode;
            this.contentAdapter.notifyDataSetChanged();
        }
    }

    public final void useThreeTabs() {
        // Rebuilds only when there are not already 3 tabs. Call it before setting texts or
        // adapters, because those live on subviews that the rebuild replaces.
        if (3 != this.tabCount) {
            this.tabCount = 3;
            initViews();
        }
    }

    public final void setFilterListColor(int color) {
        this.filterList.setBackgroundColor(color);
    }

    public final void showEmptyWithImage(int resId, String errMsg) {
        // The new image stays for later empty states too, since showError does not reset it.
        this.emptyImage.setImageDrawable(getResources().getDrawable(resId));
        showError(errMsg);
    }

    public final void setFilterDivider(Drawable drawable) {
        this.filterList.setDivider(drawable);
    }

    public final void setFilterAdapter(ListAdapter filterAdapter) {
        this.filterList.setAdapter(filterAdapter);
    }

    public final void setTabsClickable(boolean clickable) {
        for (TabItem tab : this.tabs)
            tab.setClickable(clickable);
    }

    public final void showList() {
        this.loadingLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.GONE);

        int count = this.refreshListView.getAdapter().getCount();
        // Only the adapter's rows (data rows and any "more" row) count; header and footer views of
        // the pull list are subtracted before deciding empty.
        count -= this.refreshListView.getHeaderViewsCount()
                + this.refreshListView.getFooterViewsCount();
        // For example, an adapter count of 5 with one header and one footer gives 3, so the list
        // shows. A count of 2 with one of each gives 0, so the empty layout shows.
        if (count == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.refreshListView.setVisibility(View.GONE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
            this.refreshListView.setVisibility(View.VISIBLE);
        }

        setTabsClickable(true);
        this.contentAdapter.notifyDataSetChanged();
    }

    public final void setListBackground(int color) {
        this.refreshListView.setBackgroundColor(color);
    }

    public final void showFail() {
        this.loadingLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.refreshListView.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.VISIBLE);

        setTabsClickable(true);
        this.contentAdapter.notifyDataSetChanged();
    }

    public final void toggleTabAt(int idx) {
        // Acts only on the currently selected tab, so it can only collapse the open panel.
        if ((idx >= 0) && (this.tabs.size() > idx)
                && (idx == this.selectedIndex))
            toggleTab(this.tabs.get(idx));
    }

    public final void resetRefreshState() {
        // Runs only when the flag is set; clearing it and calling updateViewState switches back to
        // normalView.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            updateViewState();
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void notifyDataChanged() {
        this.contentAdapter.notifyDataSetChanged();
    }

    public final void completeRefresh() {
        this.refreshListView.onRefreshComplete();
    }

    public final void disablePull() {
        // initViews reads pullEnabled, so the rebuilt list has no load-more listener. Like
        // useThreeTabs, this replaces all subviews.
        this.pullEnabled = false;
        initViews();
    }

    public final void showLoading() {
        // The panel is hidden at once without the collapse animation, and the tabs stay locked
        // until a result view is shown.
        this.filterPanel.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.failLayout.setVisibility(View.GONE);

        this.refreshListView.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);

        setTabsClickable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back collapses an open filter panel of selectedIndex; while it is already collapsing,
        // selectedIndex is -1 and the key is passed on.
        if ((KeyEvent.KEYCODE_BACK == keyCode)
                && (View.GONE != this.filterPanel.getVisibility())
                && (-1 != this.selectedIndex)) {
            toggleTab((TabItem) this.tabs.get(this.selectedIndex));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
