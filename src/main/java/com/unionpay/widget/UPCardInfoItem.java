/*
 * Shows one bank card as a header row with optional credit-bill details and a pay button, filled
 * from a card model by bind. bind stores the card, app ID and name flag in fields, then takes one
 * of four paths: electronic-cash cards, UPCardInfo cards with bill data, UPCardInfo cards without
 * bill data, and any other card model. Each path sets visibility, the header background and the
 * header height. The pay button's listener reads the card stored by the last bind, so a tap does
 * nothing until bind has run; after that it opens the balance, repayment or bill-history screen.
 * Views are looked up once in initViews, which both constructors call.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.activity.life.payment.UPActivityCardPayment;
import com.unionpay.activity.life.payment.UPActivityCreditCardHistory;
import com.unionpay.activity.mine.UPActivityMyQueryBalance;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPCreditHeader;
import com.unionpay.network.model.UPPushBizContent;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;

public class UPCardInfoItem extends LinearLayout {
    /** 卡信息条目的信息相关数据 */
    UPCardInfoBase cardInfo;
    /** 头部银行logo */
    private UPUrlImageView bankIcon;
    /** 头部银行卡尾号文字 */
    private UPTextView cardPan;
    /** 头部银行卡类型 */
    private UPTextView typeText;
    /** 头部银行名称 */
    private UPTextView bankName;
    /** 是否展示持卡人姓名 */
    private boolean showRealName = false;
    /** 正常pass图标 */
    private View normalPassIcon;

    /** 卡信息父容器 */
    private View cardInfoParent;
    /** 头部父容器 */
    private View headParent;
    /** 支付凭证图标 */
    private View payCert;
    /** 授权凭证图标 */
    private View authCert;
    /** 默认支付卡 */
    private View typeDefault;
    /** pass图标 */
    private View typePass;
    /** 剩余时间标签 */
    private UPTextView typeLeastTimeTitle;
    /** 剩余时间显示 */
    private UPTextView typeLeastTimeText;

    /** 电子现金信息容器 */
    private View cashInfoParent;

    /** 持卡人姓名 */
    private UPTextView realNameText;

    /** 卡账单详情容器 */
    private View cardInfoDetail;
    /** 立即还款容器 */
    private View cardDetailPay;
    /** 立即还款 */
    private UPTextView paymentButton;
    /** 账单年月 */
    private UPTextView creditTime;
    /** 免息还款期 */
    private UPTextView expendNoInterest;
    /** 最近还款日 */
    private UPTextView creditLastPayment;
    /** 信用额度 */
    private UPTextView creditMaxExpend;
    /** 最小付款额 */
    private UPTextView paymentNumLeast;
    /** 未出账单 */
    private UPTextView unGetPayment;
    /** 账单金额 */
    private UPTextView payAmount;
    /** 默认卡的应用ID */
    private String appId;

    /** 立即还款按钮点击监听 */
    private View.OnClickListener cardDetailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the first bind the card is null and a tap does nothing; card models other
            // than UPCardInfo also fall through without opening anything.
            if (null == cardInfo) {
                return;
            }
            if (cardInfo instanceof UPCardInfo) {
                // Cards that supply a balance open the balance screen here, and no second screen
                // opens.
                if (((UPCardInfo) cardInfo).suplyBalance()) {
                    // The balance screen receives the card itself and the repayment app info from
                    // UPDataEngine as extras.
                    Intent intent = new Intent(getContext(),
                            UPActivityMyQueryBalance.class);
                    intent.putExtra("card_data", cardInfo);
                    intent.putExtra("current_app", UPDataEngine.getInstance(getContext())
                            .getHuankuanAppInfo());
                    getContext().startActivity(intent);
                    return;
                } else {
                    ((UPActivityBase) getContext()).trackEvent("functionInCardDetail",
                            PayConstants.serviceKeys[4],
                            PayConstants.bankNameKeys,
                            new Object[]{cardInfo.getBankName()});
                }
                // Only reached for cards that do not supply a balance, after the event is tracked;
                // when UPDataEngine returns no repayment app info, no screen opens.
                UPAppInfo huankuanAppInfo = UPDataEngine.getInstance(getContext()).getHuankuanAppInfo();
                if (huankuanAppInfo != null) {
                    Intent intent;
                    // An app whose dest is exactly "huankuan" opens the card payment screen; any
                    // other dest, including null, opens the credit card history screen, which also
                    // gets a push-content object holding the card number and the source flag 5.
                    if ("huankuan".equals(huankuanAppInfo.getDest())) {
                        intent = new Intent(getContext(), UPActivityCardPayment.class);
                    } else {
                        intent = new Intent(getContext(), UPActivityCreditCardHistory.class);
                        UPPushBizContent bizContent = new UPPushBizContent();
                        bizContent.setUserNum(cardInfo.getPan());
                        intent.putExtra("d", bizContent);
                        intent.putExtra("payment_from_flag", 5);
                    }
                    // Both target screens receive the full card number and the card code, not the
                    // masked number shown in the header.
                    intent.putExtra("pan", cardInfo.getPan());
                    intent.putExtra("cardType", ((UPCardInfo) cardInfo).getCardCode());
                    // The card's extra data is cast to UPCreditHeader; the "amount" extra is added
                    // only when the due amount is non-empty, so for an empty amount the target
                    // gets no such key.
                    UPCreditHeader credit = (UPCreditHeader) cardInfo.getExtraData();
                    if (!TextUtils.isEmpty(credit.getDueAmount())) {
                        intent.putExtra("amount", credit.getDueAmount());
                    }
                    intent.putExtra("current_app", UPDataEngine.getInstance(getContext()).getHuankuanAppInfo());
                    getContext().startActivity(intent);
                }
            }
        }
    };

    public UPCardInfoItem(Context context) {
        super(context);
        // Both constructors inflate the layout and look up every child, so bind can run right
        // after construction.
        initViews();
    }

    public UPCardInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /** 设置银行图标的启用状态 */
    public final void setBankIconEnabled(boolean enabled) {
        if(bankIcon != null){
            bankIcon.setEnabled(enabled);
        }
    }

    /** 加载布局 */
    private void initViews() {
        // Inflates the layout into this view itself; every findViewById below depends on it, so it
        // must run first.
        inflate(getContext(), R.layout.view_card_info, this);
        bankIcon = (UPUrlImageView) findViewById(R.id.bankIcon);
        cardPan = (UPTextView) findViewById(R.id.cardPan);
        typeText = (UPTextView) findViewById(R.id.type);
        bankName = (UPTextView) findViewById(R.id.bankName);
        cardInfoParent = findViewById(R.id.cardInfoParent);
        headParent = findViewById(R.id.headParent);
        payCert = findViewById(R.id.payCert);
        authCert = findViewById(R.id.authCert);
        typeDefault = findViewById(R.id.typeDefault);
        typePass = findViewById(R.id.typePass);
        typeLeastTimeTitle = (UPTextView) findViewById(R.id.typeLeastTimeTitle);
        typeLeastTimeText = (UPTextView) findViewById(R.id.typeLeastTimeText);
        cardDetailPay = findViewById(R.id.cardDetailPay);
        cashInfoParent = findViewById(R.id.cashInfoParent);
        // 卡信息详情相关
        cardInfoDetail = findViewById(R.id.cardInfoDetail);
        paymentButton = (UPTextView) findViewById(R.id.paymentBtnAtOnce);
        // The payment button is the only view given the click listener, so taps elsewhere in the
        // item are not handled by it.
        paymentButton.setOnClickListener(cardDetailClickListener);
        creditTime = (UPTextView) findViewById(R.id.creditTime);
        expendNoInterest = (UPTextView) findViewById(R.id.expendNoInterest);
        creditLastPayment = (UPTextView) findViewById(R.id.creditLastPayment);
        creditMaxExpend = (UPTextView) findViewById(R.id.creditMaxExpend);
        paymentNumLeast = (UPTextView) findViewById(R.id.paymentNumLeast);
        unGetPayment = (UPTextView) findViewById(R.id.unGetPayment);
        payAmount = (UPTextView) findViewById(R.id.payAmount);
        // 展示持卡人姓名
        realNameText = (UPTextView) findViewById(R.id.tvAuthCertPersonName);
        // 正常支付pass图标
        normalPassIcon = findViewById(R.id.ivTypeNomalPass);
    }

    /** 填充数据区域 */
    public final void bind(UPCardInfoBase cardInfo, String appId, boolean isShowUserName) {
        // All three fields are overwritten on each call, and the click listener works on whatever
        // card was bound last.
        this.showRealName = isShowUserName;
        this.appId = appId;
        this.cardInfo = cardInfo;
        // cardInfo must not be null, since isDemo() is called on it right after without a check;
        // credit is null when the extra data is null, and otherwise the extra data must be a
        // UPCreditHeader or the cast fails.
        final UPCreditHeader credit = cardInfo != null
                && cardInfo.getExtraData() != null ? (UPCreditHeader) cardInfo
                .getExtraData() : null;
        // 设置标题logo
        if (!cardInfo.isDemo() && cardInfo.getBankIconUrl() != null) {
            // TSM cards carry a complete icon URL; other cards store one that UPDataEngine turns
            // into a full URL first.
            if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == cardInfo
                    .getCardMediaType()) {
                bankIcon.loadImage(cardInfo.getBankIconUrl(),
                        R.drawable.ic_image_loading);
            } else {
                bankIcon.loadImage(UPDataEngine.getInstance(getContext())
                        .getIconFullUrl(cardInfo.getBankIconUrl()),
                        R.drawable.ic_image_loading);
            }
        } else {
            // Demo cards and cards without an icon URL load the demo bank drawable with an empty
            // URL, stretched to fit.
            bankIcon.loadImage("", R.drawable.ic_demo_card_bank,
                    ImageView.ScaleType.FIT_XY);
        }

        // The header's existing layout params are edited in place; a wrap-content pair is created
        // only when the header has none yet.
        LinearLayout.LayoutParams headParams = (LayoutParams) headParent
                .getLayoutParams();
        if (headParams == null) {
            headParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // 设置卡类型
        typeText.setText("[" + cardInfo.getCardTypeName() + "]");

        // 设置子标题
        if (UPCardInfoBase.Type.MEDIA_TYPE_CASH == cardInfo.getCardMediaType()) {
            // Electronic-cash cards show the cash block at a fixed header height, hide the card
            // info, bill details and pay button, and clear the header background.
            cashInfoParent.setVisibility(VISIBLE);
            headParams.height = (int) getContext().getResources().getDimension(
                    R.dimen.padding_127);
            // 电子现金卡不展示
            cardInfoDetail.setVisibility(GONE);
            cardDetailPay.setVisibility(GONE);
            cardInfoParent.setVisibility(GONE);
            // 电子现金卡不展示先去掉背景
            headParent.setBackgroundDrawable(null);
        } else {
            // 银行卡名称和银行卡尾号
            bankName.setText(cardInfo.getBankName());
            // The header shows getSecretPan, while the click listener passes getPan to the next
            // screen.
            cardPan.setText(cardInfo.getSecretPan());

            // 非普通介质的卡显示pass图标
            typePass.setVisibility(UPCardInfoBase.Type.MEDIA_TYPE_NORMAL == cardInfo
                    .getCardMediaType() ? View.GONE : View.VISIBLE);
            // Non-cash cards hide the cash block and show the card info block, which undoes the
            // state left when this view was last bound to a cash card.
            cashInfoParent.setVisibility(GONE);
            cardInfoParent.setVisibility(VISIBLE);

            // Only UPCardInfo has the pay-certificate, token, same-name and credit-bill flags;
            // every other model takes the branch at the end.
            if (cardInfo instanceof UPCardInfo) {
                UPCardInfo cardInfo2 = (UPCardInfo) cardInfo;
                // 是否支持支付凭证
                payCert.setVisibility(cardInfo2.suplyPay() ? View.VISIBLE
                        : View.GONE);
                // 是否支持token
                if (cardInfo2 != null) {
                    boolean supToken = ((UPCardInfo) cardInfo2).isSupToken();
                    normalPassIcon
                            .setVisibility(supToken ? View.VISIBLE : View.GONE);
                }
                // 同名卡时展示持卡人姓名
                if (cardInfo2 != null) {
                    // The holder name is shown in brackets only when the caller asked for it and
                    // the card is marked same-name; its visibility is read below to pick the
                    // header height, so it must be set before that.
                    realNameText.setVisibility(showRealName
                            && cardInfo2.isSameName() ? VISIBLE : GONE);
                    if (showRealName && cardInfo2.isSameName()) {
                        realNameText.setText("[" + cardInfo2.getRealName() + "]");
                    }
                }
                // The header height depends on which optional lines are visible: the name and the
                // pay certificate together give wrap-content, and fixed heights cover the other
                // cases. For example, a card with bill data, the name shown and no pay certificate
                // gets padding_308.
                if (cardInfo2.suplyCreditBill()) {
                    if (credit != null) {
                        // 有账单
                        headParent
                                .setBackgroundResource(R.drawable.card_item_background_all);

                        // 如果有支付凭证并且显示名字
                        if (realNameText.getVisibility() == VISIBLE
                                && payCert.getVisibility() == VISIBLE) {
                            headParams.height = LayoutParams.WRAP_CONTENT;
                        }
                        // 如果有支付凭证或者显示名字
                        else if (realNameText.getVisibility() == VISIBLE
                                || payCert.getVisibility() == VISIBLE) {
                            headParams.height = (int) getContext()
                                    .getResources().getDimension(
                                            R.dimen.padding_308);
                        } else {
                            headParams.height = (int) getContext()
                                    .getResources().getDimension(
                                            R.dimen.padding_230);
                        }
                        // With bill data the detail block and the pay button are shown;
                        // typeDefault is made INVISIBLE rather than GONE, so it still takes its
                        // space.
                        cardInfoDetail.setVisibility(VISIBLE);
                        cardDetailPay.setVisibility(VISIBLE);
                        typeDefault.setVisibility(View.INVISIBLE);
                        creditTime.setText(credit.getTranYM());
                        expendNoInterest.setText(credit.getFreeInterest());
                        creditLastPayment.setText(credit.getDueDate());
                        creditMaxExpend.setText(credit.getCardLimit());
                        paymentNumLeast.setText(credit.getMinAmount());
                        unGetPayment.setText(credit.getNotOutAmount());
                        // The due amount is shown as given, with a yuan sign in front and no
                        // formatting.
                        payAmount.setText("¥" + credit.getDueAmount());
                        // expireDays is a signed day count: empty hides the count; a leading minus
                        // means overdue, so "-3" shows the overdue title and "3" plus the day
                        // unit, while "5" shows the in-time title and "5" plus the unit.
                        String leastTime = credit.getExpireDays();
                        String unit = LocalStrings.getString("day_2");
                        if (TextUtils.isEmpty(leastTime)) {
                            typeLeastTimeText.setVisibility(GONE);
                        } else if (leastTime.startsWith("-")) {
                            typeLeastTimeTitle.setText(LocalStrings
                                    .getString("text_credit_over_time"));
                            typeLeastTimeText.setVisibility(VISIBLE);
                            typeLeastTimeText.setText(leastTime
                                    .substring(1) + unit);
                        } else {
                            typeLeastTimeTitle.setText(LocalStrings
                                    .getString("text_credit_in_time"));
                            typeLeastTimeText.setVisibility(VISIBLE);
                            typeLeastTimeText.setText(leastTime + unit);
                        }

                        paymentButton.setText(LocalStrings
                                .getString("text_pay_atonce"));
                    } else {
                        // 支持账单但无账单数据
                        headParent
                                .setBackgroundResource(R.drawable.card_item_background_top);
                        // 同时显示名字和支付凭证时自适应高度
                        if (realNameText.getVisibility() == VISIBLE
                                && payCert.getVisibility() == VISIBLE) {
                            headParams.height = LayoutParams.WRAP_CONTENT;
                        } else {
                            headParams.height = (int) getContext()
                                    .getResources().getDimension(
                                            R.dimen.padding_178);
                        }
                        // Cards that support bills but have no bill data hide the details and the
                        // pay button, and use the top-only background.
                        cardInfoDetail.setVisibility(GONE);
                        cardDetailPay.setVisibility(GONE);
                        typeDefault.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // 不支持账单
                    headParent
                            .setBackgroundResource(R.drawable.card_item_background_top);
                    // Cards that do not support bills get the same layout as the no-data case
                    // above.
                    cardInfoDetail.setVisibility(GONE);
                    cardDetailPay.setVisibility(GONE);
                    typeDefault.setVisibility(View.INVISIBLE);
                    // 同时显示名字和支付凭证时自适应高度
                    if (realNameText.getVisibility() == VISIBLE
                            && payCert.getVisibility() == VISIBLE) {
                        headParams.height = LayoutParams.WRAP_CONTENT;
                    } else {
                        headParams.height = (int) getContext().getResources()
                                .getDimension(R.dimen.padding_178);
                    }
                }
            } else {
                // For a non-demo TSM card, the default-card mark is shown when its app ID equals
                // the bound appId, ignoring case; the cast expects each TSM-media model that is
                // not a UPCardInfo to be a UPTsmCardInfo.
                if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == cardInfo
                        .getCardMediaType() && !cardInfo.isDemo()) {
                    if (((UPTsmCardInfo) cardInfo).getAppID()
                            .equalsIgnoreCase(appId)) {
                        typeDefault.setVisibility(View.VISIBLE);
                    } else {
                        typeDefault.setVisibility(View.INVISIBLE);
                    }
                }
                // These cards use the fixed padding_178 height and hide every badge and detail
                // that only UPCardInfo cards set, so nothing shown for an earlier card stays
                // visible when the view is rebound.
                headParams.height = (int) getContext().getResources()
                        .getDimension(R.dimen.padding_178);
                headParent
                        .setBackgroundResource(R.drawable.card_item_background_top);
                cardInfoDetail.setVisibility(GONE);
                cardDetailPay.setVisibility(GONE);
                typeLeastTimeText.setVisibility(GONE);
                payCert.setVisibility(GONE);
                authCert.setVisibility(GONE);
                realNameText.setVisibility(GONE);
                normalPassIcon.setVisibility(GONE);
            }
            // The edited params are set back on the header for every non-cash card so that the new
            // height takes effect in the next layout.
            headParent.setLayoutParams(headParams);
        }
    }
}
