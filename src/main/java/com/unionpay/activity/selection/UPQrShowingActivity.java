/*
 * Shows a changing payment code for the signed-in user as text, a bar code and a QR code, and
 * follows the payment it is scanned for through to a success screen. onCreate checks login and
 * password status. The card list, the default card and a fresh code are then fetched in turn, and
 * each network reply returns to onRequestResult or onNavigateByAction, keyed by its request id.
 * Once a code is shown, a main-thread Handler polls its status and refreshes it on a timer;
 * scheduleRequests, onPause and onResume keep those delayed messages in a bitmask so polling stops
 * while the screen is paused and resumes on return. A status that calls for a password opens a PIN
 * dialog, whose input leads to a secure key request, a signed confirmation and then polling for
 * the result.
 */
package com.unionpay.activity.selection;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.card.UPActivityCardRules.BindCardType;
import com.unionpay.activity.paypassword.UPItemPayPasswordItemPin;
import com.unionpay.activity.paypassword.verify.PinEncryptor;
import com.unionpay.activity.paypassword.verify.UPActivityCheckCard;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPayQrCardInfo;
import com.unionpay.network.model.req.UPCertificationInfoReqParam;
import com.unionpay.network.model.req.UPCertificationStatusReqParam;
import com.unionpay.network.model.req.UPPayGetPwdStatusReqParam;
import com.unionpay.network.model.req.UPPaySecureKeyReqParam;
import com.unionpay.network.model.req.UPPayTranpayReqParam;
import com.unionpay.network.model.req.UPQRPayDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletCdhdUsrIDReqParam;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPCertificationRespParam;
import com.unionpay.network.model.resp.UPCertificationStatusRespParam;
import com.unionpay.network.model.resp.UPDefaultCardRespParam;
import com.unionpay.network.model.resp.UPPayQrCardListRespParam;
import com.unionpay.network.model.resp.UPPayStatusRespParam;
import com.unionpay.network.model.resp.UPQRPayDetailRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPSecureKeygetSecureKeyRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.PayConstants;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.PaywordWatcher;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditTextPayword;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

/**
 * Request ids tie each sent request to its branch in onRequestResult and onNavigateByAction: 139
 * password status, 121 card list, 101 default card, 95 new code, 96 code status, 137 secure key,
 * 140 confirmation and 98 payment result.
 */
public class UPQrShowingActivity extends UPActivityBase {

    /**
     * Code now on screen, set from each code reply (id 95) and sent with every status poll. While
     * it is null or empty, a failed code request shows the load-failure view instead of waiting
     * for the next refresh.
     */
    String tranCertificate;

    /**
     * Transaction number from the latest status reply (id 96). The secure key request, the signed
     * confirmation and the result poll (id 98) all read it, so it must be set before the PIN is
     * submitted.
     */
    String transactionNum;

    private View refreshView;

    private View helpView;

    private View cardListView;

    private View merchantsListView;

    private View passwordUnuseView;

    private View passwordView;

    private View passwordErrorView;

    private View normalAlertView;

    private UPButton submitButton;

    /**
     * Holds the card numbers offered for payment; its selected value is the card sent with the
     * code request, the secure key request and the signed string.
     */
    private UPItemDownSelector cardSelector;

    UPTextView cardNumberView;

    ImageView barCodeView;

    ImageView qrCodeView;

    View scaleContent;

    ImageView scaleQrCode;

    View scaleBarCodeContent;

    /**
     * Recreated each time the password dialog is built, so it refers only to the newest dialog's
     * input.
     */
    UPItemPayPasswordItemPin passwordInput;

    private Vibrator vibrator;

    /**
     * Menu opened from the title's right image, holding the help, card list, merchant list and
     * password entries.
     */
    PopupWindow morePopup;

    private View titleRightImage;

    /**
     * Delays in milliseconds for the three Handler messages. onCreate reads them from local
     * strings, with defaults of 60000, 3000 and 3000.
     */
    private int refreshInterval;

    private int statusRequestInterval;

    private int resultRequestInterval;

    private ImageView closeImage;

    /**
     * Cards from the card list reply. Entries are appended on each such reply and never removed
     * here, and the default-card step falls back to the first entry.
     */
    private ArrayList<UPPayQrCardInfo> cardList = new ArrayList<>();

    /**
     * Text keys passed to dataEngine.getUrl to pick the page the bind activity opens.
     */
    private String bindCardTipKey = "text_qr_bind_card";

    private String payIndexKey = "text_qr_pay_index";

    private String payTellIndexKey = "text_qr_paytell_index";

    /**
     * Formatted amount used as the password dialog title; it is kept so the dialog can be rebuilt
     * with the same title after it is cancelled.
     */
    private String amountText;

    /**
     * Id of the last request routed through onNavigateByAction, read by onRetry.
     */
    private int lastRequestId;

    /**
     * Bitmask of Handler messages to post again on resume, built from the flag constants below.
     */
    private int pendingRequests = 0;

    /**
     * True between onPause and onResume; while it is set, scheduleRequests only records flags.
     */
    private boolean paused = false;

    /**
     * Message codes double as bit flags, so they must stay distinct powers of two; for example
     * REQUEST_PAY_STATUS | AUTO_REFRESH_CODE is 3 and carries both.
     */
    private static final int AUTO_REFRESH_CODE = 1;

    private static final int REQUEST_PAY_STATUS = 2;

    private static final int REQUEST_PAY_DETAIL = 4;

    /**
     * Scaled logo drawn into the QR code. It is decoded once, reused across refreshes and recycled
     * in onDestroy.
     */
    private Bitmap logoBitmap;

    /**
     * Set when a status reply takes the branch that waits for the result without a password. The
     * result reply reads it to pick the label of the success event.
     */
    private boolean pwdFreeFlow = false;

    /**
     * requestSecureKey posts this with a 500 ms delay, and the key reply or its failure removes
     * it, so the progress dialog appears only if the request takes longer than that.
     */
    private final Runnable secureKeyProgressRunnable = new Runnable() {

        public void run() {
            showProgressDialog(LocalStrings.getString("tip_processing"));
        }
    };

