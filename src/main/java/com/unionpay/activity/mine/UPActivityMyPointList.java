/*
 * Shows the user's institutions and each one's point balance. onCreate wires the list and a
 * dropdown popup, then sends the list request under id 71. When it returns, onRequestResult fills
 * the adapter and sends one balance request per row under id 72, carrying the row index so the
 * reply can find its row. updateItemPoint writes the amount and hides that row's progress. Retry
 * resends only the list request, and tapping a row opens the detail screen with that row's item.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.unionpay.R;
import com.unionpay.adapter.InstiPointAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPInstiInfo;
import com.unionpay.network.model.req.UPInstiAtReqParam;
import com.unionpay.network.model.req.UPInstiReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPInstiAtRespParam;
import com.unionpay.network.model.resp.UPInstiRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPListView;

public class UPActivityMyPointList extends UPActivityBase {
    private InstiPointAdapter adapter;
    PopupWindow popupWindow;
    private View anchorView;
    private View pointStView;
    /**
     * Opens UPActivityMyPointDetail for the tapped row, passing the adapter view's item at that
     * position under the extra key "extra".
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public final void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3) {
            Intent intent = new Intent(UPActivityMyPointList.this,
                    UPActivityMyPointDetail.class);
            intent.putExtra("extra",
                    (UPInstiInfo) arg0.getItemAtPosition(arg2));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_point_list);

        setTitleText(LocalStrings.getString("name_item_point"));
        setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
        setRightImage(this.getResources().getDrawable(
                R.drawable.btn_title_more));

        UPListView listView = (UPListView) findViewById(R.id.listview);
        adapter = new InstiPointAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        // The popup content has no parent, so its size comes only from the WRAP_CONTENT values
        // given to the PopupWindow constructor.
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(
                R.layout.view_integral_more, null);
        popupWindow = new PopupWindow(viewGroup, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // On Android, a PopupWindow needs a background drawable for outside touches to dismiss it,
        // so this empty drawable works together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // The popup drops below the title's right-hand image, which onTitleRightClick uses to
        // toggle it.
        anchorView = findViewById(R.id.iv_title_right);
        pointStView = viewGroup.findViewById(R.id.text_pointst);
        pointStView.setOnClickListener(clickListener);

        // The loading view stays until the id 71 reply calls showContent or a failure calls
        // showLoadFailDefault.
        showLoadingWithColor(Color.WHITE);
        onCancel2();
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.text_pointst://积分变更设置
                Intent intent = new Intent(UPActivityMyPointList.this,
                        UPActivityPointSetting.class);
                startActivity(intent);
                UPActivityMyPointList.this.popupWindow.dismiss();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Builds the list request for the current user and sends it under id 71; it is called from
     * onCreate and again from onRetry.
     */
    private void onCancel2() {
        UPInstiReqParam instiReqParam = new UPInstiReqParam();
        instiReqParam.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID(), "2");
        sendRequestWithData(71,
                AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
                new UPRequest("point.accessInstiList", instiReqParam));
    }

    @Override
    protected final void onRequestResult(UPID uPID, String pRetMsg) {
        super.onRequestResult(uPID, pRetMsg);
        final int pageName = uPID.getID();
        switch (pageName) {
        case 71:
            UPInstiRespParam instiRespParam = (UPInstiRespParam) sendRequestSync(
                    uPID, pRetMsg, UPInstiRespParam.class);
            if (instiRespParam != null) {
                // addItems adds to whatever the adapter already holds, and the loop below walks
                // every row the adapter then reports.
                adapter.addItems(instiRespParam.getAccessInsti());
                showContent();
                // An empty reply shows the empty view, and the loop below then runs zero times, so
                // no balance requests go out.
                if (adapter.getCount() == 0) {
                    showEmptyView(LocalStrings
                            .getString("tip_no_point"));
                }
                final int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    UPInstiInfo instiInfo = (UPInstiInfo) adapter.getItem(i);

                    String insti_id = instiInfo.getAccessInstiId();
                    String insti_type = instiInfo.getAccessInstiTp();

                    UPInstiAtReqParam instiAtReqParam = new UPInstiAtReqParam();
                    instiAtReqParam.setCdhdUsrId(dataEngine.getUserInfo().getChspUserID());
                    instiAtReqParam.setAccessInstiId(insti_id);
                    instiAtReqParam.setAccessInstiTp(insti_type);
                    // The row index travels as the UPID data. With three rows, three requests go
                    // out carrying 0, 1 and 2, and each reply is written back to its own row.
                    sendWalletRequestWithId(new UPID(72, i),
                            AppConfig.walletRequestUrl,
                            UPNetworkRequest.Encrypt.VID, new UPRequest(
                                    "point.instiPointAt", instiAtReqParam));
                }
            }
            break;
        case 72:
            UPInstiAtRespParam instiAtRespParam = (UPInstiAtRespParam) sendRequestSync(
                    uPID, pRetMsg, UPInstiAtRespParam.class);
            if (instiAtRespParam != null) {
                // getData() returns the index i set when the request was sent, so the balance
                // lands on the row that asked for it.
                updateItemPoint((Integer) uPID.getData(),
                        instiAtRespParam.getInstiPointAt());
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID uPID, String action, String actPrms) {
        super.onNavigateByAction(uPID, action, actPrms);
        final int pageName = uPID.getID();
        switch (pageName) {
        case 71:
            showLoadFailDefault();
            break;
        case 72:
            // A failed balance request still clears the row with an empty amount, so its progress
            // indicator does not keep spinning.
            updateItemPoint((Integer) uPID.getData(), "");
            break;
        default:
            break;
        }
    }

    @Override
    protected final String getPageName() {
        return "MyPointView";
    }

    @Override
    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        // Toggles the popup: a second tap on the title's right image closes a popup that is
        // already showing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        onCancel2();
    }

    /**
     * Replaces row i with its updated item. The synchronized lock is on the activity, and i must
     * be a valid adapter index, as the indexes sent at 131 are.
     */
    private synchronized void updateItemPoint(int i, String amount) {
        UPInstiInfo instiInfo = (UPInstiInfo) adapter.getItem(i);
        instiInfo.setInstiPointAt(amount);
        instiInfo.setProgressVisible(false);
        adapter.setItem(i, instiInfo);
    }
}
