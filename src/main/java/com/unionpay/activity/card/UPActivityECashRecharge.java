/*
 * Runs a screen that tops up the electronic-cash balance of a card. The card is either held in a
 * secure element and reached through SeManager, or a physical IC card read through ICCardHelper,
 * and the "type" extra in onCreate picks which. Both readers report to one callback, tsmCallback,
 * which moves through a chain of numbered tasks: init, read local card info, optionally read
 * deposit and overdraw, then look up the transfer-out account, before drawing the balance views. A
 * failed step stores its task number in actionCode so onRetry can restart from that step. The
 * recharge button either sends a recharge task with the amount in cents and the PIN, or, for
 * recharge mode "01", launches PayActivityEx and re-reads the card when it returns.
 */
package com.unionpay.activity.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.uppay.PayActivityEx;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemPin;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UPActivityECashRecharge extends UPActivityBase {
  /**
   * Read once when the class loads and passed as the "mode" extra to PayActivityEx.
   */
  static final String payPluginMode = IJniInterface.getPayPluginMode();
  /**
   * Cap on the card balance, in the same units as the displayed balance; the amount watcher limits
   * input to this value minus the current balance.
   */
  static final BigDecimal maxBalance = new BigDecimal(1000.0D);
  UPTextView ecashAccountText;
  LinearLayout capitalOutView;
  UPTextView capitalOutAccountText;
  private UPTextView balanceText;
  private UPTextView remainingBalanceText;
  private ProgressBar progressBar;
  UPItemTextInput amountInput;
  UPItemPin pinInput;
  UPButton rechargeButton;
  /**
   * Secure-element card data set by the 1003 result. queryAccountInfo, refreshBalanceViews and the
   * amount watcher read its PAN or its integer balance string, so they must run only after it is
   * set.
   */
  AbsPBOCManager.CardInfo cardInfo;
  /**
   * IC card data from the "info" extra; its balance is a decimal string used directly for display
   * and for the input cap.
   */
  UPICCardInfo icCardInfo;
  UPCardInfoBase.Type cardType;
  UPSeAppDetail seAppDetail;
  /**
   * Number of the step that last failed (1002, 1003, 1013, 1014 or 0), read by onRetry; the field
   * starts at 0, which makes a retry restart the IC card read.
   */
  int actionCode;
  View depositInfoView;
  private UPTextView depositText;
  private UPTextView overdrawText;
  private UPTextView remainingText;
  View metroTipView;
  SeManager tsmClient;
  /**
   * Formatted deposit set from the 1013 result; refreshBalanceViewsText parses it together with
   * overdrawAmount as floats, so both must hold numeric text before that call.
   */
  String depositAmount;
  /**
   * Formatted overdraw, set from the 1014 result or from a successful recharge that returns an
   * overdraw value.
   */
  String overdrawAmount;
  ICCardHelper icCardReader;
  /**
   * Receives results from both SeManager and ICCardHelper, keyed by task number, and starts the
   * next task. Each failure branch records actionCode before showing the load-fail view, so a
   * retry resumes at the same step.
   */
  private ICCardCallback tsmCallback = new ICCardCallback() {
    @Override
    public final void onResult(int type, Bundle bundle) {

      switch (type) {
        case 1002:
          // "0000" means the secure-element service is ready; only then is the local card info
          // requested.
          if (!"0000".equals(bundle.getString("resp"))) {
            UPActivityECashRecharge.this.actionCode = 1002;
            UPActivityECashRecharge.this.dismissDialogs();
            UPActivityECashRecharge.this.showLoadFailDefault();
          } else {
            UPActivityECashRecharge.this.queryLocalCardInfo();
          }

          break;
        case 1003:
          // A null parcel means the card could not be read, and the step is marked for retry.
          AbsPBOCManager.CardInfo info = (AbsPBOCManager.CardInfo) bundle.getParcelable("msg");
          if (info == null) {
            UPActivityECashRecharge.this.actionCode = 1003;
            UPActivityECashRecharge.this.dismissDialogs();
            UPActivityECashRecharge.this.showToastWithIconMessage(LocalStrings.getString("tip_read_card_fail"));
            UPActivityECashRecharge.this.showLoadFailDefault();
          } else {
            UPActivityECashRecharge.this.cardInfo = info;
            UPActivityECashRecharge.this.ecashAccountText.setText(UPUtils.getFormatCardNum(info.getPan()));
            if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == UPActivityECashRecharge.this.cardType) {
              // Result code -1 is RESULT_OK; the intent carries the refreshed card info back to
              // the calling screen.
              UPActivityECashRecharge.this.setResult(-1, (new Intent(UPActivityECashRecharge.this, UPActivityCardDetail.class)).putExtra("cardinfo", UPActivityECashRecharge.this.cardInfo));
              UPActivityECashRecharge.this.refreshBalanceViews();
            }

            // For this one application AID, the deposit (1013) and overdraw (1014) amounts are
            // read before the account lookup. Other AIDs draw the balance at once and branch on
            // the AID below.
            if ("A0000003330101060003100000021000".equalsIgnoreCase(UPActivityECashRecharge.this.seAppDetail.getAppAid())) {
              UPActivityECashRecharge.this.queryBalance();
            } else {
              UPActivityECashRecharge.this.dismissDialogs();
              UPActivityECashRecharge.this.refreshBalanceViews();
              // Takes characters 14 and 15 of the AID, so the AID must have at least 16
              // characters. "06" asks the server for the transfer-out account; any other value
              // shows the card's own PAN as that account.
              String accountNo = UPActivityECashRecharge.this.seAppDetail.getAppAid().substring(14, 16);
              if ("06".equals(accountNo)) {
                UPActivityECashRecharge.this.queryAccountInfo();
              } else {
                UPActivityECashRecharge.this.capitalOutView.setVisibility(0);
                UPActivityECashRecharge.this.capitalOutAccountText.setText(UPUtils.getFormatCardNum(UPActivityECashRecharge.this.cardInfo.getPan()));
                UPActivityECashRecharge.this.refreshBalanceViews();
              }
            }
          }
          break;
        case 1013:
          String balance = bundle.getString("msg");
          if (!TextUtils.isEmpty(balance)) {
            // The raw value is formatted with factor 0.01. A deposit of "0.00" skips the overdraw
            // read and goes straight to the account lookup.
            UPActivityECashRecharge.this.depositAmount = UPTsmUtils.getFormatCurrency(balance, 0.01f);
            if ("0.00".equalsIgnoreCase(UPActivityECashRecharge.this.depositAmount)) {
              UPActivityECashRecharge.this.dismissDialogs();
              UPActivityECashRecharge.this.showLoadingWithColor(-1);
              UPActivityECashRecharge.this.queryAccountInfo();
            } else {
              UPActivityECashRecharge.this.queryDepositInfo();
            }
          } else {
            UPActivityECashRecharge.this.actionCode = 1013;
            UPActivityECashRecharge.this.dismissDialogs();
            UPActivityECashRecharge.this.showToastWithIconMessage(LocalStrings.getString("toast_read_ic_card_fail"));
            UPActivityECashRecharge.this.showLoadFailDefault();
          }
          break;
        case 1014:
          // The balance variable is reused for the overdraw value. The deposit panel and metro tip
          // become visible only when that value is present.
          balance = bundle.getString("msg");
          UPActivityECashRecharge.this.dismissDialogs();
          if (!TextUtils.isEmpty(balance)) {
            UPActivityECashRecharge.this.overdrawAmount = UPTsmUtils.getFormatCurrency(balance, 0.01f);
            UPActivityECashRecharge.this.refreshBalanceViewsText();
            UPActivityECashRecharge.this.depositInfoView.setVisibility(0);
            UPActivityECashRecharge.this.metroTipView.setVisibility(0);
            UPActivityECashRecharge.this.queryAccountInfo();
          } else {
            UPActivityECashRecharge.this.actionCode = 1014;
            UPActivityECashRecharge.this.showToastWithIconMessage(LocalStrings.getString("toast_read_ic_card_fail"));
            UPActivityECashRecharge.this.showLoadFailDefault();
          }
          break;
        case 4:
        // Case 4 is the IC card recharge result and 1004 the secure-element one. Both report "00"
        // on success, together with the new balance.
        case 1004:
          UPActivityECashRecharge.this.dismissDialogs();
          String respCode = bundle.getString("action_resp_code");
          String respMessage = bundle.getString("action_resp_message");
          if ("00".equals(respCode)) {
            trackEventSimple("PBOCrecharge_pay_succeed", (String[]) null, (Object[]) null);
            String balance1 = bundle.getString("balance");
            if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == UPActivityECashRecharge.this.cardType) {
              // The balance is stored both raw and formatted, so refreshBalanceViews and the
              // returned intent show the same value.
              UPActivityECashRecharge.this.cardInfo.setBalance(balance1);
              UPActivityECashRecharge.this.cardInfo.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance1, 0.01f));
              UPActivityECashRecharge.this.setResult(-1, (new Intent(UPActivityECashRecharge.this, UPActivityCardDetail.class)).putExtra("cardinfo", UPActivityECashRecharge.this.cardInfo));
              UPActivityECashRecharge.this.showConfirmDialog(0, String.format(LocalStrings.getString("tip_recharge_success"), new Object[]{UPActivityECashRecharge.this.amountInput.getValue()}), LocalStrings.getString("btn_ok"), null);
              UPActivityECashRecharge.this.refreshBalanceViews();
              // When the recharge also returns an overdraw, the deposit panel is redrawn with it,
              // using the depositAmount read earlier.
              String overdraw1 = bundle.getString("overdraw");
              if (!TextUtils.isEmpty(overdraw1)) {
                UPActivityECashRecharge.this.overdrawAmount = UPTsmUtils.getFormatCurrency(overdraw1, 0.01f);
                UPActivityECashRecharge.this.refreshBalanceViewsText();
              }
            } else {
              UPActivityECashRecharge.this.icCardInfo.setBalance(balance1);
              // The updated IC card info is stored in dataEngine as well, and RESULT_OK is
              // returned without an intent.
              UPActivityECashRecharge.this.dataEngine.setIccardInfo(UPActivityECashRecharge.this.icCardInfo);
              UPActivityECashRecharge.this.setResult(-1);
              UPActivityECashRecharge.this.showConfirmDialog(0, String.format(LocalStrings.getString("tip_recharge_success"), new Object[]{UPActivityECashRecharge.this.amountInput.getValue()}), LocalStrings.getString("btn_ok"), null);
              UPActivityECashRecharge.this.refreshIcBalanceViews();
            }
          } else {
            // On failure the returned message is shown, or, if it is empty, a formatted error
            // carrying the response code. The amount and PIN fields keep their values because no
            // refresh runs here.
            trackEventSimple("PBOCrecharge_pay_fail", PayConstants.errorKeys, new Object[]{respCode, respMessage});
            if (!TextUtils.isEmpty(respMessage)) {
              UPActivityECashRecharge.this.showToastWithIconMessage(respMessage);
            } else {
              UPActivityECashRecharge.this.showToastWithIconMessage(String.format(LocalStrings.getString("error_cash_load"), respCode));
            }
          }
          break;
        case 20:
          // Account lookup result. On success the transfer-out PAN is shown; on any other response
          // the balance views are drawn without it.
          if ("0000".equals(bundle.getString("resp"))) {
            UPAccountInfoInquiryResult order = (UPAccountInfoInquiryResult) bundle.getSerializable("msg");
            if (order != null) {
              UPActivityECashRecharge.this.capitalOutView.setVisibility(0);
              UPActivityECashRecharge.this.capitalOutAccountText.setText(UPUtils.getFormatCardNum(order.getTransferOutPan()));
              UPActivityECashRecharge.this.refreshBalanceViews();
            }
          } else {
            UPActivityECashRecharge.this.refreshBalanceViews();
          }
          break;
        case 0:
          // Result of the initial IC card read. "00" draws the views; anything else marks step 0
          // for retry.
          UPActivityECashRecharge.this.refreshIcBalanceViews();
          if ("00".equals(bundle.getString("resp"))) {
            UPActivityECashRecharge.this.dismissDialogs();
            UPActivityECashRecharge.this.refreshIcBalanceViews();
          } else {
            UPActivityECashRecharge.this.dismissDialogs();
            UPActivityECashRecharge.this.actionCode = type;
            UPActivityECashRecharge.this.showLoadFailDefault();
          }
      }
    }
  };
  private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
    @Override
    public final boolean onEditorAction(TextView symbol, int event, KeyEvent inputEvent) {
      // Action 5 (IME_ACTION_NEXT) from the amount field moves focus to the PIN only while the PIN
      // is visible (0 is View.VISIBLE). Returning true consumes the action; false lets the system
      // default run.
      if (event == 5 && UPActivityECashRecharge.this.pinInput.getVisibility() == 0) {
        UPActivityECashRecharge.this.pinInput.focusInput();
        return true;
      }
      return false;
    }
  };
  private View.OnClickListener clickListener5 = new View.OnClickListener() {
    @Override
    public final void onClick(View zhChnTitle) {
      switch (zhChnTitle.getId()) {
        case R.id.btn_recharge:
          // The PIN check applies only while the PIN is visible; onCreate hides it for recharge
          // mode "01".
          if (UPActivityECashRecharge.this.pinInput.getVisibility() == 0 && !UPActivityECashRecharge.this.pinInput.isValid()) {
            UPActivityECashRecharge.this.showToastWithIconMessage(LocalStrings.getString("toast_recharge_pwd_error"));
          } else {
            // Normalises the entry to two decimals with HALF_UP and writes it back, so the success
            // dialog and the cent value both use the shown amount; for example "5" becomes "5.00".
            BigDecimal bd = new BigDecimal((String) UPActivityECashRecharge.this.amountInput.getValue());
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            UPActivityECashRecharge.this.amountInput.setValue(bd.toString());
            float amount = Float.parseFloat((String) UPActivityECashRecharge.this.amountInput.getValue());
            UPActivityECashRecharge.this.amountInput.focusInput();
            int rechargeLowerLimit;
            if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == UPActivityECashRecharge.this.cardType) {
              try {
                // A lower limit that fails to parse becomes -1, so any non-negative amount passes
                // the check below.
                rechargeLowerLimit = Integer.parseInt(UPActivityECashRecharge.this.seAppDetail.getRechargeLowerLimit());
              } catch (NumberFormatException ex) {
                ex.printStackTrace();
                rechargeLowerLimit = -1;
              }

              // the lower limit is given in cents
              if (amount * 100.0F < rechargeLowerLimit) {
                // For example, a limit of "1000" with an amount of 5.00 gives 500 < 1000. The
                // toast then shows the limit formatted with factor 0.01 and no request is sent.
                UPActivityECashRecharge.this.showToastWithIconMessage(String.format(LocalStrings.getString("check_money"), UPTsmUtils.getFormatCurrency(UPActivityECashRecharge.this.seAppDetail.getRechargeLowerLimit(), 0.01f)));
                break;
              }

              UPActivityECashRecharge.this.pinInput.dismissKeyboardPopup();
              UPActivityECashRecharge.this.showProgressDialog(LocalStrings.getString("tip_processing"));
              // Mode "01" sends the amount in cents to PayActivityEx instead of a recharge task;
              // the outcome comes back through onActivityResult.
              if (UPActivityECashRecharge.this.seAppDetail.getRechargeMode().equalsIgnoreCase("01")) {
                startEcashRecharge(UPActivityECashRecharge.this, UPActivityECashRecharge.this.seAppDetail.getAppAid(), Integer.toString(UPActivityECashRecharge.this.onScanPhoto()), payPluginMode);
                break;
              }
            } else {
              UPActivityECashRecharge.this.pinInput.dismissKeyboardPopup();
            }

            // IC cards have no lower-limit check and arrive here directly.
            UPActivityECashRecharge.this.showProgressDialog(LocalStrings.getString("tip_processing"));
            trackEventSimple("PBOCrecharge_pay_apply", (String[]) null, (Object[]) null);
            int cents;
            try {
              // The amount in cents is rounded to the nearest cent; for example 0.29 gives 29. An
              // unparsable amount becomes 0.
              cents = (int) Math.round(Double.valueOf(Double.parseDouble((String) UPActivityECashRecharge.this.amountInput.getValue())) * 100.0D);
            } catch (NumberFormatException ex) {
              ex.printStackTrace();
              cents = 0;
            }

            // The secure-element path sends task 1004 with the AID, the cent amount and the PIN.
            // The IC path sends reader task 4 with the card's AID, the cent amount as a string and
            // the PIN. Both answers land in the 4/1004 branch of tsmCallback.
            if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == UPActivityECashRecharge.this.cardType) {
              UPRechargeParam rechargeOrder = new UPRechargeParam();
              rechargeOrder.setAppAid(UPActivityECashRecharge.this.seAppDetail.getAppAid());
              rechargeOrder.setAmount(Integer.toString(cents));
              rechargeOrder.setPin(UPActivityECashRecharge.this.pinInput.getPin());
              UPActivityECashRecharge.this.tsmClient.executeTask(1004, rechargeOrder);
            } else {
              UPActivityECashRecharge.this.icCardReader.startTask(4, new Object[]{UPActivityECashRecharge.this.icCardInfo.getAID(), String.valueOf(cents), UPActivityECashRecharge.this.pinInput.getPin()});
            }
          }
      }

    }
  };
  private EditTextWatcher amountWatcher = new EditTextWatcher() {
    @Override
    public final void onTextEdited(UPEditText item, Editable s) {
      BigDecimal amount = null;
      String overdraw = s.toString();
      BigDecimal balance;
      if (!TextUtils.isEmpty(overdraw)) {
        // A lone "." is cleared so it never reaches the BigDecimal parse.
        if (overdraw.length() == 1 && overdraw.contains(".")) {
          overdraw = "";
          UPActivityECashRecharge.this.amountInput.setValue(overdraw);
        } else {
          // The secure-element balance is formatted with factor 0.01, while the IC balance is
          // taken as is. Thousands separators are stripped before parsing.
          String currentBalance = UPCardInfoBase.Type.MEDIA_TYPE_TSM == UPActivityECashRecharge.this.cardType ? UPTsmUtils.getFormatCurrency(UPActivityECashRecharge.this.cardInfo.getBalanceValue(), 0.01f) : UPActivityECashRecharge.this.icCardInfo.getBalance();
          currentBalance = currentBalance.replace(",", "");
          balance = new BigDecimal(currentBalance);
          // cap the input at the amount still rechargeable
          amount = UPActivityECashRecharge.maxBalance.subtract(balance);
          BigDecimal inputAmount = new BigDecimal((String) UPActivityECashRecharge.this.amountInput.getValue());
          // For example, a balance of 990.00 with input "20" gives a cap of 10.00, so the field
          // becomes "10.00". Input "12.345" under the cap has scale 3 and is floored to "12.34".
          if (amount.compareTo(inputAmount) < 0) {
            amount = amount.setScale(2, RoundingMode.HALF_UP);
            overdraw = amount.toString();
          } else if (inputAmount.scale() > 2) {
            amount = inputAmount.setScale(2, RoundingMode.FLOOR);
            overdraw = amount.toString();
          }

          if (!overdraw.equals(s.toString())) {
            UPActivityECashRecharge.this.amountInput.setValue(overdraw);
          }
        }
      }

      // The text appearance is chosen from the length of the final text, which is 0 after a lone
      // "." is cleared.
      UPActivityECashRecharge.this.amountInput.setTextAppearanceResource(overdraw.length());
    }

    @Override
    public final void onTextChangedAt(UPEditText item, CharSequence s, int start, int before, int count) {
      // The button state is recomputed from both fields on every amount change; pinWatcher applies
      // the same expression on PIN changes.
      rechargeButton.setEnabled(!amountInput.isInputValid() && (pinInput.getVisibility() != 0 || !pinInput.isInputValid()));
    }

    @Override
    public final void onTextChanging(UPEditText item, CharSequence s, int start, int before, int count) {
      if (UPActivityECashRecharge.this.amountInput.isInputValid()) {
        trackEventName("PBOCrecharge_input_amount");
      }

    }
  };
  /**
   * PIN edits drive only the button state and a tracking event.
   */
  private EditTextWatcher pinWatcher = new EditTextWatcher() {
    @Override
    public final void onTextEdited(UPEditText item, Editable s) {
    }

    @Override
    public final void onTextChangedAt(UPEditText item, CharSequence s, int start, int before, int count) {
      UPActivityECashRecharge.this.rechargeButton.setEnabled(!UPActivityECashRecharge.this.amountInput.isInputValid() && (UPActivityECashRecharge.this.pinInput.getVisibility() != 0 || !UPActivityECashRecharge.this.pinInput.isInputValid()));
    }

    @Override
    public final void onTextChanging(UPEditText item, CharSequence s, int start, int before, int count) {
      if (UPActivityECashRecharge.this.pinInput.isInputValid()) {
        trackEventName("PBOCrecharge_input_passwd");
      }

    }
  };

  /**
   * Restarts the step recorded in actionCode. Code 0 restarts the IC card read; each other code
   * shows the loading dialog and re-runs the secure-element task with the same number.
   */
  @Override
  protected final void onRetry() {
    super.onRetry();
    switch (this.actionCode) {
      case 0:
        this.onCancel();
        break;
      case 1002:
        this.showProgressDialog(LocalStrings.getString("tip_loading"));
        this.initTsm();
        break;
      case 1003:
        this.showProgressDialog(LocalStrings.getString("tip_loading"));
        this.queryLocalCardInfo();
        break;
      case 1013:
        this.showProgressDialog(LocalStrings.getString("tip_loading"));
        this.queryBalance();
        break;
      case 1014:
        this.showProgressDialog(LocalStrings.getString("tip_loading"));
        this.queryDepositInfo();
    }

  }

  @Override
  protected final String getPageName() {
    return "TSMRechargeView";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_ecash_recharge);
    this.setTitleText(LocalStrings.getString("title_ecash_recharge"));
    this.setLeftImage(this.getResources().getDrawable(R.drawable.btn_title_back));
    int commonMargin = this.getResources().getDimensionPixelSize(R.dimen.padding_15);
    this.ecashAccountText = (UPTextView) this.findViewById(R.id.tv_ecash_account);
    this.capitalOutView = (LinearLayout) this.findViewById(R.id.view_capital_out);
    this.capitalOutAccountText = (UPTextView) this.findViewById(R.id.tv_capital_out_account);
    this.balanceText = (UPTextView) this.findViewById(R.id.tv_ecash_balance);
    this.remainingBalanceText = (UPTextView) this.findViewById(R.id.tv_left_recharge_balance);
    this.progressBar = (ProgressBar) this.findViewById(R.id.progress_proportion);
    this.amountInput = (UPItemTextInput) this.findViewById(R.id.item_recharge_amount);
    this.amountInput.setDisplayText(LocalStrings.getString("hint_recharge_amount"));
    this.amountInput.addTextListener(this.amountWatcher);
    this.amountInput.setEditorActionListener(this.editorActionListener);
    this.amountInput.setGravityValue(8194);
    // Action 5 is IME_ACTION_NEXT, which editorActionListener turns into a jump to the PIN field.
    this.amountInput.setImeAction(5);
    // Allows at most seven characters, such as "1000.00".
    this.amountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
    this.amountInput.setPadding(commonMargin, commonMargin, commonMargin, commonMargin);
    this.pinInput = (UPItemPin) this.findViewById(R.id.edit_deal_pwd);
    this.pinInput.setDisplayText(LocalStrings.getString("hint_deal_pwd"));
    this.pinInput.setPadding(commonMargin, commonMargin, commonMargin, commonMargin);
    this.pinInput.setInputMode(0);
    this.pinInput.addTextListener(this.pinWatcher);
    // Action 6 is IME_ACTION_DONE, so the PIN keyboard ends the form.
    this.pinInput.setImeAction(6);
    this.rechargeButton = (UPButton) this.findViewById(R.id.btn_recharge);
    this.rechargeButton.setOnClickListener(this.clickListener5);
    this.depositInfoView = this.findViewById(R.id.view_deposit_info);
    this.depositText = (UPTextView) this.findViewById(R.id.text_deposit);
    this.overdrawText = (UPTextView) this.findViewById(R.id.text_overdraw);
    this.remainingText = (UPTextView) this.findViewById(R.id.text_remaining);
    this.metroTipView = this.findViewById(R.id.view_metro_tip);
    // Any value other than MEDIA_TYPE_TSM, including a missing extra, takes the IC card path.
    this.cardType = (UPCardInfoBase.Type) this.getIntent().getSerializableExtra("type");
    if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == this.cardType) {
      this.seAppDetail = (UPSeAppDetail) this.getIntent().getSerializableExtra("cardinfo");
      if (this.seAppDetail.getRechargeMode().equalsIgnoreCase("01")) {
        // 8 is View.GONE; a hidden PIN is skipped by the click validation and the button rules.
        this.pinInput.setVisibility(8);
      }

      this.showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
      this.showEmptyView(null);
      this.initTsm();
    } else {
      this.icCardInfo = (UPICCardInfo) this.getIntent().getSerializableExtra("info");
      // Starts the IC card read (reader task 0) instead of the secure-element chain.
      this.onCancel();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    this.dismissDialogs();
    this.queryLocalCardInfo();
    super.onActivityResult(requestCode, resultCode, data);
  }

  // entered amount in cents
  final int onScanPhoto() {
    int amount;
    try {
      // The amount is rounded to cents, the same way as in the click handler; for example
      // "12.50" gives 1250 and an unparsable value gives 0.
      amount = (int) Math.round(Double.valueOf(Double.parseDouble((String) this.amountInput.getValue())) * 100.0D);
    } catch (NumberFormatException ex) {
      ex.printStackTrace();
      amount = 0;
    }

    return amount;
  }

  /**
   * Creates a new ICCardHelper on each call, wires it to tsmCallback and starts task 0, whose
   * result is handled in case 0 of that callback.
   */
  private void onCancel() {
    this.showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
    this.icCardReader = new ICCardHelper(this, this.networkManager);
    this.icCardReader.setListener(this.tsmCallback);
    this.icCardReader.startTask(0, new Object[0]);
  }

  /**
   * Creates the SeManager that every later query reuses, so this must run before any other
   * secure-element task; its 1002 result starts the card info read.
   */
  private void initTsm() {
    this.tsmClient = new SeManager(this.getApplicationContext());
    this.tsmClient.setListener(this.tsmCallback);
    this.tsmClient.executeTask(1002, new Object[0]);
  }

  /**
   * Needs seAppDetail and tsmClient, so it is valid only on the secure-element path.
   */
  final void queryLocalCardInfo() {
    UPLocalCardInfoParam param = new UPLocalCardInfoParam();
    param.setAppAid(this.seAppDetail.getAppAid());
    this.tsmClient.executeTask(1003, param);
  }

  final void queryBalance() {
    UPCardParam param = new UPCardParam();
    param.setAppAid(this.seAppDetail.getAppAid());
    this.tsmClient.executeTask(1013, param);
  }

  final void queryDepositInfo() {
    UPCardParam param = new UPCardParam();
    param.setAppAid(this.seAppDetail.getAppAid());
    this.tsmClient.executeTask(1014, param);
  }

  /**
   * Sends the AID, the application version, the card PAN as the transfer-in PAN and the SE id;
   * cardInfo must already be set by the 1003 result.
   */
  final void queryAccountInfo() {
    UPAccountInfoInquiryParam param = new UPAccountInfoInquiryParam();
    param.setAppAid(this.seAppDetail.getAppAid());
    param.setAppVersion(this.seAppDetail.getAppVersion());
    param.setTransferInPan(this.cardInfo.getPan());
    param.setSeId(this.dataEngine.getSeInfo().getKey());
    this.tsmClient.executeTask(20, param);
  }

  /**
   * The IC balance is a decimal amount. For example, "250.75" shows a remaining allowance of
   * 749.25 and progress 250 of 1000. The method also clears both inputs, shows the masked and main
   * card numbers, and reveals the content.
   */
  final void refreshIcBalanceViews() {
    this.balanceText.setText(String.format(LocalStrings.getString("label_cash_balance"), this.icCardInfo.getBalance()));
    double remainingBalance = (double) 1000L - Double.parseDouble(this.icCardInfo.getBalance());
    this.remainingBalanceText.setText(String.format(LocalStrings.getString("text_left_recharge_balance_value"), UPTsmUtils.getFormatCurrency(String.valueOf(remainingBalance), 1)));
    this.progressBar.setMax(1000);
    double consumedBalance = Double.parseDouble(this.icCardInfo.getBalance());
    this.progressBar.setProgress((int) Math.floor(consumedBalance));
    this.amountInput.setValue("");
    this.pinInput.clear2();
    this.ecashAccountText.setText(this.icCardInfo.getSecretPan());
    this.capitalOutView.setVisibility(0);
    this.capitalOutAccountText.setText(UPUtils.getFormatCardNum(this.icCardInfo.getMainCardNum()));
    this.showContent();
  }

  /**
   * The secure-element balance is an integer string, parsed with Long.parseLong, against a maximum
   * of 100000. For example, "25000" leaves 75000 to show (both formatted with factor 0.01) and
   * sets progress 25000 of 100000. Both inputs are cleared afterwards.
   */
  final void refreshBalanceViews() {
    this.balanceText.setText(String.format(LocalStrings.getString("label_cash_balance"), UPTsmUtils.getFormatCurrency(this.cardInfo.getBalanceValue(), 0.01f)));
    double remainingBalance = 100000L - Long.parseLong(this.cardInfo.getBalanceValue());
    this.remainingBalanceText.setText(String.format(LocalStrings.getString("text_left_recharge_balance_value"), UPTsmUtils.getFormatCurrency(String.valueOf(remainingBalance), 0.01f)));
    this.progressBar.setMax(100000);
    double consumedBalance = Double.parseDouble(this.cardInfo.getBalanceValue());
    this.progressBar.setProgress((int) Math.floor(consumedBalance));
    this.amountInput.setValue("");
    this.pinInput.clear2();
    this.showContent();
  }

  /**
   * Builds the deposit, overdraw and remaining lines. The overdraw amount is coloured from the end
   * of its label to the end of the text; flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Remaining is
   * deposit minus overdraw, for example 20.00 - 5.50 shown as "14.50".
   */
  final void refreshBalanceViewsText() {
    this.depositText.setText(LocalStrings.getString("text_metro_deposit") + this.depositAmount + LocalStrings.getString("unit_rmb"));
    String normalText = LocalStrings.getString("text_metro_overdraw");
    String moneyText = this.overdrawAmount + LocalStrings.getString("unit_rmb");
    SpannableString overdraw = new SpannableString(normalText + moneyText);
    overdraw.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.metro_overdraw_amount_color)), normalText.length(), overdraw.length(), 33);
    this.overdrawText.setText(overdraw);
    float remaining = Float.valueOf(this.depositAmount) - Float.valueOf(this.overdrawAmount);
    DecimalFormat df = new DecimalFormat("0.00");
    this.remainingText.setText(LocalStrings.getString("text_metro_remaining") + df.format(remaining) + LocalStrings.getString("unit_rmb"));
  }

  /**
   * Passes the AID, the amount as a cent string and the plugin mode as extras, and starts
   * PayActivityEx for a result with request code 100.
   */
  public static void startEcashRecharge(Activity context, String appAid, String amount, String payPluginMode) {
    Bundle mBundle = new Bundle();
    mBundle.putString("aid", appAid);
    mBundle.putString("amt", amount);
    mBundle.putString("mode", payPluginMode);
    Intent intent = new Intent();
    intent.putExtras(mBundle);
    intent.setClass(context, PayActivityEx.class);
    context.startActivityForResult(intent, 100);
  }

  @Override
  public void onBackPressed() {
    // An open PIN keyboard popup is closed first; the screen is left only when no popup was
    // dismissed.
    if (!this.pinInput.dismissKeyboardPopup()) {
      super.onBackPressed();
    }

  }
}
