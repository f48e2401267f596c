/*
 * Shows the signed-in user's favourite brands in a pull-to-refresh list with paging and an edit
 * mode for removing entries. Every list load goes through loadFavorBrands, which sends request 67
 * carrying a refresh flag. onRequestResult then replaces or appends the returned page, and
 * onNavigateByAction handles failures. Removing a brand stores the tapped row in selectedPosition
 * and sends request 68; on success that row is deleted and a change broadcast is sent. The
 * listeners and the result callbacks share loadState, currentPage and hasNextPage to decide when
 * another page may be requested.
 */
package com.unionpay.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.FavorBrandAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPBrandInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPFavorBrandListReqParam;
import com.unionpay.network.model.req.UPFavorBrandReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPFavorBrandListRespParam;
import com.unionpay.network.model.resp.UPFavorBrandRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPTextView;

public class UPActivityFavorBrandList extends UPActivityBase {
    private UPPullToRefreshListView pullRefreshList;
    FavorBrandAdapter adapter;
    private ListView listView;
    private View footerView;
    private View loadingView;
    private UPTextView moreTextView;

    /**
     * The most recently sent request; onRetry checks its id to decide what to repeat.
     */
    UPID requestId;
    /**
     * Load status: -1 before any request, 0 while a list request is in flight, 1 after a
     * successful response and 2 after a failed one.
     */
    int loadState = -1;
    /**
     * Page number last reported by the server; a load-more asks for the page after it.
     */
    private int currentPage = 0;
    /**
     * True while more pages are expected; set through showLoadMore and cleared when the last page
     * arrives.
     */
    boolean hasNextPage = false;
    /**
     * Row whose delete button was tapped; read when the result of request 68 arrives so that row
     * can be removed.
     */
    int selectedPosition = -1;

