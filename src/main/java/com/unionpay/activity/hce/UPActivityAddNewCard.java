/*
 * Lets the user enter or scan a card number and asks the server for the card's apply rules before
 * opening the verification screen. The next button runs local checks first: length, a duplicate in
 * HceCardStore, and the payment-card count. Only then does it send a "cloudCard.applyRules"
 * request tagged UPID 40. A successful response opens UPActivityAddNewCardVerify with the parsed
 * rules. A server action of "40" goes through the handler to a dialog with a supported-bank link.
 * Any other action shows its message as a toast.
 */
package com.unionpay.activity.hce;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.card.UPActivityScanCardNumber;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPHceCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPHceCardRulesRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.hce.HceCardListener;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPTextView;

public class UPActivityAddNewCard extends UPActivityBase implements OnClickListener {

	private UPItemPan panItem;

	UPButton nextButton;
	private UPTextView bankSupportText;
	ImageButton takePhotoButton;

	// message shown when the server rejects the card's bank
	int notSupportMessageWhat = 10001;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, and the dialog is built on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == notSupportMessageWhat) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				TextView tv_title = new TextView(UPActivityAddNewCard.this);
				TextView tv_btn = new TextView(UPActivityAddNewCard.this);
				tv_btn.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View v) {
						// Builds the supported-bank page address as the wallet server URL, a
						// slash, then the localized page name; the same address is built in
						// onClick for tv_support_bank.
						StringBuffer sb = new StringBuffer();
						sb.append(AppConfig.walletServerUrl);
						sb.append("/");
						sb.append(LocalStrings
								.getString("hce_html_support_bank"));
						openWebPageAuto(sb.toString());
					}
				});
				tv_title.setGravity(Gravity.CENTER);
				tv_btn.setGravity(Gravity.CENTER);
				tv_title.setText(LocalStrings
						.getString("hce_title_bank_not_support"));
				tv_btn.setText(LocalStrings.getString("hce_bank_support_list"));
				tv_btn.setTextColor(getResources().getColor(R.color.dialog_btn));
				LinearLayout layout = new LinearLayout(UPActivityAddNewCard.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(tv_title, params);
				layout.addView(tv_btn, params);
				
				UPDialogParams dialogParams = new UPDialogBuilder()
						.setDialogType(DialogType.VIEW)
						.setTitle(LocalStrings.getString("tip"))
						.setPositiveText(LocalStrings.getString("hce_btn_change_card"))
						.setCustomView(layout)
						.getParams();
				showDialog(new UPID(61), false, dialogParams);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String pan = panItem.getPan();
			// Accepts 13 to 19 characters inclusive: a 12-digit entry is rejected with a toast,
			// while 19 digits pass.
			if (pan.length() < 13 || pan.length() > 19) {
				showToastWithIconMessage(LocalStrings.getString("hce_card_no_error"));
				break;
			}
			// A card number already held in the store gets an information dialog instead of a
			// second request.
			if (HceCardStore.getInstance().hasPan(this, pan)) {
				UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(DialogType.MESSAGE)
						.setCancelOnTouchOutside()
						.setPositiveText(LocalStrings.getString("auth_dlog_ok"))
						.setMessage(LocalStrings.getString("hce_card_apply_again"))
						.getParams();
				showDialog(new UPID(0), false, dialogParams);
				break;
			}
			// Caps the client at 8 payment cards: with 8 already present, the request is never
			// sent.
			if (HceWalletManager.getInstance().getCpClient().getPaymentCards()
					.size() >= 8) {
				showToastWithIconMessage(LocalStrings.getString("hce_card_num_limit"));
				break;
			}
			// The progress dialog stays up until onRequestResult or onNavigateByAction for UPID 40
			// calls dismissDialogs.
			showProgressDialog(LocalStrings.getString("tip_processing"));
			UPID upid = new UPID(40);
			UPRequest req = new UPRequest("cloudCard.applyRules",
					new UPHceCardRulesReqParam(pan));
			sendRequest(upid, req);
			break;
		case R.id.tv_support_bank:
			StringBuffer sb = new StringBuffer();
			sb.append(AppConfig.walletServerUrl);
			sb.append("/");
			sb.append(LocalStrings.getString("hce_html_support_bank"));
			openWebPageAuto(sb.toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRequestResult(UPID upid, String result) {
		super.onRequestResult(upid, result);
		switch (upid.getID()) {
		// Matches the UPID(40) that onClick passes to sendRequest.
		case 40:
			dismissDialogs();
			// The result string is parsed into UPHceCardRulesRespParam. If the parsed response is
			// null, the screen simply stays open, with the progress dialog already dismissed.
			// Otherwise the rules travel as an intent extra to the verify screen.
			UPHceCardRulesRespParam respParam = sendRequestSync(upid, result,
					UPHceCardRulesRespParam.class);
			if (respParam != null) {
				Intent intent = new Intent(this, UPActivityAddNewCardVerify.class);
				intent.putExtra("rules", respParam);
				startActivityForResult(intent, 140);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onConfirmed(UPID upid) {
		super.onConfirmed(upid);
		switch (upid.getID()) {
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String action, String msg) {
		switch (upid.getID()) {
		case 40:
			dismissDialogs();
			// Only the exact action string "40" leads to the bank-not-supported dialog, posted
			// through the handler with notSupportMessageWhat. Every other action shows the server
			// message as a toast.
			if (action.equals("40")) {
				handler.sendMessage(handler.obtainMessage(notSupportMessageWhat));
				break;
			}
			showToastWithIconMessage(msg);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected final void onTitleRightClick() {
		openWebPageAuto(dataEngine.getUrl("html_hce_help", false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 140:
			// -1 is RESULT_OK: the result and its data are passed back to this screen's caller and
			// the screen closes. A result of 1 closes the screen without setting a result. Any
			// other code, such as a cancel, leaves the user here to edit the number.
			if (resultCode == -1) {
				setResult(resultCode, data);
				finish();
			} else if (resultCode == 1) {
				finish();
			}
			break;
		// Handled exactly like request code 140.
		case 109:
			if (resultCode == -1) {
				setResult(resultCode, data);
				finish();
			} else if (resultCode == 1) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void finishUnlessHold() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_add_new);
		setTitleText(LocalStrings.getString("add_hce_card"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.question));
		nextButton = (UPButton) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
		// Stays disabled until the text listener sees a non-empty card number.
		nextButton.setEnabled(false);
		takePhotoButton = (ImageButton) findViewById(R.id.take_photo);
		takePhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UPActivityAddNewCard.this,
						UPActivityScanCardNumber.class);
				intent.putExtra("cardSource", 2);
				// Uses request code 140, the same as the verify screen, so a scan result is
				// handled by the same branch of onActivityResult.
				startActivityForResult(intent, 140);
			}
		});
		panItem = (UPItemPan) findViewById(R.id.pan);
		panItem.setDisplayText(LocalStrings.getString("label_pan"));
		panItem.setStyle(ItemStyle.SQUARE);
		panItem.setFieldName(LocalStrings.getString("name_item_pan"));
		panItem.setBackgroundDrawable(null);
		panItem.addTextListener(new EditTextWatcher() {

			@Override
			public void onTextEdited(UPEditText v, Editable s) {
				// The next button is enabled only while the field holds text. The camera button is
				// shown (0 is View.VISIBLE) only while the field is empty, so it disappears once
				// the user starts typing.
				nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
				takePhotoButton.setVisibility(TextUtils.isEmpty(s.toString()) ? 0
						: View.GONE);
			}

			@Override
			public void onTextChanging(UPEditText editText, CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChangedAt(UPEditText v, CharSequence s, int start,
					int before, int count) {
			}
		});
		bankSupportText = (UPTextView) findViewById(R.id.tv_support_bank);
		bankSupportText.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the wallet manager's card-added callback to null when this screen is destroyed.
		HceWalletManager.getInstance().setCardAddedCallback((HceCardListener) null);
	}
}
