/*
 * Screen for changing the account's mobile number: it sets up fields for the old number, the new
 * number and the password, plus a submit button, and sends the change as request 49. Clicks on
 * submit go to a ChangeMobileClickListener, and all three fields report edits to one shared
 * ChangeMobileInputListener; both are built with this activity. A successful reply writes the new
 * number into the cached user info and closes the page. An error response only dismisses the
 * loading dialog after the base class has handled it.
 */
package com.unionpay.client3.personalcenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.InputListener;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPEditText;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UPServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面更改手机号码界面
 * 
 */
public class UPActivityChangeMobile extends UPActivityBase {

	UPEditText oldMobileInput;
	UPEditText newMobileInput;
	UPEditText passwordInput;
	UPButton submitButton;

	private View.OnClickListener submitClickListener = new ChangeMobileClickListener(
			this);

	private InputListener inputListener = new ChangeMobileInputListener(this);

	/**
	 * 发送更改手机号请求
	 */
	final void changeMobile(String oldMobile, String newMobile, String password) {
		showLoadingDialog(StringResources.getString("tip_processing"));
		String message = UPMessageFactory.changeMobileRequest(oldMobile,
				newMobile, password);
		// The request goes to UPServerConfig.serverUrl with id 49, which is the only id
		// onRequestSuccess handles.
		sendRequest(49, UPServerConfig.serverUrl, "POST", "2", message);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_change_mobile);
		setTitleText(StringResources.getString("title_change_mobile"));
		setLeftText(StringResources.getString("btn_back"));

		// m becomes the left edit padding of each field, and p1 the padding of the other three
		// sides.
		final int m = getResources().getDimensionPixelSize(
				R.dimen.margin_between_card_item_ver);
		final int p1 = getResources().getDimensionPixelSize(
				R.dimen.padding_small_content);

		oldMobileInput = (UPEditText) findViewById(R.id.change_mobile_old);
		oldMobileInput.setHint(StringResources.getString("hint_ori_mobile"));
		oldMobileInput.addInputListener(inputListener);
		oldMobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		oldMobileInput.setImeAction(EditorInfo.IME_ACTION_NEXT);
		// The mobile fields accept digits only, capped at 11 characters; the password field allows
		// up to 64.
		oldMobileInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		oldMobileInput.setEditPadding(m, p1, p1, p1);

		newMobileInput = (UPEditText) findViewById(R.id.change_mobile_new);
		newMobileInput.setHint(StringResources.getString("hint_new_mobile"));
		newMobileInput.addInputListener(inputListener);
		newMobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		newMobileInput.setImeAction(EditorInfo.IME_ACTION_NEXT);
		newMobileInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		newMobileInput.setEditPadding(m, p1, p1, p1);

		passwordInput = (UPEditText) findViewById(R.id.change_mobile_pwd);
		passwordInput.setHint(StringResources.getString("hint_password"));
		passwordInput.setPasswordMode();
		passwordInput.addInputListener(inputListener);
		passwordInput.setImeAction(EditorInfo.IME_ACTION_DONE);
		passwordInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		passwordInput.setEditPadding(m, p1, p1, p1);

		submitButton = (UPButton) findViewById(R.id.change_mobile_submit);
		submitButton.setOnClickListener(submitClickListener);
	}

	@Override
	protected final void onRequestSuccess(NetRequest request,
			final String result) {
		super.onRequestSuccess(request, result);
		try {
			// A null from parseResponse skips the switch, and any id other than 49 is ignored.
			JSONObject response = parseResponse(request, result);
			if (response != null) {
				switch (request.getRequestId()) {
				case 49:
					dismissDialog();
					showToastMessage(StringResources
							.getString("toast_change_mobile_success"));
					// 改变手机以后保存的手机号要更新
					dataManager.getUserInfo().setMobile(
							newMobileInput.getText().toString());
					finish();
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be parsed as JSON is passed to requestWithKey with "10003".
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request,
			final String respCode, final String respMsg) {
		super.handleResponseCode(request, respCode, respMsg);
		// Runs after the base handling for every error code, so the loading dialog shown by
		// changeMobile is closed.
		dismissDialog();
	}

	@Override
	protected final String getPageName() {
		return "MobilePhoneSetView";
	}
}