    /**
     * Runs on the main looper, so every message here is handled on the UI thread and the requests
     * it sends are issued from there. Delayed messages are sent only through scheduleRequests.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_REFRESH_CODE:
                    UPLog.v("QRShowing", "handler AUTO_REFRESH_CODE request");
                    // A timed refresh replaces the code: onCancel clears every pending message and
                    // asks for a new code (id 95).
                    onCancel();
                    break;
                case REQUEST_PAY_STATUS:
                    UPLog.v("QRShowing", "handler REQUEST_PAY_STATUS request");
                    // Polls the status of the code on screen. The reply (id 96) decides whether to
                    // keep polling, ask for a password, or end the flow.
                    UPRequest check = new UPRequest("codePay.getTranCertStatus",
                            new UPCertificationStatusReqParam(tranCertificate));
                    sendWalletRequestWithId(new UPID(96), AppConfig.walletRequestUrl,
                            Encrypt.VID, check);
                    break;
                case REQUEST_PAY_DETAIL:
                    UPLog.v("QRShowing", "handler REQUEST_PAY_DETAIL request");
                    // Polls the payment result for the transaction number taken from the status
                    // reply; the reply arrives as id 98.
                    UPRequest reqDetail = new UPRequest("codePay.getPayResult",
                            new UPQRPayDetailReqParam(transactionNum));
                    sendWalletRequestWithId(new UPID(98), AppConfig.walletRequestUrl,
                            Encrypt.VID, reqDetail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared click handler for the popup menu entries, the refresh button, the help text, both
     * code images, the enlarged overlay and the password dialog's close image.
     */
    View.OnClickListener clickListener19 = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.Help:
                    Intent intent = new Intent(UPQrShowingActivity.this, UPActivityWeb.class);
                    intent.putExtra("url", dataEngine.getUrl("text_qr_pay_help", true));
                    startActivity(intent);
                    morePopup.dismiss();
                    break;
                case R.id.text_cardlist:
                    Intent intentCard = new Intent(UPQrShowingActivity.this, UPActivityWeb.class);
                    intentCard.putExtra("url", dataEngine.getUrl("text_qr_pay_cards", true));
                    startActivity(intentCard);
                    morePopup.dismiss();
                    break;
                case R.id.text_merchantslist:
                    morePopup.dismiss();
                    Intent intentMerchant = new Intent(UPQrShowingActivity.this, UPActivityWeb.class);
                    intentMerchant.putExtra("url", dataEngine.getUrl("text_qr_pay_merchants", true));
                    startActivity(intentMerchant);
                    break;
                case R.id.PasswordUnuse:
                    Intent intentPwd = new Intent(UPQrShowingActivity.this,
                            UPActivityPayPasswordSet.class);
                    startActivity(intentPwd);
                    morePopup.dismiss();
                    break;
                case R.id.Refresh:
                    // A manual refresh takes the same path as the timer.
                    onCancel();
                    break;
                case R.id.text_help:
                    Intent interHelpText = new Intent(UPQrShowingActivity.this, UPActivityWeb.class);
                    interHelpText.putExtra("url", dataEngine.getUrl("text_qr_pay_help", true));
                    startActivity(interHelpText);
                    break;
                case R.id.QrCode:
                    // The overlay views are looked up on first use, and the overlay's click
                    // listener is set only once, when scaleContent is first found.
                    if (scaleContent == null) {
                        scaleContent = findViewById(R.id.scale_content);
                        scaleContent.setOnClickListener(this);
                    }
                    scaleContent.setVisibility(View.VISIBLE);
                    if (scaleQrCode == null) {
                        scaleQrCode = (ImageView) findViewById(R.id.scale_qr_code);
                    }
                    if (scaleBarCodeContent == null) {
                        scaleBarCodeContent = findViewById(R.id.scale_br_code_content);
                    }
                    scaleQrCode.setVisibility(View.VISIBLE);
                    // The enlarged view shares the on-screen QR code's drawable, so recycling that
                    // bitmap in onDestroy affects both views.
                    scaleQrCode.setImageDrawable(qrCodeView.getDrawable());
                    scaleBarCodeContent.setVisibility(View.GONE);
                    // Clears the rotation that fillAfter kept from an earlier bar code tap, so the
                    // hidden bar code overlay starts unrotated next time.
                    scaleBarCodeContent.clearAnimation();
                    break;
                case R.id.BarCode:
                    if (scaleContent == null) {
                        scaleContent = findViewById(R.id.scale_content);
                        scaleContent.setOnClickListener(this);
                    }
                    scaleContent.setVisibility(View.VISIBLE);
                    if (scaleQrCode == null) {
                        scaleQrCode = (ImageView) findViewById(R.id.scale_qr_code);
                    }
                    if (scaleBarCodeContent == null) {
                        scaleBarCodeContent = findViewById(R.id.scale_br_code_content);
                    }
                    scaleQrCode.setVisibility(View.GONE);
                    scaleBarCodeContent.setVisibility(View.VISIBLE);

                    // Unlike the cached fields above, these views are looked up on every tap.
                    ImageView barCode = (ImageView) findViewById(R.id.scale_BarCode);
                    UPTextView cardNumber = (UPTextView) findViewById(R.id.scale_CardNumber);

