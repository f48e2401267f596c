/*
 * Shows one message, passed as JSON under the "extra" intent key, and lets the user delete it. The
 * delete button opens dialog 1; confirming returns the message ID under "message_id" with
 * RESULT_OK and closes the screen, leaving the actual removal to the calling screen.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPMyMessage;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.StringResources;

import org.json.JSONException;

public class UPActivityMyMessageDetail extends UPActivityBase {

	private UPMyMessage message;

	private UPTextView contentView;

	private UPTextView titleView;

	@Override
	protected final void onItemSelected(final int which) {
		super.onItemSelected(which);

		switch (which) {
		case 1: {
			// With no parsed message there is no ID to return, so confirming leaves the screen
			// open.
			if (message == null) {
				break;
			}
			final Intent intent = new Intent();
			intent.putExtra("message_id", message.getMsgId());
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onItemCancelled(int which) {
		dismissDialog();
	}

	@Override
	protected final String getPageName() {
		return "MsgPromotionDetialView";
	}

	@Override
	protected final void onRefresh() {
		showDialogWithMessage(1, null,
				StringResources.getString("msg_delete_my_message"),
				StringResources.getString("btn_ok"), StringResources.getString("btn_cancel"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903084);

		setTitleText(StringResources.getString("title_mymsg"));
		setLeftText(StringResources.getString("btn_back"));
		setRightText(StringResources.getString("btn_delete"));

		// 消息正文
		contentView = (UPTextView) findViewById(R.id.tv_mymessage_detail_content2);
		// 消息标题
		titleView = (UPTextView) findViewById(R.id.tv_mymessage_detail_title);

		final Intent intent = getIntent();
		if (intent != null) {
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				final String extra = bundle.getString("extra");
				try {
					// A parse failure leaves message null, as does a missing extras bundle; either
					// way the error view is shown below.
					message = UPMyMessage.initFromJson(extra);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (message != null) {
			titleView.getPaint().setFakeBoldText(true);
			titleView.setText(message.getTitle());
			contentView.setText(message.getContent());
		} else {
			showErrorView();
		}
	}
}
