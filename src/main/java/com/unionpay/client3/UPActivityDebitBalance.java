package com.unionpay.client3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.client3.personalcenter.UPActivityAddCard;
import com.unionpay.client3.personalcenter.UPActivityBalanceRules;
import com.unionpay.client3.personalcenter.UPActivityLogin;
import com.unionpay.client3.personalcenter.UPActivityMyCard;
import com.unionpay.client3.ui.DebitCardListAdapter;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDataRules;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPListView;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPServerConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 储蓄卡余额查询 */
public class UPActivityDebitBalance extends UPActivityBase {
	private ArrayList<UPActivityMyCard.MyCardData> bindRelations = new ArrayList<UPActivityMyCard.MyCardData>();
	private DebitCardListAdapter adapter;
	String cardType;

	/**
	 * The card number travels as the request extra so the rules reply can be linked back to the
	 * card it was asked for.
	 */
	private void queryBalanceRules(String pan) {
		String message = UPMessageFactory.buildBalanceRuleQuery(pan, cardType);
		postRequest(new NetRequest(23, pan), UPServerConfig.SERVER_URL, "POST", "2", message);
	}

	private void queryBindCards() {
		sendRequest(30, UPMessageFactory.buildBindRelationQuery(cardType, "1"));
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
				// Each rule is parsed from its own JSON string, and the list is handed to the
				// rules screen along with the card number.
				dismissDialog();
				String cardNumber = request.getExtra();
				ArrayList<UPDataRules> rules = new ArrayList<UPDataRules>();
				JSONArray jsonArray2 = json.getJSONArray("rules");
				for (int index = 0; index < jsonArray2.length(); index++)
					rules.add(UPDataRules.fromJson(jsonArray2.getString(index)));
				Intent intent = new Intent(this, UPActivityBalanceRules.class);
				intent.putExtra("which_activity", 2);
				intent.putExtra("pan", cardNumber);
				intent.putExtra("rules", rules);
				startActivity(intent);
				break;
			case 30:
				// The list is cleared before it is refilled, so a reload never doubles the
				// entries.
				bindRelations.clear();
				JSONArray jsonArray = json.getJSONArray("bind_relations");
				if (jsonArray != null)
					for (int index = 0; index < jsonArray.length(); index++)
						bindRelations.add(UPActivityMyCard.MyCardData
								.fromJson(jsonArray.getString(index)));
				// An empty result shows the empty-card placeholder and returns before the adapter
				// is touched.
				if (bindRelations.size() == 0) {
					showLoadingError(R.drawable.empty_data_card_icon,
							LocalStrings.getString("tip_empty_debit_balance"));
					return;
				}
				adapter.setData(bindRelations
						.toArray(new UPActivityMyCard.MyCardData[bindRelations
								.size()]));
				adapter.notifyDataSetChanged();
				showContent();
			// Case 30 falls through to the default case, which only breaks.
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			reportError(request, "10003");
		}
	}

	@Override
	protected final void onRequestFailed(NetRequest request, String resCode, String resMsg) {
		super.onRequestFailed(request, resCode, resMsg);
		// A failed rules query only closes its dialog; a failed card-list load switches the page
		// to its failed state.
		switch (request.getRequestId()) {
		case 23:
			dismissDialog();
			break;
		case 30:
			showLoadFailed();
			break;
		default:
			break;
		}
	}

	@Override
	public final int getPageType() {
		return 2;
	}

	@Override
	protected final void onReload() {
		super.onReload();
		showLoading();
		queryBindCards();
	}

	@Override
	protected final String getPageName() {
		return "QueryDebitCardBalanceView";
	}

	@Override
	protected final void onRightButtonClick() {
		super.onRightButtonClick();
		Intent intent = new Intent(this, UPActivityAddCard.class);
		intent.putExtra("which_activity", 3);
		intent.putExtra("card_type", cardType);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 106 is the login screen: a result of 1 means logged in and the card list is loaded; any
		// other result closes this page.
		if (106 == requestCode)
			if (1 == resultCode) {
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
		setTitleText(dataManager.getCurrentBusiness().getName());
		UPListView listView = (UPListView) findViewById(R.id.up_debit_balance_list);
		listView.initView();
		adapter = new DebitCardListAdapter(this, addCardListener);
		listView.setAdapter(adapter);
		setRightButtonText(LocalStrings.getString("text_add_debit_card"));
		setLeftButtonText(LocalStrings.getString("btn_back"));
		showLoading();
		cardType = dataManager.getCurrentBusiness().getBussCode();
		// The card list is queried only when login info exists; otherwise login is opened first
		// and the query waits for its result.
		if (dataManager.getLoginInfo() != null)
			queryBindCards();
		else {
			Intent intent = new Intent(this, UPActivityLogin.class);
			intent.putExtra("type", 2);
			startActivityForResult(intent, 106);
		}
	}

	private View.OnClickListener addCardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both add-card buttons open the add-card screen; any other click is a card row whose
			// tag holds its card number.
			if (R.id.up_personal_center_debit_no_binding_card_btn == v.getId()
					|| R.id.up_my_card_add_card_btn == v.getId())
				onRightButtonClick();
			else {
				queryBalanceRules((String) v.getTag());
			}
		}
	};
}