                    RotateAnimation ra = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    // rotated by 90 degrees, so the bar code is stretched to the screen height
                    float scaleY = (float) DeviceInfo.getScreenHeight()
                            / (float) DeviceInfo.getScreenWidth();
                    // Both axes scale by height divided by width. On a 1080 by 1920 screen the
                    // factor is about 1.78, so the bar code, turned on its side, spans roughly the
                    // screen height.
                    ScaleAnimation sa = new ScaleAnimation(1f, scaleY, 1f, scaleY,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                    // Reuses the bitmap that showCode set on the bar code view, so this case
                    // expects a code to have been shown.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) barCodeView.getDrawable();
                    Bitmap bmp = bitmapDrawable.getBitmap();
                    barCode.setImageBitmap(bmp);

                    cardNumber.setText(cardNumberView.getText());

                    // Passing true makes both animations share one interpolator, and fillAfter
                    // keeps the rotated and scaled state after the animation ends instead of
                    // snapping back.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setFillAfter(true);
                    animationSet.addAnimation(ra);
                    animationSet.addAnimation(sa);
                    scaleBarCodeContent.startAnimation(animationSet);
                    break;
                case R.id.scale_content:
                    // Any tap on the overlay closes it; the back key does the same in
                    // onBackPressed.
                    scaleContent.setVisibility(View.GONE);
                    break;

                case R.id.close_img:
                    dismissDialogs();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Choosing another card makes the current code invalid, so a new code is requested for that
     * card.
     */
    private CardSelectListener cardSelectorListener = new CardSelectListener() {

        @Override
        public void onDaySelected(int index) {
            onCancel();
        }
    };

    // While paused the requests are only remembered; onResume schedules them again
    private void scheduleRequests(int pendingRequests) {
        // The parameter shadows the field, which is why the stored set is written as
        // this.pendingRequests.
        if (paused) {
            this.pendingRequests |= pendingRequests;
            return;
        }

        // Each flag posts its message only when none is queued, so repeated calls never stack
        // duplicate polls. A message already queued keeps its original delay.
        if ((pendingRequests & REQUEST_PAY_STATUS) == REQUEST_PAY_STATUS) {
            if (!handler.hasMessages(REQUEST_PAY_STATUS))
                handler.sendEmptyMessageDelayed(REQUEST_PAY_STATUS, statusRequestInterval);
        }
        if ((pendingRequests & AUTO_REFRESH_CODE) == AUTO_REFRESH_CODE) {
            if (!handler.hasMessages(AUTO_REFRESH_CODE))
                handler.sendEmptyMessageDelayed(AUTO_REFRESH_CODE, refreshInterval);
        }
        if ((pendingRequests & REQUEST_PAY_DETAIL) == REQUEST_PAY_DETAIL) {
            if (!handler.hasMessages(REQUEST_PAY_DETAIL))
                handler.sendEmptyMessageDelayed(REQUEST_PAY_DETAIL, resultRequestInterval);
        }
    }

    /**
     * Builds one of three dialogs by id. 29 is the PIN entry with data as its title; 30 and 31 are
     * two-button alerts with data as their message. The same ids come back through onConfirmed,
     * onCancelled and onDialogButtonCreated.
     */
    private void showAlert(int id, Object data) {
        switch (id) {
            case 29:
                LayoutInflater inflater = LayoutInflater.from(UPQrShowingActivity.this);
                // A fresh view is inflated for every password dialog. Unlike the cached views of
                // cases 30 and 31, it therefore needs no detaching from an earlier parent.
                passwordView = inflater.inflate(R.layout.view_qr_password_input, null);

                closeImage = (ImageView) passwordView.findViewById(R.id.close_img);
                closeImage.setOnClickListener(clickListener19);

                passwordInput = (UPItemPayPasswordItemPin) passwordView.findViewById(R.id.value_input);
                passwordInput.setText(LocalStrings.getString("alert_password_input_hint"));

                passwordInput.setBackgroundDrawable(null);
                passwordInput.setStyle(UPItemBase.ItemStyle.PAYWORD);
                passwordInput.initKeyboard();

                passwordInput.addListener(passwordTextListener);
                // The password is cleared before the keyboard opens, so a dialog that is shown
                // again starts empty.
                passwordInput.clearPassword();
                passwordInput.showKeyboard();
                // Caps the raw input at 64 characters.
                passwordInput.setInputFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(64)
                });

                UPTextView title = (UPTextView) passwordView.findViewById(R.id.value_label);
                title.setText(data.toString());
                UPDialogBuilder builder = new UPDialogBuilder().setCustomView(passwordView)
                        .setPadding(new Rect(0, 0, 0, 0)).setDialogType(DialogType.PWDVIEW);
                showDialog(new UPID(id), false, builder.getParams());
                // Vibrates for 1000 ms to signal that a password is needed.
                vibrator.vibrate(1000);
                break;
            case 30:
                // The alert view is inflated once and reused. A View can have only one parent, so
                // it is removed from the previous dialog before it is added to a new one.
                if (passwordErrorView == null) {
                    passwordErrorView = LayoutInflater.from(UPQrShowingActivity.this).inflate(
                            R.layout.view_password_error, null);
                } else if (passwordErrorView.getParent() != null) {
                    ((ViewGroup) passwordErrorView.getParent()).removeView(passwordErrorView);
                }
                ((UPTextView) passwordErrorView.findViewById(R.id.notify)).setText((String) data);
                // The negative button asks for the password again (onCancelled reopens dialog 29),
                // and the positive button opens password change through onConfirmed.
                UPDialogBuilder errorBuilder = new UPDialogBuilder().withTwoButtons()
                        .setNegativeText(LocalStrings.getString("alert_password_error_reput"))
                        .setPositiveText(LocalStrings.getString("title_forget_password"))
                        .setCustomView(passwordErrorView).setDialogType(DialogType.VIEW);
                showDialog(new UPID(id), false, errorBuilder.getParams());
                break;
            case 31:
                if (normalAlertView == null) {
                    normalAlertView = LayoutInflater.from(UPQrShowingActivity.this).inflate(
                            R.layout.view_qr_normal_alert, null);
                } else if (normalAlertView.getParent() != null) {
                    ((ViewGroup) normalAlertView.getParent()).removeView(normalAlertView);
                }
                ((UPTextView) normalAlertView.findViewById(R.id.notify)).setText((String) data);
                // Same layout handling as case 30, but cancelling this alert finishes the
                // activity.
                UPDialogBuilder normalAlertBuilder = new UPDialogBuilder().withTwoButtons()
                        .setNegativeText(LocalStrings.getString("alert_user_freeze_confirm"))
                        .setPositiveText(LocalStrings.getString("title_forget_password"))
                        .setCustomView(normalAlertView).setDialogType(DialogType.VIEW);
                showDialog(new UPID(id), false, normalAlertBuilder.getParams());

                break;

            default:
                break;
        }
    }

    /**
     * Opens the bind activity with a type code and the page for textKey. Its result returns as
     * request 123 in onActivityResult, where only RESULT_OK goes on to the card list.
     * overridePendingTransition(0, 0) turns off the transition animation.
     */
    private void startBindCardActivity(int type, String textKey) {
        Intent intentBind = new Intent(UPQrShowingActivity.this, UPActivityQRBind.class);
        intentBind.putExtra("cardType", type);
        intentBind.putExtra("url", dataEngine.getUrl(textKey, true));
        startActivityForResult(intentBind, 123);
        overridePendingTransition(0, 0);
    }

    private PaywordWatcher passwordTextListener = new PaywordWatcher() {

        @Override
        public void onPaywordInput(CharSequence str, int start, int before, int count) {
            // a complete six digit password is submitted right away
            if (count == 6) {
                // Hides the keyboard and starts the secure key request; its reply (id 137) builds,
                // signs and sends the confirmation.
                passwordInput.dismissKeyboard();

                String chspUserId = dataEngine.getUserInfo().getChspUserID();
                requestSecureKey("12");
            }
        }

        @Override
        public void onTextChangedAt(UPEditTextPayword upEditTextPayword, CharSequence charSequence, int i,
                int i1, int i2) {

        }

        @Override
        public void onTextEdited(UPEditTextPayword upEditTextPayword, Editable editable) {
        }

    };

    /**
     * Renders one code three ways: grouped text, a bar code, and a QR code with the logo in the
     * middle.
     */
    private void showCode(String code) {
        StringBuffer codeBuff = new StringBuffer();
        codeBuff.append(code);
        // Spaces are inserted from the right, at 12, 8 and 4, so each insert leaves the lower
        // positions unshifted. For example, 1234567890123456789 becomes 1234 5678 9012 3456789.
        // The code must be at least 12 characters long, because inserting past the end throws.
        for (int i = 3; i > 0; i--) {
            codeBuff.insert(i * 4, " ");
        }
        cardNumberView.setText(codeBuff);

        // The bar code is the screen width minus 100 wide and half the screen width tall, so 980
        // by 540 on a 1080 pixel wide screen.
        Bitmap barCode = UPUtils.createOneDCode(code, DeviceInfo.getScreenWidth() - 100,
                DeviceInfo.getScreenWidth() / 2);
        barCodeView.setImageBitmap(barCode);

        // The logo is decoded again only if it is missing or recycled. It is a square one twelfth
        // of the screen width, 90 by 90 on a 1080 pixel screen.
        if (logoBitmap == null || logoBitmap.isRecycled()) {
            logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qr_code);
            logoBitmap = UPUtils.getScaledBitmap(logoBitmap, DeviceInfo.getScreenWidth() / 12,
                    DeviceInfo.getScreenWidth() / 12);
        }
        // The QR code is a square half the screen width, 540 by 540 at that width.
        Bitmap qrcode = UPUtils.createQRImage(code, DeviceInfo.getScreenWidth() / 2,
                DeviceInfo.getScreenWidth() / 2, logoBitmap, false);
        qrCodeView.setImageBitmap(qrcode);
    }

    /**
     * Sends the secure key request (id 137) with the given order id, the user id, the selected
     * card and the current transaction number.
     */
    private void requestSecureKey(String orderId) {
        handler.postDelayed(secureKeyProgressRunnable, 500);
        String chspuserid = dataEngine.getUserInfo().getChspUserID();
        UPPaySecureKeyReqParam reqSPNum = new UPPaySecureKeyReqParam(orderId, chspuserid,
                cardSelector.getSelectedValue(), transactionNum);
        UPRequest req = new UPRequest("payPwd.getSecureKey", reqSPNum);
        sendRequestWithData(137, AppConfig.walletRequestUrl, Encrypt.VID,
                req);
    }

    /**
     * Requests the cards usable for code payment; the reply (id 121) fills the card selector or
     * sends the user off to bind a card.
     */
    private void i() {
        UPRequest reqCodePayCard = new UPRequest("card.codePayAuthUserCardLists",
                new UPWalletReqParam());
        sendWalletRequestWithId(new UPID(121), AppConfig.walletRequestUrl,
                Encrypt.VID, reqCodePayCard);
    }

    /**
     * Requests the user's default card; the reply (id 101) selects it and then requests the first
     * code.
     */
    private void j() {
        String chspUserID = dataEngine.getUserInfo().getChspUserID();
        UPRequest reqDefaultCard = new UPRequest("codePay.getDefCardNo",
                new UPWalletCdhdUsrIDReqParam(chspUserID));
        sendWalletRequestWithId(new UPID(101), AppConfig.walletRequestUrl,
                Encrypt.VID, reqDefaultCard);
    }

    /**
     * Drops every pending poll and refresh before asking for a new code for the selected card, so
     * no message meant for the old code fires after it is replaced. The reply (id 95) schedules
     * fresh messages.
     */
    void onCancel() {
        handler.removeMessages(AUTO_REFRESH_CODE);
        handler.removeMessages(REQUEST_PAY_STATUS);
        handler.removeMessages(REQUEST_PAY_DETAIL);
        UPRequest req = new UPRequest("codePay.getAuthTranCert",
                new UPCertificationInfoReqParam(dataEngine.getUserInfo().getChspUserID(),
                        cardSelector.getSelectedValue()));
        sendWalletRequestWithId(new UPID(95), AppConfig.walletRequestUrl,
                Encrypt.VID, req);
    }

    /**
     * Recycles the logo and the bitmaps behind both code views. The casts assume both views hold
     * BitmapDrawables, which is what showCode puts there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        if (qrCodeView != null && qrCodeView.getDrawable() != null
                && !((BitmapDrawable) qrCodeView.getDrawable()).getBitmap().isRecycled()) {
            ((BitmapDrawable) qrCodeView.getDrawable()).getBitmap().recycle();
        }
        if (barCodeView != null && barCodeView.getDrawable() != null
                && !((BitmapDrawable) barCodeView.getDrawable()).getBitmap().isRecycled()) {
            ((BitmapDrawable) barCodeView.getDrawable()).getBitmap().recycle();
        }
    }

    /**
     * Positive button of the dialogs from showAlert: 29 submits the PIN, while 30 and 31 open the
     * login screen in its modify-password mode.
     */
    @Override
    public void onConfirmed(UPID upid) {
        super.onConfirmed(upid);
        switch (upid.getID()) {
            case 29:
                String chspuser = dataEngine.getUserInfo().getChspUserID();
                requestSecureKey("12");
                // The progress dialog is shown directly here, as well as by the delayed runnable
                // that requestSecureKey posts.
                showProgressDialog(LocalStrings.getString("tip_processing"));
                break;
            case 30:
            case 31:
                Intent intent = new Intent(UPQrShowingActivity.this, UPActivityLogin.class);
                intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_DIRECT_TO_MODIFY_PWD);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDialogButtonCreated(UPID id, View view) {
        super.onDialogButtonCreated(id, view);
        switch (id.getID()) {
            case 29:
                // Keeps a reference to the PIN dialog's button and starts it disabled.
                submitButton = (UPButton) view;
                submitButton.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * Each reply is decoded by sendRequestSync into the class for its id. A null result leaves the
     * screen as it is and reschedules nothing.
     */
    @Override
    protected void onRequestResult(UPID upid, String data) {
        super.onRequestResult(upid, data);
        switch (upid.getID()) {
            case 121:
                // Stays true only when the card list is usable; in that case the default card is
                // requested next.
                boolean bindcard = true;
                UPPayQrCardListRespParam cardListRes = sendRequestSync(upid, data,
                        UPPayQrCardListRespParam.class);
                if (cardListRes != null) {
                    UPPayQrCardInfo[] idCards = cardListRes.getCardList();
                    // With no cards, the bind activity opens with type 3; its result reloads the
                    // list on success or finishes the screen.
                    if (idCards == null || idCards.length == 0) {
                        navigateToModule("fukuan", "nocard");
                        startBindCardActivity(3, bindCardTipKey);
                        bindcard = false;
                    } else {
                        String phoneNum = dataEngine.getUserInfo().getmLoginMobile();

                        for (UPPayQrCardInfo qrCardInfo : idCards) {
                            cardList.add(qrCardInfo);
                        }
                        // check current card
                        String panCheck = cardSelector.getSelectedValue();
                        UPCardInfo[] cardInfos = dataEngine.getCardInfos();
                        // Binding is needed when the selected card is among the known cards and
                        // its reserved mobile differs from the login mobile. A card that is not
                        // found leaves the flag false.
                        boolean need2BindPhone = false;
                        if (cardInfos != null) {
                            for (UPCardInfo card : cardInfos) {
                                if (card.getPan().equals(panCheck)) {
                                    String av = dataEngine.getUserInfo().getmLoginMobile();
                                    if (!(av.equals(card.getReservedMobile()))) {
                                        need2BindPhone = true;
                                    }
                                    break;
                                }
                            }
                        }

                        // The check-card activity returns as request 100, which reloads the card
                        // list if a user is still signed in.
                        if (need2BindPhone) {
                            // bind card
                            Intent intentcheck = new Intent(UPQrShowingActivity.this,
                                    UPActivityCheckCard.class);
                            intentcheck.putExtra("type", BindCardType.ADD);
                            startActivityForResult(intentcheck, 100);
                            bindcard = false;
                        } else {
                            if (cardList.size() == 0) {
                                navigateToModule("fukuan", "nocard");
                                startBindCardActivity(4, bindCardTipKey);
                                bindcard = false;
                            } else {
                                navigateToModule("fukuan", "havecard");
                                // Each item's value is the full card number. Its label is the bank
                                // name plus the last four digits, formatted into the local string.
                                SelectorItem[] items = new SelectorItem[cardList.size()];
                                SelectorItem item;
                                String hint_name = LocalStrings
                                        .getString("mobile_contact_name_lable");
                                for (int i = 0; i < items.length; i++) {
                                    item = new SelectorItem();
                                    item.value = cardList.get(i).getPan();
                                    // Takes the last four characters, so card numbers need at
                                    // least four; for 6222021234567890 the hint is 7890.
                                    String panItemHint = item.value.substring(item.value.length()
                                            - 4, item.value.length());
                                    item.leftText = cardList.get(i).getBankName()
                                            + String.format(hint_name, panItemHint);
                                    item.checkedRadioResId = R.drawable.checked_icon_down;
                                    item.normalRadioResId = R.drawable.checked_icon_up;
                                    String imgUrl = cardList.get(i).getBankIconUrl();
                                    // The description holds the full URL of the bank icon.
                                    item.description = dataEngine.getIconFullUrl(imgUrl);
                                    items[i] = item;
                                }
                                cardSelector.setItems(items);
                                cardSelector
                                        .setTitle(LocalStrings.getString("selector_change_card_title"));
                                cardSelector.setEnabled(true);
                            }
                        }
                    }
                    if (bindcard) {
                        j();
                    }
                }
                break;
            // Password status: pwdStatus "0" opens the bind activity of type 5 with the pay page,
            // and any other value goes straight to the card list.
            case 139:
                dismissDialogs();
                UPPayStatusRespParam payStatusRespParam = sendRequestSync(upid, data,
                        UPPayStatusRespParam.class);
                if (payStatusRespParam != null) {
                    if ("0".equals(payStatusRespParam.getPwdStatus())) {
                        startBindCardActivity(5, payIndexKey);
                    } else {
                        i();
                    }
                }

                break;
            // Selects the default card if it is in cardList, otherwise the first card. This reply
            // only follows a card list that had entries, so index 0 exists. The first code is
            // requested after that.
            case 101:
                UPDefaultCardRespParam defaultCardRes = sendRequestSync(upid, data,
                        UPDefaultCardRespParam.class);
                if (defaultCardRes != null) {
                    String defaultPan = defaultCardRes.getDefaultCardNum();
                    boolean found = false;
                    if (!TextUtils.isEmpty(defaultPan)) {
                        for (int i = 0; i < cardList.size(); i++) {
                            if (cardList.get(i).getPan().equals(defaultPan)) {
                                cardSelector.setValue(defaultPan);
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        cardSelector.setValue(cardList.get(0).getPan());
                    }
                    onCancel();
                }
                break;
            case 95:
                UPCertificationRespParam cert = sendRequestSync(upid, data,
                        UPCertificationRespParam.class);
                if (cert != null) {
                    Window window = this.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // 255 times 1/255 gives 1.0 or very close to it, the top of the 0 to 1 window
                    // brightness range, so the code is shown at full brightness.
                    layoutParams.screenBrightness = Float.valueOf(255) * (1f / 255f);
                    window.setAttributes(layoutParams);
                    tranCertificate = cert.getTranCertifiate();
                    showCode(cert.getTranCertifiate());
                    // Old messages are cleared before polling starts, so every status poll from
                    // here on carries the new tranCertificate.
                    handler.removeMessages(AUTO_REFRESH_CODE);
                    handler.removeMessages(REQUEST_PAY_STATUS);
                    handler.removeMessages(REQUEST_PAY_DETAIL);
                    // Starts status polling after statusRequestInterval and the next automatic
                    // refresh after refreshInterval.
                    scheduleRequests(REQUEST_PAY_STATUS | AUTO_REFRESH_CODE);
                    showContent();
                }
                break;
            // Branches on the code's transaction status. Only the "00" branch reschedules a status
            // poll, so every other branch ends status polling.
            case 96:
                UPCertificationStatusRespParam certStatusParam = sendRequestSync(upid, data,
                        UPCertificationStatusRespParam.class);
                if (certStatusParam != null) {
                    // Read before the branch so that every branch, including the one that keeps
                    // waiting, holds the latest number without surrounding whitespace.
                    transactionNum = certStatusParam.getTransactionNum().trim();
                    if ("00".equals(certStatusParam.getTranStatus())) {
                        scheduleRequests(REQUEST_PAY_STATUS);
                    } else if ("02".equals(certStatusParam.getTranStatus())) {
                        trackEventSimple("fukuanScan", null, null);
                        navigateToModule("fukuanPassword", "needpwd");
                        transactionNum = certStatusParam.getTransactionNum().trim();
                        amountText = UPUtils.getFormatCurrency(certStatusParam.getTranAmount(),
                                0.01, true);
                        // Shows the PIN dialog titled with the formatted amount, and stops the
                        // refresh so the code is not replaced while the password is being entered.
                        showAlert(29, amountText);
                        handler.removeMessages(AUTO_REFRESH_CODE);
                        handler.removeMessages(REQUEST_PAY_DETAIL);
                    } else if ("03".equals(certStatusParam.getTranStatus())) {
                        // This branch goes straight to the success screen with only the order
                        // number, without polling for the result.
                        trackEventSimple("fukuanScan", null, null);
                        navigateToModule("fukuanPassword", "pwdfree");
                        trackEvent("fukuanSuccess", "pwdfree", PayConstants.amountKeys,
                                new String[] {
                                    certStatusParam.getTranAmount()
                                });
                        dismissDialogs();
                        handler.removeMessages(AUTO_REFRESH_CODE);
                        handler.removeMessages(REQUEST_PAY_DETAIL);
                        transactionNum = certStatusParam.getTransactionNum().trim();
                        vibrator.vibrate(1000);
                        Intent intent = new Intent(UPQrShowingActivity.this,
                                UPQRPaySuccessActivity.class);
                        intent.putExtra("order", transactionNum);
                        startActivity(intent);
                        finish();
                    } else {
                        trackEventSimple("fukuanScan", null, null);
                        navigateToModule("fukuanPassword", "pwdfree");
                        // Marks the flow so the result reply (id 98) reports success under the
                        // pwdfree label.
                        if (!pwdFreeFlow) {
                            pwdFreeFlow = true;
                        }

                        transactionNum = certStatusParam.getTransactionNum().trim();
                        // Polls for the result after resultRequestInterval and stops refreshing
                        // the code; a progress dialog stays up until the result arrives.
                        scheduleRequests(REQUEST_PAY_DETAIL);
                        handler.removeMessages(AUTO_REFRESH_CODE);
                        showProgressDialog(LocalStrings.getString("tip_processing"));
                    }
                }

                break;
            // Both confirmation replies start result polling; 140 first closes the progress and
            // PIN dialogs.
            case 97:
                UPRespParam payRes = sendRequestSync(upid, data, UPRespParam.class);
                if (payRes != null) {
                    scheduleRequests(REQUEST_PAY_DETAIL);
                }
                break;
            case 140:
                dismissDialogs();
                UPRespParam tranPayRes = sendRequestSync(upid, data, UPRespParam.class);
                if (tranPayRes != null) {
                    scheduleRequests(REQUEST_PAY_DETAIL);
                }
                break;
            // Result status "01" ends on the success screen and "00" keeps polling. Any other
            // value shows the failure reason, or a default text, followed by the status, and then
            // requests a new code.
            case 98:
                UPQRPayDetailRespParam payDetailParam = sendRequestSync(upid, data,
                        UPQRPayDetailRespParam.class);
                if (payDetailParam != null) {
                    if ("01".equals(payDetailParam.getTranStatus())) {
                        dismissDialogs();
                        // The label records whether this payment went through the passwordless
                        // branch; the flag is reset so a later payment starts unset.
                        if (pwdFreeFlow) {
                            pwdFreeFlow = false;
                            trackEvent("fukuanSuccess", "pwdfree", PayConstants.amountKeys,
                                    new String[] {
                                        payDetailParam.getTranAmount()
                                    });
                        } else {
                            trackEvent("fukuanSuccess", "needpwd", PayConstants.amountKeys,
                                    new String[] {
                                        payDetailParam.getTranAmount()
                                    });
                        }

                        vibrator.vibrate(1000);
                        Intent intent = new Intent(UPQrShowingActivity.this,
                                UPQRPaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        // Unlike the direct success in the status branch, this passes the whole
                        // result object on.
                        bundle.putSerializable("payResultParam", payDetailParam);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if ("00".equals(payDetailParam.getTranStatus())) {
                        scheduleRequests(REQUEST_PAY_DETAIL);
                    } else {
                        if (TextUtils.isEmpty(payDetailParam.getFailReason())) {
                            showToastWithIconMessage(LocalStrings.getString("tip_pay_error") + " "
                                    + payDetailParam.getTranStatus());
                        } else {
                            showToastWithIconMessage(payDetailParam.getFailReason() + " "
                                    + payDetailParam.getTranStatus());
                        }
                        dismissDialogs();

                        if (pwdFreeFlow) {
                            pwdFreeFlow = false;
                        }
                        onCancel();
                    }
                }
                break;
            // Builds the signed confirmation from the secure key reply and sends it as request
            // 140.
            case 137:
                handler.removeCallbacks(secureKeyProgressRunnable);
                UPSecureKeygetSecureKeyRespParam reSPr = sendRequestSync(upid, data,
                        UPSecureKeygetSecureKeyRespParam.class);
                if (reSPr != null) {
                    new PinEncryptor();
                    // getnewPin supplies the PIN part of the signed string.
                    String pwdSecurity = IJniInterface.getnewPin();
                    String chspuserid = dataEngine.getUserInfo().getChspUserID();
                    String orderNumber = reSPr.getSecureNumber();
                    String tranNumber = transactionNum;
                    String appId = DeviceInfo.getAppId();
                    String panID = cardSelector.getSelectedValue();
                    // Six fields joined with "|" in a fixed order: PIN, user id, app id, the
                    // secure number from this reply, the selected card and the transaction number.
                    // Changing the order changes the signed string.
                    String rawData = pwdSecurity + "|" + chspuserid + "|" + appId + "|" + orderNumber
                            + "|" + panID + "|" + tranNumber;

                    final String encryptRet = PinEncryptor.sign(rawData);
                    UPPayTranpayReqParam payCode = new UPPayTranpayReqParam(encryptRet);
                    UPRequest oReq = new UPRequest("codePay.comfirmTranN", payCode);
                    sendRequestWithData(140, AppConfig.walletRequestUrl,
                            Encrypt.VID, oReq);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles replies that come back with an action and a message instead of a result, per request
     * id. Every id except 140 and 97 is first passed to the base handler.
     */
    @Override
    protected void onNavigateByAction(UPID upid, String action, String data) {
        // The id is saved so onRetry can repeat the request that failed.
        lastRequestId = upid.getID();
        switch (upid.getID()) {
            case 95:
                super.onNavigateByAction(upid, action, data);
                // With no code yet there is nothing to show, so the failure view appears.
                // Otherwise the current code stays up and a refresh is tried after
                // refreshInterval.
                if (TextUtils.isEmpty(tranCertificate)) {
                    showLoadFailDefault();
                } else {
                    scheduleRequests(AUTO_REFRESH_CODE);
                }
                break;

            case 139:
                super.onNavigateByAction(upid, action, data);
                dismissDialogs();
                break;

            case 121:
                super.onNavigateByAction(upid, action, data);
                showLoadFailDefault();
                break;

            case 101:
                super.onNavigateByAction(upid, action, data);
                showLoadFailDefault();
                break;

            case 137:
                // Removes the delayed progress dialog before it can appear.
                handler.removeCallbacks(secureKeyProgressRunnable);
                super.onNavigateByAction(upid, action, data);
                dismissDialogs();
                break;

            case 98:
                super.onNavigateByAction(upid, action, data);
                // A failed result poll or status poll is simply tried again after its usual
                // interval.
                scheduleRequests(REQUEST_PAY_DETAIL);
                break;

            case 96:
                super.onNavigateByAction(upid, action, data);
                scheduleRequests(REQUEST_PAY_STATUS);
                break;

            case 140:
            case 97:
                dismissDialogs();
                // A failed payment confirmation: error action "300609" opens alert 31, whose
                // cancel closes the screen. Error action "300608" opens alert 30, whose cancel asks
                // for the password again. Other errors request a new code.
                if (action.equals("300609")) {
                    showAlert(31, data);
                } else if (action.equals("300608")) {
                    showAlert(30, data);
                } else {
                    showToastWithIconMessage(LocalStrings.getString("text_pay_error") + data);
                    dismissDialogs();
                    onCancel();
                }
                break;

            default:
                super.onNavigateByAction(upid, action, data);
                break;
        }

    }

    /**
     * Repeats the card list, default card or code request recorded in lastRequestId, with an
     * opaque white loading state (ARGB 0xffffffff). Other ids do nothing here.
     */
    @Override
    protected void onRetry() {
        super.onRetry();
        switch (lastRequestId) {
            case 121:
                showLoadingWithColor(0xffffffff);
                i();
                break;
            case 101:
                j();
                showLoadingWithColor(0xffffffff);
                break;
            case 95:
                showLoadingWithColor(0xffffffff);
                onCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelling the PIN dialog or alert 30 reopens the PIN dialog with the saved amount, while
     * cancelling alert 31 closes the screen.
     */
    @Override
    public void onCancelled(UPID upid) {
        super.onCancelled(upid);
        switch (upid.getID()) {
            case 29:
                showAlert(29, amountText);
                break;
            case 30:
                showAlert(29, amountText);
                break;
            case 31:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the more menu below the title's right image.
     */
    @Override
    protected void onTitleRightClick() {
        super.onTitleRightClick();
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            morePopup.showAsDropDown(titleRightImage);
        }
    }

    /**
     * Request 123 is the bind activity: success reloads the card list and anything else finishes.
     * Request 100 comes from the login or check-card screen, and the card list is reloaded if a
     * user is now signed in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                if (resultCode == RESULT_OK) {
                    i();
                } else {
                    finish();
                }
                break;
            case 100:
                if (dataEngine.getUserInfo() != null) {
                    i();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The enlarged code overlay closes first; back leaves the screen only when the overlay is
     * hidden.
     */
    @Override
    public void onBackPressed() {
        if (scaleContent != null && scaleContent.getVisibility() == View.VISIBLE) {
            scaleContent.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecureFlag();
        setContentView(R.layout.activity_qr_shown);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setRightImage(getResources().getDrawable(R.drawable.btn_title_more));
        setTitleText(LocalStrings.getString("title_qr"));

        // The selector shows a trailing change label; picking a card goes through
        // cardSelectorListener, which requests a new code.
        cardSelector = (UPItemDownSelector) findViewById(R.id.CardSelector);
        cardSelector.setOnSelectListener(cardSelectorListener);
        UPTextView changeTextView = new UPTextView(this);
        changeTextView.setText(LocalStrings.getString("selector_label_change"));
        changeTextView.setTextAppearance(this, R.style.UPEdit_Medium_LTBlue);
        cardSelector.getEditText().addTrailingView(changeTextView);
        cardSelector.setStyle(UPItemBase.ItemStyle.ROUND_CUSTOM);
        int paddingtwenty = getResources().getDimensionPixelSize(R.dimen.padding_20);
        cardSelector.getEditText().setPadding(paddingtwenty, paddingtwenty, paddingtwenty, paddingtwenty);

        cardNumberView = (UPTextView) findViewById(R.id.CardNumber);
        barCodeView = (ImageView) findViewById(R.id.BarCode);
        qrCodeView = (ImageView) findViewById(R.id.QrCode);

        ViewGroup popupContent = (ViewGroup) getLayoutInflater().inflate(R.layout.view_qr_more,
                null);
        morePopup = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setFocusable(true);
        // An empty BitmapDrawable background, together with focusable and outside-touchable, lets
        // a tap outside the popup close it.
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        titleRightImage = findViewById(R.id.iv_title_right);

        helpView = popupContent.findViewById(R.id.Help);
        helpView.setOnClickListener(clickListener19);

        cardListView = popupContent.findViewById(R.id.text_cardlist);
        cardListView.setOnClickListener(clickListener19);

        merchantsListView = popupContent.findViewById(R.id.text_merchantslist);
        merchantsListView.setOnClickListener(clickListener19);

        passwordUnuseView = popupContent.findViewById(R.id.PasswordUnuse);
        passwordUnuseView.setOnClickListener(clickListener19);

        refreshView = (View) findViewById(R.id.Refresh);
        refreshView.setOnClickListener(clickListener19);

        findViewById(R.id.text_help).setOnClickListener(clickListener19);
        qrCodeView.setOnClickListener(clickListener19);
        barCodeView.setOnClickListener(clickListener19);

        // The intervals come from local strings in milliseconds. An empty or non-numeric value
        // falls back to the default, so "abc" gives 60000 for the refresh.
        String refreshTime = LocalStrings.getString("qr_refresh_time");
        if (TextUtils.isEmpty(refreshTime)) {
            refreshInterval = 60000;
        } else {
            try {
                refreshInterval = Integer.valueOf(refreshTime);
            } catch (NumberFormatException e) {
                refreshInterval = 60000;
            }
        }

        String statusTime = LocalStrings.getString("trans_status_request_time");
        if (TextUtils.isEmpty(statusTime)) {
            statusRequestInterval = 3000;
        } else {
            try {
                statusRequestInterval = Integer.valueOf(statusTime);
            } catch (NumberFormatException e) {
                statusRequestInterval = 3000;
            }
        }

        String payTime = LocalStrings.getString("trans_result_request_time");
        if (TextUtils.isEmpty(payTime)) {
            resultRequestInterval = 3000;
        } else {
            try {
                resultRequestInterval = Integer.valueOf(payTime);
            } catch (NumberFormatException e) {
                resultRequestInterval = 3000;
            }
        }

        // Start of the request chain. With no user, login opens as request 100. An empty login
        // mobile opens the bind activity of type 6 with the phone page, while a null mobile takes
        // the last branch, which requests the password status (id 139).
        if (dataEngine.getUserInfo() == null) {
            Intent intent = new Intent(UPQrShowingActivity.this, UPActivityLogin.class);
            intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
            startActivityForResult(intent, 100);
        } else if (dataEngine.getUserInfo().getmLoginMobile() != null
                && "".equals(dataEngine.getUserInfo().getmLoginMobile())) {
            startBindCardActivity(6, payTellIndexKey);
        } else {
            showProgressDialog(LocalStrings.getString("tip_processing"));
            String chspuser = dataEngine.getUserInfo().getChspUserID();
            UPPayGetPwdStatusReqParam payStatusReq = new UPPayGetPwdStatusReqParam(chspuser);
            UPRequest oReq = new UPRequest("payPwd.getPwdStatus", payStatusReq);
            this.sendRequestWithData(139, AppConfig.walletRequestUrl,
                    Encrypt.VID, oReq);
        }
    }

    /**
     * Moves every queued message into pendingRequests and removes it from the Handler, so nothing
     * fires while the screen is paused. Flags requested during the pause are added by
     * scheduleRequests.
     */
    @Override
    protected void onPause() {
        // Reset first so flags from an earlier pause do not carry over.
        pendingRequests = 0;

        if (handler != null) {
            if (handler.hasMessages(AUTO_REFRESH_CODE)) {
                handler.removeMessages(AUTO_REFRESH_CODE);
                pendingRequests |= AUTO_REFRESH_CODE;
            }
            if (handler.hasMessages(REQUEST_PAY_STATUS)) {
                handler.removeMessages(REQUEST_PAY_STATUS);
                pendingRequests |= REQUEST_PAY_STATUS;
            }
            if (handler.hasMessages(REQUEST_PAY_DETAIL)) {
                handler.removeMessages(REQUEST_PAY_DETAIL);
                pendingRequests |= REQUEST_PAY_DETAIL;
            }
        }

        // Set after the queue is emptied, so later replies only record their flags.
        paused = true;
        super.onPause();
    }

    /**
     * Reposts the saved messages with their full delays. A refresh that was 10 seconds from firing
     * at pause therefore waits the whole refreshInterval again after resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        scheduleRequests(pendingRequests);
    }
}
