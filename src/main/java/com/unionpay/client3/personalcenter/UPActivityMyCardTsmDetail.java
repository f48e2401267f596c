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
import com.unionpay.client3.tsm.UPActivityAccountView;
import com.unionpay.client3.tsm.UPActivityCardApply;
import com.unionpay.client3.tsm.UPActivityCardIntro;
import com.unionpay.client3.tsm.UPActivityEbillRecharge;
import com.unionpay.client3.tsm.UPActivityMetro;
import com.unionpay.client3.tsm.UPActivityMetroAgreement;
import com.unionpay.client3.tsm.UPActivityTransRecords;
import com.unionpay.client3.tsm.UPActivityTsmBase;
import com.unionpay.io.NetRequest;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmPreferences;
import com.unionpay.tsm.utils.TsmUrls;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.math.BigInteger;

import org.json.JSONException;

public class UPActivityMyCardTsmDetail extends UPActivityTsmBase implements View.OnClickListener {

  private View normalContentView; // 普通卡内容
  private View specialContentView; // 特殊卡内容
  private RelativeLayout ebillRechargeLayout; // 充值
  private RelativeLayout accountViewLayout; // 账户查询
  private RelativeLayout transRecordsLayout; // 交易记录
  private RelativeLayout cardIntroLayout; // 卡介绍
  private RelativeLayout cardApplyLayout; // 卡服务
  private RelativeLayout deleteCardLayout;
  private RelativeLayout servicePhoneLayout; // 服务电话
  private UPUrlImageView logoImage; // logo
  private ImageView reminderDot; // 提醒
  private UPTextView cardNumberText; // 卡号
  private UPTextView balanceText; // 余额
  private UPTextView cardTypeText; // 卡类型
  private UPTextView appNameText;
  private UPTextView balanceDateText; // 余额刷新日期
  private UPTextView cardSuffixText;
  private ImageView refreshIcon; // 刷新图标
  private ImageView defaultIcon; // 默认图标
  private UPTextView setDefaultText; // 设为默认
  private UPButton setDefaultButton; // 设置默认按钮

  AbsPBOCManager.CardInfo cardInfo2; // SE读取的卡信息
  UPSeAppDetail seAppDetail; // 制卡应用详细信息
  private boolean isDefaultCard = false; // 是否默认卡
  private UPActivityMyCard.MyCardData cardData; // 上一个界面传过来的卡信息

  private void initTitleBar() {
    // AID and version must be in the intent extras; missing extras make getExtras return null.
    String appAid = getIntent().getExtras().getString("appAid");
    String appVersion = getIntent().getExtras().getString("appVersion");
    UPGetSeAppInfoParam param = new UPGetSeAppInfoParam();
    param.setSeId(tsmManager.getSeConfig().getSeId());
    param.setAppAid(appAid);
    param.setAppVersion(appVersion);
    requestSeAppInfo(param);
  }

  private void initLoadingViews() {
    // The default-card query needs the app detail, so it is skipped until message 5 has stored it.
    if (null == seAppDetail) {
      return;
    }
    UPCardParam param = new UPCardParam();
    param.setAppAid(seAppDetail.getAppAid());
    queryDefaultCard(param);
  }

