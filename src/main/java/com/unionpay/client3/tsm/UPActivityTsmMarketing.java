/*
 * Shows the sign-up page once the user is logged in and the SE's cards are known. With the device
 * check off, the base ends SE setup with a type-15 result. That starts the SE application list
 * query (4), and its application ids feed the card-number query (10008), whose numbers fill the
 * card selector. Two flags must both be set before refreshView draws anything: cardReady for the
 * login and dataReady for the card data. viewState then picks the page. A failed query stores its
 * type in lastRequestCode so that onLoaded can run it again.
 */
package com.unionpay.client3.tsm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.tsm.data.UPAppListItem;
import com.unionpay.tsm.data.io.result.UPAppListResult;
import com.unionpay.tsm.data.param.UPGetBatchPanParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPItemDownSelector;
import com.unionpay.ui.UPItemMobile;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Sign-up page: lists the cards on the SE by number and sends the chosen card with a mobile number
 * as request 78 ("tsm.enroll"). Opened by explicit intent (the "tsmenroll" application), with
 * "appId" naming the application.
 */
public class UPActivityTsmMarketing extends UPActivityTsmBase {

    private UPTextView hintView;
    UPItemMobile mobileInput;
    UPItemDownSelector cardSelector;
    UPButton submitButton;
    /**
     * Type of the last SE query that failed, 4 or 10008, which onLoaded runs again. It stays 0
     * until a failure, so until then nothing reruns.
     */
    private int lastRequestCode;

    /**
     * 1 is the error view, 2 the add-card hint with the inputs hidden, and 3 the full form. It
     * stays 0 until data arrives, and refreshView draws nothing for 0.
     */
    private int viewState;
    /**
     * Applications from the type-4 result, kept in their order; the numbers of the 10008 result
     * are matched to them by index.
     */
    private ArrayList<UPAppListItem> appList = new ArrayList<UPAppListItem>();

