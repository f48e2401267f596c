/*
 * Lets a user write a comment of up to 200 characters about a brand, rate it on up to four rating
 * rows, and submit it to the wallet service. onCreate wires up the views and starts a brand-detail
 * request with id 76. The reply to that request decides which rating rows stay visible. The
 * title's right button submits the comment with id 77, sending scores only for visible rows. A
 * parsed reply then broadcasts a new-comment intent and closes the activity with RESULT_OK. The
 * requestId field holds the most recent request, and the result, navigation and retry callbacks
 * all branch on it rather than on the id they are given.
 */
package com.unionpay.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPBrandDetailReqParam;
import com.unionpay.network.model.req.UPCommentsBrandReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPBrandDetailRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPColoredRatingBar;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPTextView;

public class UPActivityCommentBrand extends UPActivityBase
{
    /**
     * Id of the latest request sent, replaced by each send; the callbacks read it to decide which
     * kind of response they are handling.
     */
    private UPID requestId;
    private String brandId;
    private UPEditText commentEdit;
    private LinearLayout tastePointLayout;
    private LinearLayout envPointLayout;
    private LinearLayout servicePointLayout;
    private LinearLayout hotPointLayout;
    private UPColoredRatingBar tasteRatingBar;
    private UPColoredRatingBar envRatingBar;
    private UPColoredRatingBar serviceRatingBar;
    private UPColoredRatingBar hotRatingBar;
    /**
     * Starts as the localized default city code; onCreate replaces it with the location helper's
     * city code before the first brand-detail request.
     */
    private String cityCode = LocalStrings.getString("default_city_code");
    private LocationHelper locationManager;
    
    private EditTextWatcher textWatcher = new EditTextWatcher() {
        @Override
        public void onTextEdited(final UPEditText upEditText, final Editable editable) {
        }
        
        @Override
        public void onTextChangedAt(final UPEditText upEditText, final CharSequence charSequence, final int n, final int n2, final int n3) {
            // Submit is enabled only when the text has at least one non-space character, so a
            // comment made only of spaces cannot be sent.
            UPActivityCommentBrand.this.setRightButtonsEnabled(1 <= charSequence.toString().trim().length());
            // Remaining count is 200 minus the current length, matching the length filter set in
            // onCreate, so it runs from 200 down to 0; for example, 150 typed characters shows 50.
            int n4 = 200 - charSequence.length();
            // Both branches show the same count; only the color differs, red once the limit is
            // reached and deep gray otherwise.
            if (n4 == 0) {
                UPActivityCommentBrand.this.leftNumberView.setText(String.format(LocalStrings.getString("tip_input_limit"), n4));
                UPActivityCommentBrand.this.leftNumberView.setTextColor(UPActivityCommentBrand.this.getResources().getColor(R.color.red));
            } else {
                UPActivityCommentBrand.this.leftNumberView.setText(String.format(LocalStrings.getString("tip_input_limit"), n4));
                UPActivityCommentBrand.this.leftNumberView.setTextColor(UPActivityCommentBrand.this.getResources().getColor(R.color.deepgray));
            }
        }
        
        @Override
        public void onTextChanging(final UPEditText upEditText, final CharSequence charSequence, final int n, final int n2, final int n3) {
        }
    };

    /**
     * Builds the brand-detail request for the current city and brand, and records id 76 so the
     * callbacks treat the next response as brand detail.
     */
    private void requestBrandDetail() {
        final UPBrandDetailReqParam upBrandDetailReqParam = new UPBrandDetailReqParam(this.cityCode, this.brandId);
        this.requestId = new UPID(76);
        final UPRequest<UPBrandDetailReqParam> upRequest = new UPRequest<UPBrandDetailReqParam>("bill.brandDetail", upBrandDetailReqParam);
        this.sendWalletRequest(this.requestId, AppConfig.walletRequestUrl, upRequest);
    }
    
