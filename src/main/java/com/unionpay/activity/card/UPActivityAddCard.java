/*
 * Collects a card number on an add-card screen and takes it through a chain of server requests:
 * card.bussSupport (id 123), then card.auth.add (id 125), then card.pay.rules (id 41), and finally
 * opens UPActivityCardRules. Each request shows a progress dialog and sends its id with the
 * request. onRequestResult and onNavigateByAction then branch on that id, and their results decide
 * which numbered dialog is shown next. onConfirmed and onCancelled handle the buttons of those
 * dialogs. The fields bindCardType, bussSupportCode and resultFlag carry state between these
 * callbacks, so the branch that is taken depends on the earlier responses.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.model.BussCardsInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRules;
import com.unionpay.network.model.req.UPCardAuthbussSupReqParam;
import com.unionpay.network.model.req.UPCardAuthenticationReqParam;
import com.unionpay.network.model.req.UPCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardAuthAddRespParam;
import com.unionpay.network.model.resp.UPCardRulesRespParam;
import com.unionpay.network.model.resp.UPCardbussSupportRespParam;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.SpacingTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemScanPan;
import com.unionpay.widget.UPScanpanEditText;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.util.Arrays;

public class UPActivityAddCard extends UPActivityBase
{
  /**
   * Sent as the business-code list in every card.bussSupport request built by requestBussSupport.
   */
  public static final String   bussSupportCodes[] = {
    "0001"
  };
  /**
   * Decides the cardSource extra that openCardRules passes on: true gives 1 and false gives 2. It
   * starts as true, becomes false in onCreate for BIND_SAME_NAME_CARD, and becomes false again
   * when dialog 66 is confirmed. openCardRules and the id-41 navigation reset it to true.
   */
  private Boolean              resultFlag = Boolean.valueOf(true);
  /**
   * Holds the first support code of the last card.bussSupport response. onNavigateByAction reads
   * it again later when card.auth.add fails.
   */
  protected String             bussSupportCode;
  protected UPButton           addButton;
  protected BindCardType       bindCardType;
  /**
   * Read from the launching intent, with 0 when the extra is absent. Nothing else in this class
   * reads it.
   */
  protected int                cardSource;
  protected UPItemScanPan      panItem;
  protected UPTextView         htmlTextView;
  protected UPTextView         topTextView;
  /**
   * Keeps addButton in step with the PAN field and records an input event while the number is
   * still incomplete.
   */
  private SpacingTextWatcher    panTextWatcher = new SpacingTextWatcher()
                {
                  @Override
                  public final void onBeforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
                  {
                    if (UPActivityAddCard.this.panItem.isPanIncomplete())
                      UPActivityAddCard.this.trackEventName("bankcard_link_input_cardNO");
                  }

                  @Override
                  public final void onTextChanged(UPScanpanEditText paramAnonymousUPScanpanEditText, CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3)
                  {
                    // The watcher is registered in onCreate before addButton is assigned, so this
                    // check covers text changes that arrive before that assignment.
                    if (UPActivityAddCard.this.addButton != null)
                      UPActivityAddCard.this.addButton.setEnabled(!UPActivityAddCard.this.panItem.isPanIncomplete());
                  }

                  @Override
                  public final void onTextEdited(Editable paramAnonymousEditable)
                  {
                  }
                };

  private void requestCardRules(String paramString)
  {
    showProgressDialog(LocalStrings.getString("tip_processing"));
    // Sends the current bindCardType value with the card number, so bindCardType must be set
    // before the call. The answer arrives in onRequestResult under id 41.
    UPRequest localUPRequest = new UPRequest("card.pay.rules", new UPCardRulesReqParam(paramString, this.bindCardType.value()));
    sendRequestById(41, localUPRequest);
  }

  private void showMessageDialog(String paramString)
  {
    UPDialogBuilder localUPDialogBuilder = new UPDialogBuilder();
    localUPDialogBuilder.setDialogType(UPDialogParams.DialogType.MESSAGE);
    localUPDialogBuilder.setTitle(LocalStrings.getString("tip"));
    localUPDialogBuilder.setMessage(paramString);
    localUPDialogBuilder.setNegativeText(LocalStrings.getString("dialog_ok"));
    // Id 71 is handled in onCancelled, where pressing its only button just dismisses the dialog.
    showDialog(new UPID(71), false, localUPDialogBuilder.getParams());
  }

  /**
   * Sends the card number together with the logged-in user's ID-card number and real name as a
   * card.auth.add request. The reply is handled under id 125 in onRequestResult or
   * onNavigateByAction.
   */
  private void onCancel()
  {
    showProgressDialog(LocalStrings.getString("tip_processing"));
    UPRequest localUPRequest = new UPRequest("card.auth.add", new UPCardAuthenticationReqParam(this.panItem.getCardNumber(), dataEngine.getUserInfo().getUserIdcard(), dataEngine.getUserInfo().getRealName()));
    sendRequestById(125, localUPRequest);
  }

  private void showAuthNotSupportDialog()
  {
    UPDialogBuilder localUPDialogBuilder = new UPDialogBuilder();
    localUPDialogBuilder.setDialogType(UPDialogParams.DialogType.MESSAGE);
    localUPDialogBuilder.setTitle(LocalStrings.getString("tip"));
    localUPDialogBuilder.setMessage(LocalStrings.getString("auth_dlog_authsnosupport"));
    localUPDialogBuilder.setPositiveText(LocalStrings.getString("add_card_paytitle"));
    localUPDialogBuilder.setNegativeText(LocalStrings.getString("auth_dlog_incard"));
    // Dialog 66: the positive button (onConfirmed) requests card rules, and the negative button
    // (onCancelled) clears the PAN field.
    showDialog(new UPID(66), false, localUPDialogBuilder.getParams());
  }

  @Override
  protected final void finishUnlessHold()
  {
    // Leaving is intercepted in two cases: when the user is not authenticated, and when
    // CardDataHolder holds no cards (null or empty). In both cases dialog 46 is shown, where
    // confirming stays on the screen and cancelling finishes the activity.
    if (!dataEngine.getUserInfo().isAuth())
    {
      showConfirmDialogFull(46, LocalStrings.getString("tip"), LocalStrings.getString("dlog_addcard_noauth"), LocalStrings.getString("dlog_alettext"), LocalStrings.getString("dlog_cancletext"));
      return;
    }
    if ((CardDataHolder.getInstance().getCards() == null) || (CardDataHolder.getInstance().getCards().size() <= 0))
    {
      showConfirmDialogFull(46, LocalStrings.getString("tip"), LocalStrings.getString("dlog_nocardlable"), LocalStrings.getString("dlog_alettext"), LocalStrings.getString("dlog_cancletext"));
      return;
    }
    super.finishUnlessHold();
  }

  public final void setBindCardType(BindCardType paramBindCardType)
  {
    this.bindCardType = paramBindCardType;
  }

  @Override
  public final void onConfirmed(UPID paramUPID)
  {
    super.onConfirmed(paramUPID);
    switch (paramUPID.getID())
    {
    default:
      return;
    case 46:
      dismissDialogs();
      return;
    case 66:
    }
    // Reached only for dialog 66, through the empty case. The flag is set after the request is
    // sent, but the reply is handled later, so openCardRules still sees false and passes
    // cardSource 2.
    requestCardRules(this.panItem.getCardNumber());
    this.resultFlag = Boolean.valueOf(false);
  }

  @Override
  protected void onRequestResult(UPID paramUPID, String paramString)
  {
    super.onRequestResult(paramUPID, paramString);
    // Closes the progress dialog opened by whichever request has just returned.
    dismissDialogs();
    switch (paramUPID.getID())
    {
    default:
      return;
    case 41:
      // A null parsed response ends handling without any dialog.
      UPCardRulesRespParam localUPCardRulesRespParam2 = sendRequestSync(paramUPID, paramString, UPCardRulesRespParam.class);
      if (localUPCardRulesRespParam2 != null)
      {
        openCardRules(localUPCardRulesRespParam2);
      }
      return;
    case 125:
      UPCardAuthAddRespParam localUPCardAuthAddRespParam = sendRequestSync(paramUPID, paramString, UPCardAuthAddRespParam.class);
      if (localUPCardAuthAddRespParam != null)
      {
        // When the card status is "1" or "3", the success dialog 74 is shown, and pressing it sets
        // RESULT_OK and finishes. Any other status falls through to the rules request.
        if (("1".equals(localUPCardAuthAddRespParam.getCardStatus())) || ("3".equals(localUPCardAuthAddRespParam.getCardStatus())))
        {
          UPDialogBuilder localUPDialogBuilder = new UPDialogBuilder();
          localUPDialogBuilder.setDialogType(UPDialogParams.DialogType.MESSAGE);
          localUPDialogBuilder.setTitle(LocalStrings.getString("dlog_addcard_oktitle"));
          localUPDialogBuilder.setNegativeText(LocalStrings.getString("dialog_ok"));
          showDialog(new UPID(74), false, localUPDialogBuilder.getParams());
          return;
        }
        requestCardRules(this.panItem.getCardNumber());
      }
      return;
    case 123:
    }
    // Only id 123 reaches here, through the empty case. Every level of the response is checked for
    // null or emptiness, and if anything is missing the method returns silently.
    UPCardbussSupportRespParam localUPCardbussSupportRespParam = sendRequestSync(paramUPID, paramString, UPCardbussSupportRespParam.class);
    if ((localUPCardbussSupportRespParam == null) || (localUPCardbussSupportRespParam.getBussSupportInfo() == null) || (localUPCardbussSupportRespParam.getBussSupportInfo().length <= 0) || (localUPCardbussSupportRespParam.getBussSupportInfo()[0].getBussSupport() == null) || (localUPCardbussSupportRespParam.getBussSupportInfo()[0].getBussSupport().length <= 0))
      return;
    // Only the first code of the first info entry is used. Any other entries are ignored.
    this.bussSupportCode = localUPCardbussSupportRespParam.getBussSupportInfo()[0].getBussSupport()[0];
    // Codes "1" and "2" both continue to card.auth.add. Any other code shows dialog 70 for
    // BIND_SAME_NAME_CARD or UNABLEADD, and dialog 66 for every other bind type.
    if ("1".equals(this.bussSupportCode))
    {
      onCancel();
      return;
    }
    if ("2".equals(this.bussSupportCode))
    {
      onCancel();
      return;
    }
    if ((BindCardType.BIND_SAME_NAME_CARD == this.bindCardType) || (BindCardType.UNABLEADD == this.bindCardType))
    {
      onCancel2();
      return;
    }
    showAuthNotSupportDialog();
  }

  @Override
  protected final void onNavigateByAction(UPID paramUPID, String paramString1, String paramString2)
  {
    dismissDialogs();
    switch (paramUPID.getID())
    {
    default:
      super.onNavigateByAction(paramUPID, paramString1, paramString2);
      return;
    case 41:
      super.onNavigateByAction(paramUPID, paramString1, paramString2);
      // This branch runs only when the returned code string equals "41". It then shows the message
      // as a success toast, returns RESULT_OK and closes the screen. In every case resultFlag is
      // restored to true afterwards.
      boolean bool = "41".equals(paramString1);
      if (bool)
      {
        clearToast();
        showToastWithIcon(paramString2, R.drawable.ic_toast_success);
        setResult(-1);
        finish();
      }
      this.resultFlag = Boolean.valueOf(true);
      return;
    case 125:
      // The "+9x9+" code triggers logoutOnConflict. Otherwise, a failed card.auth.add whose
      // support code was "2" shows dialog 66, unless the bind type is BIND_SAME_NAME_CARD or
      // UNABLEADD. All remaining failures only show the server message in dialog 71.
      if ("+9x9+".equals(paramString1))
      {
        logoutOnConflict(paramString2);
      }
      else if (("2".equals(this.bussSupportCode)) && (BindCardType.BIND_SAME_NAME_CARD != this.bindCardType) && (BindCardType.UNABLEADD != this.bindCardType))
      {
        showAuthNotSupportDialog();
      }
      else
      {
        showMessageDialog(paramString2);
      }
      return;
    case 123:
    }
    // Failures of card.bussSupport (id 123) get the same "+9x9+" check and otherwise a plain
    // message dialog.
    if ("+9x9+".equals(paramString1))
    {
      logoutOnConflict(paramString2);
      return;
    }
    showMessageDialog(paramString2);
  }

  protected void openCardRules(UPCardRulesRespParam paramUPCardRulesRespParam)
  {
    UPRules[] arrayOfUPRules = paramUPCardRulesRespParam.getRules();
    Intent localIntent = new Intent(this, UPActivityCardRules.class);
    // The rules array is wrapped as a List for the intent, which assumes the list returned by
    // Arrays.asList is Serializable.
    localIntent.putExtra("rules", (Serializable) Arrays.asList(arrayOfUPRules));
    localIntent.putExtra("type", this.bindCardType);
    // For example, after dialog 66 is confirmed the flag is false, so i becomes 2. It is then
    // reset to true, so a later call passes 1 unless the flag is cleared again.
    int i = this.resultFlag.booleanValue() ? 1 : 2;
    localIntent.putExtra("cardSource", i);
    // Request code 108 is shared with the scan screen. onActivityResult finishes this screen with
    // RESULT_OK when either one succeeds.
    startActivityForResult(localIntent, 108);
    this.resultFlag = Boolean.valueOf(true);
  }

  @Override
  public void onCancelled(UPID paramUPID)
  {
    super.onCancelled(paramUPID);
    switch (paramUPID.getID())
    {
    default:
      return;
    case 46:
      finish();
      return;
    // Cancelling dialog 66 or 70 clears the entered card number. The watcher then disables
    // addButton again, as long as the empty PAN counts as incomplete.
    case 66:
      dismissDialogs();
      this.panItem.setValue("");
      return;
    case 70:
      dismissDialogs();
      this.panItem.setValue("");
      return;
    case 71:
      dismissDialogs();
      return;
    // Only dialog 74, the success dialog, reaches here. Dismissing it reports RESULT_OK to the
    // caller.
    case 74:
    }
    setResult(-1);
    finish();
  }

  @Override
  protected final String getPageName()
  {
    return "AddCardView";
  }

  protected final void requestBussSupport()
  {
    String str = this.panItem.getCardNumber();
    showProgressDialog(LocalStrings.getString("tip_processing"));
    BussCardsInfo localBussCardsInfo = new BussCardsInfo();
    localBussCardsInfo.pan = str;
    // The request carries a single BussCardsInfo that holds only the PAN, plus the fixed
    // bussSupportCodes.
    UPRequest localUPRequest = new UPRequest("card.bussSupport", new UPCardAuthbussSupReqParam(new Object[] { localBussCardsInfo }, bussSupportCodes));
    sendRequestById(123, localUPRequest);
  }

  protected final void onCancel2()
  {
    UPDialogBuilder localUPDialogBuilder = new UPDialogBuilder();
    localUPDialogBuilder.setDialogType(UPDialogParams.DialogType.MESSAGE);
    localUPDialogBuilder.setTitle(LocalStrings.getString("tip"));
    localUPDialogBuilder.setMessage(LocalStrings.getString("dlog_codepay_lable"));
    localUPDialogBuilder.setNegativeText(LocalStrings.getString("btn_know"));
    // Dialog 70 has only a negative button. onCancelled dismisses it and clears the PAN field.
    showDialog(new UPID(70), false, localUPDialogBuilder.getParams());
  }

  public final UPItemScanPan onScanPhoto()
  {
    return this.panItem;
  }

  public final BindCardType getBindCardType()
  {
    return this.bindCardType;
  }

  @Override
  protected final void onTitleRightClick()
  {
    super.onTitleRightClick();
    Intent localIntent = new Intent(this, UPActivityWeb.class);
    // Opens the web page stored under the bindcard_error_url key. The help text view reaches this
    // same method through its click listener.
    localIntent.putExtra("url", dataEngine.getUrl("bindcard_error_url", true));
    startActivity(localIntent);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    switch (paramInt1)
    {
    default:
      return;
    // Codes 108 and 110 share one path: on RESULT_OK (-1) the result is passed back and this
    // screen closes. Any other result code keeps the screen open.
    case 108:
    case 110:
    }
    if (-1 == paramInt2)
    {
      setResult(paramInt2);
      finish();
    }
  }

  @Override
  public void onBackPressed()
  {
    // Back presses go through the same dialog 46 checks instead of finishing directly.
    finishUnlessHold();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setSecureFlag();
    setContentView(R.layout.activity_add_card);
    setTitleText(LocalStrings.getString("title_add_card"));
    // bindCardType comes from the launching intent and is needed by requestCardRules and the
    // dialog branches. getSerializableExtra returns null when the intent lacks the "type" extra.
    this.bindCardType = ((BindCardType)getIntent().getSerializableExtra("type"));
    this.cardSource = getIntent().getIntExtra("cardSource", 0);
    if (BindCardType.BIND_SAME_NAME_CARD == this.bindCardType)
      this.resultFlag = Boolean.valueOf(false);
    this.topTextView = ((UPTextView)findViewById(R.id.view_toptext));
    this.topTextView.setText(LocalStrings.getString("add_card_text"));
    this.htmlTextView = ((UPTextView)findViewById(R.id.view_text));
    // 8 is View.GONE, so the help text is hidden although its text and click handler are still set
    // up.
    this.htmlTextView.setVisibility(8);
    this.htmlTextView.setText(LocalStrings.getString("add_card_html_text"));
    this.htmlTextView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        UPActivityAddCard.this.onTitleRightClick();
      }
    });
    setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
    setRightImage(getResources().getDrawable(R.drawable.question));
    this.panItem = ((UPItemScanPan)findViewById(R.id.view_pan));
    this.panItem.setStyle(ItemStyle.SQUARE);
    this.panItem.setDisplayText(LocalStrings.getString("label_pan"));
    this.panItem.setHint(LocalStrings.getString("hint_pan"));
    // The watcher is attached after the PAN view is configured. From then on addButton follows
    // isPanIncomplete on every edit.
    this.panItem.addTextChangeListener(this.panTextWatcher);
    this.panItem.setScanClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        Intent localIntent = new Intent(UPActivityAddCard.this, UPActivityScanCardNumber.class);
        localIntent.putExtra("cardSource", 1);
        localIntent.putExtra("type", UPActivityAddCard.this.bindCardType);
        // The scanner is started with cardSource 1 and the current bind type, and its result comes
        // back under request code 108.
        localIntent.putExtra("certStat", "1");
        UPActivityAddCard.this.startActivityForResult(localIntent, 108);
      }
    });
    this.addButton = ((UPButton)findViewById(R.id.btn_add));
    // The button starts enabled only when the formatted PAN is non-empty, for example when the
    // view already holds a number.
    if ("".equals(this.panItem.getFormattedPan()))
      this.addButton.setEnabled(false);
    else
      this.addButton.setEnabled(true);
    this.addButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramAnonymousView)
      {
        UPActivityAddCard.this.trackEventName("bindcardCardno");
        // Only a valid PAN starts the request chain. Since requestBussSupport opens a progress
        // dialog itself, the dialog is requested twice. An invalid PAN only produces an error
        // toast built from two localized strings.
        if (UPActivityAddCard.this.panItem.isPanValid())
        {
          UPActivityAddCard.this.trackEventName("bindcardRealAuthenUnsupport");
          UPActivityAddCard.this.trackEventName("bankcard_link_input_cardNO_next");
          UPActivityAddCard.this.showProgressDialog(LocalStrings.getString("tip_processing"));
          UPActivityAddCard.this.requestBussSupport();
          return;
        }
        UPActivityAddCard.this.showToastWithIconMessage(LocalStrings.getString("error_item_incorrect") + LocalStrings.getString("name_item_pan"));
      }
    });
  }
}
