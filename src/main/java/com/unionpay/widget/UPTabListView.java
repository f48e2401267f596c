/*
 * Builds a list screen with a row of tabs across the top and an arrow image under each tab. Below
 * them sits a state area that stacks a loading view, an empty view, a load-failure view, the
 * pull-to-refresh list and a drop-down filter panel. Tapping a tab expands either the shared
 * filter list or a panel registered in expandedViews with a scale animation; tapping the same tab,
 * the dimmed backdrop or Back collapses it, and selectedIndex (-1 when nothing is open) ties these
 * paths together. Rows reach the list through pullAdapter, which wraps the caller's dataAdapter
 * and may append one footer row whose look is driven by loadingEnabled and loadingMore. The show*
 * methods switch which state view is visible and unlock tab clicks once a load ends, and user
 * actions are reported through the WheelCallback held in tabListener.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

import java.util.ArrayList;
import java.util.HashMap;

public class UPTabListView extends RelativeLayout {
	/**
	 * Tab外容器ViewGroup
	 */
	private RelativeLayout tabContainer;
	/**
	 * 状态外容器ViewGroup（listview，空信息，加载视图）
	 */
	private RelativeLayout stateContainer;
	/**
	 * 右侧按钮
	 */
	private Button toggleButton;
	/**
	 * Tab控件集合
	 */
	protected ArrayList<TabItemView> tabs;
	/**
	 * Texts recorded by setTabText, indexed like tabs; slots for tabs never set through it hold
	 * null, and initViews replaces the list with an empty one.
	 */
	protected ArrayList<String> tabTexts;
	
	/**
	 * Pull-to-refresh wrapper; listView is its inner refreshable list, so both fields refer to the
	 * same rows.
	 */
	UPPullToRefreshListView pullListView;
	/**
	 * 列表显示控件
	 */
	UPListView listView;
	/**
	 * filter列表显示控件
	 */
	private UPListView filterListView;
	/**
	 * 数据源adapter
	 */
	ListAdapter dataAdapter;
	/**
	 * 为true时footer显示“没有更多了”
	 */
	private boolean loadingMore = false;
	/**
	 * tab下方箭头图片数组
	 */
	private ArrayList<ImageView> arrowImages;
	/**
	 * Handler for refresh requests.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message 0, sent by requestRefresh, is handled: it ends the pull-to-refresh
			// indicator on the looper of the thread that built this view. Any other what returns
			// false, so the Handler's own handleMessage still gets it.
			boolean ret = true;
			switch (msg.what) {
			case 0:
				pullListView.onRefreshComplete();
				break;

			default:
				ret = false;
				break;
			}
			return ret;
		}
	});
	/**
	 * tab点击回调接口
	 */
	protected WheelCallback tabListener;
	/**
	 * Holds tabListener while the view is off the window; onAttachedToWindow puts it back only if
	 * no new listener was set in between.
	 */
	private WheelCallback detachedTabListener;
	/**
	 * 监听向下滚动加载的回调接口
	 */
	protected Refreshable loadMoreListener;
	/**
	 * Forwards every show-animation callback to userShowListener when set; at the end it makes the
	 * selected tab's panel visible, or filterContainer when no tab is selected or the index is not
	 * below expandedViews.size().
	 */
	private Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (userShowListener != null) {
				userShowListener.onAnimationStart(animation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (userShowListener != null) {
				userShowListener.onAnimationRepeat(animation);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The size check counts entries, not keys: with only setPanelView's key 0 stored, size
			// is 1, so selectedIndex 0 shows that panel and selectedIndex 1 shows filterContainer.
			if (-1 != selectedIndex && selectedIndex < expandedViews.size()) {
				expandedViews.get(selectedIndex).setVisibility(View.VISIBLE);
			} else {
				filterContainer.setVisibility(View.VISIBLE);
			}
			if (userShowListener != null) {
				userShowListener.onAnimationEnd(animation);
			}
		}
	};
	/**
	 * At the end of any hide animation, every registered panel and the filter container are hidden
	 * alike, whichever view was animated, and then userHideListener is told.
	 */
	private Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			if (userHideListener != null) {
				userHideListener.onAnimationStart(animation);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (userHideListener != null) {
				userHideListener.onAnimationRepeat(animation);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			for (Integer tag: expandedViews.keySet())
			{
				expandedViews.get(tag).setVisibility(View.GONE);
			}
			filterContainer.setVisibility(View.GONE);
			if (userHideListener != null) {
				userHideListener.onAnimationEnd(animation);
			}
		}
	};
	/**
	 * A filter choice switches the state area to loading and locks the tabs until a show* method
	 * unlocks them, reports the open tab and the chosen row through formatLabel, then closes the
	 * tab.
	 */
	protected AdapterView.OnItemClickListener filterItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			filterContainer.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
			pullListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			setTabsClickable(false);

			if (tabListener != null) {
				tabListener.formatLabel(selectedIndex, position);
			}

			// selectedIndex still holds the open tab here, so reselectTab runs onTabSelected on
			// that same tab, which takes the collapse branch and reports onChanged(old, -1).
			reselectTab(selectedIndex);
		}
	};
	
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Header rows shift positions: with one header, list position 1 is data row 0. A tap
			// on the footer row gives pos equal to dataAdapter.getCount(), which the bound check
			// below drops.
			int pos = position - listView.getHeaderViewsCount();
			if (tabListener != null && dataAdapter != null) {
				if( pos < dataAdapter.getCount())
					tabListener.onSelected(pos);
			}
		}
	};
	/**
	 * 加载更多接口回调
	 */
	private PullToRefreshBase.OnLastItemVisibleListener pullToRefreshListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// Asks for the next page through onCancel2 when the last row scrolls into view, but
			// only while the footer row is shown and loadingEnabled is set.
			if (footerVisible && loadingEnabled && tabListener != null) {
				tabListener.onCancel2();
			}
		}
	};
	/**
	 * 刷新接口回调
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// A pull gesture is reported as onScanPhoto; the refresh indicator stays until
			// requestRefresh posts message 0.
			if (tabListener != null) {
				tabListener.onScanPhoto();
			}
		}
	};
	/**
	 * 主要界面：加载视图
	 */
	View loadingView;
	/**
	 * 主要界面：空数据视图
	 */
	View emptyView;
	/**
	 * Tip text inside emptyView, filled by showEmptyTip; initViews gives it the id
	 * tv_tablist_load_empty_tip.
	 */
	private TextView emptyTipView;
	/**
	 * 加载失败视图
	 */
	View loadFailView;
	/**
	 * 过滤条件展开层视图
	 */
	View filterContainer;
	/**
	 * 过滤条件其他层视图HashMap
	 */
	HashMap<Integer, View> expandedViews;
	/**
	 * Handler for loading more behavior.
	 */
	View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only a tap while not already loading has an effect: it switches the footer to the
			// spinner and calls onCancel2. In that state updateFooterState also disables the
			// footer view, so repeat taps are blocked.
			if (!loadingEnabled) {
				loadingEnabled = true;
				updateFooterState();
				if (tabListener != null) {
					tabListener.onCancel2();
				}
			}
		}
	};
	/**
	 * Handler on reloading from failure.
	 */
	private View.OnClickListener reloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry from the failure view: shows only the loading view, locks the tabs and reports
			// onScrollStart; pullListView's visibility is left as it was.
			loadFailView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);

			loadingView.setVisibility(View.VISIBLE);
			setTabsClickable(false);
			if (tabListener != null)
				tabListener.onScrollStart();
		}
	};
	/**
	 * Callback for tabs.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Routes clicks from TabItemView instances into onTabSelected; clicks from any other
			// view are ignored.
			if (v instanceof TabItemView) {
				onTabSelected((TabItemView) v);
			}
		}
	};
	/**
	 * Optional listeners set from outside this class; the show and hide wrappers above pass each
	 * animation callback on to them when non-null.
	 */
	Animation.AnimationListener userShowListener;
	Animation.AnimationListener userHideListener;
	/**
	 * 右侧button的handler
	 */
	private View.OnClickListener toggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tabListener != null) {
				// 暂无处理
				WheelCallback listener = tabListener;
			}
		}
	};
	/**
	 * Touch event handler for collapsing the panel.
	 */
	private View.OnTouchListener collapseTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Attached to the dimmed backdrops of filterContainer and of setPanelView panels. Any
			// touch action closes the open tab and is consumed, so nothing reaches the list
			// beneath; after the first event selectedIndex is -1, so the rest of the gesture is
			// consumed without further effect.
			if (-1 != selectedIndex) {
				onTabSelected(tabs.get(selectedIndex));
			}
			return true;
		}
	};
	/**
	 * 下拉刷新BaseAdapter，负责管理列表数据、加载数据
	 */
	private BaseAdapter pullAdapter = new BaseAdapter() {
		@Override
		public int getViewTypeCount() {
			// Reports one type more than dataAdapter, or 2 when there is none; the footer row
			// itself returns ITEM_VIEW_TYPE_HEADER_OR_FOOTER from getItemViewType.
			return dataAdapter == null ? 2 : dataAdapter.getViewTypeCount() + 1;
		}

		@Override
		public int getCount() {
			if (dataAdapter != null) {
				return footerVisible ? (dataAdapter.getCount() + 1) : dataAdapter
						.getCount();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The footer row and any position past the data give null here and id 0 below, so not
			// every position maps to a data item.
			if (dataAdapter != null && position < dataAdapter.getCount()) {
				return dataAdapter.getItem(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			if (dataAdapter != null && position < dataAdapter.getCount()) {
				return dataAdapter.getItemId(position);
			} else {
				return 0;
			}
		}

		@Override
		public int getItemViewType(int position) {
			int ret = 0;
			if (dataAdapter != null) {
				// Positions at or past the data count are footer rows only while footerVisible is
				// true; otherwise the type comes from dataAdapter.
				if (footerVisible && position >= dataAdapter.getCount()) {
					ret = AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
				} else {
					ret = dataAdapter.getItemViewType(position);
				}
			}
			return ret;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (dataAdapter != null) {
				// Data rows delegate fully to dataAdapter, including recycling of convertView.
				// Positions past the data are drawn as the footer only when footerVisible is true;
				// otherwise null is returned.
				if (position < dataAdapter.getCount()) {
					convertView = dataAdapter.getView(position, convertView,
							parent);
					return convertView;
				} else if (footerVisible && position >= dataAdapter.getCount()) {
					if (null == convertView) {
						// Builds a footer of three centered, overlapping children in one
						// RelativeLayout: the more text, a spinner with loading text, and the
						// no-more text. updateFooterState leaves one of them visible. Each build
						// repoints footerView, moreView, loadingMoreView and noMoreView to the new
						// views.
						RelativeLayout moreLayout = new RelativeLayout(context);
						moreLayout.setOnClickListener(moreClickListener);
						moreLayout.setBackgroundResource(R.drawable.bg_filter_item);

						UPTextView txt = new UPTextView(context);
						txt.setGravity(Gravity.CENTER);
						txt.setText(LocalStrings.getString("btn_more"));
						// padding_20 is used both as the loading text's left gap and as the
						// footer's top and bottom padding.
						int padding = context.getResources().getDimensionPixelSize(R.dimen.padding_20);
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						moreLayout.addView(txt, param);
						moreView = txt;

						LinearLayout progressLayout = new LinearLayout(context);
						progressLayout.setOrientation(LinearLayout.HORIZONTAL);
						progressLayout.setGravity(Gravity.CENTER);
						progressLayout.setVisibility(View.GONE);

						ProgressBar progress = new ProgressBar(context);
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.ic_spinner);
						progress.setIndeterminateDrawable(drawable);
						LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
								context.getResources().getDimensionPixelSize(
										R.dimen.size_dialog_progressbar),
								context.getResources().getDimensionPixelSize(
										R.dimen.size_dialog_progressbar));
						progressLayout.addView(progress, progressParams);

						UPTextView progressTxt = new UPTextView(context);
						progressTxt.setGravity(Gravity.CENTER);
						progressTxt.setText(LocalStrings
								.getString("tip_loading"));
						progressTxt.setTextAppearance(context,
								R.style.UPText_LTGray);
						progressTxt.setPadding(padding, 0, 0, 0);
						progressLayout.addView(progressTxt);

						loadingMoreView = progressLayout;

						RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						param2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						moreLayout.addView(progressLayout, param2);

						UPTextView noMoreTxt = new UPTextView(context);
						noMoreTxt.setGravity(Gravity.CENTER);
						noMoreTxt.setText(LocalStrings.getString("tip_no_more"));
						RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						param3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
						moreLayout.addView(noMoreTxt, param3);
						noMoreView = noMoreTxt;
						noMoreView.setVisibility(View.GONE);

						moreLayout.setPadding(0, padding, 0, padding);
						footerView = convertView = moreLayout;

						if (footerBackground != null) {
							footerView.setBackgroundDrawable(footerBackground);
						}
					}

					// Runs on every bind of the footer row, not once per page: it refreshes the
					// footer's look and, while loadingEnabled is true and a Refreshable is set,
					// calls onCancel.
					updateFooterState();

					if (loadingMoreView != null && moreView != null
							&& noMoreView != null) {
						if (loadingEnabled && loadMoreListener != null) {
							loadMoreListener.onCancel();
						}
					}
					return convertView;
				}
			}
			return null;
		}
	};
	/**
	 * 列表底部footer视图，默认为null
	 */
	View footerView;
	/**
	 * footer中的“更多”视图
	 */
	View moreView;
	/**
	 * footer中的“正在加载...”视图
	 */
	View loadingMoreView;
	/**
	 * footer中的“没有更多了”视图
	 */
	View noMoreView;
	/**
	 * footer是否处于加载中
	 */
	boolean loadingEnabled;
	Drawable arrowDownDrawable;
	Drawable arrowUpDrawable;
	Drawable tabBackground;
	Drawable tabBackgroundAlt;
	Drawable footerBackground;

	/**
	 * Set to null in onDetachedFromWindow and read again in onAttachedToWindow; the view builders
	 * in this class use this field rather than getContext().
	 */
	Context context = getContext();
	/**
	 * Tab数量
	 */
	private int tabCount = 2;
	/**
	 * -1 when no tab is open; otherwise the index of the tab whose panel is shown. onTabSelected
	 * sets it and deselectTab resets it.
	 */
	protected int selectedIndex = -1;
	private int arrowNormalResId;
	private int arrowActiveResId;
	protected int tabTextSize;
	protected int tabTextColor;
	int highlightColor;
	private int panelBackgroundColor;
	// Filter listview paddings.
	private int paddingRight;
	private int paddingLeft;
	private int paddingTop;
	private int paddingBottom;
	/**
	 * Animations for showing / hiding filter panel.
	 */
	private Animation showAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
	private Animation hideAnimation;
	/**
	 * Whether pullAdapter adds its footer row; changed through setFooterVisible, and also set to
	 * true by updateFooterState in its loadingMore branch.
	 */
	boolean footerVisible;

	public UPTabListView(Context context) {
		this(context, null);
	}

	public UPTabListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Loads default drawables, sizes and colors before initViews runs. The two animations are
	 * configured once here and reused for every expand and collapse.
	 */
	public UPTabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.arrowDownDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
		this.arrowUpDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
		this.tabBackground = getResources().getDrawable(R.drawable.bg_white);
		this.tabBackgroundAlt = getResources().getDrawable(R.drawable.bg_white);
		// Both arrow states start on the same resource.
		this.arrowActiveResId = this.arrowNormalResId = R.drawable.tab_filter_arrow_normal;
		this.tabTextSize = getResources().getDimensionPixelSize(R.dimen.font_size_18);
		this.tabTextColor = context.getResources().getColor(R.color.black);
		this.highlightColor = context.getResources().getColor(R.color.num_yellow);
		this.panelBackgroundColor = 0x77777777; // semi-transparent gray
		this.paddingLeft = this.paddingRight = this.paddingTop = this.paddingBottom = 0;

		// Initialize default animations for showing & hiding panel.
		showAnimation.setInterpolator(new LinearInterpolator());
		showAnimation.setDuration(150);
		showAnimation.setAnimationListener(showAnimationListener);

		hideAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
		hideAnimation.setInterpolator(new LinearInterpolator());
		hideAnimation.setDuration(150);
		hideAnimation.setAnimationListener(hideAnimationListener);

		// Focusable so the view can hold focus and receive the Back key in onKeyDown.
		this.setFocusable(true);
		this.footerVisible = false;
		this.initViews();
	}

	/**
	 * Rebuilds the whole hierarchy from scratch and is also called by setTabCount. Panels from
	 * setPanelView, the filter adapter, tab texts and settings made on the old lists are dropped
	 * with the old views. dataAdapter and the listeners held in fields persist.
	 */
	private void initViews() {
		this.removeAllViews();

		// Tabs.
		tabContainer = new RelativeLayout(context);
		// Ids come from hashCode so the RelativeLayout rules below, LEFT_OF and BELOW, can refer
		// to these views.
		tabContainer.setId(tabContainer.hashCode());

		// Toggle button.
		toggleButton = new Button(this.context);
		toggleButton.setId(toggleButton.hashCode());

		toggleButton.setOnClickListener(toggleClickListener);
		toggleButton.setVisibility(View.GONE);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		tabContainer.addView(toggleButton, param);

		// Tab 布局
		LinearLayout tabsLayout = new LinearLayout(context);
		tabsLayout.setId(tabsLayout.hashCode());
		tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
		int sep = getResources().getDimensionPixelSize(R.dimen.padding_30);

		this.tabs = new ArrayList<TabItemView>();
		this.tabTexts = new ArrayList<String>();
		// Each tab has width 0 and a weight from getTabWeight, so with the default weight 1 and
		// two tabs each takes half the row. A one-pixel divider with top and bottom margins of
		// padding_30 follows each tab for which hasDividerAfter is true.
		for (int i = 0; i < tabCount; ++i) {
			TabItemView tab = createTab(i);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			params.weight = getTabWeight(i);
			params.gravity = Gravity.CENTER_VERTICAL;
			// Tabs start unclickable; showContentOrEmpty, showEmptyTip and showLoadFailed turn
			// them on once a load ends.
			tab.setClickable(false);
			tabsLayout.addView(tab, params);
			tabs.add(tab);
			if (hasDividerAfter(i)) {
				ImageView divider = new ImageView(context);
				divider.setImageDrawable(createDivider());
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						1, LayoutParams.MATCH_PARENT);
				params2.topMargin = sep;
				params2.bottomMargin = sep;
				tabsLayout.addView(divider, params2);
				onArrowAttached(divider);
			}
		}
		
		RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		param0.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		param0.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		param0.addRule(RelativeLayout.LEFT_OF, this.toggleButton.getId());

		tabContainer.addView(tabsLayout, param0);

		// Hook for subclasses to adjust the finished tab row; the default does nothing.
		onTabsAttached(tabsLayout);

		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		addView(tabContainer, param0);

		// stateContainer
		stateContainer = new RelativeLayout(context);

		// Loading glass.
		loadingView = View.inflate(context, R.layout.view_loading, null);
		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		stateContainer.addView(loadingView, param0);

		// Empty tip
		emptyView = View.inflate(context, R.layout.view_loading_empty, null);
		emptyTipView = (TextView) emptyView.findViewById(R.id.tv_load_empty_tip);
		emptyTipView.setId(R.id.tv_tablist_load_empty_tip);


		emptyView.setVisibility(View.GONE);
		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateContainer.addView(emptyView, param0);

		// Load fail.
		loadFailView = View.inflate(context, R.layout.view_loading_fail, null);
		View btn = loadFailView.findViewById(R.id.btn_reload);
		btn.setId(R.id.btn_tablist_reload);
		btn.setOnClickListener(reloadClickListener);
		loadFailView.setVisibility(View.GONE);
		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateContainer.addView(loadFailView, param0);

		pullListView = new UPPullToRefreshListView(context);
		listView = (UPListView) pullListView.getRefreshableView();
		ViewCompat.setOverScrollMode(listView,
			ViewCompat.OVER_SCROLL_NEVER);
		
		listView.setCacheColorHint(0x00000000);
		listView.setSelector(R.drawable.listSelector);

		// The list always gets pullAdapter, never dataAdapter directly, so the footer row and its
		// click filtering apply.
		this.pullListView.setAdapter(pullAdapter);
		this.pullListView.setOnItemClickListener(listItemClickListener);
		this.pullListView.setOnRefreshListener(refreshListener);
		this.pullListView.setOnLastItemVisibleListener(pullToRefreshListener);

		this.pullListView.setVisibility(View.GONE);
		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// A subclass may return a group to add in place of pullListView; with the default null the
		// list is added directly. When a group is returned, nothing here adds pullListView to the
		// hierarchy.
		ViewGroup vg = createLoadingContainer();
		if (vg == null) {
			stateContainer.addView(pullListView, param0);
		} else {
			stateContainer.addView(vg, param0);
		}

		// Full-size dimmed backdrop with the filter list pinned to its top; a touch on the
		// backdrop closes the open tab.
		filterContainer = new RelativeLayout(context);
		((RelativeLayout)filterContainer).setBackgroundColor(panelBackgroundColor);
		((RelativeLayout)filterContainer).setOnTouchListener(collapseTouchListener);

		filterListView = new UPListView(context);
		ViewCompat.setOverScrollMode(filterListView,
			ViewCompat.OVER_SCROLL_NEVER);
		filterListView.setCacheColorHint(0x00000000);
		filterListView.setSelector(R.drawable.listSelector);
		filterListView.setOnItemClickListener(filterItemClickListener);
		filterListView.setPadding(paddingLeft, paddingTop, paddingRight,
				paddingBottom);
		// Caps the filter list's height at height_450, so long option lists stay inside the panel.
		filterListView.setMaxHeight(context.getResources()
				.getDimensionPixelSize(R.dimen.height_450));
		filterListView.setBackgroundColor(context.getResources().getColor(
				R.color.white));

		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param0.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		((RelativeLayout)filterContainer).addView(filterListView, param0);
		this.filterContainer.setVisibility(View.GONE);

		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateContainer.addView(filterContainer, param0);
		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param0.addRule(RelativeLayout.BELOW, tabContainer.getId());
		addView(stateContainer, param0);

		// Per-tab panels keyed by tab index; onTabSelected shows the panel for a key in place of
		// filterContainer.
		expandedViews = new HashMap<Integer, View>();

		// 箭头 图片 控件
		this.arrowImages = new ArrayList<ImageView>();
		// Arrow images sit just below the tab row, one per tab with equal weight (weightSum equals
		// tabCount), independent of getTabWeight and the dividers. Added last, the pane is drawn
		// above stateContainer.
		LinearLayout arrowPane = new LinearLayout(context);
		arrowPane.setOrientation(LinearLayout.HORIZONTAL);
		arrowPane.setWeightSum(tabCount);
		for (int i = 0; i < tabCount; ++i) {
			ImageView img = new ImageView(context);
			img.setImageResource(arrowNormalResId);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			arrowPane.addView(img, params);
			arrowImages.add(img);
		}

		param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param0.addRule(RelativeLayout.BELOW, tabContainer.getId());
		addView(arrowPane, param0);
	}

	protected ViewGroup createLoadingContainer() {
		return null;
	}

	protected TabItemView createTab(int index) {
		return new TabItemView(this, context, index);
	}

	protected float getTabWeight(int index) {
		return 1.0f;
	}

	/**
	 * By default every tab except the last gets a divider; with 3 tabs, dividers follow tabs 0 and
	 * 1.
	 */
	protected boolean hasDividerAfter(int index) {
		return index < tabCount - 1;
	}

	protected Drawable createDivider() {
		return getResources().getDrawable(R.drawable.list_divider);
	}

	protected void onTabsAttached(LinearLayout pane) {

	}

	/**
	 * Ends a load: hides the loading and failure views, shows either the empty view or the list,
	 * unlocks the tabs, and notifies pullAdapter so rows and footer redraw. Example: 2 headers, no
	 * list footers, 10 data rows plus the footer row give a count of 13, and 13 - 2 - 0 - 1 = 10,
	 * so the list is shown.
	 */
	public final void showContentOrEmpty() {
		loadingView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.GONE);

		// Counts only data rows; the adapter count includes header and footer views and the
		// footer row of pullAdapter. This call expects an adapter already set on the list.
		if (this.listView.getAdapter().getCount()
				- this.listView.getHeaderViewsCount()
				- this.listView.getFooterViewsCount()
				- (footerVisible && dataAdapter != null ? 1 : 0) == 0) {
			emptyView.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
		}

		setTabsClickable(true);
		pullAdapter.notifyDataSetChanged();
	}

	public final void setTabsClickable(boolean state) {
		for (TabItemView tab : tabs) {
			tab.setClickable(state);
		}
	}

	public final void setTabsVisible(boolean visible) {
	    tabContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only stores the adapter; the list sees the new data after notifyAdapterChanged or a show*
	 * method notifies pullAdapter.
	 */
	public final void setDataAdapter(ListAdapter dataAdatper) {
		this.dataAdapter = dataAdatper;
	}

	public final void setTabListener(WheelCallback listener) {
		this.tabListener = listener;
	}

	public final void setLoadMoreListener(Refreshable listener) {
		this.loadMoreListener = listener;
	}

	public final void setListDivider(Drawable drawable) {
		listView.setDivider(drawable);
	}

	public final void setFilterDivider(Drawable drawable) {
		filterListView.setDivider(drawable);
	}

	public final void showFilterDivider() {
		filterListView.setDividerHeight(1);
	}

	public final void setFilterAdapter(ListAdapter adapter) {
		filterListView.setAdapter(adapter);
	}

	public final void setFilterSelection(int position) {
		filterListView.setSelection(position);
	}

	/**
	 * Tapping the open tab collapses its view with hideAnimation and reports onChanged(old, -1).
	 * Tapping another tab hides the previous tab's panel at once without animation, opens the new
	 * tab and reports onChanged(old, new). Example: with tab 0 open, tapping tab 1 hides
	 * expandedViews key 0 if present, resets tab 0's arrow, and animates in filterContainer unless
	 * a panel is keyed 1.
	 */
	protected void onTabSelected(TabItemView selected) {
		// Captured first because deselectTab resets selectedIndex to -1 before the listener is
		// called.
		int oldIndex = selectedIndex;
		int newIndex = selected.index;
		if (newIndex == selectedIndex) {
			// Collapse
			deselectTab(selected);
			View exp = expandedViews.get(newIndex);
			if (exp != null) {
				exp.startAnimation(hideAnimation);
			} else {
				filterContainer.startAnimation(hideAnimation);
			}

			if (tabListener != null) {
				tabListener.onChanged(oldIndex, -1);
			}
		} else {
			// Expand
			if (-1 != selectedIndex) {
				View oldExp = expandedViews.get(selectedIndex);
				if (oldExp != null) {
					oldExp.setVisibility(View.GONE);
				}

				deselectTab(tabs.get(selectedIndex));
			}
			selected.setSelected(true);
			// 箭头切换为选中图
			this.arrowImages.get(selected.index).setImageResource(
					arrowActiveResId);
			selectedIndex = selected.index;

			View exp = expandedViews.get(newIndex);
			if (exp != null) {
				// Hidden first so the shared filter list does not stay behind a tab's own panel.
				filterContainer.setVisibility(View.GONE);
				exp.setVisibility(View.VISIBLE);
				exp.startAnimation(showAnimation);
			} else {
				filterContainer.setVisibility(View.VISIBLE);
				filterContainer.startAnimation(showAnimation);
			}

			if (tabListener != null) {
				tabListener.onChanged(oldIndex, newIndex);
			}
		}
	}

	private void deselectTab(TabItemView tab) {
		tab.setSelected(false);
		// 箭头恢复原图
		this.arrowImages.get(tab.index).setImageResource(arrowNormalResId);
		this.selectedIndex = -1;
	}

	protected void onArrowAttached(ImageView divider) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// While detached, the callback is parked and context cleared; onAttachedToWindow reverses
		// both, and a listener set while detached takes precedence over the parked one.
		if (tabListener != null) {
			detachedTabListener = tabListener;
		}
		tabListener = null;
		context = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		context = getContext();
		if (tabListener == null) {
			tabListener = detachedTabListener;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && View.GONE != filterContainer.getVisibility()
				&& -1 != selectedIndex) {
			onTabSelected(tabs.get(selectedIndex));
			done = true;
		} else {
			done = super.onKeyDown(keyCode, event);
		}
		return done;
	}

	public final BaseAdapter getPullAdapter() {
		return pullAdapter;
	}

	public final void notifyAdapterChanged() {
		pullAdapter.notifyDataSetChanged();
	}

	/**
	 * Posts message 0 rather than calling onRefreshComplete directly, so a background thread can
	 * call it and completion runs on the handler's looper thread.
	 */
	public final void requestRefresh() {
		handler.sendEmptyMessage(0);
	}

	public final UPPullToRefreshListView getPullListView() {
		return pullListView;
	}

	/**
	 * Sets loadingEnabled, which picks the footer's spinner look and gates onCancel2 on reaching
	 * the last row and onCancel on footer bind. The footer is redrawn only on an actual change,
	 * e.g. true while a page loads and false once it arrives.
	 */
	public final void setExpanded(boolean isExpanded) {
		if (loadingEnabled != isExpanded) {
			loadingEnabled = isExpanded;
			updateFooterState();
		}
	}

	/**
	 * Adds or removes the one footer row; pullAdapter is notified only when the value actually
	 * changes.
	 */
	public final void setFooterVisible(boolean visible) {
		if (visible != this.footerVisible) {
			this.footerVisible = visible;
			this.pullAdapter.notifyDataSetChanged();
		}
	}

	// 更新显示footer的状态
	private void updateFooterState() {
		if (loadingMoreView != null && moreView != null && noMoreView != null) {
			if (loadingMore) {
				loadingMore = true;
				footerVisible = true;
				if (footerView != null && loadingMoreView != null
						&& moreView != null && noMoreView != null) {
					footerView.setEnabled(false);
					moreView.setVisibility(View.GONE);
					loadingMoreView.setVisibility(View.GONE);
					noMoreView.setVisibility(View.VISIBLE);
				}
			} else if (loadingEnabled) {
				footerView.setEnabled(false);
				loadingMoreView.setVisibility(View.VISIBLE);
				moreView.setVisibility(View.GONE);
				noMoreView.setVisibility(View.GONE);
			} else {
				footerView.setEnabled(true);
				loadingMoreView.setVisibility(View.GONE);
				moreView.setVisibility(View.VISIBLE);
				noMoreView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Applies only to the tabs currently built.
	 */
	public final void setTabTextSize(int size) {
		for (TabItemView tab : tabs) {
			// unit 0: pixels
			tab.titleView.setTextSize(0, size);
		}
	}

	/**
	 * Indices outside the current tabs are ignored. Example: with tabTexts empty and index 1, one
	 * null is added and then the text, giving [null, text].
	 */
	public void setTabText(int tabIndex, String text) {
		if (tabIndex >= 0 && this.tabs.size() > tabIndex) {
			this.tabs.get(tabIndex).titleView.setText(text);
			// Replaces the entry at this index; otherwise pads missing entries with null and
			// appends the text at the index.
			if( tabIndex < tabTexts.size()){
				tabTexts.set(tabIndex, text);
			}else{
				while (tabTexts.size() < tabIndex) {
					tabTexts.add(null);
				}
				tabTexts.add(tabIndex, text);
			}
		}
	}

	/**
	 * Reads the tab's label rather than tabTexts, so it also reflects the initial text; an index
	 * outside tabs throws from ArrayList.get.
	 */
	public final String getTabText(int tabIndex) {
		return tabs.get(tabIndex).titleView.getText().toString();
	}

	/**
	 * Rebuilds all views when the count changes, so it has to be called before setting panels, tab
	 * texts, filter adapter and list options, which are lost with the old views.
	 */
	public final void setTabCount(int count) {
		if (count != tabCount) {
			tabCount = count;
			initViews();
		}
	}

	public final void setListMode() {
		listView.setDividerEdges(6);
	}

	public final void setListHeight(int height) {
		listView.setItemInsets(height);
	}

	public final void configureList(int value) {
		listView.setDividerColor(value);
	}

	public final void setListBackgroundColor(int color) {
		listView.setBackgroundColor(color);
	}

	public final void setListBackgroundWhite() {
		listView.setBackgroundResource(R.drawable.bg_white);
	}

	public final void setFilterBackgroundColor(int color) {
		filterListView.setBackgroundColor(color);
	}

	public final void hideListDivider() {
		listView.setDividerHeight(0);
	}

	/**
	 * Registers a single custom panel under key 0, replacing and removing any earlier one, so only
	 * tab 0 uses it while other tabs keep filterContainer. The view is wrapped in a dimmed
	 * full-size backdrop that closes the tab on touch and is added on top of stateContainer's
	 * children.
	 */
	public final void setPanelView(View view) {
		View oldExp = expandedViews.get(0);
		if (oldExp != null) {
			stateContainer.removeView(oldExp);
		}
		RelativeLayout listContainer = new RelativeLayout(context);
		listContainer.setBackgroundColor(panelBackgroundColor);
		listContainer.setOnTouchListener(collapseTouchListener);

		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		view.setBackgroundColor(context.getResources().getColor(R.color.white));
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		listContainer.addView(view, param);
		expandedViews.put(0, listContainer);// 默认tag为0
		listContainer.setVisibility(View.GONE);
		RelativeLayout.LayoutParams param0 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		stateContainer.addView(listContainer, param0);
	}

	public final void scrollListToTop() {
		// Posted so the selection runs after pending layout, for example after a
		// notifyDataSetChanged.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
	}

	/**
	 * Shows the empty view with the given tip, unlocks the tabs and notifies pullAdapter.
	 */
	public final void showEmptyTip(String tip) {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		pullListView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.GONE);
		emptyTipView.setText(tip);
		setTabsClickable(true);
		pullAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the failure view with its reload button, unlocks the tabs and notifies pullAdapter.
	 */
	public final void showLoadFailed() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.VISIBLE);
		setTabsClickable(true);
		pullAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the same failure view as showLoadFailed, but keeps the tabs locked and does not notify
	 * pullAdapter.
	 */
	public final void showNetworkError() {
		loadingView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.VISIBLE);
		setTabsClickable(false);
	}

	/**
	 * Hides filterContainer directly, without animation or onTabSelected, so selectedIndex and the
	 * tab's selected state and arrow stay as they were.
	 */
	public final void showLoading() {
		filterContainer.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadFailView.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		setTabsClickable(false);
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Only when tabIndex is the open tab does this run onTabSelected, which then collapses it; any
	 * other index does nothing.
	 */
	public void reselectTab(int tabIndex) {
		if (tabIndex >= 0 && tabs.size() > tabIndex) {
			if (tabIndex == selectedIndex) {
				onTabSelected(tabs.get(tabIndex));
			}
		}
	}

	/**
	 * With mode DISABLED, pull gestures no longer reach refreshListener, so onScanPhoto is not
	 * reported.
	 */
	public final void disablePull() {
		this.pullListView
				.setMode(PullToRefreshBase.Mode.DISABLED);
	}
}