    @Override
    protected final void onRequestResult(final UPID upid, final String s) {
        super.onRequestResult(upid, s);
        // Dispatches on the stored requestId rather than the upid argument, so the branch taken is
        // always the one for the most recent request.
        switch (this.requestId.getID()) {
        	default:
        		return;
            case 76: {
                final UPBrandDetailRespParam param = this.sendRequestSync(upid, s, UPBrandDetailRespParam.class);
                // When the reply does not parse to a brand detail, nothing further happens here
                // and showContent is not called.
                if (param != null) {
                    this.showContent();
                    // each of the first four characters tells whether the matching rating row is shown
                    final String commentMap = param.getCommentMap();
                    if (commentMap != null) {
                        // A null map, or one shorter than four characters, leaves all four rows
                        // visible; 8 is View.GONE, so for example "1010" hides the second and
                        // fourth rows.
                        if (4 <= commentMap.length()) {
                            if ('0' == commentMap.charAt(0)) {
                                this.tastePointLayout.setVisibility(8);
                            }
                            if ('0' == commentMap.charAt(1)) {
                                this.envPointLayout.setVisibility(8);
                            }
                            if ('0' == commentMap.charAt(2)) {
                                this.servicePointLayout.setVisibility(8);
                            }
                            if ('0' == commentMap.charAt(3)) {
                                this.hotPointLayout.setVisibility(8);
                            }
                        }
                    }
                }
                return;
            }
            case 77: {
                // The submission's progress dialog is closed whether or not the reply parses; only
                // a parsed reply broadcasts, shows the success toast and finishes with RESULT_OK
                // (-1).
                this.dismissDialogs();
                if (this.sendRequestSync(upid, s, UPRespParam.class) != null) {
                    this.sendBroadcast(new Intent("com.unionpay.NEWCOMMENT"));
                    this.showToastWithIconMessage(LocalStrings.getString("comment_success"));
                    this.setResult(-1);
                    this.finish();
                }
            }
        }
    }
    
    @Override
    protected final void onNavigateByAction(final UPID upid, final String s, final String s2) {
        super.onNavigateByAction(upid, s, s2);
        // For brand detail, the default load-failure view is shown; for a submission, only the
        // progress dialog is closed, and the typed comment and ratings stay in place.
        switch (this.requestId.getID()) {
        case 76:
            this.showLoadFailDefault();
            break;
        case 77:
        	this.dismissDialogs();
        	break;
        default:
        	break;
        }
    }
    
    @Override
    protected final void onRetry() {
        super.onRetry();
        // Only the brand-detail load is retried here, by showing the loading view again and
        // resending request 76.
        switch (this.requestId.getID()) {
            default: {
                break;
            }
            case 76: {
                this.showLoadingWithColor(-1);
                this.requestBrandDetail();
            }
        }
    }
    
    /**
     * Remaining-character counter, set in onCreate and updated by the text watcher on every
     * change.
     */
    UPTextView leftNumberView;
    
    @Override
    protected final String getPageName() {
        return "RatingView";
    }
    
