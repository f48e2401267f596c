/*
 * Shows one secure-element card application and runs its functions, loading it through a chain of
 * TSM requests whose answers arrive in onRequestResult. Message 15 asks for the app info. Its
 * result (5) stores seAppDetail and asks for the card info read from the SE (10001), which leads
 * to the default-card query (10004 or 10009) and then to refreshViews. A failed step is remembered
 * in pendingType and repeated by onLoaded when the error view is reloaded. Clicks open the
 * function pages, onActivityResult applies what they return, and goBack and the card service
 * result hand the AID back to the caller.
 */
package com.unionpay.client3.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardApply;
import com.unionpay.activity.card.UPActivityMetro;
import com.unionpay.activity.card.UPActivityMetroAgreement;
import com.unionpay.client3.tsm.UPActivityAccountView;
import com.unionpay.client3.tsm.UPActivityCardIntro;
import com.unionpay.client3.tsm.UPActivityEbillRecharge;
import com.unionpay.client3.tsm.UPActivityTransRecords;
import com.unionpay.client3.tsm.UPActivityTsmBase;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.widget.UPUrlImageView;

import java.math.BigInteger;

/**
 * The SE card hub: the card's application on the secure element (name, type, number, e-cash
 * balance, the balance last queried), whether it is the default card, and its functions:
 * recharge, account, records, introduction, card service, metro and the service phone.
 *
 * <p>Opened by explicit intent with "card_data" (UPActivityMyCard$MyCardData, category 2 for a
 * card on the SE), "appAid" and "appVersion". The card service and metro pages are the current
 * copies in activity/card; the balance refresh opens the current balance query (request 102).
 */
public class UPActivityMyCardTsmDetail extends UPActivityTsmBase implements View.OnClickListener {

  /**
   * onCreate shows exactly one of these two views, chosen by the card category.
   */
  private View normalContentView; // 普通卡内容
  private View specialContentView; // 特殊卡内容
  private RelativeLayout ebillRechargeLayout; // 充值
  private RelativeLayout accountViewLayout; // 账户查询
  private RelativeLayout transRecordsLayout; // 交易记录
  private RelativeLayout cardIntroLayout; // 卡介绍
  private RelativeLayout cardApplyLayout; // 卡服务
  /**
   * Visible only for one AID (see refreshViews). Its click sends lockCard for this card, and the
   * deposit answer (10011) chooses between the metro agreement page and the metro page.
   */
  private RelativeLayout deleteCardLayout;
  private RelativeLayout servicePhoneLayout; // 服务电话
  private UPUrlImageView logoImage; // logo
  private ImageView reminderDot; // 提醒
  private UPTextView cardNumberText; // 卡号
  private UPTextView balanceText; // 余额
  private UPTextView cardTypeText; // 卡类型
  private UPTextView appNameText;
  private UPTextView balanceDateText; // 余额刷新日期
  /**
   * Shows the e-cash balance read from the card, followed by the split tag; a recharge result
   * (114) updates it.
   */
  private UPTextView cardSuffixText;
  private ImageView refreshIcon; // 刷新图标
  private ImageView defaultIcon; // 默认图标
  private UPTextView setDefaultText; // 设为默认
  private UPButton setDefaultButton; // 设置默认按钮

  /**
   * Null until the 10001 result. It is replaced by a placeholder when the SE returns no card info,
   * and by the card info a recharge returns.
   */
  AbsPBOCManager.CardInfo cardInfo2; // SE读取的卡信息
  /**
   * Null until the app info result (5); onClick and the 102 result do nothing while it is null.
   */
  UPSeAppDetail seAppDetail; // 制卡应用详细信息
  /**
   * Set from the 10004 or 10009 result and by a successful 10005. It is not queried when the card
   * info read returns nothing.
   */
  private boolean isDefaultCard = false; // 是否默认卡
  /**
   * Must be in the intent: onCreate, getAppAid, the 5 result, goBack and the 113 result all
   * dereference it.
   */
  private UPActivityMyCard$MyCardData cardData; // 上一个界面传过来的卡信息
  /** The step to repeat when the error view is reloaded. */
  private int pendingType = -1;

  /**
   * Sends the app info request, answered as type 5. The version comes only from the intent extra,
   * while the AID falls back to the card data.
   */
  private void requestAppInfo() {
    UPGetSeAppInfoParam param = new UPGetSeAppInfoParam();
    param.setSeId(getSeId());
    param.setAppAid(getAppAid());
    param.setAppVersion(getIntent().getStringExtra("appVersion"));
    getSeAppInfo(param);
  }

