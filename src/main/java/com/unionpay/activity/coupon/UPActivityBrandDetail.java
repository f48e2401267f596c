/*
 * Adds a collect toolbar to the web page for one brand and keeps its label and icon in step with
 * the server's favorite status. onCreate reads brandId and cityCd and pins the toolbar to the
 * bottom. For a logged-in user it also requests the brand detail (id 76), whose favorStatus sets
 * the collected flag. A tap either sends the user to login or sends a favorBrand request (id 68)
 * that toggles the status. Its result updates the toolbar and may broadcast
 * com.unionpay.FAVBRANDCHANGE, which makes each receiving page request its detail again.
 */
package com.unionpay.activity.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPBrandDetailReqParam;
import com.unionpay.network.model.req.UPFavorBrandReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPBrandDetailRespParam;
import com.unionpay.network.model.resp.UPFavorBrandRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

public class UPActivityBrandDetail extends UPActivityWeb
{
    private android.view.View.OnClickListener collectClickListener;
    private IntentFilter favorFilter;
    /**
     * Mirrors the last favorite status reported by the server. It picks the "1" or "0" operation
     * on the next tap and the wording of the failure message.
     */
    boolean collected;
    private BroadcastReceiver favorReceiver;
    private UPTextView collectText;
    String brandId;
    String cityCode;
    private UPBrandDetailRespParam brandDetail;

    public UPActivityBrandDetail()
    {
        super();
        collected = false;
        // Any FAVBRANDCHANGE broadcast triggers a fresh brand detail request, so the toolbar
        // matches the new status.
        favorReceiver = new BroadcastReceiver() {

            public final void onReceive(Context context, Intent intent)
            {
                if("com.unionpay.FAVBRANDCHANGE".equals(intent.getAction()))
                    finishActivity();
            }
            
        };
        collectClickListener = new android.view.View.OnClickListener() {
        	
            public final void onClick(View view)
            {
                // Without user info, the tap only opens login with request code 100 and the
                // collect request is not sent. A 100 result later requests the detail again rather
                // than retrying the tap.
                if(dataEngine.getUserInfo() == null)
                {
                    Intent intent = new Intent(UPActivityBrandDetail.this, UPActivityLogin.class);
                    intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                } else
                {
                    switch(view.getId())
                    {
                    case R.id.tv_collect_parent:
                        showProgressDialog(LocalStrings.getString("tip_processing"));
                        UPID upid = new UPID(68);
                        // "1" adds the brand to favorites, "0" removes it
                        UPFavorBrandReqParam upFavorBrandReqParam = new UPFavorBrandReqParam(dataEngine.getUserInfo().getChspUserID(), brandId, cityCode, !collected ? "1" : "0");
                        UPRequest req = new UPRequest<UPFavorBrandReqParam>("brand.app.favorBrand", upFavorBrandReqParam);
                        // The progress dialog opened above is closed by both the result callback
                        // and the navigate-by-action callback for id 68.
                        sendWalletRequestWithId(upid, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, req);
                        break;
                    default:
                        break;
                    }
                }
            }
            
        };
    }

    // Requests the brand detail to refresh the favorite status
    final void finishActivity()
    {
        // Needs cityCode and brandId from onCreate. The reply arrives in onRequestResult under id
        // 76.
        UPBrandDetailReqParam upBrandDetailReqParam = new UPBrandDetailReqParam(cityCode, brandId);
        UPID upid = new UPID(76);
        UPRequest req = new UPRequest<UPBrandDetailReqParam>("bill.brandDetail", upBrandDetailReqParam);
        sendWalletRequest(upid, AppConfig.walletRequestUrl, req);
    }

