/*
 * Shows the outcome of a bill download request, taken from a UPBillDownloadRespParam passed in the
 * launching intent. onCreate picks one screen state: status code "0000" means success. Otherwise
 * the response's has* checks are tried in a fixed order, and the first true one sets the title,
 * icon, explanation text and buttons. Only the no-card and no-authentication states show a second
 * button, each wired to its own listener that opens a card screen and closes this one. The know
 * button just closes the page.
 */
package com.unionpay.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityAddAuthCard;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.card.UPActivityCardRules;
import com.unionpay.adapter.DownloadCardAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.resp.UPBillDownloadRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPTextView;

public class UPActivityBillDownloadResult extends UPActivityBase
{
    private android.view.View.OnClickListener authCardListener;
    private android.view.View.OnClickListener bindCardListener;
    private UPButton bindCardButton;
    private ImageView statusIcon;
    private View cardsContainer;
    private DownloadCardAdapter cardAdapter;
    private ImageView dividerView;
    private UPButton knowButton;
    private UPListView cardList;
    private UPTextView restrictText;
    private UPTextView cardInfoText;
    private UPTextView promptText;
    private UPTextView resultText;
    private UPBillDownloadRespParam respParam;

    public UPActivityBillDownloadResult()
    {
        super();
        // Attached only in the no-card state. It proceeds only when callDelegate(1, 1) returns
        // true. It then records the navigation, opens the card-adding screen in ADD mode and
        // finishes this page, so Back does not return here.
        bindCardListener = new android.view.View.OnClickListener() {
        	
            public final void onClick(View view)
            {
                if(((Boolean)callDelegate(1, new Object[] {
                    Integer.valueOf(1)
                })).booleanValue())
                {
                    navigateToModule("bindCard", "byCoupon");
                    Intent intent = new Intent(UPActivityBillDownloadResult.this, UPActivityAddCard.class);
                    intent.putExtra("type", UPActivityCardRules.BindCardType.ADD);
                    startActivity(intent);
                    finish();
                }
            }
            

        };
        // Attached only in the no-authentication state. It opens the authentication card screen
        // with cardSource 0 and finishes this page, with no gate.
        authCardListener = new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
                Intent intent = new Intent(UPActivityBillDownloadResult.this, UPActivityAddAuthCard.class);
                intent.putExtra("type", UPActivityCardRules.BindCardType.AUTHENTICATION);
                intent.putExtra("cardSource", 0);
                startActivity(intent);
                finish();
            }
            
        };
    }

    protected final String getPageName()
    {
        return "BillDownloadResultView";
    }

    /**
     * Every close, whether from a button or from request 108, goes through this override. It
     * applies anim_still as the enter animation and no exit animation.
     */
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.anim_still, 0);
    }

    public void onActivityResult(int i, int j, Intent intent)
    {
        // Request code 108 closes this page whatever the result code is. The superclass still
        // receives every result afterwards.
        switch(i)
        {
        case 108:
            finish();
            break;
        default:
            break;
        }
        super.onActivityResult(i, j, intent);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bill_download_result);
        // The response extra is required: respParam is dereferenced without a null check when the
        // status code is read below.
        respParam = (UPBillDownloadRespParam)getIntent().getSerializableExtra(String.valueOf(82));
        resultText = (UPTextView)findViewById(R.id.tv_bill_download_result);
        statusIcon = (ImageView)findViewById(R.id.iv_bill_download_result);
        restrictText = (UPTextView)findViewById(R.id.tv_bill_restict);
        cardInfoText = (UPTextView)findViewById(R.id.tv_bill_card_info);
        promptText = (UPTextView)findViewById(R.id.tv_bill_prompty);
        cardsContainer = findViewById(R.id.view_bill_cards);
        cardList = (UPListView)findViewById(R.id.list_bill_card);
        // The list height is capped at the height_450 dimension, in pixels.
        cardList.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.height_450));
        cardAdapter = new DownloadCardAdapter(this);
        cardList.setAdapter(cardAdapter);
        bindCardButton = (UPButton)findViewById(R.id.btn_bind_card);
        dividerView = (ImageView)findViewById(R.id.iv_divider);
        knowButton = (UPButton)findViewById(R.id.btn_know);
        knowButton.setOnClickListener(new android.view.View.OnClickListener() {

            public final void onClick(View view)
            {
                finish();
            }
            
        });
        boolean flag;
        // Success requires the exact code "0000". Any other code, including null, falls through to
        // the failure checks.
        if("0000".equals(respParam.getStatusCode()))
            flag = true;
        else
            flag = false;
        // The card info text and cards container are hidden before any branch runs. No branch
        // shows them again, so they stay hidden in every state.
        cardInfoText.setVisibility(8);
        cardsContainer.setVisibility(8);
        // Visibility values are View constants: 0 is VISIBLE and 8 is GONE. If none of the checks
        // below is true, only the two views above are changed, and the rest keep their layout
        // defaults.
        if(flag)
        {
            promptText.setVisibility(0);
            resultText.setText(LocalStrings.getString("text_bill_download_success"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_success);
            restrictText.setVisibility(0);
            // The success and no-card states show the response's restriction description. The
            // no-authentication, registration-time and system-busy states show its message
            // instead.
            restrictText.setText(respParam.getBillRestrictDesc());
            bindCardButton.setVisibility(8);
            dividerView.setVisibility(8);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("btn_know"));
        } else
        if(respParam.hasNoCard())
        {
            // The checks stop at the first match, so a response reporting both no card and no
            // authentication shows the no-card state.
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_failed"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            restrictText.setVisibility(0);
            restrictText.setText(respParam.getBillRestrictDesc());
            bindCardButton.setVisibility(0);
            bindCardButton.setText(LocalStrings.getString("btn_add_card"));
            bindCardButton.setOnClickListener(bindCardListener);
            dividerView.setVisibility(0);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("btn_add_later"));
        } else
        if(respParam.hasNoAuth())
        {
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_error_no_auth"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            restrictText.setVisibility(0);
            restrictText.setText(respParam.getMessage());
            bindCardButton.setVisibility(0);
            dividerView.setVisibility(0);
            knowButton.setVisibility(0);
            bindCardButton.setText(LocalStrings.getString("dlog_go_now_text"));
            bindCardButton.setOnClickListener(authCardListener);
            knowButton.setText(LocalStrings.getString("dialog_say_later"));
        } else
        if(respParam.hasRegisterTimeError())
        {
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_error_no_get"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            restrictText.setVisibility(0);
            restrictText.setText(respParam.getMessage());
            bindCardButton.setVisibility(8);
            dividerView.setVisibility(8);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("dialog_ok"));
        } else
        if(respParam.hasDownloadMax())
        {
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_max_num"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            // The download-limit state is the only one that hides and clears the restriction text.
            restrictText.setVisibility(8);
            restrictText.setText("");
            bindCardButton.setVisibility(8);
            dividerView.setVisibility(8);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("dialog_ok"));
        } else
        if(respParam.hasUserIllegal())
        {
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_error_illegal"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            restrictText.setVisibility(0);
            // The illegal-user state uses a fixed localized description rather than text from the
            // response.
            restrictText.setText(LocalStrings.getString("text_bill_download_error_illegal_desc"));
            bindCardButton.setVisibility(8);
            dividerView.setVisibility(8);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("dialog_ok"));
        } else
        if(respParam.hasSystemBusy())
        {
            promptText.setVisibility(8);
            resultText.setText(LocalStrings.getString("text_bill_download_error_busy"));
            statusIcon.setBackgroundResource(R.drawable.bg_bill_dl_failed);
            restrictText.setVisibility(0);
            restrictText.setText(respParam.getMessage());
            bindCardButton.setVisibility(8);
            dividerView.setVisibility(8);
            knowButton.setVisibility(0);
            knowButton.setText(LocalStrings.getString("dialog_ok"));
        }
    }
}