  /**
   * An absent or empty "appAid" extra falls back to the AID of the card data.
   */
  private String getAppAid() {
    String appAid = getIntent().getStringExtra("appAid");
    return TextUtils.isEmpty(appAid) ? cardData.getAppAid() : appAid;
  }

  /**
   * Whether this card is the default one: a Samsung SE names its default card, the other SEs say
   * whether the application is active.
   */
  private void queryDefault() {
    // Runs only after seAppDetail is set; the branch for other SE types reads its AID directly.
    if ("02".equalsIgnoreCase(getSeType())) {
      reloadAppList();
    } else {
      UPCardParam param = new UPCardParam();
      param.setAppAid(seAppDetail.getAppAid());
      activateCard(param);
    }
  }

  /**
   * Fills the card views from seAppDetail and cardInfo2, so both must be set first. It runs once
   * per load, after the default query or after the placeholder card info is built.
   */
  private void refreshViews() {
    // 名称
    appNameText.setText(seAppDetail.getAppName());
    // 类型
    String aid = seAppDetail.getAppAid();
    // The type code is characters 14 and 15 (zero-based) of the AID. An AID shorter than 16
    // characters gives an empty code, which still goes to the type lookup.
    String typeCode = aid.length() >= 16 ? aid.substring(14, 16) : "";
    cardTypeText.setText(LocalStrings.getString(UPTsmUtils.getValueCardType(typeCode)));
    // 卡号
    String cardNumber = cardInfo2.getPan();
    if (TextUtils.isEmpty(cardNumber)) {
      // With no PAN, a localized placeholder number is formatted instead.
      cardNumberText.setText(UPUtils.getFormatCardNum(LocalStrings.getString("label_card_default_num")));
    } else {
      cardNumberText.setText(UPUtils.getFormatCardNum(cardNumber));
    }
    // logo
    logoImage.setDefaultDrawable(getResources().getDrawable(R.drawable.icon_xml_card));
    // The default drawable stays when the provider logo path is empty, since no URL is loaded
    // then.
    if (!TextUtils.isEmpty(seAppDetail.getAppProviderLogo())) {
      logoImage.loadUrl(TsmConstants.IMAGE_BASE_URL + seAppDetail.getAppProviderLogo());
    }

    cardSuffixText.setText(cardInfo2.getFormattedBalance() + LocalStrings.getString("split_tag"));

    // 余额: the balance and date the balance query stored, under keys built from the MD5 of the
    // AID.
    showStoredBalance();
    // For type code "06" the stored balance just shown is overwritten with the no-data text and
    // the refresh icon is hidden. This step must therefore come after showStoredBalance.
    if ("06".equals(typeCode)) {
      // 状态为06时隐藏刷新按钮
      balanceText.setText(LocalStrings.getString("card_data_have_not"));
      balanceText.setTextAppearance(this, R.style.cardTypeTextStyle);
      refreshIcon.setVisibility(View.GONE);
    } else {
      refreshIcon.setVisibility(View.VISIBLE);
    }
    // 仅指定应用显示该入口
    if (!"A0000003330101060003100000021000".equalsIgnoreCase(aid)) {
      // Compared case-insensitively; for any other AID the entry is hidden.
      deleteCardLayout.setVisibility(View.GONE);
    }
    showDefault();
    // A new listener is set on each refresh; a successful balance query comes back as request 102.
    refreshIcon.setOnClickListener(new BalanceRefreshListener(this));
    // 有没有更新
    if ("01".equals(seAppDetail.getReminderType())) {
      String read = UpPreferences.getString4(this, aid + "_read");
      if (!"1".equals(read)) {
        reminderDot.setVisibility(View.VISIBLE); // 有新數據
      }
    }
    showContent();
  }