    protected final void onRequestResult(UPID upid, String s)
    {
        super.onRequestResult(upid, s);
        switch(upid.getID())
        {
        case 68:
            dismissDialogs();
            // A null parse result skips every update, leaving collected and the toolbar unchanged
            // once the dialog is dismissed.
            UPFavorBrandRespParam upfavorbrandrespparam = sendRequestSync(upid, s, UPFavorBrandRespParam.class);
            if(upfavorbrandrespparam != null)
            {
                // "0"/"1": brand is now collected, "3": brand is no longer collected
                String s1 = upfavorbrandrespparam.getFavorResult();
                // Any other result keeps the current status and shows a failure message for the
                // attempted operation. For example, with collected true the tap was an uncollect,
                // so the uncollect-failed message is shown.
                if("0".equals(s1) || "1".equals(s1))
                {
                    showToastWithIconMessage(LocalStrings.getString("tip_collect_success"));
                    collected = true;
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collected, 0, 0, 0);
                    collectText.setText(LocalStrings.getString("uncollect_brand"));
                } else
                if("3".equals(s1))
                {
                    showToastWithIconMessage(LocalStrings.getString("tip_uncollect_success"));
                    collected = false;
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_uncollected, 0, 0, 0);
                    collectText.setText(LocalStrings.getString("collect_brand"));
                } else
                if(collected)
                    showToastWithIconMessage(LocalStrings.getString("tip_uncollect_failed"));
                else
                    showToastWithIconMessage(LocalStrings.getString("tip_collect_failed"));
                if("0".equals(s1) || "3".equals(s1))
                {
                    // Only results "0" and "3" are broadcast. The receiver is unregistered around
                    // sendBroadcast, so this page is left out of its own broadcast. Other
                    // registered receivers, such as other open instances of this page, still
                    // request their detail again. The receiver is registered again right after, so
                    // later changes still reach it.
                    unregisterReceiver(favorReceiver);
                    sendBroadcast(new Intent("com.unionpay.FAVBRANDCHANGE"));
                    registerReceiver(favorReceiver, favorFilter);
                }
            }
            break;
        case 76:
            UPBrandDetailRespParam upbranddetailrespparam = sendRequestSync(upid, s, UPBrandDetailRespParam.class);
            if(upbranddetailrespparam != null)
            {
                brandDetail = upbranddetailrespparam;
                // Only favorStatus "1" counts as collected. Any other value, including null, shows
                // the collect label.
                if("1".equals(upbranddetailrespparam.getFavorStatus()))
                {
                    collected = true;
                    collectText.setText(LocalStrings.getString("uncollect_brand"));
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_collected, 0, 0, 0);
                } else
                {
                    collected = false;
                    collectText.setText(LocalStrings.getString("collect_brand"));
                    collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_uncollected, 0, 0, 0);
                }
            }
            break;
        default:
            break;
        }
    }

    protected final void onNavigateByAction(UPID upid, String s, String s1)
    {
        super.onNavigateByAction(upid, s, s1);
        switch(upid.getID())
        {
        case 68:
            dismissDialogs();
            break;
        default:
            break;
        }
    }

    protected final String getPageName()
    {
        return "PromotionDetailView";
    }

    protected void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        // Both the request code and the result code must be 100. A login closed with any other
        // result leaves the toolbar as it is.
        if(100 == i && 100 == j)
            finishActivity();
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        brandId = getIntent().getStringExtra("brandId");
        cityCode = getIntent().getStringExtra("cityCd");
        View view = LayoutInflater.from(this).inflate(R.layout.view_brand_detial_toolbar, null);
        collectText = (UPTextView)view.findViewById(R.id.tv_collect);
        collectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_uncollected, 0, 0, 0);
        collectText.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.padding_30));
        view.findViewById(R.id.tv_collect_parent).setOnClickListener(collectClickListener);
        RelativeLayout relativelayout = (RelativeLayout)findViewById(R.id.rootView);
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(-1, -2);
        // The toolbar spans the full width, wraps its height and is aligned to the bottom of
        // rootView, which must be a RelativeLayout in the superclass's layout.
        layoutparams.addRule(12, -1);
        relativelayout.addView(view, layoutparams);
        favorFilter = new IntentFilter("com.unionpay.FAVBRANDCHANGE");
        // Registered here and unregistered in onDestroy. The unregister and register around the
        // broadcast keep this pairing balanced.
        registerReceiver(favorReceiver, favorFilter);
        // Logged-out users keep the uncollected icon set above until they log in through the
        // toolbar.
        if(dataEngine.getUserInfo() != null)
            finishActivity();
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(favorReceiver);
    }
}
