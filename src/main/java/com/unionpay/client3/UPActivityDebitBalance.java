/*
 * Lists the signed-in user's bound cards of one card type, and when a card is tapped fetches its
 * balance rules and opens UPActivityBalanceRules with them. The card type and the title come from
 * the app info found by the appId extra. Request 30 loads the card list into the adapter. Request
 * 23 carries the tapped card number as its extra, so the response can be matched to that card.
 * Adding a card and logging in are handled by other activities, whose results under request codes
 * 101 and 106 reload the list or close this page.
 */
package com.unionpay.client3;

import com.unionpay.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.client3.personalcenter.UPActivityBalanceRules;
import com.unionpay.client3.personalcenter.UPActivityMyCard$MyCardData;
import com.unionpay.client3.ui.DebitCardListAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDataRules;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 储蓄卡余额查询 */
public class UPActivityDebitBalance extends UPActivityBase {
	/**
	 * Cleared and refilled on each successful request 30, so repeated loads do not duplicate
	 * cards.
	 */
	private ArrayList<UPActivityMyCard$MyCardData> bindRelations = new ArrayList<UPActivityMyCard$MyCardData>();
	private DebitCardListAdapter adapter;
	/**
	 * Bus code of the app chosen by the appId extra; set in onCreate and sent with both the card
	 * list and the balance rules requests.
	 */
	String cardType;

	private void queryBalanceRules(String pan) {
		String message = UPMessageFactory.balanceRulesRequest(pan, cardType);
		// Passing pan as the NetRequest extra lets onRequestSuccess recover, through getExtra,
		// which card the rules belong to.
		sendRequest(new NetRequest(23, pan), UPMessageFactory.getServerURL(), "POST", "2", message);
	}

	private void queryBindCards() {
		requestData(30, UPMessageFactory.cardListRequest(cardType, "1"));
	}

	@Override
	protected final void onRequestSuccess(NetRequest request, String resultJsonString) {
		super.onRequestSuccess(request, resultJsonString);
		try {
			JSONObject json = parseResponse(request, resultJsonString);
			if (json == null)
				return;
			switch (request.getRequestId()) {
			case 23:
				dismissDialog();
				String cardNumber = request.getExtra();
				// Each element of the rules array is parsed into UPDataRules and handed on as a
				// parcelable list together with the card number.
				ArrayList<UPDataRules> rules = new ArrayList<UPDataRules>();
				JSONArray jsonArray2 = json.getJSONArray("rules");
				for (int index = 0; index < jsonArray2.length(); index++)
					rules.add(UPDataRules.fromJson(jsonArray2.getString(index)));
				Intent intent = new Intent(this, UPActivityBalanceRules.class);
				intent.putExtra("which_activity", 2);
				intent.putExtra("pan", cardNumber);
				intent.putParcelableArrayListExtra("rules", rules);
				startActivity(intent);
				break;
			case 30:
				bindRelations.clear();
				JSONArray jsonArray = json.getJSONArray("bind_relations");
				if (jsonArray != null)
					for (int index = 0; index < jsonArray.length(); index++)
						bindRelations.add(UPActivityMyCard$MyCardData
								.fromJson(jsonArray.getString(index)));
				// With no bound cards the empty-state view is shown and the adapter keeps its
				// earlier data.
				if (bindRelations.size() == 0) {
					showLoadingError(R.drawable.empty_data_card_icon,
							LocalStrings.getString("tip_empty_debit_balance"));
					return;
				}
				adapter.setData(bindRelations
						.toArray(new UPActivityMyCard$MyCardData[bindRelations
								.size()]));
				adapter.notifyDataSetChanged();
				showContent();
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String resCode, String resMsg) {
		super.handleResponseCode(request, resCode, resMsg);
		// A failed rules query only closes the dialog and leaves the list usable; a failed card
		// list replaces the page with the failure view.
		switch (request.getRequestId()) {
		case 23:
			dismissDialog();
			break;
		case 30:
			showFailView();
			break;
		default:
			break;
		}
	}

	@Override
	public final int getLoginType() {
		return 2;
	}

	@Override
	protected final void onLoaded() {
		super.onLoaded();
		showLoading();
		queryBindCards();
	}

	@Override
	protected final String getPageName() {
		return "QueryDebitCardBalanceView";
	}

	@Override
	protected final void onRefresh() {
		super.onRefresh();
		Intent intent = new Intent().setClassName(this, "com.unionpay.activity.card.UPActivityAddCard");
		intent.putExtra("which_activity", 3);
		intent.putExtra("card_type", cardType);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 106 is the login started from onCreate: result 100 loads the cards and any other
		// result closes this page. Code 101 is the add-card screen, which reloads only on
		// RESULT_OK.
		if (106 == requestCode)
			if (100 == resultCode) {
				showLoading();
				queryBindCards();
			} else {
				finish();
			}
		else if (101 == requestCode && RESULT_OK == resultCode) {
			showLoading();
			queryBindCards();
		}
	}

	@Override
	protected void onCreate(Bundle runId) {
		super.onCreate(runId);
		setContentView(R.layout.up_debit_balance);
		setTitleText(dataManager.getAppInfo(getIntent().getStringExtra("appId")).getName());
		UPListView listView = (UPListView) findViewById(R.id.up_debit_balance_list);
		listView.addBottomSpacer();
		adapter = new DebitCardListAdapter(this, addCardListener);
		listView.setAdapter(adapter);
		setRightText(LocalStrings.getString("text_add_debit_card"));
		setLeftText(LocalStrings.getString("btn_back"));
		showLoading();
		cardType = dataManager.getAppInfo(getIntent().getStringExtra("appId")).getBusCode();
		// Without user info the list is not requested; the login screen opens instead, and
		// onActivityResult decides what happens next.
		if (dataManager.getUserInfo() != null)
			queryBindCards();
		else {
			Intent intent = new Intent().setClassName(this, "com.unionpay.activity.UPActivityLogin");
			intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
			startActivityForResult(intent, 106);
		}
	}

	private View.OnClickListener addCardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The two add-card buttons open the add-card screen; any other clicked view is treated
			// as a card row whose tag holds its card number.
			if (R.id.up_personal_center_debit_no_binding_card_btn == v.getId()
					|| R.id.up_my_card_add_card_btn == v.getId())
				onRefresh();
			else {
				queryBalanceRules((String) v.getTag());
			}
		}
	};
}
