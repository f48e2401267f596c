/*
 * Shows a receiving QR code for one of the user's bound cards. On creation it requests the card
 * list under request id 25, and onRequestResult keeps only the cards whose suplyTransfer() is
 * true. Those cards go into the drop-down selector, the first is preselected and its code is
 * drawn. If no card qualifies, it starts UPActivityQRBind with request code 112, and
 * onActivityResult either reloads the list after a successful bind or closes this screen. Picking
 * another card rebuilds the payload from that card's pan and the caller's payeeName, then redraws
 * the code.
 */
package com.unionpay.activity.life.payment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.activity.selection.UPActivityQRBind;
import com.unionpay.base.UPActivityBase;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPScanPayee;
import com.unionpay.network.model.UPScanResult;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityPayee extends UPActivityBase {

	private UPItemDownSelector selectorCard;
	/**
	 * Holds the transfer-capable cards in the order the server returned them. Selector items are
	 * built from this list in the same order, so a selector position is also an index here.
	 */
	ArrayList<UPCardInfo> cardList = new ArrayList<UPCardInfo>();

	/**
	 * Logo drawn into the middle of each QR code. It is decoded once on first use, reused for
	 * later codes and recycled in onDestroy.
	 */
	private Bitmap qrLogo;
	private UPAppInfo appInfo;
	private String payeeName;
	private ImageView qrImage;

	private UPTextView changeLabel;

	/**
	 * Receives the position picked in selectorCard and uses it directly as an index into cardList.
	 */
	private CardSelectListener selectListener = new CardSelectListener() {

		@Override
		public void onDaySelected(int index) {
			showQrCode(buildPayeeJson(cardList.get(index).getPan()));
		}
	};

	/**
	 * Encrypts the card pan and the payee name through the native interface and wraps them in a
	 * UPScanPayee inside a UPScanResult. That object is serialised with the shared Gson instance,
	 * and the JSON string is the text encoded into the QR image.
	 */
	private String buildPayeeJson(String pan) {
		// encrypt with an empty key
		pan = IJniInterface.encryptDataWithKey(pan, "");
		String encryptedPayeeName = IJniInterface.encryptDataWithKey(payeeName, "");
		UPScanPayee payee = new UPScanPayee(pan, encryptedPayeeName);
		UPScanResult result = new UPScanResult();
		result.setPayee(payee);
		return GsonHolder.getGson().toJson(result);
	}

	private void showQrCode(String payeeString) {
		// The code is drawn square at half the screen width; for example, a 1080 px wide screen
		// gives a 540 px image.
		int qrImageWidth = DeviceInfo.getScreenWidth() >> 1;
		if (qrLogo == null) {
			// The logo side is a sixth of the code width, 540 / 6 = 90 px in that example. It is
			// computed only when no cached logo exists, so later codes reuse the first size.
			int logoWidth = qrImageWidth / 6;
			qrLogo = UPUtils.getScaledBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.qr_code), logoWidth, logoWidth);
		}
		Bitmap qrCodeImage = UPUtils.createQRImage(payeeString, qrImageWidth,
				qrImageWidth, qrLogo, false);
		qrImage.setImageBitmap(qrCodeImage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payee);

		Intent intent = getIntent();
		// Both extras come from the caller; UPActivityPayeeSetName supplies them. appInfo is
		// dereferenced just below, so it must be present.
		appInfo = (UPAppInfo) intent.getSerializableExtra("current_app");
		payeeName = intent.getStringExtra("name");

		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setTitleText(appInfo.getName());

		selectorCard = (UPItemDownSelector) findViewById(R.id.selector_card);
		selectorCard.setOnSelectListener(selectListener);

		// add change label
		changeLabel = new UPTextView(this);
		// This label is a hint shown after the selector text; it is enabled later only when there
		// is more than one card to switch between.
		changeLabel
				.setText(LocalStrings.getString("selector_label_change"));
		changeLabel.setTextAppearance(this, R.style.UPText_ModifyCard);
		selectorCard.getEditText().addTrailingView(changeLabel);
		selectorCard.setStyle(UPItemBase.ItemStyle.ROUND_CUSTOM);
		int padding = getResources().getDimensionPixelSize(
				R.dimen.padding_20);
		selectorCard.setInnerPadding(padding, padding, padding,
				padding);

		qrImage = (ImageView) findViewById(R.id.iv_qrcode);

		// Starts the first card list load; the QR image stays empty until the response arrives.
		onCancel2();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// when return from UPActivityQRBind
		case 112:
			// A successful bind reloads the card list so the new card can appear. Any other
			// result, including backing out, closes this screen because there is no card to
			// receive into.
			if (RESULT_OK == resultCode) {
				onCancel2();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading state and sends card.list under id 25. The answer is handled in
	 * onRequestResult, or in onNavigateByAction on failure. It is called on creation, on retry and
	 * after a successful bind.
	 */
	private void onCancel2() {
		showLoadingWithColor(-1);
		sendRequestById(25,
				new UPRequest("card.list", new UPCardListReqParam()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycling frees the logo's pixels; the null check covers a screen closed before any code
		// was drawn.
		if (qrLogo != null && !qrLogo.isRecycled()) {
			qrLogo.recycle();
			qrLogo = null;
		}
	}

	@Override
	protected final void onRequestResult(UPID upid, String json) {
		super.onRequestResult(upid, json);

		switch (upid.getID()) {
		case 25:
			// Parses json into UPCardListRespParam; nothing below runs when this returns null.
			UPCardListRespParam respParam = sendRequestSync(
					upid, json, UPCardListRespParam.class);
			if (respParam != null) {
				UPCardInfo[] bindedCardList = respParam.getCardList();
				if (bindedCardList != null) {
					// keep the cards that support transfer
					for (UPCardInfo info : bindedCardList) {
						if (info.suplyTransfer()) {
							cardList.add(info);
						}
					}
				}
				// The else branch covers both a missing list and a list where no card supports
				// transfer.
				if (bindedCardList != null && !cardList.isEmpty()) {
					navigateToModule("shoukuan", "havecard");
					// if has card, set card list data to selector
					SelectorItem[] items = new SelectorItem[cardList.size()];
					String cardLabel = LocalStrings.getString(
							"mobile_contact_name_lable");
					for (int i = 0; i < items.length; i++) {
						SelectorItem item = new SelectorItem();
						UPCardInfo cardInfo = cardList.get(i);
						item.value = cardInfo.getPan();
						// card label
						item.leftText = cardInfo.getBankName()
								+ String.format(
										cardLabel,
										item.value
												.substring(item.value.length() - 4));
						item.checkedRadioResId = R.drawable.checked_icon_down;
						item.normalRadioResId = R.drawable.checked_icon_up;
						// bank icon
						item.description = dataEngine
								.getIconFullUrl(cardInfo
										.getBankIconUrl());
						items[i] = item;
					}
					selectorCard.setItems(items);
					selectorCard
							.setTitle(LocalStrings
									.getString("selector_change_payee_card_title"));
					// set value
					String payeeCard = cardList.get(0).getPan();
					selectorCard.setValue(payeeCard);
					selectorCard.lockTitle();
					// With one card there is nothing to change to, so the label is disabled; two
					// or more cards enable it.
					changeLabel.setEnabled(1 < items.length);
					showQrCode(buildPayeeJson(payeeCard));
					showContent();
				} else {
					// no usable card, bind one
					navigateToModule("shoukuan", "nocard");
					Intent intent = new Intent(this,
							UPActivityQRBind.class);
					intent.putExtra("cardType", 2);
					intent.putExtra("title", appInfo.getName());
					intent.putExtra("url",
							dataEngine.getUrl("text_collect_bindcard_help", true));
					// The binding screen's result returns to onActivityResult under code 112.
					startActivityForResult(intent,
							112);
					// Zero animation ids make the switch to the binding screen instant.
					overridePendingTransition(0, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String retCode,
			String retMsg) {
		super.onNavigateByAction(upid, retCode, retMsg);

		switch (upid.getID()) {
		case 25:
			// A failed card.list request shows the default load-failure view; onRetry sends the
			// same request again.
			showLoadFailDefault();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRetry() {
		super.onRetry();
		onCancel2();
	}
}