    @Override
    protected final void onTitleRightClick() {
        super.onTitleRightClick();
        // This dialog is dismissed in onRequestResult or onNavigateByAction once request 77
        // answers.
        this.showProgressDialog(LocalStrings.getString("tip_processing"));
        final String getChspUserID = this.dataEngine.getUserInfo().getChspUserID();
        // Scores start empty, so a hidden row sends an empty string; 0 is View.VISIBLE, and each
        // visible row sends its rating truncated to an int, for example 3.5 becomes "3".
        final String[] scores = { "", "", "", "" };
        if (this.tastePointLayout.getVisibility() == 0) {
            scores[0] = String.valueOf((int)this.tasteRatingBar.getRating());
        }
        if (this.envPointLayout.getVisibility() == 0) {
            scores[1] = String.valueOf((int)this.envRatingBar.getRating());
        }
        if (this.servicePointLayout.getVisibility() == 0) {
            scores[2] = String.valueOf((int)this.serviceRatingBar.getRating());
        }
        if (this.hotPointLayout.getVisibility() == 0) {
            scores[3] = String.valueOf((int)this.hotRatingBar.getRating());
        }
        // The usedFlag extra from the launching intent is passed through unchanged alongside the
        // brand id, user id and comment text.
        final UPCommentsBrandReqParam upCommentsBrandReqParam = new UPCommentsBrandReqParam(this.brandId, getChspUserID, this.commentEdit.getText().toString(), scores[0], scores[1], scores[2], scores[3], this.getIntent().getStringExtra("usedFlag"));
        // Setting id 77 before sending makes the callbacks treat the reply as a submission.
        this.requestId = new UPID(77);
        final UPRequest<UPCommentsBrandReqParam> upRequest = new UPRequest<UPCommentsBrandReqParam>("brand.app.newCommentsBrand", upCommentsBrandReqParam);
        // Unlike the brand-detail request, the submission is sent with VID encryption.
        this.sendWalletRequestWithId(this.requestId, AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID, upRequest);
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_comment_brand);
        this.setTitleText(LocalStrings.getString("title_comment_brand"));
        this.setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
        this.setRightButtonText((CharSequence)LocalStrings.getString("btn_submit"));
        // Submit stays disabled until the text watcher sees non-blank input.
        this.setRightButtonsEnabled(false);
        this.brandId = this.getIntent().getStringExtra("brandId");
        this.locationManager = LocationHelper.getInstance(this);
        // Overrides the default city code so that the brand-detail request uses the located city.
        this.cityCode = this.locationManager.getCityCode();
        final int n = this.getResources().getDimensionPixelOffset(R.dimen.padding_15);
        final int n2 = this.getResources().getDimensionPixelOffset(R.dimen.padding_30);
        this.commentEdit = (UPEditText)this.findViewById(R.id.edit_comment);
        this.commentEdit.addTextWatcher(this.textWatcher);
        this.commentEdit.setBackgroundColor(this.getResources().getColor(R.color.white));
        this.commentEdit.disableClearButton();
        this.commentEdit.setMultiLine();
        // The 200-character filter caps input, so the watcher's remaining count never drops below
        // zero.
        this.commentEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        this.commentEdit.restoreEditing();
        this.commentEdit.setHint(LocalStrings.getString("hit_comment_brand"));
        this.commentEdit.setHintColor(this.getResources().getColor(R.color.gray));
        this.commentEdit.setAutoHeight();
        this.commentEdit.setEditPadding(n2, n, n2, n);
        this.tastePointLayout = (LinearLayout)this.findViewById(R.id.layoutTastePoint);
        this.envPointLayout = (LinearLayout)this.findViewById(R.id.layoutEnvPoint);
        this.servicePointLayout = (LinearLayout)this.findViewById(R.id.layoutServicePoint);
        this.hotPointLayout = (LinearLayout)this.findViewById(R.id.layoutHotPoint);
        this.tasteRatingBar = (UPColoredRatingBar)this.findViewById(R.id.ratingBarTastePoint);
        this.envRatingBar = (UPColoredRatingBar)this.findViewById(R.id.ratingBarEnvPoint);
        this.serviceRatingBar = (UPColoredRatingBar)this.findViewById(R.id.ratingBarServicePoint);
        this.hotRatingBar = (UPColoredRatingBar)this.findViewById(R.id.ratingBarHotPoint);
        this.leftNumberView = (UPTextView)this.findViewById(R.id.tv_left_number);
        // Shows the full allowance of 200 before any typing, in the same deep gray the watcher
        // uses below the limit.
        this.leftNumberView.setText(String.format(LocalStrings.getString("tip_input_limit"), 200));
        this.leftNumberView.setTextColor(this.getResources().getColor(R.color.deepgray));
        // The loading view is shown before the first brand-detail request; a parsed reply calls
        // showContent.
        this.showLoadingWithColor(-1);
        this.requestBrandDetail();
    }
}
