/*
 * Shows the user's bills in three tabs (unused, used, expired), each with its own pull-to-refresh
 * list and adapter, and only the current tab's list visible. Each adapter keeps that tab's request
 * status, page index and has-more flag, and these decide whether loadBills may send a request.
 * Picking a tab, scrolling to the bottom, tapping the footer's more text or retrying calls
 * loadBills, which sends request 58 tagged with the tab. onRequestResult appends the returned page
 * to that tab's adapter, and onNavigateByAction marks the request as failed. Request 64 removes
 * deleted bills from the unused list. Tapping a bill opens its web detail page, and a result with
 * bit 0x4 set reloads the current tab.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.unionpay.R;
import com.unionpay.adapter.BillListAdapter;
import com.unionpay.adapter.OnCheckChangeListener;
import com.unionpay.adapter.UnusedBillAdapter;
import com.unionpay.adapter.UnusedBillAdapter2;
import com.unionpay.adapter.UsedBillAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPMyBillInfo;
import com.unionpay.network.model.req.UPMyBillListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPMyBillListRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.OnSegmentTabSelectedListener;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPSegmentTab.SegmentTabType;
import com.unionpay.widget.UPTextView;

public class UPActivityMyBillList extends UPActivityBase {
    /**
     * 选中的tab
     */
    MyBillTab currentTab;


    /**
     * Per-adapter load state: NOT_L0AD before the first request, LOADING while a request is out
     * (loadBills refuses to send another), then SUCCESS or FAIL once request 58 answers.
     */
    public enum RequestStatus {
        STATUS_NOT_L0AD, STATUS_LOADING, STATUS_SUCCESS, STATUS_FAIL
    }


    /**
     * Each tab maps to a segment (LEFT, CENTER, RIGHT), to one adapter and list view, and to the
     * bill status code loadBills sends ("00", "01", "02").
     */
    public enum MyBillTab {
        UNUSED, USED, EXPIRED
    }


    private UPSegmentTab segmentTab;


    /**
     * All three lists stay in the layout; the tab listener and showContent switch their visibility
     * so only the current tab's list shows.
     */
    private UPPullToRefreshListView unusedListView, usedListView, expiredListView;
    /**
     * A single footer instance is added to all three lists by configureListView; it is removed
     * from a list on its last page and re-added by updateFooter.
     */
    private View footerView;
    private View loadingMoreView;
    private UPTextView moreText;

    UPTextView expiredHintView;
    /**
     * Only the unused adapter has check boxes and a selection, which the delete result (request
     * 64) acts on.
     */
    UnusedBillAdapter2 unusedAdapter;
    private UsedBillAdapter usedAdapter;
    /**
     * The expired tab reuses UnusedBillAdapter; showEmptyTip picks its text by adapter class, so
     * changing an adapter's type changes which empty tip is shown.
     */
    private UnusedBillAdapter expiredAdapter;
    View noCardBindNoticeView;

    private View noCardBindNoticeCloseView;

    /**
     * Shared by the notice's close button and the footer's more text, told apart by view id.
     */
    private View.OnClickListener clickListener10 = new View.OnClickListener() {

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.noCardBindNoticeClose:
                    if (noCardBindNoticeView != null)
                        noCardBindNoticeView.setVisibility(View.GONE);
                    break;
                // loadBills returns at once if this tab is already loading or has no more pages,
                // so repeated taps send at most one request.
                case R.id.tv_more:
                    // start load more
                    loadBills(false);
                    break;
            }
        }
    };
    /**
     * Footer rows added with addFooterView(View) carry null data, so a tap on the footer reaches
     * openBillDetail with null and is ignored there.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            UPMyBillInfo billInfo = (UPMyBillInfo) parent.getItemAtPosition(pos);
            openBillDetail(billInfo);
        }
    };
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public final void onScrollStateChanged(AbsListView view, int status) {
            // Runs on every scroll state change, including stopping. getCount includes the footer,
            // so with 10 bills and the footer the count is 11, and last visible position 10 asks
            // for the next page.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // reach the bottom
                loadBills(false);
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                   int totalItemCount) {

        }
    };
    /**
     * currentTab is updated before anything else reads it; a segment type other than the three
     * listed keeps the previous tab.
     */
    private OnSegmentTabSelectedListener tabChangeListener = new OnSegmentTabSelectedListener() {

        @Override
        public final void onSegmentTabSelected(SegmentTabType type) {
            // check the tab
            switch (type) {
                case LEFT:
                    currentTab = MyBillTab.UNUSED;
                    break;

                case CENTER:
                    currentTab = MyBillTab.USED;
                    break;

                case RIGHT:
                    currentTab = MyBillTab.EXPIRED;
                    break;
            }
            // Only the selected tab's list is shown.
            unusedListView.setVisibility(currentTab == MyBillTab.UNUSED ? View.VISIBLE : View.GONE);
            usedListView.setVisibility(currentTab == MyBillTab.USED ? View.VISIBLE : View.GONE);
            expiredListView.setVisibility(currentTab == MyBillTab.EXPIRED ? View.VISIBLE : View.GONE);
            // Not null here, because currentTab has just been set to one of the three tabs.
            BillListAdapter adapter = getAdapterForTab(currentTab);

            // handle UI
            if (currentTab == MyBillTab.UNUSED) { // unused tab
                // On the unused tab, check-box mode is kept when it is already on; otherwise
                // onScanPhoto hides the boxes and clears the selection.
                if (unusedAdapter.isCheckBoxVisible()) {
                    unusedAdapter.setCheckBoxVisible(true);
                    unusedAdapter.notifyDataSetChanged();
                    expiredHintView.setVisibility(View.GONE);
                } else {
                    onScanPhoto();
                }
            } else { // used and expired tabs
                expiredHintView.setVisibility(View.GONE);
            }

            showContent();

            // handle status
            switch (adapter.getRequestStatus()) {
                case STATUS_NOT_L0AD:
                    showLoadingWithColor(Color.WHITE);
                    loadBills(true);
                    break;

                case STATUS_LOADING:
                    // show loading
                    if (adapter.isEmpty()) {
                        showLoadingWithColor(Color.WHITE);
                    }
                    break;

                case STATUS_FAIL:
                    // show fail
                    if (adapter.isEmpty()) {
                        showLoadFailDefault();
                    }
                    break;

                case STATUS_SUCCESS:
                    // show bill list
                    if (adapter.isEmpty()) {
                        showEmptyTip(adapter);
                    }

                // SUCCESS falls through to here, which only breaks.
                default:
                    break;
            }
        }
    };
    /**
     * Keeps the unused adapter's selection in step with the check boxes; the delete result later
     * removes exactly these selected rows.
     */
    private OnCheckChangeListener itemCheckListener = new OnCheckChangeListener() {
        @Override
        public final void onCheckChanged(boolean isChecked, int pos) {
            if (isChecked) {
                unusedAdapter.select(pos);
            } else {
                unusedAdapter.deselect(pos);
            }
        }
    };

    /**
     * Returns null only for a tab outside the three cases, and callers use the result directly.
     * Switching on a null currentTab throws, so a tab must be selected before loadBills runs.
     */
    private BillListAdapter getAdapterForTab(MyBillTab tab) {
        BillListAdapter adapter = null;
        switch (tab) {
            case UNUSED:
                adapter = unusedAdapter;
                break;

            case USED:
                adapter = usedAdapter;
                break;

            case EXPIRED:
                adapter = expiredAdapter;
                break;
            default:
                break;
        }
        return adapter;
    }

    /**
     * Must run after footerView is inflated, because the footer is added here.
     */
    private void configureListView(ListView listView) {
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.listSelector);
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        listView.addFooterView(footerView);
    }

    /**
     * Makes the footer visible and, when hasMore is true, shows the loading spinner; when it is
     * false, it shows the tappable more text instead.
     */
    private void updateFooter(ListView listView, BillListAdapter adapter, boolean hasMore) {
        adapter.setHasMore(hasMore);

        footerView.setVisibility(View.VISIBLE);
        // Re-adds the footer only when this list has at most one footer and the footer view is
        // detached, for example after the last page removed it.
        if (listView.getFooterViewsCount() <= 1 && footerView.getParent() == null) {
            listView.addFooterView(footerView);
        }


        if (hasMore) {
            // show loading more, hide tip
            loadingMoreView.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        } else {
            // hide loading more, show tip
            loadingMoreView.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Adapter classes are checked in this order; a type matching none of them shows no tip.
     */
    private void showEmptyTip(BillListAdapter adapter) {
        // update tip according to tab
        if (adapter instanceof UnusedBillAdapter2) { // bills in unused tab
            showEmptyView(LocalStrings.getString("tip_nobill_unused"));
        } else if (adapter instanceof UsedBillAdapter) { // bills in used tab
            showEmptyView(LocalStrings.getString("tip_nobill_used"));
        } else if (adapter instanceof UnusedBillAdapter) {
            showEmptyView(LocalStrings.getString("tip_nobill_expired"));
        }
    }


    /**
     * Unwraps the plain ListView inside the tab's pull-to-refresh wrapper, for footer handling.
     */
    private ListView getListViewForTab(MyBillTab tab) {
        ListView listView = null;
        switch (tab) {
            case UNUSED:
                listView = (ListView) unusedListView.getRefreshableView();
                break;

            case USED:
                listView = (ListView) usedListView.getRefreshableView();
                break;

            case EXPIRED:
                listView = (ListView) expiredListView.getRefreshableView();
                break;
            default:
                break;
        }
        return listView;
    }

    /**
     * Hides the check boxes of the unused bills and clears the selection.
     */
    final void onScanPhoto() {
        // Leaves check-box mode: the list is redrawn without boxes and the selection is emptied.
        unusedAdapter.setCheckBoxVisible(false);
        unusedAdapter.notifyDataSetChanged();
        unusedAdapter.clearChecked();
        expiredHintView.setVisibility(View.GONE);
    }

    @Override
    protected final void finishUnlessHold() {
        super.finishUnlessHold();
    }

    @Override
    public final void onConfirmed(UPID pID) {
        super.onConfirmed(pID);
    }

    /**
     * The UPID data is the tab saved by loadBills, so a page that arrives after the user switches
     * tabs still goes into the tab that asked for it.
     */
    @Override
    protected final void onRequestResult(UPID pID, String action) {
        super.onRequestResult(pID, action);
        switch (pID.getID()) {
            case 58: {
                // Parsing the response into the page type; when it yields null, none of the steps
                // below run.
                UPMyBillListRespParam param = sendRequestSync(pID, action, UPMyBillListRespParam.class);
                if (param != null) {
                    MyBillTab tab = (MyBillTab) pID.getData();

                    BillListAdapter adapter = getAdapterForTab(tab);
                    ListView listView = getListViewForTab(tab);

                    // Pages are appended, not replaced; the stored page index then comes from the
                    // server's current page, so the next request asks for the page after it.
                    adapter.addItems(param.getMyAllBill()); // add the items
                    adapter.notifyDataSetChanged(); // notify changed

                    // check the end of bill list
                    adapter.setRequestStatus(RequestStatus.STATUS_SUCCESS);
                    adapter.setPageIndex(param.getCurrentPage());
                    // On the last page, hasMore becomes false, so later scrolls and taps no longer
                    // load; the footer is taken off the list.
                    if (param.isLastPage()) {
                        adapter.setHasMore(false);
                        listView.removeFooterView(footerView);
                    } else {
                        updateFooter(listView, adapter, true);
                    }

                    // The screen changes only if the answered tab is still shown; a background tab
                    // keeps its data for when it is selected.
                    boolean isCurrentTab = currentTab == tab;
                    if (isCurrentTab) {
                        showContent();
                        // update ui
                        if (adapter.isEmpty()) {
                            showEmptyTip(adapter);
                        }
                    }
                }
            }
            break;

            // Delete result: data is an Integer row position for a single bill, or null when the
            // checked bills were deleted together.
            case 64:
                dismissDialogs();
                UPRespParam param = sendRequestSync(pID, action, UPRespParam.class);
                if (param != null) {
                    // update adapter
                    showToastWithIconMessage(LocalStrings.getString("text_delete_bill_success"));
                    Object data = pID.getData();

                    if (data != null) {
                        int pos = ((Integer) data);
                        unusedAdapter.removeItem(pos);
                    } else {
                        // delete the selected bills
                        unusedAdapter.removeSelected();
                        // After a batch delete, check-box mode is left and the selection is
                        // cleared.
                        onScanPhoto();
                    }

                    // show empty tip
                    if (unusedAdapter.isEmpty()) {
                        showEmptyTip(unusedAdapter);
                    }
                }
                break;
        }
    }

    /**
     * Failure path. For request 58 the tab comes from the UPID data, as in onRequestResult, and
     * its status becomes FAIL so that selecting it again shows the failure.
     */
    @Override
    protected final void onNavigateByAction(UPID pID, String action, String errorCode) {
        super.onNavigateByAction(pID, action, errorCode);

        // update ui
        switch (pID.getID()) {
            case 58: {
                MyBillTab tab = (MyBillTab) pID.getData();

                BillListAdapter adapter = getAdapterForTab(tab);
                ListView listView = getListViewForTab(tab);
                // update ui
                adapter.setRequestStatus(RequestStatus.STATUS_FAIL);
                if (adapter.isEmpty()) {
                    // The failure screen covers the list only when the failed tab is the one on
                    // screen.
                    if (tab == currentTab) {
                        showLoadFailDefault();
                    }
                    if (tab == MyBillTab.UNUSED) {
                        break;
                    }
                } else {
                    // The footer shows the tappable more text rather than the spinner. hasMore is
                    // then set back to true so that a tap or scroll can request the page again.
                    updateFooter(listView, adapter, false);
                    adapter.setHasMore(true);
                }
            }
            break;

            case 64:
                dismissDialogs();
                break;
        }
    }

    /**
     * open bill detail
     */
    public final void openBillDetail(final UPMyBillInfo billInfo) {
        if (billInfo == null) {
            return;
        }

        Intent intent = new Intent(UPActivityMyBillList.this, UPActivityWeb.class);
        // The detail URL is built from the current city code and several of the bill's own fields.
        intent.putExtra("url", billInfo.getDetailUrl(LocationHelper.getInstance(this).getCityCode(), billInfo.getDownloadNum(),
                billInfo.getEffectiveIn(), billInfo.getUsedNum(), billInfo.getOriginPrice()));
        // Request code 109 is matched in onActivityResult.
        startActivityForResult(intent, 109);
    }

    /**
     * reset=true (first load, retry, reload) skips the footer update; it does not itself clear
     * items or the page index.
     */
    public final void loadBills(boolean reset) {
        BillListAdapter adapter = getAdapterForTab(currentTab);
        if (adapter.getRequestStatus() == RequestStatus.STATUS_LOADING || !adapter.isHasMore()) {
            return;
        }

        if (!reset) {
            // update footer
            updateFooter(getListViewForTab(currentTab), adapter, true);
        }

        // send request
        adapter.setRequestStatus(RequestStatus.STATUS_LOADING);

        UPMyBillListReqParam param = new UPMyBillListReqParam();
        // Pages hold 10 bills each.
        param.setPageSize(10);

        param.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID());
        switch (currentTab) {
            case UNUSED:// 00未使用 01已用 02过期
                param.setBillst("00");
                // The next page is the stored index plus one; after page 2 has been stored, page 3
                // is requested.
                param.setCurrentPage(unusedAdapter.getPageIndex() + 1);
                break;
            case USED:
                param.setBillst("01");
                param.setCurrentPage(usedAdapter.getPageIndex() + 1);
                break;
            case EXPIRED:
                param.setBillst("02");
                param.setCurrentPage(expiredAdapter.getPageIndex() + 1);
                break;
            default:
                break;
        }

        // The UPID carries id 58 and the tab, which both result callbacks read back to find the
        // adapter and list.
        sendWalletRequestWithId(new UPID(58, currentTab), AppConfig.walletRequestUrl, Encrypt.VID,
                new UPRequest("payBill.myAllBillList", param));
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        // Retries the current tab; the loading guard in loadBills still applies.
        loadBills(true);
    }

    @Override
    protected final String getPageName() {
        return "MyDownloadView";
    }

    @Override
    public final void showContent() {
        switch (currentTab) {
            case UNUSED: {
                unusedListView.setVisibility(View.VISIBLE);
                usedListView.setVisibility(View.GONE);
                expiredListView.setVisibility(View.GONE);
            }
            break;

            case USED: {
                unusedListView.setVisibility(View.GONE);
                usedListView.setVisibility(View.VISIBLE);
                expiredListView.setVisibility(View.GONE);
            }
            break;

            case EXPIRED: {
                unusedListView.setVisibility(View.GONE);
                usedListView.setVisibility(View.GONE);
                expiredListView.setVisibility(View.VISIBLE);
            }
            break;
        }
        super.showContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 109://reset
                // Only bit 0x4 of the result code matters: a result of 5 gives 5 & 4 = 4 and
                // reloads, while 3 gives 0 and leaves the list.
                if ((resultCode & 0x4) != 0) {
                    BillListAdapter adapter = getAdapterForTab(currentTab);
                    adapter.clearItems();
                    // Setting NOT_L0AD after clearing lets the guard in loadBills pass and brings
                    // the tab back to its first-load state.
                    adapter.setRequestStatus(RequestStatus.STATUS_NOT_L0AD);
                    loadBills(true);
                    showLoadingWithColor(Color.WHITE);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to the base class's finishUnlessHold rather than through this class's
        // override.
        super.finishUnlessHold();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_bill_list);
        setTitleText(LocalStrings.getString("name_item_card"));
        setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
        hideRightButtons();


        /**
         * init UI
         */
        // init tabs
        segmentTab = (UPSegmentTab) findViewById(R.id.view_tab_container);
        segmentTab.setTabTitles("text_bill_unused", "text_bill_used", "text_bill_expired");
        segmentTab.setOnTabTypeListener(tabChangeListener);

        expiredHintView = (UPTextView) findViewById(R.id.tv_expired);
        unusedListView = (UPPullToRefreshListView) findViewById(R.id.ptrListViewUnused);
        usedListView = (UPPullToRefreshListView) findViewById(R.id.ptrListViewUsed);
        expiredListView = (UPPullToRefreshListView) findViewById(R.id.ptrListViewExpired);
        // Inflated with no parent; it stays hidden until updateFooter shows it.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_more, null);
        footerView.setVisibility(View.GONE);
        loadingMoreView = footerView.findViewById(R.id.view_loading_more);
        moreText = (UPTextView) footerView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(clickListener10);

        // Footers are added before the adapters are set below, which older ListView versions
        // require.
        configureListView((ListView) unusedListView.getRefreshableView());
        configureListView((ListView) usedListView.getRefreshableView());
        configureListView((ListView) expiredListView.getRefreshableView());

        unusedAdapter = new UnusedBillAdapter2(this);
        usedAdapter = new UsedBillAdapter(this);
        expiredAdapter = new UnusedBillAdapter(this);

        unusedAdapter.setListener(itemCheckListener);


        ((UPListView) unusedListView.getRefreshableView()).setAdapter(unusedAdapter);
        ((UPListView) usedListView.getRefreshableView()).setAdapter(usedAdapter);
        ((UPListView) expiredListView.getRefreshableView()).setAdapter(expiredAdapter);

        // Selects the unused tab at start.
        segmentTab.checkTabType(SegmentTabType.LEFT);

        // The notice is looked up only when the extra "bindCardNum" equals "0"; otherwise
        // noCardBindNoticeView stays null, which the close handler checks.
        if ("0".equals(getIntent().getStringExtra("bindCardNum"))) {
            noCardBindNoticeView = findViewById(R.id.noCardBindNotice);
            noCardBindNoticeCloseView = findViewById(R.id.noCardBindNoticeClose);
            noCardBindNoticeCloseView.setOnClickListener(clickListener10);
            noCardBindNoticeView.setVisibility(View.VISIBLE);
        }
    }

}
