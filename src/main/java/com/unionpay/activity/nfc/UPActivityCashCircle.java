/*
 * Lets the user enter a top-up amount, launches UPActivityCashBrush for a balance read or a
 * top-up, and shows what comes back. The amount field is filtered as it is typed and can be filled
 * from six preset buttons. On submit, the amount is checked against a range of 10 to 1000,
 * converted to cents and sent as CIRCLEAMOUNT. onActivityResult tells the outcomes apart by result
 * code: a balance goes into the header, and a finished top-up opens a dialog whose share button
 * opens a grid of share targets. Picking a target maps its id to a ShareManager type and shares
 * fixed content, with the outcome reported by toast.
 */
package com.unionpay.activity.nfc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pelledex.util.nfccardmanager.CardManager;
import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.cordova.SharePopup;
import com.unionpay.network.model.UPID;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareManager;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.EditTextWatcher;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPEditText;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UPActivityCashCircle extends UPActivityBase {

	/**
	 * priceIds and priceValues are matched by index, so both must keep the same length as
	 * priceButtons.
	 */
	private int[] priceIds = new int[] { R.id.price_one, R.id.price_two,
			R.id.price_three, R.id.price_four, R.id.price_five, R.id.price_six };
	private Button[] priceButtons = new Button[priceIds.length];
	private String[] priceValues = new String[] { "10", "50", "100", "150",
			"200", "500", };
	UPItemTextInput amountInput;
	PopupWindow sharePopup;
	private ViewGroup headerContainer;
	private UPTextView balanceText;
	private UPButton circleButton;
	private GridView shareGrid;
	List<Map<String, Object>> shareItems;
	private SimpleAdapter shareAdapter;
	private final EditTextWatcher amountWatcher = new EditTextWatcher() {
		@Override
		public void onTextChanging(UPEditText view, CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void onTextChangedAt(UPEditText view, CharSequence s, int start,
				int before, int count) {

		}

		@Override
		public void onTextEdited(UPEditText view, Editable s) {
			String temp = s.toString();
			// A field holding only "." or only "0" is emptied, so an amount typed key by key
			// cannot begin with either character.
			if (temp.length() == 1 && temp.contains(".")) {
				amountInput.setValue("");
			} else if (temp.length() == 1 && temp.contains("0")) {
				amountInput.setValue("");
			} else if (temp.length() <= 10 && temp.contains(".")) {
				// keep at most two decimal places
				String[] tempStrings = temp.split("\\.");
				// For example, "12.345" splits into "12" and "345" and becomes "12.34" with the
				// cursor at the end. "12." splits into a single part and is left as it is.
				if (tempStrings.length == 2 && tempStrings[1].length() > 2) {
					String temp2 = tempStrings[0] + "."
							+ tempStrings[1].substring(0, 2);
					amountInput.setValue(temp2);
					amountInput.getEditText().setCursorPosition(temp2.length());
				}
			} else if (temp.length() > 10
					&& view.getId() == amountInput.getEditText().getId()
					&& amountInput.hasFocus()) {
				// Text longer than 10 characters is cut to its first 10, but only while the amount
				// field has focus. Text of 10 or fewer characters that contains "." goes to the
				// branch above instead.
				String temp2 = temp.substring(0, 10);
				amountInput.setValue(temp2);
				amountInput.getEditText().setCursorPosition(temp2.length());
			}
		}
	};

	@Override
	protected final String getPageName() {
		return "Paipaicard_eCashRechargeView";
	}

	/**
	 * Accepts anything Double.parseDouble parses, so forms such as "1e2" also count as numbers.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	ShareCallback shareCallback = new ShareCallback() {
		@Override
		public void onSuccess() {
			Toast.makeText(UPActivityCashCircle.this,
					LocalStrings.getString("tip_share_success"), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFailure(int stCode, int errorCode, String message) {
			Toast.makeText(UPActivityCashCircle.this, LocalStrings.getString("tip_share_failed"),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(UPActivityCashCircle.this, LocalStrings.getString("tip_share_cancel"),
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Shows the share popup at the bottom of the window; the success dialog's share button calls
	 * it.
	 */
	public final void onCancel2() {
		sharePopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * shareType arrives as the "id" of the picked share item. The switch maps 1 to 0, 3 to 1 and 4
	 * to 2, keeps 5 and 6, and passes any other id through unchanged. An exception from
	 * registration, decoding or sharing ends in an icon toast rather than a callback.
	 */
	public final void share(int shareType) {
		try {
			ShareManager shareManager = ShareManager
					.getInstance(UPActivityCashCircle.this);

			shareManager.registerTarget(0, "YOUR_APP_KEY");
			shareManager.registerTarget(1, "YOUR_WECHAT_APP_ID");
			shareManager.registerTarget(5, "YOUR_APP_ID");
			shareManager.registerTarget(6, "YOUR_APP_ID");
			// map the share item id to the share manager's platform type
			switch (shareType) {
			case 1:
				shareType = 0;
				break;
			case 3:
				shareType = 1;
				break;
			case 4:
				shareType = 2;
				break;
			case 5:
				shareType = 5;
				break;
			case 6:
				shareType = 6;
				break;
			}

			ShareContent shareContent = new ShareContent();
			shareContent.defaultText = "wallet测试";
			shareContent.summary = "wallet测试";
			shareContent.thumbnail = BitmapFactory.decodeResource(
					getResources(), R.drawable.ic_launcher);
			shareContent.title = "wallet";
			shareContent.targetUrl = "http://www.baidu.com";
			shareManager.share(shareType, shareCallback,
					shareContent);
		} catch (Exception e) {
			String shareFailedTip = LocalStrings.getString("share_failed");
			showToastWithIconMessage(shareFailedTip);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not requestCode; both launches below use 0x2710. Either
		// branch needs data with an "info" extra.
		if (resultCode == UPActivityCashBrush.RESULT_CARD_OK) {
			trackEventSimple("paipaicard_eCashRecharge_success", (String[]) null, (Object[]) null);
			// Here "info" is the balance read from the card. It is formatted by
			// UPUtils.balanceFormat and shown after a yuan sign.
			CharSequence balance = data.getCharSequenceExtra("info");
			String b = balance.toString();
			String balanceFormat = UPUtils.balanceFormat(b);
			balanceText.setText("￥" + balanceFormat);
		} else if (resultCode == UPActivityCashBrush.RESULT_CASH_OK) {
			trackEventSimple("paipaicard_eCashRecharge_queryBalanceSuccess", (String[]) null, (Object[]) null);
			// Here "info" is the cents string this screen sent as CIRCLEAMOUNT, returned by
			// UPActivityCashBrush.
			CharSequence balance = data.getCharSequenceExtra("info");
			String b = balance.toString();
			String balanceFormat = UPUtils.balanceFormat(b);
			View dialogView = getLayoutInflater().inflate(
					R.layout.view_dialog_cashcircle_success, null);
			UPTextView amountTV = (UPTextView) dialogView
					.findViewById(R.id.amount_tv);
			amountTV.setText(balanceFormat + "元");

			UPButton shareButton = (UPButton) dialogView
					.findViewById(R.id.btn_share);
			// Share closes the dialog and opens the share popup; confirm closes this whole screen.
			shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissDialogs();
					onCancel2();
				}
			});
			((UPButton) dialogView.findViewById(R.id.btn_confirm))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});

			Rect dialogPadding = new Rect();
			dialogPadding.top = R.dimen.padding_30;
			dialogPadding.bottom = R.dimen.padding_30;
			dialogPadding.left = R.dimen.padding_30;
			dialogPadding.right = R.dimen.padding_30;
			UPDialogParams dialogParams = new UPDialogBuilder()
					.setDialogType(DialogType.VIEW).setCustomView(dialogView)
					.setPadding(dialogPadding).setPositiveText("")
					.setNegativeText("").getParams();
			showDialog(new UPID(34), false,
					dialogParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSecureFlag();
		setContentView(R.layout.activity_nfc_cashcircle);
		setTitleText(LocalStrings.getString("title_cash_circle"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		RelativeLayout mMenuView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.view_popup_share, null);
		// -1 by -1 is MATCH_PARENT in both directions, and true makes the popup focusable so it
		// takes input while shown.
		sharePopup = new PopupWindow(mMenuView, -1, -1, true);
		mMenuView.findViewById(R.id.btn_back_home).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopup.dismiss();
					}
				});
		shareGrid = (GridView) mMenuView.findViewById(R.id.gview);
		shareItems = new ArrayList<Map<String, Object>>();
		SharePopup.buildShareItems(this, shareItems, false, false);
		String[] colNames = new String[] { "image", "text", "id" };
		int[] viewIds = new int[] { R.id.image, R.id.text, };
		// viewIds has two entries, so only "image" and "text" are bound to views. "id" is read
		// back in the click listener and passed to share.
		shareAdapter = new SimpleAdapter(this, shareItems,
				R.layout.cell_share_item, colNames, viewIds);
		shareGrid.setAdapter(shareAdapter);
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int resId = (Integer) shareItems.get(position).get("id");
				share(resId);
				sharePopup.dismiss();
			}
		});

		amountInput = (UPItemTextInput) findViewById(R.id.input_amount);
		amountInput.setGravityValue(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amountInput.addTextListener(amountWatcher);

		headerContainer = (ViewGroup) findViewById(R.id.view_header_container_white);
		balanceText = (UPTextView) findViewById(R.id.card_balance_num);
		// Tapping the balance header starts a balance read, whose result returns as
		// RESULT_CARD_OK.
		headerContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEventName("paipaicard_eCashRecharge_queryBalance");
				Intent intent = new Intent(UPActivityCashCircle.this,
						UPActivityCashBrush.class);
				intent.putExtra("info",
						UPActivityCashBrush.EnterType.CASHBALANCE.toString());
				startActivityForResult(intent, 0x2710);
			}
		});

		amountInput.setDisplayText(LocalStrings.getString("label_cash_circle_amount"));
		amountInput.setPlaceholder(LocalStrings.getString("hint_cash_circle_amount"));
		amountInput.setStyle(ItemStyle.SQUARE);

		circleButton = (UPButton) findViewById(R.id.btn_circle);
		circleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, not a number, below 10, above 1000. Each failure
				// only shows a toast, and both 10 and 1000 themselves are accepted.
				String money = amountInput.getInputText();
				if (money.equals("")) {
					Toast.makeText(UPActivityCashCircle.this, "请输入充值金额",
							Toast.LENGTH_LONG).show();
				} else if (!isNumber(money)) {
					Toast.makeText(UPActivityCashCircle.this, "请输入充值金额",
							Toast.LENGTH_LONG).show();
				} else if ((Double.parseDouble(money)) < 10) {
					Toast.makeText(UPActivityCashCircle.this, "充值金额不能低于10元",
							Toast.LENGTH_LONG).show();
				} else if ((Double.parseDouble(money)) > 1000) {
					Toast.makeText(UPActivityCashCircle.this, "充值金额不能超过1000元",
							Toast.LENGTH_LONG).show();
				} else {
					// amount is passed on in cents, without a decimal point
					double wamount = Double.parseDouble(money);
					String procamount;
					// An example of the conversion to cents: 12.5 is formatted as "12.50" and
					// joined to "1250". The format uses Locale.US so that "." is always the
					// separator, whatever the device locale.
					String amount = String.format(Locale.US, "%.2f", wamount);
					String[] splitMoney = amount.split("\\.");
					// For amounts in the accepted range, the two-decimal format always yields two
					// parts; for example, 1000 becomes "1000.00" and then "100000".
					if (splitMoney.length == 2) {
						procamount = splitMoney[0] + splitMoney[1];
					} else if (splitMoney.length == 1) {
						procamount = amount + "00";
					} else {
						procamount = amount;
					}
					trackEventName("paipaicard_eCashRecharge_submit");
					Intent intent = new Intent(UPActivityCashCircle.this,
							UPActivityCashBrush.class);
					intent.putExtra("info",
							UPActivityCashBrush.EnterType.CASHCIRCLE.toString());
					// CIRCLEAMOUNT carries the cents string, which UPActivityCashBrush uses as
					// trade_amount and returns on success.
					intent.putExtra("CIRCLEAMOUNT", procamount);
					startActivityForResult(intent, 0x2710);
				}
			}
		});

		for (int i = 0; i < priceButtons.length; i++) {
			priceButtons[i] = (Button) findViewById(priceIds[i]);
			priceButtons[i].setTag(priceValues[i]);
			// A preset fills the amount when its button gains focus, not on click, and it
			// overwrites whatever was typed.
			priceButtons[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						amountInput.setValue((String) v.getTag());
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Hands tag intents to CardManager; the card commands themselves run in
		// UPActivityCashBrush.
		CardManager.handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When NFC is available, foreground NFC dispatch to this activity stops while it is
		// paused.
		if (CardManager.isNfcAvailable(this)) {
			CardManager.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
