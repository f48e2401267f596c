/*
 * Shows a paged list of seckill coupons for the device's city, with pull-to-refresh, load-more on
 * scroll and a tap-to-load footer; tapping a coupon opens its detail URL in a web activity.
 * requestCoupons sends a wallet request tagged with UPID 6, which carries whether it is a
 * first-page load. onRequestResult and onNavigateByAction read that flag back to either replace or
 * append items and to set the footer. The fields loadState, currentPage and hasMore are shared by
 * these callbacks and the listeners, and decide whether another page may be requested.
 */
package com.unionpay.activity.selection;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.SpecialMapDecor;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.unionpay.R;
import com.unionpay.adapter.SecKillCouponAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPSecKillInfo;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPSecKillCouponListReqParam;
import com.unionpay.network.model.resp.UPSecKillCouponListRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPTextView;

import java.util.HashMap;

/**
 * 二重kill优惠卷
 */
public class UPActivitySecondKill extends UPActivityBase {
    /**
     * 定位管理器
     */
    private LocationHelper locationManager;
    /**
     * 二重kill信息的Adapter
     */
    private SecKillCouponAdapter couponAdapter;
    /**
     * 城市信息
     */
    String city;
    /**
     * 加载状态
     */
    int loadState = -1;
    /**
     * 请求附加参数
     */
    private HashMap<String, Object> requestParams;
    /**
     * 当前page
     */
    private int currentPage = 0;

    /**
     * 是否还有更多
     */
    boolean hasMore = false;
    /**
     * 点击listView的item事件
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A footer added with addFooterView has no data item, so tapping it gives null here
            // and is ignored.
            UPSecKillInfo item = (UPSecKillInfo) parent.getItemAtPosition(position);
            if (item == null) {
                return;
            }
            Intent intent = new Intent(UPActivitySecondKill.this, UPActivityWeb.class);
            // The detail URL is built with the same city code that the list request used.
            intent.putExtra("url", item.getDetailUrl(city));
            startActivity(intent);
        }
    };
    /**
     * listView的footView的更多文字View
     */
    private UPTextView moreText;
    /**
     * listView的footerView
     */
    private View footerView;
    /**
     * 加载更多的图标
     */
    private View loadingView;
    /**
     * listview
     */
    private ListView listView;
    /**
     * listView的pendingRequest
     */
    private UPID pendingRequest;

    /**
     * request coupons
     *
     * @param firstPage whether first page
     */
    private void requestCoupons(boolean firstPage) {
        // 0 marks a request in flight, and onLastItemVisible will not fire another one while it is
        // 0. A parsed result sets it to 1 and onNavigateByAction sets it to 2.
        loadState = 0;
        // With currentPage 3, a next-page call asks for page 4. Before any response, currentPage
        // is 0, so a non-first call also asks for page 1.
        int page = firstPage ? 1 : (currentPage + 1);
        // The extra parameters from the launching intent are wrapped only when present; otherwise
        // the request gets null.
        SpecialMapDecor paramMap = requestParams != null ? new SpecialMapDecor(requestParams) : null;
        // The firstPage flag rides on the UPID so the callbacks know whether to clear the list.
        // onRetry also uses this field to find which request to repeat.
        pendingRequest = new UPID(6, firstPage);
        // Asks for 10 coupons per page.
        UPSecKillCouponListReqParam param = new UPSecKillCouponListReqParam(page, 10, city,
                String.valueOf(99), null, null, null, null, paramMap);
        UPRequest request = new UPRequest<UPSecKillCouponListReqParam>("seckill.seckillCouponList",
                param);
        sendWalletRequest(pendingRequest, AppConfig.walletRequestUrl, request);
    }