  private void refreshViews() {
    // 名称
    appNameText.setText(seAppDetail.getAppName());
    // 类型
    cardTypeText.setText(LocalStrings.getString(UPTsmUtils.getValueCardType(seAppDetail.getAppAid()
        .substring(14, 16))));
    // 卡号
    String cardNumber = cardInfo2.getCardNumber();
    if (TextUtils.isEmpty(cardNumber)) {
      cardNumberText.setText(UPUtils.getFormatCardNum(LocalStrings
          .getString("label_card_default_num")));
    } else {
      cardNumberText.setText(UPUtils.getFormatCardNum(cardNumber));
    }
    // logo
    logoImage.setLoadMode(1);
    logoImage.setDefaultDrawable(getResources().getDrawable(R.drawable.icon_xml_card));
    logoImage.setImageUrl(TsmUrls.IMAGE_URL_PREFIX + seAppDetail.getAppProviderLogo());

    cardSuffixText.setText(cardInfo2.getFormattedBalance() + LocalStrings.getString("split_tag"));

    // 余额
    String aid = UPUtils.getMD5(seAppDetail.getAppAid());
    // Cached balance and date are stored under keys built from the MD5 of the AID, so the two
    // reads must use the same prefixes as the code that writes them.
    String balance = PrefUtils.getString(UPActivityMyCardTsmDetail.this, "balance" + aid, "");
    String involvedDate = PrefUtils.getString(UPActivityMyCardTsmDetail.this, "date" + aid, "");
    // The cached balance is shown only when both balance and date exist; a non-numeric stored
    // balance makes parseDouble throw NumberFormatException.
    if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(involvedDate)) {
      double involvedBalance = Double.parseDouble(balance);
      // Round-tripping through double normalises the text, so "12" becomes "12.0" before currency
      // formatting.
      String balanceValue = String.valueOf(involvedBalance);
      balanceText.setText(UPUtils.getFormatCurrency(balanceValue));
      balanceText.setTextAppearance(UPActivityMyCardTsmDetail.this, R.style.balanceTextStyle);
      balanceDateText.setText(involvedDate);
    } else {
      balanceText.setText(LocalStrings.getString("balance_no_history"));
      balanceText.setTextAppearance(UPActivityMyCardTsmDetail.this, R.style.cardTypeTextStyle);
    }
    // The two characters at index 14 and 15 of the AID from the previous screen select the state;
    // an AID shorter than 16 characters throws StringIndexOutOfBoundsException.
    String cardState = cardData.getAppAid().substring(14, 16);
    if ("06".equals(cardState)) {
      // 状态为06时隐藏刷新按钮
      balanceText.setText(LocalStrings.getString("card_data_have_not"));
      balanceText.setTextAppearance(UPActivityMyCardTsmDetail.this, R.style.cardTypeTextStyle);
      refreshIcon.setVisibility(View.GONE);
    } else {
      refreshIcon.setVisibility(View.VISIBLE);
    }
    // 仅指定应用显示该入口
    if (!"A0000003330101060003100000021000".equalsIgnoreCase(seAppDetail.getAppAid())) {
      deleteCardLayout.setVisibility(View.GONE);
    }
    // 設爲默認
    if (isDefaultCard) {
      setDefaultButton.setVisibility(View.GONE);
      defaultIcon.setVisibility(View.VISIBLE);
      setDefaultText.setVisibility(View.GONE);
    } else {
      setDefaultButton.setVisibility(View.VISIBLE);
      defaultIcon.setVisibility(View.GONE);
      setDefaultText.setVisibility(View.VISIBLE);
    }
    refreshIcon.setVisibility(View.VISIBLE);
    refreshIcon.setOnClickListener(new BalanceRefreshListener(UPActivityMyCardTsmDetail.this));
    // 有没有更新
    if ("01".equals(seAppDetail.getReminderType())) {
      boolean isRead = false;
      if (null != seAppDetail) {
        String read =
            TsmPreferences.getString(UPActivityMyCardTsmDetail.this, seAppDetail.getAppAid() + "_read",
                "");
        if (("1").equals(read)) {
          isRead = true;
        }
      } else {
        isRead = true;
      }
      if (!isRead) {
        reminderDot.setVisibility(View.VISIBLE); // 有新數據
      }
    }
    showContent();
  }

  @Override
  protected final void onRequestSuccess(NetRequest r, String response) {
    super.onRequestSuccess(r, response);
    try {
      String retCode = parseResponse(r, response);
      if (retCode == null) {
        return;
      }
      switch (r.getRequestId()) {
        case 23:
          // Request 23 only needs its progress dialog closed, on both success and error.
          dismissDialog();
          break;
        default:
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // A response that cannot be parsed is handled with key "10003".
      requestWithKey(r, "10003");
    }
  }

  @Override
  protected final void handleResponseCode(NetRequest r, String response,
      String responseDescription) {
    super.handleResponseCode(r, response, responseDescription);
    switch (r.getRequestId()) {
      case 23:
        dismissDialog();
        break;
      case 70:
        showErrorView();
        break;
      default:
        break;
    }
  }

  @Override
  protected final void onRequestResult(TsmMessage message, Object data) {
    switch (message.getMessageId()) {
      // 制卡应用信息，查询成功，继续去查SE信息
      case 5:
        UPSeAppDetail seAppDetailSE = ((UPSeAppInfoResult) data).getSeAppDetail();
        if (null == seAppDetailSE) {
          showToast(LocalStrings.getString("tsm_request_card_info_fail"));
          return;
        }
        UPActivityMyCardTsmDetail.this.seAppDetail = seAppDetailSE;
        // Card type comes from the previous screen's data, not from the server reply.
        seAppDetail.setCartType(cardData.getCardType());
        // 开启读取卡信息流程
        showLoading();
        showProgressDialog(LocalStrings.getString("tsm_read_local_card_info"));
        // 发送读取卡信息消息
        UPLocalCardInfoParam param = new UPLocalCardInfoParam();
        param.setAppAid(seAppDetail.getAppAid());
        readLocalCardInfo(param);
        break;
      case 15:
        initTitleBar();
        break;
      case 10001: // 获取卡信息
        // The card info travels in the bundle under "msg"; a null result means the SE gave nothing
        // back.
        cardInfo2 = (AbsPBOCManager.CardInfo) ((Bundle) data).getParcelable("msg");
        if (null != cardInfo2) {
          // Management types "03" and "04" go straight to the default-card query, while "02"
          // fetches SE info first; any other type leaves the loading state as it is.
          String involvedCardManageType = tsmManager.getSeConfig().getCardManageType();
          if ("02".equalsIgnoreCase(involvedCardManageType)) {
            fetchSeInfo();
          } else if ("03".equalsIgnoreCase(involvedCardManageType)) {
            initLoadingViews();
          } else if ("04".equalsIgnoreCase(involvedCardManageType)) {
            initLoadingViews();
          }
        } else { // 由于没用取到卡信息，则模拟进行该步骤
          cardInfo2 = new AbsPBOCManager.CardInfo();
          // 卡号
          cardInfo2.setCardNumber(UPUtils.getFormatCardNum(LocalStrings.getString("label_card_default_num")));
          // 余额
          String balance = LocalStrings.getString("label_card_default_balance_value");
          cardInfo2.setBalance(balance);
          // The balance is formatted with a factor of 0.01, so the stored value is in hundredths
          // of the currency unit, e.g. 1234 becomes 12.34.
          cardInfo2.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance, 0.01f));
          refreshViews();
          dismissDialog();
        }
        break;
      case 10004: // 获取默认卡信息
        Bundle bundle = (Bundle) data;
        if (null != bundle) {
          String defaultCard = bundle.getString("msg");
          String currentCard = seAppDetail.getAppAid();
          // The current card is the default only when its AID matches the AID of the returned
          // default card exactly, case included.
          if (currentCard.equals(defaultCard)) {
            isDefaultCard = true;
          } else {
            isDefaultCard = false;
          }
          refreshViews();
          dismissDialog();
        } else {
          refreshViews();
          dismissDialog();
        }
        break;
      case 10005: // 设置默认卡
        bundle = (Bundle) data;
        if (null != bundle) {
          String responseCode = bundle.getString("action_resp_code");
          // Only response code "00" counts as success; the new default is stored in the manager so
          // later switches know which card to deactivate.
          if ("00".equals(responseCode)) {
            isDefaultCard = true;
            tsmManager.setDefaultCardAid(seAppDetail.getAppAid());
            // 更新UI
            setDefaultButton.setVisibility(View.GONE);
            defaultIcon.setVisibility(View.VISIBLE);
            setDefaultText.setVisibility(View.GONE);
          } else {
            showToast(LocalStrings.getString("tip_set_card_default_fail"));
          }
          dismissDialog();
        }
        break;
      case 10009: // 是否默认卡
        bundle = (Bundle) data;
        if (null != bundle) {
          // With no bundle the previous default flag is kept, but the page is still refreshed.
          isDefaultCard = bundle.getBoolean("msg");
        }
        refreshViews();
        dismissDialog();
        break;
      case 10011: // 判断当前应用是否已经激活
        dismissDialog();
        bundle = (Bundle) data;
        if (null != bundle) {
          String appActiveValue = bundle.getString("msg");
          if (!TextUtils.isEmpty(appActiveValue)) {
            // The activation value is parsed as hexadecimal, so "0A" gives 10 and "00" gives 0; a
            // non-hex string throws NumberFormatException, which nothing here catches.
            BigInteger bigInteger = new BigInteger(appActiveValue, 16);
            // intValue keeps only the low 32 bits, so a value of "80000000" or more becomes zero
            // or negative and is treated as not activated.
            int temp = bigInteger.intValue();
            // Zero or a negative value means not activated, so the agreement page opens instead of
            // the metro page.
            if (temp <= 0) { // 未激活
              Intent intent = new Intent(this, UPActivityMetroAgreement.class);
              intent.putExtra("appAid", seAppDetail.getAppAid());
              intent.putExtra("appVersion", seAppDetail.getAppVersion());
              if (cardInfo != null) {
                intent.putExtra("cardinfo", cardInfo);
              }
              startActivity(intent);
            } else { // 已激活
              Intent intent = new Intent(this, UPActivityMetro.class);
              intent.putExtra("appAid", seAppDetail.getAppAid());
              intent.putExtra("appVersion", seAppDetail.getAppVersion());
              intent.putExtra("serverSideMaxVer", seAppDetail.getStationDataMaxVer());
              startActivity(intent);
            }
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected final void onRequestError(TsmMessage message, String resultCode, String msg) {
    super.onRequestError(message, resultCode, msg);
    switch (message.getMessageId()) {
      // Any failure in the load chain (app info, card info, default-card query) replaces the page
      // with the error view.
      case 5: // 制卡应用信息
        showErrorView();
        break;
      case 10001: // 获取卡信息
        showErrorView();
        break;
      case 10004: // 获取默认卡信息
        showErrorView();
        break;
      case 10009:
        showErrorView();
        break;
      default:
        break;
    }
  }

  @Override
  protected final void onLoaded() {
    super.onLoaded();
    // Loading begins once the base class has finished loading, by requesting the app info for the
    // AID and version in the intent.
    initTitleBar();
  }

  @Override
  protected final void goBack() {
    // The default card AID is returned only when this card is the default; otherwise no result is
    // set.
    if (isDefaultCard) {
      Intent intent = new Intent();
      intent.putExtra("default_card", cardData.getAppAid());
      // Result code 0 equals RESULT_CANCELED; the caller reads the "default_card" extra and not a
      // success code.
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
        // Request 102 returns a new balance and date that are shown directly without being written
        // to the preferences cache.
        if (Activity.RESULT_OK == resultCode) {
          String date = data.getExtras().getString("date");
          String balance = data.getExtras().getString("balance");
          balanceText.setText(UPUtils.getFormatCurrency(balance));
          balanceText.setTextAppearance(this, R.style.balanceTextStyle);
          balanceDateText.setText(date);
        }
        break;
      case 113:
        if (Activity.RESULT_OK == resultCode) {
          Intent intent = new Intent();
          intent.putExtra("appAid", cardData.getAppAid());
          if (isDefaultCard) {
            intent.putExtra("default_card", cardData.getAppAid());
          }
          // Result code -1 equals RESULT_OK, which tells the caller that the card service page
          // changed this card.
          setResult(-1, intent);
          finish();
        }
        break;
      case 114:
        if (Activity.RESULT_OK == resultCode) {
          Bundle extras = data.getExtras();
          // Recharge returns updated card info under "cardinfo"; only the suffix text is refreshed
          // from it.
          AbsPBOCManager.CardInfo resultCardInfo = (AbsPBOCManager.CardInfo) extras.getParcelable("cardinfo");
          cardSuffixText.setText(resultCardInfo.getFormattedBalance() + LocalStrings.getString("split_tag"));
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
    if (isDefaultCard) {
      Intent intent = new Intent();
      intent.putExtra("default_card", cardData.getAppAid());
      setResult(0, intent);
    }
    finish();
  }

  @Override
  public void onClick(View view) {
    Intent intent = null;
    int id = view.getId();
    switch (id) {
      case R.id.idBtnCardImport: // 设为默认
        if (null != seAppDetail) {
          String involvedCardManageType = tsmManager.getSeConfig().getCardManageType();
          // Types "02" and "04" set the default directly, while "03" needs a switch that
          // deactivates the current default and activates this card in one request.
          if ("02".equalsIgnoreCase(involvedCardManageType)) {
            showProgressDialog(LocalStrings.getString("tip_loading"));
            UPCardParam param = new UPCardParam();
            param.setAppAid(seAppDetail.getAppAid());
            setDefaultCard(param);
          } else if ("03".equalsIgnoreCase(involvedCardManageType)) {
            showProgressDialog(LocalStrings.getString("tip_loading"));
            UPSetDefaultCardParam param = new UPSetDefaultCardParam();
            UPCardParam deactivateCard = new UPCardParam();
            // The card to deactivate is the default AID held by the manager, which message 10005
            // keeps up to date.
            deactivateCard.setAppAid(tsmManager.getDefaultCardAid());
            param.setDeactivateCard(deactivateCard);
            UPCardParam activateCard = new UPCardParam();
            activateCard.setAppAid(seAppDetail.getAppAid());
            param.setActivateCard(activateCard);
            switchDefaultCard(param);
          } else if ("04".equalsIgnoreCase(involvedCardManageType)) {
            showProgressDialog(LocalStrings.getString("tip_loading"));
            UPCardParam param = new UPCardParam();
            param.setAppAid(seAppDetail.getAppAid());
            setDefaultCard(param);
          }
        }
        break;
      case R.id.idMyCardTsmEbillRecharge: // 充值
        intent = new Intent(this, UPActivityEbillRecharge.class);
        intent.putExtra("info", seAppDetail);
        // Request codes 114, 115 and 113 must match the cases handled in onActivityResult.
        startActivityForResult(intent, 114);
        break;
      case R.id.idMyCardTsmAccountView: // 账户查询
        intent = new Intent(this, UPActivityAccountView.class);
        intent.putExtra("info", seAppDetail);
        startActivity(intent);
        break;
      case R.id.idMyCardTsmTransRecords: // 交易记录
        intent = new Intent(this, UPActivityTransRecords.class);
        intent.putExtra("info", seAppDetail);
        startActivity(intent);
        break;
      case R.id.idMyCardTsmCardIntro: // 卡介绍
        intent = new Intent(this, UPActivityCardIntro.class);
        intent.putExtra("appAid", seAppDetail.getAppAid());
        intent.putExtra("reminderType", seAppDetail.getReminderType());
        intent.putExtra("reminderMsg", seAppDetail.getReminderMsg());
        intent.putExtra("cardintro", seAppDetail.getAppDesc());
        startActivityForResult(intent, 115);
        break;
      case R.id.idMyCardTsmCardApply: // 卡服务
        intent = new Intent(this, UPActivityCardApply.class);
        intent.putExtra("appAid", seAppDetail.getAppAid());
        intent.putExtra("appVersion", seAppDetail.getAppVersion());
        intent.putExtra("transElsType", 1);
        intent.putExtra("default_card", isDefaultCard);
        if (null != seAppDetail) {
          intent.putExtra("appName", seAppDetail.getAppName());
        }
        startActivityForResult(intent, 113);
        break;
      case R.id.idMyCardTsmDeleteCard:
        showProgressDialog(LocalStrings.getString("tip_loading"));
        UPCardParam param = new UPCardParam();
        param.setAppAid(seAppDetail.getAppAid());
        // Deleting first checks whether the app is active; the answer arrives as message 10011,
        // which picks the next page.
        checkAppActivated(param);
        break;
      case R.id.idMyCardTsmServicePhone: // 服务电话
        // Opens the dialer with the number filled in; ACTION_DIAL does not place the call or need
        // the call permission.
        Uri telUri = Uri.parse("tel:" + seAppDetail.getServicePhone());
        Intent intent1 = new Intent(Intent.ACTION_DIAL, telUri);
        startActivity(intent1);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.card_detail);
    showLoadingIndicator();
    setTitleText((CharSequence) LocalStrings.getString("title_bank_detail"));
    setLeftText((CharSequence) LocalStrings.getString("btn_back"));
    Intent intent = getIntent();
    // The card data from the previous screen is required; later steps read its AID, type and
    // category.
    cardData = (UPActivityMyCard.MyCardData) intent.getParcelableExtra("card_data");

    normalContentView = findViewById(R.id.idMyCardTsmNormalContent);
    specialContentView = findViewById(R.id.idMyCardTsmSpecialContent);
    // 根据条件显示不同布局
    if (2 == cardData.getCardCategory()) {
      normalContentView.setVisibility(View.GONE);
      specialContentView.setVisibility(View.VISIBLE);

      // 特殊卡相关视图映射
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

      setDefaultButton.setOnClickListener(this);

      ebillRechargeLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmEbillRecharge);
      accountViewLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmAccountView);
      transRecordsLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmTransRecords);
      cardIntroLayout = (RelativeLayout) findViewById(R.id.idMyCardTsmCardIntro);
      // The reminder dot is looked up inside the card intro row, since the id may appear in more
      // than one row.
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

}
