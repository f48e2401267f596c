/*
 * Shows one merchant benefit picked by the busi_id extra and lets the user save or unsave it and
 * dial its phone numbers. onCreate chooses where the data comes from. A saved entry goes straight
 * to showDetail. Otherwise requestDetail sends request 16, and onRequestSuccess parses busi_detail
 * into detail before calling showDetail. The collected flag, detail and collectionStore are shared
 * by two methods: onRefresh toggles membership and saves the store, and finishWithResult reports
 * the final state to the caller.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.data.UPBenefitDetailData;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.CardItem;
import com.unionpay.ui.ChoiceDialog;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityCardBenefitDetail extends UPActivityBase {
	private boolean collected;
	private RelativeLayout collectionButton;
	private ImageView collectionIcon;
	private UPTextView distanceView;
	private UPTextView infoView;
	private UPTextView nameView;
	private UPTextView validDateView;
	private UPTextView discountView;
	private UPTextView bankView;
	private UPTextView addressView;
	private UPTextView introduceView;
	private LinearLayout telLayout;
	private UPUrlImageView thumbnail;
	private ChoiceDialog choiceDialog;
	/**
	 * Phone choices built by showDetail. They stay null when the detail has no phone text, and
	 * clickListener indexes into them by the dialog row's tag.
	 */
	CardItem[] telItems;
	/**
	 * Collection list loaded from the data manager in onCreate; onRefresh edits it in place and
	 * saves the whole list back each time.
	 */
	private SyncedList<UPBenefitDetailData> collectionStore;
	UPBenefitDetailData detail;
	/**
	 * Both come from the launching intent; busiId picks the saved entry or the server record, and
	 * distance is only formatted and attached to fetched details.
	 */
	private String distance, busiId;
	static final String telRegex = LocalStrings.getString("benefit_tel_regex");

	private void dial(String tel) {
		Uri uri = Uri.parse("tel:" + tel);
		startActivity(new Intent("android.intent.action.DIAL", uri));
	}

	/**
	 * Maps the final collected flag to a result code: collected gives RESULT_CANCELED (0), not
	 * collected gives RESULT_OK (-1); both goBack and the back key end here.
	 */
	private void finishWithResult() {
		if (collected)
			setResult(0);
		else
			setResult(-1);
		finish();
	}

	private void requestDetail() {
		showLoading();
		// Id 16 is the case onRequestSuccess matches to parse busi_detail.
		requestData(16, UPMessageFactory.promotionDetailRequest(busiId));
	}

	/**
	 * 生成电话选择项（多个号码以 "、" 分隔），并将详情数据显示到界面
	 */
	private void showDetail() {
		String tel = detail.getTel();
		if (!TextUtils.isEmpty(tel)) {
			// Empty pieces are skipped, so "A、、B" yields two items, A and B, each using the number
			// as both label and value.
			String[] telArray = tel.split("、");
			int length = telArray.length;
			ArrayList<CardItem> items = new ArrayList<CardItem>();
			for (int index = 0; index < length; index++) {
				String t = telArray[index];
				if (!TextUtils.isEmpty(t)) {
					CardItem item = new CardItem();
					item.label = t;
					item.value = t;
					items.add(item);
				}
			}
			this.telItems = items.toArray(new CardItem[items.size()]);
			choiceDialog = new ChoiceDialog(this, LocalStrings.getString("title_service_phone"),
					telItems, -1, clickListener);
		}
		// The collection button is enabled only once telItems has been set, so a detail without
		// phone text leaves it disabled.
		collectionButton.setEnabled(this.telItems != null);
		thumbnail.loadUrl(detail.getThumbnail());
		nameView.setText(detail.getName());
		discountView.setText(detail.getDiscount());
		bankView.setText(detail.getBank());
		// Server text carries <br/> tags, which are turned into line breaks for the text view.
		infoView.setText(detail.getInfo().replaceAll("<br/>", "\n"));
		validDateView.setText(detail.getValidDate());
		addressView.setText(detail.getAddress());
		introduceView.setText(detail.getIntroduce());
		// Uses the intent's distance rather than the detail's, so a saved entry still shows the
		// distance passed in this time.
		distanceView.setText(UPUtils.getDistanceFormat(distance));
		showContent();
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String response) {
		super.onRequestSuccess(request, response);
		try {
			JSONObject json = parseResponse(request, response);
			if (json == null)
				return;
			switch (request.getRequestId()) {
			case 16:
				// The detail is nested under busi_detail; it is reserialized for
				// UPBenefitDetailData and given the intent's distance.
				json = json.getJSONObject("busi_detail");
				detail = new UPBenefitDetailData();
				detail.initFromJsonString(json.toString());
				detail.setDistance(distance);
				showDetail();
				// A fetched detail was never in the collection, because onCreate fetches only when
				// busiId is absent from it, so the right button offers saving.
				setRightText(LocalStrings.getString("btn_collection"));
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error, such as a missing busi_detail object, passes the request to
			// requestWithKey with the fixed key "10003".
			requestWithKey(request, "10003");
		}

	}

	@Override
	protected final void handleResponseCode(NetRequest request, String resCode, String resMsg) {
		super.handleResponseCode(request, resCode, resMsg);
		// Any response code routed here replaces the page with the failure view after the base
		// handling.
		showFailView();
	}

	@Override
	protected final void onLoaded() {
		// Runs request 16 again even when the detail was first shown from the collection.
		this.requestDetail();
	}

	@Override
	protected final void goBack() {
		finishWithResult();

	}

	@Override
	protected final String getPageName() {
		return "PromotionDetailView";
	}

	@Override
	protected final void onRefresh() {
		// Toggles the saved state; the collection button calls this too, and the right button
		// label flips between save and unsave to match.
		if (collected) {
			collectionStore.remove(detail);
			collected = false;
			showToastMessage(LocalStrings.getString("toast_uncollection_success"));
			setRightText(LocalStrings.getString("btn_collection"));
		} else {
			// Caps the store at 50: when it is full, the entry at index 0 is removed before add2
			// runs, so the oldest slot is freed first.
			if (collectionStore.size() >= 50)
				collectionStore.removeAt(0);
			collectionStore.add2(detail);
			collected = true;
			showToastMessage(LocalStrings.getString("toast_collection_success"));
			setRightText(LocalStrings.getString("btn_uncollection"));
		}
		// Every toggle saves the whole list at once, so the change is kept even if the page closes
		// some other way.
		dataManager.saveData(UPDataEngine$LocalDataType.COLLECTION, collectionStore);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.up_card_benefitdetail);
		setTitleText(LocalStrings.getString("title_benefit_detail"));
		setLeftText(LocalStrings.getString("btn_back"));
		thumbnail = (UPUrlImageView) findViewById(R.id.benefitdetail_item_icon);
		thumbnail.setDefaultDrawable(getResources().getDrawable(
				R.drawable.common_default_pic));
		nameView = (UPTextView) findViewById(R.id.benefitdetail_item_merchantname);
		discountView = (UPTextView) findViewById(R.id.benefitdetail_item_discount);
		bankView = (UPTextView) findViewById(R.id.benefitdetail_item_bank);
		infoView = (UPTextView) findViewById(R.id.benefitdetail_info);
		distanceView = (UPTextView) findViewById(R.id.benefitdetail_distance);
		validDateView = (UPTextView) findViewById(R.id.benefitdetail_item_validdate);
		collectionButton = (RelativeLayout) findViewById(R.id.benefitdetail_collection);
		collectionIcon = (ImageView) findViewById(R.id.benefitdetail_collection_icon);
		telLayout = (LinearLayout) findViewById(R.id.benefitdetail_call);
		addressView = (UPTextView) findViewById(R.id.benefitdetail_address);
		introduceView = (UPTextView) findViewById(R.id.benefitdetail_introduce);
		collectionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UPActivityCardBenefitDetail.this.onRefresh();
			}
		});
		telLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (choiceDialog != null)
					choiceDialog.show();
			}
		});
		Intent intent = getIntent();
		this.busiId = intent.getStringExtra("busi_id");
		this.distance = intent.getStringExtra("distance");
		collectionStore = dataManager.getLocalData(UPDataEngine$LocalDataType.COLLECTION);
		// A saved entry is shown from local data with no network call, and the right button starts
		// as unsave.
		collected = collectionStore.containsId(busiId);
		if (collected) {
			setRightText(LocalStrings.getString("btn_uncollection"));
			detail = collectionStore.getById(busiId);
			showDetail();
		} else
			requestDetail();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the result code is set before the page finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shared by every row of the phone dialog; the dialog is closed before the dialer opens.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			choiceDialog.dismiss();
			// The popup row's tag holds the index of its phone item; DIAL only opens the dialer
			// and does not place the call.
			dial(telItems[(Integer) v.getTag()].value);

		}
	};

}