    /**
     * With show true, the footer shows a spinner and allows automatic loading. With false, it
     * shows the "more" text that the user taps instead, and hasMore false stops scroll-triggered
     * loads.
     */
    private void showFooter(boolean show) {
        hasMore = show;
        footerView.setVisibility(View.VISIBLE);
        // The footer is removed on the last page, so it is re-attached here only if it currently
        // has no parent.
        if (listView.getFooterViewsCount() <= 1) {
            if (footerView.getParent() == null) {
                listView.addFooterView(footerView);
            }
        }

        if (show) {
            hasMore = show;
            loadingView.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onRequestResult(UPID upid, String result) {
        super.onRequestResult(upid, result);
        switch (upid.getID()) {
            case 6:
                boolean firstPage = (Boolean) upid.getData();
                // A null parse result leaves the list, the footer and loadState untouched.
                UPSecKillCouponListRespParam param = sendRequestSync(upid, result,
                        UPSecKillCouponListRespParam.class);
                if (param != null) {
                    loadState = 1;
                    // A first-page result replaces the list and ends the pull-to-refresh
                    // animation. A later page is appended.
                    if (firstPage) {
                        couponAdapter.clear();
                        couponAdapter.addItems(param.getSecKillInfo());
                        refreshListView.onRefreshComplete();
                    } else {
                        couponAdapter.addItems(param.getSecKillInfo());
                    }
                    if (couponAdapter.getCount() > 0) {
                        showContent();
                        // The page number comes from the response, so the next non-first request
                        // asks for this value plus one.
                        currentPage = param.getCurrentPage();
                        // On the last page, the footer is detached and hasMore is cleared, so
                        // reaching the bottom no longer loads.
                        if (param.isLastPage()) {
                            hasMore = false;
                            footerView.setVisibility(View.GONE);
                            listView.removeFooterView(footerView);
                        } else {
                            showFooter(true);
                        }
                    } else {
                        // No coupons at all, across every page loaded, shows the empty view rather
                        // than the list.
                        showEmptyView(LocalStrings.getString("tip_no_matched_coupon"));
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID upid, String action, String paramsJson) {
        super.onNavigateByAction(upid, action, paramsJson);
        switch (upid.getID()) {
            case 6:
                // Setting 2 clears the in-flight mark so later loads can be triggered again.
                loadState = 2;
                boolean firstPage = (Boolean) upid.getData();
                // If coupons are already shown, a failed later page turns the footer into the
                // tap-to-load text. A failed first page only stops the refresh animation.
                if (couponAdapter.getCount() > 0) {
                    showContent();
                    if (!firstPage) {
                        showFooter(false);
                    } else {
                        refreshListView.onRefreshComplete();
                    }
                } else {
                    // With nothing loaded, the full-page failure view is shown instead.
                    showLoadFailDefault();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        switch (pendingRequest.getID()) {
            case 6:
                showLoadingWithColor(Color.WHITE);
                // A retry always requests as a non-first page. After a failed initial load,
                // currentPage is still 0, so this asks for page 1.
                requestCoupons(false);
                break;

            default:
                break;
        }
    }


    @Override
    protected final String getPageName() {
        return "SecondKillView";
    }

    /**
     * listview更多点击事件监听
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Shows the spinner and sets hasMore before requesting, so the footer reflects the
            // load in progress.
            showFooter(true);
            requestCoupons(false);
        }
    };

    /**
     * 滑到底部时加载更多
     */
    private PullToRefreshBase.OnLastItemVisibleListener refreshListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public final void onLastItemVisible() {
            // Loads only when no request is in flight and the last response said more pages exist.
            if (loadState != 0) {
                if (hasMore) {
                    requestCoupons(false);
                }
            }
        }
    };
    /**
     * pulltoRefreshListView 监听
     */
    private PullToRefreshBase.OnRefreshListener<ListView> pullListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull always reloads from page 1 and replaces the current items.
            requestCoupons(true);
        }
    };
    private UPPullToRefreshListView refreshListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_kill);
        setTitleText(LocalStrings.getString("title_second_kill"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        locationManager = LocationHelper.getInstance(this);
        // The city code is read once here and reused for every request and detail URL.
        city = locationManager.getCityCode();
        requestParams = (HashMap<String, Object>) this.getIntent().getSerializableExtra("params");
        if (requestParams != null) {
            // The title changes to the app's name only when request parameters were also passed.
            UPAppInfo appInfo = (UPAppInfo) this.getIntent().getSerializableExtra("current_app");
            if (appInfo != null) {
                setTitleText(appInfo.getName());
            }
        }

        couponAdapter = new SecKillCouponAdapter(this);
        refreshListView = (UPPullToRefreshListView) findViewById(R.id.view_content_container);
        listView = refreshListView.getRefreshableView();
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        listView.setSelector(R.drawable.listSelector);

        refreshListView.setAdapter(couponAdapter);
        refreshListView.setOnItemClickListener(itemClickListener);
        //设置监听listview，pull
        refreshListView.setOnRefreshListener(pullListener);
        //设置监听，加载更多
        refreshListView.setOnLastItemVisibleListener(refreshListener);


        // The footer is inflated hidden and attached up front, so showFooter only has to make it
        // visible.
        footerView = LayoutInflater.from(this).inflate(R.layout.view_more, null);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        //加载图标
        loadingView = footerView.findViewById(R.id.view_loading_more);
        //加载更多文字
        moreText = (UPTextView) footerView.findViewById(R.id.tv_more);
        moreText.setOnClickListener(moreClickListener);

        // The first load goes through the non-first path: currentPage 0 gives page 1, items are
        // appended to the empty adapter, and no refresh animation needs ending.
        showLoadingWithColor(Color.WHITE);
        //加载二重kill信息
        requestCoupons(false);

    }
}
