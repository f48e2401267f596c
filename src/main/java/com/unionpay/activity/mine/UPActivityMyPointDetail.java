/*
 * Shows a user's point transactions in three tabs (all, used, obtained), each with its own
 * pull-to-refresh list and adapter that keep their page, request status and whether more pages
 * exist. With no institution in the intent it runs in bonus mode. It fetches the institution list
 * (request 71), adopts the first entry, then loads the current tab and, if no balance was passed,
 * the balance (request 72). Otherwise it uses the passed institution directly. Transaction pages
 * (request 69) carry their tab as request data, so a late reply updates that tab's adapter even
 * after the user has switched tabs. Scrolling to the end and tapping the footer both page through
 * loadMore.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityMyBillList.RequestStatus;
import com.unionpay.adapter.PointDetailAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPInstiInfo;
import com.unionpay.network.model.req.UPInstiAtReqParam;
import com.unionpay.network.model.req.UPInstiReqParam;
import com.unionpay.network.model.req.UPMyPointsDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPInstiAtRespParam;
import com.unionpay.network.model.resp.UPInstiRespParam;
import com.unionpay.network.model.resp.UPMyPointDetailRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.OnSegmentTabSelectedListener;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPSegmentTab.SegmentTabType;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityMyPointDetail extends UPActivityBase {
    /**
     * Balance text shown after the name. It comes from the "bonus" intent extra in bonus mode, or
     * from the institution's own balance otherwise; when it is empty, the balance is fetched with
     * request 72.
     */
    private String bonus;
    /**
     * True when no institution came in the intent; it picks the balance wording in showPoints and
     * which help page the title button opens.
     */
    private boolean bonusMode = true;
    /**
     * Assigned only by the tab listener; loadMore, onScanPhoto and showContent all switch on it.
     */
    MyPointTab currentTab;
    private UPSegmentTab segmentTab;
    private UPTextView pointsText;
    private UPPullToRefreshListView allListView;
    private UPPullToRefreshListView usedListView;
    private UPPullToRefreshListView obtainedListView;
    private PointDetailAdapter allAdapter;
    private PointDetailAdapter usedAdapter;
    private PointDetailAdapter obtainedAdapter;
    private UPInstiInfo instiInfo;
    /**
     * One footer view shared by the three lists; updateFooter attaches it to whichever list needs
     * it.
     */
    private View footerView;
    private View loadingMoreView;
    private View pointLoadingView;
    private UPTextView moreText;
    public static enum MyPointTab {
        ALL, USED, OBTAINED;
    }

    /**
     * The footer text is shown after a failed page, so tapping it retries the next page without
     * the full-screen loader.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMore(false);
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Fires on any scroll state change. When the last visible position is the last one in the
        // list (the footer, once added), the next page is requested; loadMore itself ignores the
        // call while a request runs or when no pages remain.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // reached the last row: fetch the next page
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadMore(false);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Maps a tab to its adapter; getListView does the same for lists, so the two always refer to
     * the same tab.
     */
    private PointDetailAdapter getAdapter(MyPointTab tab) {
        PointDetailAdapter result = null;

        switch (tab) {
        case ALL:
            result = allAdapter;
            break;
        case USED:
            result = usedAdapter;
            break;
        case OBTAINED:
            result = obtainedAdapter;
            break;
        }
        return result;
    }

    /**
     * Applied to each of the three lists in onCreate, so they all share one scroll listener and
     * one footer view.
     */
    private void setupListView(ListView listView) {
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.listSelector);
        listView.setOnScrollListener(scrollListener);
        listView.addFooterView(footerView);
    }

    /**
     * Shows the shared footer in one of two states. With loading true it shows the spinner and
     * marks the adapter as having more pages. With false it shows the tappable "more" text and
     * clears hasMore, which must be set again before loadMore will start a retry.
     */
    private void updateFooter(ListView listView, PointDetailAdapter adapter,
            boolean loading) {
        adapter.setHasMore(loading);
        footerView.setVisibility(View.VISIBLE);
        // Re-attaches the footer only when this list holds at most one footer and the view has no
        // parent, for example after a last-page reply removed it.
        if (listView.getFooterViewsCount() <= 1
                && footerView.getParent() == null) {
            listView.addFooterView(footerView);
        }
        if (loading) {
            loadingMoreView.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        } else {
            loadingMoreView.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps segment positions to tabs, shows that tab's list, then restores the view for its
     * request state. A never-loaded tab starts its first page under a full-screen loader. Loading,
     * succeeded or failed tabs only show a loader, empty notice or failure view when they hold no
     * rows.
     */
    private OnSegmentTabSelectedListener tabChangeListener = new OnSegmentTabSelectedListener() {
        @Override
        public void onSegmentTabSelected(SegmentTabType type) {
            switch (type) {
            case LEFT:
                currentTab = MyPointTab.ALL;
                break;
            case CENTER:
                currentTab = MyPointTab.USED;
                break;
            case RIGHT:
                currentTab = MyPointTab.OBTAINED;
                break;
            }
            PointDetailAdapter adapter = getAdapter(currentTab);
            showContent();
            // restore the state view that matches the selected tab's request state
            switch (adapter.getRequestStatus()) {
            case STATUS_NOT_L0AD:
                showLoadingWithColor(Color.WHITE);
                // Passing true skips the footer spinner because the full-screen loader already
                // gives feedback.
                loadMore(true);
                break;
            case STATUS_LOADING:
                if (adapter.isDataEmpty()) {
                    showLoadingWithColor(Color.WHITE);
                }
                break;
            case STATUS_SUCCESS:
                if (adapter.isDataEmpty()) {
                    showEmptyView(LocalStrings.getString("tip_norecord"));
                }
                break;
            case STATUS_FAIL:
                if (adapter.isDataEmpty()) {
                    showLoadFailDefault();
                }
                break;
            }
        }
    };

    /**
     * Returns the inner ListView of the tab's pull-to-refresh wrapper, which footer changes act
     * on.
     */
    private ListView getListView(MyPointTab tab) {
        ListView listView = null;

        switch (tab) {
        case ALL:
            listView = (ListView) allListView.getRefreshableView();
            break;
        case USED:
            listView = (ListView) usedListView.getRefreshableView();
            break;
        case OBTAINED:
            listView = (ListView) obtainedListView.getRefreshableView();
            break;
        }
        return listView;
    }

    /**
     * With no point text, only the name is shown. Otherwise the point is formatted into the bonus
     * or institution unit string and appended. The first occurrence of the point text in the
     * combined string is colored yellow: for point "120", the span runs from total.indexOf("120")
     * for three characters.
     */
    private void showPoints(String instiName, String point) {
        if (TextUtils.isEmpty(point)) {
            pointsText.setText(instiName);
        } else {
            String total = instiName
                    + String.format(bonusMode ? LocalStrings
                            .getString("text_point_unit") : LocalStrings
                            .getString("text_point_prompty"), point);
            SpannableStringBuilder style = new SpannableStringBuilder(total);
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(
                            R.color.text_yellow)), total.indexOf(point),
                    total.indexOf(point) + point.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pointsText.setText(style);
        }
    }

    /**
     * Requests one institution's point balance; the reply, handled under id 72, appends it to the
     * label already shown.
     */
    private void queryInstiPointAt(String id, String type) {
        UPInstiAtReqParam param = new UPInstiAtReqParam();
        param.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID());
        param.setAccessInstiId(id);
        param.setAccessInstiTp(type);
        UPRequest request = new UPRequest("point.instiPointAt", param);
        sendWalletRequestWithId(new UPID(72),
                AppConfig.walletRequestUrl, Encrypt.VID, request);
    }

    /**
     * Requests the user's accessible institutions; only bonus-mode startup and onRetry call this,
     * and the reply (id 71) selects the first entry.
     */
    private void requestInstiList() {
        UPInstiReqParam param = new UPInstiReqParam();
        param.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID(), "1");
        UPRequest request = new UPRequest("point.accessInstiList", param);
        sendRequestWithData(71,
                AppConfig.walletRequestUrl, Encrypt.VID, request);
    }

    /**
     * Builds and sends the next transaction page for the current tab, and does nothing until an
     * institution is known. Each tab sends its own use-type code and asks for ten rows of its
     * adapter's page plus one, so after a reply reporting page 2 the next request asks for page 3.
     */
    private void onScanPhoto() {
        if (instiInfo != null) {
            UPMyPointsDetailReqParam param = new UPMyPointsDetailReqParam();
            param.setPageSize(10);
            param.setAccessInstiId(instiInfo.getAccessInstiId());
            param.setAccessInstiTp(instiInfo.getAccessInstiTp());
            param.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID());
            switch (currentTab) {
            case ALL:
                param.setPointUseType("00");
                param.setCurrentPage(allAdapter.getPage() + 1);
                break;
            case OBTAINED:
                param.setPointUseType("01");
                param.setCurrentPage(obtainedAdapter.getPage() + 1);
                break;
            case USED:
                param.setPointUseType("02");
                param.setCurrentPage(usedAdapter.getPage() + 1);
                break;
            }

            UPRequest req = new UPRequest("point.transList", param);
            // The tab travels as request data, so the reply and failure handlers update the tab
            // that asked rather than whichever tab is current.
            sendWalletRequestWithId(new UPID(69, currentTab),
                    AppConfig.walletRequestUrl, Encrypt.VID, req);
        }
    }

    /**
     * Dispatches replies by request id; each branch acts only when the parsed reply is non-null.
     */
    @Override
    protected final void onRequestResult(UPID id, String result) {
        super.onRequestResult(id, result);

        switch (id.getID()) {
        case 71:
            UPInstiRespParam accessInstiList = sendRequestSync(id, result,
                    UPInstiRespParam.class);

            if (accessInstiList != null) {
                ArrayList<UPInstiInfo> insti = accessInstiList.getAccessInsti();
                if (insti != null && insti.size() > 0) {
                    // Only the first institution is used; an empty list or a null first entry
                    // shows the no-record view.
                    instiInfo = insti.get(0);
                    if (instiInfo != null) {
                        // Loads the current tab now that onScanPhoto can send. A tab opened
                        // earlier stayed not-loaded, because loadMore leaves the status unchanged
                        // while there is no institution.
                        loadMore(true);
                        if (TextUtils.isEmpty(bonus)) {
                            queryInstiPointAt(instiInfo.getAccessInstiId(),
                                    instiInfo.getAccessInstiTp());
                        }
                    } else {
                        showEmptyView(LocalStrings
                                .getString("tip_norecord"));
                    }
                } else {
                    showEmptyView(LocalStrings.getString("tip_norecord"));
                }
            }
            break;
        case 72:
            UPInstiAtRespParam pointAt = sendRequestSync(id, result,
                    UPInstiAtRespParam.class);

            if (pointAt != null) {
                String point = pointAt.getInstiPointAt();
                pointLoadingView.setVisibility(View.GONE);
                // Uses the current label as the name, so the balance is appended to what onCreate
                // displayed (just the name when no balance was known).
                showPoints(pointsText.getText() + "", point);
            }
            break;
        case 69:
            UPMyPointDetailRespParam details = sendRequestSync(id, result,
                    UPMyPointDetailRespParam.class);
            if (details != null) {
                MyPointTab tab = (MyPointTab) id.getData();
                PointDetailAdapter adapter = getAdapter(tab);
                ListView listView = getListView(tab);
                // The adapter is updated even for a hidden tab; the screen-level views are touched
                // only when that tab is visible.
                boolean showing = currentTab == tab;
                if (details.getPointTransList() != null) {
                    adapter.addItems(details.getPointTransList());
                }
                adapter.notifyDataSetChanged();
                adapter.setRequestStatus(RequestStatus.STATUS_SUCCESS);
                // Stores the server's page so the next onScanPhoto asks for the one after it.
                adapter.setPage(details.getCurrentPage());
                // On the last page the footer is removed and hasMore cleared, so scrolling no
                // longer triggers requests. Otherwise the footer keeps its spinner and hasMore
                // stays true for the next scroll.
                if (details.isLastPage()) {
                    adapter.setHasMore(false);
                    listView.removeFooterView(footerView);
                } else {
                    updateFooter(listView, adapter, true);
                }
                if (showing) {
                    showContent();
                    if (adapter.isDataEmpty()) {
                        showEmptyView(LocalStrings.getString("tip_norecord"));
                    }
                }
            }
            break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID id, String action,
            String message) {
        super.onNavigateByAction(id, action, message);
        switch (id.getID()) {
        case 69:
            MyPointTab tab = (MyPointTab) id.getData();
            PointDetailAdapter adapter = getAdapter(tab);
            ListView listView = getListView(tab);
            // With no rows, the failure view appears only if the tab is on screen; with rows, the
            // footer switches to the tappable text. updateFooter(false) clears hasMore, so it is
            // set back to true afterwards, or loadMore would refuse the retry tap.
            adapter.setRequestStatus(RequestStatus.STATUS_FAIL);
            if (adapter.isDataEmpty()) {
                if (currentTab == tab) {
                    showLoadFailDefault();
                }
            } else {
                updateFooter(listView, adapter, false);
                adapter.setHasMore(true);
            }
            break;
        case 71:
            // Without an institution no tab can load, so all three adapters are marked failed;
            // switching tabs then shows the failure view through the listener.
            showLoadFailDefault();
            allAdapter.setRequestStatus(RequestStatus.STATUS_FAIL);
            usedAdapter.setRequestStatus(RequestStatus.STATUS_FAIL);
            obtainedAdapter.setRequestStatus(RequestStatus.STATUS_FAIL);
            break;
        case 72:
            // Only the balance spinner is hidden; the label keeps just the name.
            pointLoadingView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Starts the next page for the current tab unless one is already loading or the adapter
     * reports no more pages. The loading status is set only when an institution exists, because
     * onScanPhoto sends nothing otherwise and the tab must stay retryable.
     */
    public final void loadMore(boolean needLoadingView) {
        PointDetailAdapter adapter = getAdapter(currentTab);
        ListView listView = getListView(currentTab);
        if (adapter.getRequestStatus() != RequestStatus.STATUS_LOADING
                && adapter.hasMore()) {
            if (!needLoadingView) {
                updateFooter(listView, adapter, true);
            }
            if (instiInfo != null) {
                adapter.setRequestStatus(RequestStatus.STATUS_LOADING);
            }
            onScanPhoto();
        }
    }

    /**
     * Retry restarts from the step that failed: the institution list if none is known yet,
     * otherwise the current tab's next page.
     */
    @Override
    protected final void onRetry() {
        super.onRetry();
        if (instiInfo == null) {
            requestInstiList();
        } else {
            loadMore(true);
        }
    }

    @Override
    protected final String getPageName() {
        return "PointDetailView";
    }

    /**
     * Makes only the current tab's list visible before the base class shows the content area.
     */
    @Override
    public final void showContent() {
        switch (currentTab) {
        case ALL:
            allListView.setVisibility(View.VISIBLE);
            usedListView.setVisibility(View.GONE);
            obtainedListView.setVisibility(View.GONE);
            break;
        case USED:
            allListView.setVisibility(View.GONE);
            usedListView.setVisibility(View.VISIBLE);
            obtainedListView.setVisibility(View.GONE);
            break;
        case OBTAINED:
            allListView.setVisibility(View.GONE);
            usedListView.setVisibility(View.GONE);
            obtainedListView.setVisibility(View.VISIBLE);
            break;
        }
        super.showContent();
    }

    /**
     * Bonus mode opens the bonus help page in the in-app web activity. Otherwise the help URL is
     * the configured base plus the institution id used twice, as base + id + "/" + id + ".html".
     */
    @Override
    protected final void onTitleRightClick() {
        if (bonusMode) {
            Intent bonusHelp = new Intent(this, UPActivityWeb.class);
            bonusHelp.putExtra("url",
                    dataEngine.getUrl("hongbao_support_help_url", true));
            startActivity(bonusHelp);
        } else {
            String requestUrl = (dataEngine.getUrl("points_help_url", true))
                    + instiInfo.getAccessInstiId() + "/"
                    + instiInfo.getAccessInstiId() + ".html";
            LocalStrings.getString("points_help");
            openWebPageAuto(requestUrl);
        }
        super.onTitleRightClick();
    }

    /**
     * Order matters here: the footer and its parts must exist before setupListView adds the
     * footer, and the adapters before the lists receive them. The "extra" institution in the
     * intent decides the mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point_detail);
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        segmentTab = (UPSegmentTab) findViewById(R.id.view_tab_container);
        segmentTab.setTabTitles("all", "text_bill_used", "text_obtained");
        segmentTab.setOnTabTypeListener(tabChangeListener);

        allListView = (UPPullToRefreshListView) this
                .findViewById(R.id.ptrListViewAll);
        usedListView = (UPPullToRefreshListView) this
                .findViewById(R.id.ptrListViewUsed);
        obtainedListView = (UPPullToRefreshListView) this
                .findViewById(R.id.ptrListViewObtain);

        footerView = LayoutInflater.from(this).inflate(R.layout.view_more, null);
        footerView.setVisibility(View.GONE);
        loadingMoreView = (View) footerView.findViewById(R.id.view_loading_more);
        moreText = (UPTextView) footerView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(moreClickListener);

        pointLoadingView = findViewById(R.id.view_point_loading);

        setupListView((ListView) allListView.getRefreshableView());
        setupListView((ListView) usedListView.getRefreshableView());
        setupListView((ListView) obtainedListView.getRefreshableView());

        allAdapter = new PointDetailAdapter(this);
        usedAdapter = new PointDetailAdapter(this);
        obtainedAdapter = new PointDetailAdapter(this);
        allAdapter.setShowUnit(instiInfo == null);
        usedAdapter.setShowUnit(instiInfo == null);
        obtainedAdapter.setShowUnit(instiInfo == null);

        allListView.setAdapter(allAdapter);
        usedListView.setAdapter(usedAdapter);
        obtainedListView.setAdapter(obtainedAdapter);
        pointsText = (UPTextView) findViewById(R.id.view_point_prompty);
        instiInfo = (UPInstiInfo) getIntent()
                .getSerializableExtra("extra");
        String instiName;
        // Bonus mode shows the name and any passed balance, with a balance spinner when none was
        // passed. It then fetches the institution list that transaction paging needs.
        if (instiInfo == null) {
            bonusMode = true;
            instiName = LocalStrings.getString("name_item_bonus");
            setRightImage(getResources().getDrawable(R.drawable.question));
            bonus = getIntent().getStringExtra("bonus");
            if (TextUtils.isEmpty(bonus)) {
                pointLoadingView.setVisibility(View.VISIBLE);
            }
            showPoints(instiName, bonus);
            requestInstiList();
        } else {
            // Institution mode turns the title button into a text help link and queries the
            // balance only when the institution carries none.
            bonusMode = false;
            instiName = instiInfo.getAccessInstiNm();
            bonus = instiInfo.getInstiPointAt();
            setRightButtonText(LocalStrings.getString("points_help"));
            if (TextUtils.isEmpty(bonus)) {
                pointLoadingView.setVisibility(View.VISIBLE);
                queryInstiPointAt(instiInfo.getAccessInstiId(),
                        instiInfo.getAccessInstiTp());
            }
            showPoints(instiName, bonus);
        }
        setTitleText(instiName);
        // Selects the left (ALL) tab as the starting tab.
        segmentTab.checkTabType(SegmentTabType.LEFT);
    }
}
