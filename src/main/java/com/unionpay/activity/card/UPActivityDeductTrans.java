/*
 * Shows a paged list of transactions for the card passed in as the "pan" extra and fetches ten
 * rows per page with the wallet request "point.deductTransList". requestDeductTransList sends each
 * page under id 74 and packs an isReload flag into the UPID. onRequestResult and
 * onNavigateByAction read that flag back to decide whether to replace or append rows and how the
 * footer and pull spinner end. loadState, currentPage and hasMore are shared by these callbacks
 * and the scroll, pull and footer listeners. Tapping a row opens the detail screen, and a
 * RESULT_OK return from it reloads from page one.
 */
package com.unionpay.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.DeductTransAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPDeductTransInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPDeductTransListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPDeductTransListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPTextView;

public class UPActivityDeductTrans extends UPActivityBase {
    /**
     * Id of the latest list request; onRetry dispatches on it.
     */
    private UPID requestId;
    private UPPullToRefreshListView pullListView;
    private ListView listView;
    DeductTransAdapter adapter;
    /**
     * Footer row holding both the loading spinner and the tap-to-load-more text; it is removed
     * once the last page arrives and re-added by setFooterVisible.
     */
    private View footerView;
    private View loadingView;
    private UPTextView moreTextView;
    // -1 idle, 0 loading, 1 loaded, 2 failed
    int loadState;
    /**
     * Sent with every page request and forwarded to the detail screen.
     */
    String cardNo;
    /**
     * Last page number reported by the server; an append asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * True while the footer shows its spinner; the last-item listener only pages while it is set.
     */
    boolean hasMore;

    /**
     * Starts at page 0, so the first non-reload request asks for page 1.
     */
    public UPActivityDeductTrans()
    {
        loadState = -1;
        currentPage = 0;
        hasMore = false;
    }

