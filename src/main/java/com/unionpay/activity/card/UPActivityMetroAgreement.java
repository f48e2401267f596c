/*
 * Shows a bundled HTML agreement with a consent checkbox, and on confirm passes the card extras it
 * received on to UPActivityMetroOpenUp. The checkbox gates the confirm button, and a successful
 * result from the opened screen is passed back to this screen's caller before it closes.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.CheckChangeListener;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPCheckBox;

public class UPActivityMetroAgreement extends UPActivityBase {

    private WebView webView;
    private UPCheckBox agreementCheck;
    UPButton confirmButton;

    String appAid;
    String appVersion;
    /**
     * Parcelable card data forwarded unchanged under the same "cardinfo" key.
     */
    AbsPBOCManager.CardInfo cardInfo;

    @Override
    protected final String getPageName() {
        return "MetroAgreementView";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 119 is the request started by confirmClickListener. Only RESULT_OK propagates, so
            // backing out of the next screen returns here.
            case 119:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metro_agreement);

        setTitleText(LocalStrings.getString("label_shanghai_metro"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        appAid = getIntent().getStringExtra("appAid");
        appVersion = getIntent().getStringExtra("appVersion");
        cardInfo = getIntent().getParcelableExtra("cardinfo");

        webView = (WebView) findViewById(R.id.web_agreement);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from API 11, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        webView.loadUrl("file:///android_asset/pufa_metro.html");

        agreementCheck = (UPCheckBox) findViewById(R.id.check_metro_agreement);
        // The box is checked before the listener is attached, so this call does not reach
        // checkListener; the button keeps its layout state until the first change.
        agreementCheck.setChecked(true);
        agreementCheck.setCheckChangeListener(checkListener);
        confirmButton = (UPButton) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(confirmClickListener);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(UPActivityMetroAgreement.this, UPActivityMetroOpenUp.class);
            intent.putExtra("appAid", appAid);
            intent.putExtra("appVersion", appVersion);
            intent.putExtra("cardinfo", cardInfo);
            // Started for a result so that a successful opening flow can close this screen as
            // well.
            startActivityForResult(intent, 119);
        }

    };

    private CheckChangeListener checkListener = new CheckChangeListener() {

        @Override
        public void onCheckChanged(UPCheckBox box, boolean checked) {
            confirmButton.setEnabled(checked);
        }

    };
}