    /**
     * Set once a logged-in user exists, either already at creation or after the login screen
     * returns 100.
     */
    private boolean cardReady = false;
    private boolean dataReady = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // This must come before super.onCreate. The SE id is then read from the chip, and setup
        // ends with a type-15 result of null instead of a server compare.
        disableDeviceCheck();
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.up_tsm_marketing);

        hintView = (UPTextView) findViewById(R.id.tip_msg);

        mobileInput = (UPItemMobile) findViewById(R.id.input_mobile);
        mobileInput.setHint(LocalStrings.getString("hint_tsm_marketing_mobile"));
        mobileInput.addListener(new MobileInputListener(this));

        cardSelector = (UPItemDownSelector) findViewById(R.id.selector_card);
        cardSelector.setExtraText(LocalStrings.getString("title_select_card"));

        submitButton = (UPButton) findViewById(R.id.btn_submit);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new SubmitClickListener(this));

        ImageView bannerImage = (ImageView) findViewById(R.id.marketing_icon);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.tsm_bind_marketing);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Keeps the banner's aspect ratio at full screen width. For example, a 1080-pixel screen
        // and a 720x360 bitmap give 1080 / 720 * 360 = 540.
        int height = Math.round((float) width / (float) bitmap.getWidth()
                * (float) bitmap.getHeight());

        bitmap = UPUtils.getScaledBitmap(bitmap, width, height, true);
        bannerImage.setImageBitmap(bitmap);

        UPAppInfo appInfo = dataManager.getAppInfo(getIntent().getStringExtra("appId"));
        setTitleText(appInfo != null ? appInfo.getName() : LocalStrings.getString("title_tsm_marketing"));
        setLeftText(LocalStrings.getString("btn_back"));
        showLoadingIndicator();

        // Without the SE the base opens the page for unsupported devices and closes this one;
        // without a logged-in user the login screen opens first, and its result (100: logged in)
        // decides whether this page stays.
        if (dataManager.getUserInfo() == null) {
            Intent intent = new Intent().setClassName(this, "com.unionpay.activity.UPActivityLogin");
            intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
            startActivityForResult(intent, 106);
        } else {
            cardReady = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other login result, including a cancel (0), closes the page, because the sign-up
        // needs a user.
        if (106 == requestCode) {
            if (100 == resultCode) {
                cardReady = true;
                refreshView();
            } else {
                finish();
            }
        }
    }

    void submitSignUp() {
        showMessageDialog(LocalStrings.getString("tip_processing"));
        // The selector's value is the unmasked card number of the chosen item, not the masked text
        // shown.
        requestData(78, UPMessageFactory.enrollRequest(mobileInput.getMobileNumber(),
                (String) cardSelector.getResultValue(), getSeId()));
    }

    private void handleAppListResult(Object result) {
        // Cleared first so that a rerun of the list query does not add the same applications
        // twice.
        appList.clear();
        if (result != null) {
            UPAppListResult res = (UPAppListResult) result;
            UPAppListItem[] list = res.getAppList();

            // A missing or empty list counts as no card, so the add-card hint is shown and no
            // number query is sent.
            if (list != null && list.length != 0) {
                for (UPAppListItem item:list) {
                    appList.add(item);
                }
                queryBatchPan();
            } else {
                onNoCardFound();
            }
        } else {
            onNoCardFound();
        }
    }

    private void querySeAppList() {
        UPGetSeAppListParam param = new UPGetSeAppListParam();
        param.setSeId(getSeId());
        getSeAppList(param);
    }

    private void queryBatchPan() {
        String[] appIds = new String[appList.size()];
        for (int i = 0; i < appList.size(); i++) {
            // The ids follow appList order, which lets the returned numbers line up by index.
            appIds[i] = appList.get(i).getAppAid();
        }

        UPGetBatchPanParam param = new UPGetBatchPanParam();
        param.setAppIDs(appIds);
        getBatchPan(param);
    }

    private void onNoCardFound() {
        dataReady = true;
        viewState = 2;
        refreshView();
    }
    
    // shows the page once both the login and the card data are ready
    private void refreshView() {
        // Whichever of the login and the card data arrives second draws the page, so both paths
        // call this.
        if (dataReady && cardReady) {
            switch (viewState) {
            case 1:
                showErrorView();
                break;

            case 2:
                hintView.setText(LocalStrings.getString("tip_sign_up_add_card"));
                mobileInput.setVisibility(View.GONE);
                cardSelector.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                showContent();
                break;
            case 3:
                showContent();
                break;
            default:
                break;
            }
        }
    }

    @Override
    public final int getLoginType() {
        return 2;
    }

    @Override
    protected final void onRequestError(TsmMessage message, String errorCode,
            String errorMsg) {
        super.onRequestError(message, errorCode, errorMsg);
        switch (message.getType()) {
        // Both query failures show the error view and record the type so that onLoaded can retry
        // it.
        case 4:
            lastRequestCode = 4;
            dataReady = true;
            viewState = 1;
            refreshView();
            break;
        case 10008:
            lastRequestCode = 10008;
            dataReady = true;
            viewState = 1;
            refreshView();
            break;
        default:
            break;
        }
    }

    @Override
    protected final void onRequestResult(TsmMessage message, Object result) {
        super.onRequestResult(message, result);
        switch (message.getType()) {
        case 4:
            handleAppListResult(result);
            break;

        case 15:

            // An empty SE id means the chip gave none, which is handled the same as an SE with no
            // cards.
            if (!TextUtils.isEmpty(getSeId())) {
                querySeAppList();
            } else {
                handleAppListResult(null);
            }
            break;

        case 10008: {
            final Bundle data = (Bundle) result;
            String[] cardNums = data.getStringArray("msg");
            // A count mismatch would pair numbers with the wrong application names, so it is
            // treated as a failure. Error 10001 makes the base show a toast, and this page then
            // shows the error view.
            if (cardNums != null
                    && cardNums.length == appList.size()) {
                CardItem[] cards = new CardItem[cardNums.length];
                for (int i = 0; i < cardNums.length; i++) {
                    String num = cardNums[i];
                    CardItem card = new CardItem();
                    card.value = num;
                    card.text = UPUtils.getFormatCardNum(num, "******");
                    card.label = appList.get(i).getAppName();
                    cards[i] = card;
                }
                cardSelector.setOptions(cards);
                // cards has at least one item here, because the number query only runs for a
                // non-empty appList and the lengths match.
                cardSelector.applyValue(cards[0].value);
                dataReady = true;
                viewState = 3;
                refreshView();
            } else {
                onRequestError(new TsmMessage(10008),
                        "10001", null);
            }
        }
            break;

        default:
            break;
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest request, String response) {
        super.onRequestSuccess(request, response);
        try {
            if (parseResponse(request, response) != null) {
                switch (request.getRequestId()) {
                case 78: {
                    dismissDialog();
                    // Dialog id 1 comes back through onItemSelected, which closes the page when
                    // the user confirms.
                    showDialogWithButtons(1,
                            LocalStrings.getString("tip_sign_up_success"),
                            LocalStrings.getString("btn_know"),
                            "");
                }
                    break;

                default:
                    break;
                }
            }
        } catch (JSONException e) {
            dismissDialog();
            requestWithKey(request, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest request, String code,
            String errorMsg) {
        super.handleResponseCode(request, code, errorMsg);
        switch (request.getRequestId()) {
        case 78: {
            // Closes the processing dialog opened by submitSignUp; the code itself is passed to
            // the base first.
            dismissDialog();
        }
            break;

        default:
            break;
        }
    }

    @Override
    protected final void onItemSelected(int which) {
        super.onItemSelected(which);
        switch (which) {
        case 1:
            finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected final void onLoaded() {
        super.onLoaded();
        // Reruns only the query that failed last.
        switch (lastRequestCode) {
        case 10008:
            queryBatchPan();
            break;
        case 4:
            querySeAppList();
            break;
        default:
            break;
        }
    }

    @Override
    protected final String getPageName() {
        return "TSMMarketingView";
    }

}