    private final View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view)
        {
            // Switches the footer back to the spinner and sets hasMore before asking for the next
            // page.
            setFooterVisible(true);
            requestDeductTransList(false);
        }
    };

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view)
        {
            // The adapter position comes from the clicked view's tag, which must hold an Integer.
            int position = (Integer) view.getTag();
            UPDeductTransInfo transInfo = (UPDeductTransInfo) adapter
                    .getItem(position);
            Intent intent = new Intent(UPActivityDeductTrans.this,
                    UPActivityDeductTransDetail.class);
            intent.putExtra("transInfo", transInfo);
            intent.putExtra("cardNo", cardNo);
            // Request code 133 is matched in onActivityResult to reload after returning.
            startActivityForResult(intent, 133);
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener refreshListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public final void onLastItemVisible() {
            // Pages further only when no request is in flight and the last reply was not the last
            // page, so repeated bottom-of-list events while loading send nothing.
            if (loadState != 0 && hasMore)
            {
                requestDeductTransList(false);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> pullRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public final void onRefresh(PullToRefreshBase<ListView> view) {
            // A pull always restarts from page 1.
            requestDeductTransList(true);
        }
    };

    /**
     * Marks loading, then sends one page request of size 10: a reload asks for page 1, otherwise
     * currentPage + 1 (after page 2 has loaded, page 3).
     */
    private void requestDeductTransList(boolean isReload)
    {
        loadState = 0;
        int current = isReload ? 1 : currentPage + 1;

        requestId = new UPID(74, Boolean.valueOf(isReload));
        String userId = dataEngine.getUserInfo().getChspUserID();
        UPDeductTransListReqParam reqParam = new UPDeductTransListReqParam(
                userId, cardNo, "", current, 10);
        UPRequest request = new UPRequest("point.deductTransList", reqParam);
        sendWalletRequestWithId(requestId, AppConfig.walletRequestUrl,
                UPNetworkRequest.Encrypt.VID, request);
    }

    /**
     * Makes sure the footer is attached and visible, then shows the spinner (true) or the retry
     * text (false); setting hasMore here means a failed append stops automatic paging until the
     * text is tapped.
     */
    private void setFooterVisible(boolean isVisible)
    {
        hasMore = isVisible;
        // Re-adds the footer only when the list has at most one footer and this view has no
        // parent, so it is restored after removal but never attached twice.
        if (listView.getFooterViewsCount() <= 1
                && footerView.getParent() == null)
            listView.addFooterView(footerView);
        footerView.setVisibility(View.VISIBLE);
        if (isVisible)
        {
            loadingView.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.GONE);
        }
        else
        {
            loadingView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onRequestResult(UPID id, String result)
    {
        super.onRequestResult(id, result);
        UPLog.i((new StringBuilder("XYZ Result: ")).append(result).toString());
        switch (id.getID())
        {
            case 74:
            {
                boolean isReload = (Boolean) id.getData();
                UPDeductTransListRespParam params = sendRequestSync(id, result,
                        UPDeductTransListRespParam.class);
                // An unparsed reply leaves the rows and loadState unchanged.
                if (params == null)
                    break;
                loadState = 1;
                if (isReload)
                {
                    // A reload replaces all rows and ends the pull spinner.
                    adapter.clear();
                    adapter.addItems(params.getDeductTransList());
                    pullListView.onRefreshComplete();
                }
                else
                {
                    adapter.addItems(params.getDeductTransList());
                }
                // Judged on all rows held, not just this page, so an empty later page keeps
                // earlier rows on screen.
                if (adapter.getCount() > 0)
                {
                    showContent();
                    currentPage = params.getCurrentPage();
                    if (params.isLastPage())
                    {
                        hasMore = false;
                        // On the last page the footer is dropped and hasMore cleared, so scrolling
                        // stops requesting.
                        listView.removeFooterView(footerView);
                    }
                    else
                    {
                        setFooterVisible(true);
                    }
                }
                else
                {
                    String toast = LocalStrings
                            .getString("tip_deduct_empty");
                    showEmptyView(toast);
                }
            }
        }
    }

    @Override
    protected final void onNavigateByAction(UPID id, String action,
            String message)
    {
        super.onNavigateByAction(id, action, message);
        switch (id.getID())
        {
            case 74:
            {
                loadState = 2;
                boolean isReload = (Boolean) id.getData();
                // With rows already shown, a failure keeps them; only an empty list gets the
                // full-page failure view.
                if (adapter.getCount() > 0)
                {
                    showContent();
                    if (!isReload)
                    {
                        // A failed append turns the footer into the tap-to-load text and clears
                        // hasMore.
                        setFooterVisible(false);
                    }
                    else
                    {
                        pullListView.onRefreshComplete();
                    }
                }
                else
                {
                    showLoadFailDefault();
                }
            }
        }
    }

    @Override
    protected final void onRetry()
    {
        super.onRetry();
        switch (requestId.getID())
        {
            case 74:
            {
                // Retries as an append; after a failed first load currentPage is still 0, so this
                // asks for page 1.
                requestDeductTransList(false);
            }
        }
    }

    @Override
    protected final String getPageName()
    {
        return "PointDeductionView";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            // returning from the deduction detail screen
            case 133:
            {
                if (Activity.RESULT_OK == resultCode)
                {
                    // Shows the loading overlay and reloads from page 1.
                    showLoadingWithColor(Color.WHITE);
                    requestDeductTransList(true);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduct_trans);
        setTitleText(LocalStrings.getString("title_deduct_trans"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        adapter = new DeductTransAdapter(this);
        adapter.setClickListener(itemClickListener);
        pullListView = (UPPullToRefreshListView) findViewById(R.id.view_content_container);
        listView = (ListView) pullListView.getRefreshableView();
        // A cache color hint of 0 is transparent.
        listView.setCacheColorHint(0);
        listView.setSelector(R.drawable.listSelector);
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(pullRefreshListener);
        pullListView.setOnLastItemVisibleListener(refreshListener);
        footerView = LayoutInflater.from(this).inflate(R.layout.view_more, null);
        footerView.setVisibility(View.GONE);
        // Added hidden here, so the first setFooterVisible finds it attached and only changes its
        // visibility.
        listView.addFooterView(footerView);
        loadingView = footerView.findViewById(R.id.view_loading_more);
        moreTextView = (UPTextView) footerView.findViewById(R.id.tv_more);
        moreTextView.setOnClickListener(moreClickListener);
        showLoadingWithColor(Color.WHITE);
        // Must be read before the first request, which sends it as a parameter.
        cardNo = getIntent().getStringExtra("pan");
        // Initial load is an append from page 0, so it fetches page 1 behind the loading overlay.
        requestDeductTransList(false);
    }
}