  /**
   * Both the balance and its date must be stored. If either is empty, the no-history text is shown
   * and the date view keeps whatever it held.
   */
  private void showStoredBalance() {
    String aid = UPUtils.getMD5(seAppDetail.getAppAid());
    String balance = UpPreferences.getString4(this, "balance" + aid);
    String involvedDate = UpPreferences.getString4(this, "date" + aid);
    if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(involvedDate)) {
      balanceText.setText(UPUtils.getFormatCurrency(balance));
      balanceText.setTextAppearance(this, R.style.balanceTextStyle);
      balanceDateText.setText(involvedDate);
    } else {
      balanceText.setText(LocalStrings.getString("balance_no_history"));
      balanceText.setTextAppearance(this, R.style.cardTypeTextStyle);
    }
  }

  /**
   * The default icon shows only for the default card, and the set-default button and text show
   * only otherwise.
   */
  private void showDefault() {
    setDefaultButton.setVisibility(isDefaultCard ? View.GONE : View.VISIBLE);
    defaultIcon.setVisibility(isDefaultCard ? View.VISIBLE : View.GONE);
    setDefaultText.setVisibility(isDefaultCard ? View.GONE : View.VISIBLE);
  }

  @Override
  protected final void onRequestResult(TsmMessage message, Object data) {
    super.onRequestResult(message, data);
    switch (message.getType()) {
      // Starts the load chain; the loading indicator covers every step up to the page refresh.
      case 15:
        showLoadingIndicator();
        requestAppInfo();
        break;
      // 制卡应用信息，查询成功，继续读卡信息
      case 5: {
        // A result that is not a UPSeAppInfoResult, or one without detail, counts as a failure.
        // pendingType 5 makes the next reload start again from the app info request.
        UPSeAppDetail detail = data instanceof UPSeAppInfoResult ? ((UPSeAppInfoResult) data).getSeAppDetail() : null;
        if (null == detail) {
          pendingType = 5;
          showToastMessage(LocalStrings.getString("tsm_request_card_info_fail"));
          showErrorView();
          return;
        }
        seAppDetail = detail;
        // A card type passed from the previous screen overrides the one returned with the app
        // detail.
        if (!TextUtils.isEmpty(cardData.getCardType())) {
          seAppDetail.setCartType(cardData.getCardType());
        }
        UPLocalCardInfoParam param = new UPLocalCardInfoParam();
        param.setAppAid(seAppDetail.getAppAid());
        getLocalCardInfo(param);
        break;
      }
      case 10001: { // 获取卡信息
        // The SE answers in a Bundle under "msg". A null card info skips the default query and
        // falls back to a placeholder.
        cardInfo2 = ((Bundle) data).getParcelable("msg");
        if (null != cardInfo2) {
          queryDefault();
        } else { // 由于没用取到卡信息，则模拟进行该步骤
          // The default query is skipped on this path, so the default controls show whatever
          // isDefaultCard already holds (false on the first load).
          cardInfo2 = new AbsPBOCManager.CardInfo();
          String balance = LocalStrings.getString("label_card_default_balance_value");
          cardInfo2.setBalance(balance);
          // The balance is in fen, e.g. 1234 becomes 12.34.
          cardInfo2.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance, 0.01f));
          refreshViews();
          dismissDialog();
        }
        break;
      }
      case 10004: { // 获取默认卡信息
        String defaultCard = ((Bundle) data).getString("msg");
        // The card is the default when the returned AID matches its own, ignoring case; a null
        // answer gives false.
        isDefaultCard = seAppDetail.getAppAid().equalsIgnoreCase(defaultCard);
        refreshViews();
        dismissDialog();
        break;
      }
      case 10009: // 是否默认卡
        isDefaultCard = ((Bundle) data).getBoolean("msg");
        refreshViews();
        dismissDialog();
        break;
      case 10005: { // 设置默认卡
        dismissDialog();
        Bundle bundle = (Bundle) data;
        // Only response code "00" counts as success. A null bundle or any other code shows the
        // failure toast and keeps the current state.
        if (bundle != null && "00".equals(bundle.getString("action_resp_code"))) {
          isDefaultCard = true;
          // The new default is stored so that a later switch knows which card to turn off.
          dataManager.setTsmDefaultCard(seAppDetail.getAppAid());
          // Only the default controls are refreshed, not the whole page.
          showDefault();
        } else {
          showToastMessage(LocalStrings.getString("tip_set_card_default_fail"));
        }
        break;
      }
      case 10011: { // 判断当前应用是否已经激活: the metro deposit
        dismissDialog();
        String value = ((Bundle) data).getString("msg");
        // An empty value means the card could not be read, and no page opens.
        if (TextUtils.isEmpty(value)) {
          showToastMessage(LocalStrings.getString("toast_read_ic_card_fail"));
          break;
        }
        // Zero deposit means not activated, so the agreement page opens instead of the metro page.
        if (new BigInteger(value, 16).intValue() <= 0) { // 未激活
          Intent intent = new Intent(this, UPActivityMetroAgreement.class);
          intent.putExtra("appAid", seAppDetail.getAppAid());
          intent.putExtra("appVersion", seAppDetail.getAppVersion());
          // Only the agreement page gets the card info; the metro page gets the server's maximum
          // station data version instead.
          intent.putExtra("cardinfo", cardInfo2);
          startActivity(intent);
        } else { // 已激活
          Intent intent = new Intent(this, UPActivityMetro.class);
          intent.putExtra("appAid", seAppDetail.getAppAid());
          intent.putExtra("appVersion", seAppDetail.getAppVersion());
          intent.putExtra("serverSideMaxVer", seAppDetail.getStationDataMaxVer());
          startActivity(intent);
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected final void onRequestError(TsmMessage message, String resultCode, String msg) {
    super.onRequestError(message, resultCode, msg);
    switch (message.getType()) {
      // Only steps of the load chain are retried. Errors of other requests, such as setting the
      // default or reading the deposit, get no handling here.
      case 5:
      case 10001:
      case 10004:
      case 10009:
        pendingType = message.getType();
        dismissDialog();
        showErrorView();
        break;
      default:
        break;
    }
  }

  @Override
  protected final void onLoaded() {
    super.onLoaded();
    // Cleared before the retry, so a later reload without a new error does nothing.
    int type = pendingType;
    pendingType = -1;
    // A failed app info request is repeated itself. Every later step restarts from reading the
    // card info, because the default query follows that read.
    if (type == 5) {
      showLoadingIndicator();
      requestAppInfo();
    } else if (type > 0 && seAppDetail != null) {
      showLoadingIndicator();
      UPLocalCardInfoParam param = new UPLocalCardInfoParam();
      param.setAppAid(seAppDetail.getAppAid());
      getLocalCardInfo(param);
    }
  }

  @Override
  protected final void goBack() {
    // The default card AID is returned only when this card is the default.
    if (isDefaultCard) {
      // The result code 0 is the value of RESULT_CANCELED. No result is set at all when this card
      // is not the default.
      Intent intent = new Intent();
      intent.putExtra("default_card", cardData.getAppAid());
      setResult(0, intent);
    }
    finish();
  }

  @Override
  protected final String getPageName() {
    return "MyCardTsmDetail";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 102:
        // The balance query stored the new balance and its date.
        if (Activity.RESULT_OK == resultCode && seAppDetail != null) {
          showStoredBalance();
        }
        break;
      // When the card service page reports OK, this page closes too. It hands back the AID, and
      // also the same AID as "default_card" when this card is the default.
      case 113:
        if (Activity.RESULT_OK == resultCode) {
          Intent intent = new Intent();
          intent.putExtra("appAid", cardData.getAppAid());
          if (isDefaultCard) {
            intent.putExtra("default_card", cardData.getAppAid());
          }
          setResult(RESULT_OK, intent);
          finish();
        }
        break;
      case 114:
        if (Activity.RESULT_OK == resultCode && data != null) {
          // Recharge returns the card info with the new e-cash balance under "cardinfo".
          AbsPBOCManager.CardInfo resultCardInfo = data.getParcelableExtra("cardinfo");
          // Without card info in the result, the old balance stays on screen.
          if (resultCardInfo != null) {
            cardInfo2 = resultCardInfo;
            cardSuffixText.setText(resultCardInfo.getFormattedBalance() + LocalStrings.getString("split_tag"));
          }
        }
        break;
      case 115:
        // 关闭该提示
        reminderDot.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // Routing back presses through goBack makes them return the default-card result too.
    goBack();
  }

  @Override
  public void onClick(View view) {
    // Clicks are ignored until the app info has arrived, because every branch reads seAppDetail.
    if (seAppDetail == null) {
      return;
    }
    Intent intent;
    int id = view.getId();
    if (id == R.id.idBtnCardImport) { // 设为默认
      showMessageDialog(LocalStrings.getString("tip_loading"));
      UPCardParam activateCard = new UPCardParam();
      activateCard.setAppAid(seAppDetail.getAppAid());
      // A ZTE SE switches in one request that turns the current default off and this card on.
      if ("03".equalsIgnoreCase(getSeType())) {
        UPSetDefaultCardParam param = new UPSetDefaultCardParam();
        UPCardParam deactivateCard = new UPCardParam();
        deactivateCard.setAppAid(dataManager.getTsmDefaultCard());
        param.setDeactivateCard(deactivateCard);
        param.setActivateCard(activateCard);
        setDefaultCard(param);
      } else {
        setDefaultCard(activateCard);
      }
    } else if (id == R.id.idMyCardTsmEbillRecharge) { // 充值
      intent = new Intent(this, UPActivityEbillRecharge.class);
      intent.putExtra("info", seAppDetail);
      // Request 114 lets the new balance show on return.
      startActivityForResult(intent, 114);
    } else if (id == R.id.idMyCardTsmAccountView) { // 账户查询
      intent = new Intent(this, UPActivityAccountView.class);
      intent.putExtra("info", seAppDetail);
      startActivity(intent);
    } else if (id == R.id.idMyCardTsmTransRecords) { // 交易记录
      intent = new Intent(this, UPActivityTransRecords.class);
      intent.putExtra("info", seAppDetail);
      startActivity(intent);
    } else if (id == R.id.idMyCardTsmCardIntro) { // 卡介绍
      intent = new Intent(this, UPActivityCardIntro.class);
      intent.putExtra("appAid", seAppDetail.getAppAid());
      intent.putExtra("reminderType", seAppDetail.getReminderType());
      intent.putExtra("reminderMsg", seAppDetail.getReminderMsg());
      intent.putExtra("cardintro", seAppDetail.getAppDesc());
      // Request 115 hides the reminder dot on return.
      startActivityForResult(intent, 115);
    } else if (id == R.id.idMyCardTsmCardApply) { // 卡服务
      intent = new Intent(this, UPActivityCardApply.class);
      intent.putExtra("appAid", seAppDetail.getAppAid());
      intent.putExtra("appVersion", seAppDetail.getAppVersion());
      intent.putExtra("transElsType", 1);
      intent.putExtra("default_card", isDefaultCard);
      intent.putExtra("appName", seAppDetail.getAppName());
      // Request 113: an OK result closes this page as well.
      startActivityForResult(intent, 113);
    } else if (id == R.id.idMyCardTsmDeleteCard) {
      showMessageDialog(LocalStrings.getString("tip_loading"));
      UPCardParam param = new UPCardParam();
      param.setAppAid(seAppDetail.getAppAid());
      // The metro deposit tells whether the metro application is activated (10011).
      lockCard(param);
    } else if (id == R.id.idMyCardTsmServicePhone) { // 服务电话
      // ACTION_DIAL fills the number in without placing the call.
      startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + seAppDetail.getServicePhone())));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.up_card_tsm_detail);
    // The indicator stays until the chain started by message 15 refreshes the page or shows the
    // error view.
    showLoadingIndicator();
    setTitleText(LocalStrings.getString("title_bank_detail"));
    setLeftText(LocalStrings.getString("btn_back"));
    // The card data from the previous screen is required; later steps read its AID and type.
    cardData = getIntent().getParcelableExtra("card_data");

    normalContentView = findViewById(R.id.idMyCardTsmNormalContent);
    specialContentView = findViewById(R.id.idMyCardTsmSpecialContent);
    // A card that is not on the SE (category other than 2) has no SE functions to show.
    boolean onSe = 2 == cardData.getCardCategory();
    normalContentView.setVisibility(onSe ? View.GONE : View.VISIBLE);
    specialContentView.setVisibility(onSe ? View.VISIBLE : View.GONE);

    logoImage = (UPUrlImageView) findViewById(R.id.my_card_logo);
    defaultIcon = (ImageView) findViewById(R.id.idBtnDefaultIcon);
    setDefaultText = (UPTextView) findViewById(R.id.idTvSetDefault);
    appNameText = (UPTextView) findViewById(R.id.my_card_name);
    cardTypeText = (UPTextView) findViewById(R.id.idMyCardTsmCardType);
    cardNumberText = (UPTextView) findViewById(R.id.idTvBankName);
    balanceText = (UPTextView) findViewById(R.id.idMyCardTsmBalance);
    balanceDateText = (UPTextView) findViewById(R.id.idMyCardTsmBalanceTip);
    refreshIcon = (ImageView) findViewById(R.id.idMyCardTsmBalanceRefresh);
    cardSuffixText = (UPTextView) findViewById(R.id.my_card_credit_card_suffix_tip);
    setDefaultButton = (UPButton) findViewById(R.id.idBtnCardImport);
    // Only the set-default button and the function rows get this activity as their listener;
    // onClick tells them apart by view ID.
    setDefaultButton.setOnClickListener(this);

    ebillRechargeLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmEbillRecharge);
    accountViewLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmAccountView);
    transRecordsLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmTransRecords);
    cardIntroLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmCardIntro);
    // The reminder dot is looked up inside the card intro row.
    reminderDot = (ImageView) cardIntroLayout.findViewById(R.id.idMyCardTsmNewHint);
    cardApplyLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmCardApply);
    deleteCardLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmDeleteCard);
    servicePhoneLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmServicePhone);

    ebillRechargeLayout.setOnClickListener(this);
    accountViewLayout.setOnClickListener(this);
    transRecordsLayout.setOnClickListener(this);
    cardIntroLayout.setOnClickListener(this);
    cardApplyLayout.setOnClickListener(this);
    deleteCardLayout.setOnClickListener(this);
    servicePhoneLayout.setOnClickListener(this);
  }

}
