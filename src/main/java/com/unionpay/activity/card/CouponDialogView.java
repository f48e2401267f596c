/*
 * Dialog body that lists the card's bills, built by inflating view_del_card_dialog into itself and
 * starting a request at once. loadBills shows the loading view and sends the request through the
 * card-detail activity. The outcome is applied with setBills and one of showList, showLoadEmpty or
 * showLoadFailed. The empty view comes from a ViewStub inflated on first need.
 */
package com.unionpay.activity.card;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPCardBillInfo;
import com.unionpay.network.model.req.UPCardBillListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTextView;

final class CouponDialogView extends LinearLayout {

    UPCardBillInfo[] bills;
    CouponListAdapter adapter;
    UPListView listView;
    View loadingView;
    View emptyView;
    UPTextView tipView;
    final UPActivityCardDetail detail;

    public CouponDialogView(UPActivityCardDetail activity, Context context) {
        super(context);
        detail = activity;
        setOrientation(LinearLayout.VERTICAL);

        // Passing this as the root attaches the inflated layout to this LinearLayout, and the
        // returned view is this same instance.
        View container = View.inflate(context, R.layout.view_del_card_dialog,
                                      this);
        adapter = new CouponListAdapter(this, (byte) 0);
        listView = (UPListView)container.findViewById(R.id.list_coupon);
        listView.setAdapter(adapter);

        loadingView = container.findViewById(R.id.view_loading);

        // send request
        loadBills();
    }

    /**
     * Field initializers run before the constructor body, so retryListener already exists when the
     * constructor calls loadBills.
     */
    OnClickListener retryListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            loadBills();
        }
    };

    void loadBills() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);

        // The request carries the values 0 and 10 as strings, the chsp user id, and the card
        // number formatted by UPUtils.getWalletFormatCardNum.
        String chspUserId = detail.dataEngine.getUserInfo().getChspUserID();
        UPCardBillListReqParam param = new UPCardBillListReqParam(
                String.valueOf(0), String.valueOf(10),
                chspUserId, UPUtils.getWalletFormatCardNum(detail.cardInfo.getPan()));
        UPRequest<UPCardBillListReqParam> request =
                new UPRequest<UPCardBillListReqParam>("payBill.cardBillList", param);
        // The request is sent under id 29 with VID encryption. No response is read here; the
        // methods below update the view once a result arrives.
        detail.sendWalletRequestWithId(
                new UPID(29),
                AppConfig.walletRequestUrl,
                UPNetworkRequest.Encrypt.VID,
                request);
    }

    void setBills(UPCardBillInfo[] cardBills) {
        bills = cardBills;
        // getCount reads bills directly, so notifying is enough for the list to pick up the new
        // array.
        adapter.notifyDataSetChanged();
    }

    /**
     * A ViewStub inflates only once and then leaves the hierarchy, after which findViewById
     * returns null. That is why both callers check emptyView for null first.
     */
    void inflateEmptyView() {
        emptyView = ((ViewStub)findViewById(R.id.view_stub_empty)).inflate();
        emptyView.setBackgroundColor(Color.WHITE);
        tipView = (UPTextView) emptyView.findViewById(R.id.tv_load_empty_tip);
    }

    void showLoadFailed() {
        if (emptyView == null) {
            inflateEmptyView();
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        tipView.setText(LocalStrings.getString("tip_del_card_coupon_load_fail"));
        // Tapping the failure view reruns loadBills. showLoadEmpty clears this listener, so an
        // empty result cannot be retried by tap.
        emptyView.setOnClickListener(retryListener);
    }

    void showLoadEmpty() {
        if (emptyView == null) {
            inflateEmptyView();
        }
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        tipView.setText(LocalStrings.getString("tip_del_card_coupon_load_empty"));
        emptyView.setOnClickListener(null);
    }

    void showList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