    private BroadcastReceiver favorChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This activity sends this same broadcast after a successful removal, so it receives
            // it too and reloads its list from page one, as well as reacting to changes made
            // elsewhere.
            if ("com.unionpay.FAVBRANDCHANGE".equals(intent.getAction())) {
                loadFavorBrands(true);
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                final int position, long id) {
            UPBrandInfo model = (UPBrandInfo) parent.getItemAtPosition(position);
            if (null != model) {
                String url = model.getDetailUrl();
                openWebPageAuto(url);
            }
        }
    };

    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The more text is shown after a failed load-more; tapping it switches the footer back
            // to the spinner and requests the next page again.
            showLoadMore(true);
            loadFavorBrands(false);
        }
    };

    // loads the next page when the end of the list is reached
    private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Skips the request while a list request is still in flight, so repeated scrolling to
            // the end does not send duplicate page requests.
            if (loadState == 0) {
                return;
            }
            boolean next_page = hasNextPage;
            if (next_page) {
                loadFavorBrands(false);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            loadFavorBrands(true);
        }
    };

    private View.OnClickListener itemButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The adapter tags each delete button with its row position as an Integer; the
            // position is kept so the result handler knows which row to drop.
            selectedPosition = (Integer) v.getTag();
            UPBrandInfo item = (UPBrandInfo) adapter
                    .getItem(selectedPosition);
            if (null != item) {
                showProgressDialog(LocalStrings.getString("tip_processing"));
                favorBrand(item);
            }
        }
    };

    /**
     * Requests one page of 10 favourites. A refresh asks for page 1 with end 0. A load-more asks
     * for currentPage + 1 and passes the number of rows already shown as end, so currentPage 2
     * with 20 rows gives start 3 and end 20. The refresh flag travels inside the UPID so the
     * result handler knows whether to replace or append.
     */
    private void loadFavorBrands(boolean isRefresh) {
        loadState = 0;
        int start = currentPage + 1;
        int count = adapter.getCount();
        int end = 0;
        if (isRefresh) {
            start = 1;
        } else {
            end = count;
        }
        requestId = new UPID(67, isRefresh);
        UPFavorBrandListReqParam requestParam = new UPFavorBrandListReqParam(
            start, 10, UPDataEngine.getInstance(this).getUserInfo()
                    .getChspUserID(), end);
        UPRequest settings = new UPRequest(
                "brand.favorBrandList", requestParam);
        sendWalletRequestWithId(requestId,
        		AppConfig.walletRequestUrl,
                Encrypt.VID, settings);
    }

    /**
     * Attaches and shows the footer, then switches it between the loading spinner (show true) and
     * the tappable more text (show false), storing show in hasNextPage. The footer is re-added
     * only when it has no parent, because a last-page response detaches it.
     */
    private void showLoadMore(boolean show) {
        hasNextPage = show;
        footerView.setVisibility(View.VISIBLE);
        if (listView.getFooterViewsCount() <= 1
                && null == footerView.getParent()) {
            listView.addFooterView(footerView);
        }

        if (show) {
            hasNextPage = show;
            loadingView.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestResult(UPID requestID, String result) {
        super.onRequestResult(requestID, result);
        switch (requestID.getID()) {
        case 67: {
            // The flag stored when the request was built decides whether rows are replaced or
            // appended.
            boolean isRefresh = (Boolean) requestID.getData();
            UPFavorBrandListRespParam respParam = sendRequestSync(
                    requestID, result, UPFavorBrandListRespParam.class);
            // A null response leaves loadState at 0 and the adapter untouched.
            if (null != respParam) {
                loadState = 1;
                UPBrandInfo[] models = respParam.getFavorBrandList();
                if (null != models && models.length > 0) {
                    // A refresh clears the old rows first and ends the pull indicator; a load-more
                    // appends after the existing rows.
                    if (isRefresh) {
                        adapter.clear();
                        adapter.addItemArray(respParam.getFavorBrandList());
                        pullRefreshList.onRefreshComplete();
                    } else {
                        adapter.addItemArray(respParam.getFavorBrandList());
                    }
                    // Keeps the title button label matching the adapter's current edit mode.
                    setRightButtonText(adapter.isEditMode() ? LocalStrings
                            .getString("btn_done") : LocalStrings
                            .getString("btn_edit"));
                    showContent();

                    currentPage = respParam.getCurrentPage();
                    // On the last page the footer is detached and hasNextPage is cleared, so no
                    // further page loads start; otherwise the spinner footer stays and hasNextPage
                    // becomes true.
                    if (respParam.isLastPage()) {
                        hasNextPage = false;
                        footerView.setVisibility(View.GONE);
                        listView.removeFooterView(footerView);
                    } else {
                        showLoadMore(true);
                    }
                } else {
                    // An empty page hides the edit button and shows the no-favourites message
                    // instead of the list.
                    hideRightButtons();
                    showEmptyView(LocalStrings.getString("tip_no_favor_brand"));
                }
            }
        }
            break;
        case 68: {
            dismissDialogs();
            UPFavorBrandRespParam respParam = sendRequestSync(requestID,
                    result, UPFavorBrandRespParam.class);
            if (null != respParam) {
                // Only result code 3 counts as a successful removal; any other code shows the
                // failure toast and keeps the row.
                if ("3".equals(respParam.getFavorResult())) {
                    showToastWithIconMessage(LocalStrings
                            .getString("tip_uncollect_success"));
                    adapter.removeItemAt(selectedPosition);
                    // When more pages exist and fewer than one page of rows remains, the next page
                    // is fetched to refill the list. For example, 10 rows minus 1 leaves 9, which
                    // requests the next page with end 9.
                    if (hasNextPage
                            && 10 > adapter.getCount()) {
                        loadFavorBrands(false);
                    }
                    if (adapter.getCount() <= 0) {
                        showEmptyView(LocalStrings
                                .getString("tip_no_favor_brand"));
                        hideRightButtons();
                    }
                    // The receiver registered in onCreate also catches this broadcast, which
                    // triggers a full refresh of this list.
                    sendBroadcast(new Intent(
                            "com.unionpay.FAVBRANDCHANGE"));
                } else {
                    showToastWithIconMessage(LocalStrings
                            .getString("tip_uncollect_failed"));
                }
            }
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onNavigateByAction(UPID id, String errCode, String errDesc) {
        super.onNavigateByAction(id, errCode, errDesc);
        switch (id.getID()) {
        case 67: {
            boolean isRefresh = (Boolean) id.getData();
            // Marks the failure so that reaching the last item can start a new attempt.
            loadState = 2;
            // With rows already shown the content stays visible: a failed load-more turns the
            // footer into the tappable more text, and a failed refresh just ends the pull
            // indicator. With no rows the full-page failure view is shown.
            if (adapter.getCount() > 0) {
                showContent();
                if (!isRefresh) {
                    showLoadMore(false);
                } else {
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                showLoadFailDefault();
            }
        }
            break;
        case 68: {
            dismissDialogs();
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // Only a failed list request is retried, and it repeats as a load-more from currentPage +
        // 1; requestId holds whichever request was sent last.
        switch (requestId.getID()) {
        case 67: {
            showLoadingWithColor(Color.WHITE);
            loadFavorBrands(false);
        }
            break;
        default:
            break;
        }
    }

    @Override
    protected String getPageName() {
        return "MyFavouriteView";
    }

    /**
     * Sends request 68 for this brand and city code on behalf of the current user; its outcome is
     * handled in onRequestResult and onNavigateByAction.
     */
    private void favorBrand(UPBrandInfo model) {
        requestId = new UPID(68);
        UPFavorBrandReqParam reqParam = new UPFavorBrandReqParam(dataEngine
                .getUserInfo().getChspUserID(), model.getBrandId(),
                model.getCityCode(), "0");
        UPRequest request = new UPRequest(
                "brand.app.favorBrand", reqParam);
        sendWalletRequestWithId(requestId, AppConfig.walletRequestUrl,
                Encrypt.VID, request);
    }

    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        // Flips the adapter between normal and edit mode and relabels the title button as done or
        // edit to match.
        adapter.setEditMode(!adapter.isEditMode());
        setRightButtonText(adapter.isEditMode() ? LocalStrings
                .getString("btn_done") : LocalStrings.getString("btn_edit"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favor_brand_list);
        setTitleText(LocalStrings.getString("title_favor_brand"));
        setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
        adapter = new FavorBrandAdapter(this);
        adapter.setDeleteListener(itemButtonListener);
        pullRefreshList = (UPPullToRefreshListView) findViewById(R.id.view_content_container);
        // Footer and list appearance are set on the inner ListView, while the adapter and
        // listeners are set on the pull-to-refresh wrapper.
        listView = (ListView) pullRefreshList.getRefreshableView();

        listView.setCacheColorHint(0);
        listView.setSelector(R.drawable.listSelector);
        listView.setDivider(null);
        pullRefreshList.setAdapter(adapter);
        pullRefreshList.setOnItemClickListener(itemClickListener);

        pullRefreshList.setOnRefreshListener(refreshListener);
        pullRefreshList.setOnLastItemVisibleListener(loadMoreListener);

        // The footer starts attached but hidden; showLoadMore and the last-page branch later show,
        // detach or re-attach it.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_more,
                null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        loadingView = footerView.findViewById(R.id.view_loading_more);
        moreTextView = (UPTextView) footerView.findViewById(R.id.tv_more);
        moreTextView.setOnClickListener(moreClickListener);
        // The loading view stays up until the first list response or failure arrives.
        showLoadingWithColor(Color.WHITE);
        IntentFilter favorChangeFilter = new IntentFilter(
                "com.unionpay.FAVBRANDCHANGE");
        // Registered for the activity's whole lifetime and released in onDestroy.
        registerReceiver(favorChangeReceiver, favorChangeFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(favorChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page one on every resume, including the first one after onCreate, so the list is
        // current again after returning from another screen.
        loadFavorBrands(true);
    }
}
