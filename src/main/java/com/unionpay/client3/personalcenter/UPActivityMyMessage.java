/*
 * Shows the user's message list, backed by the "message" store in dataManager, and lets the user
 * delete one message or all of them. The list request (id 37, page size 50, type "11") is sent
 * from onCreate and onLoaded. Its reply merges new messages into the store, skipping IDs already
 * there, sorts them, keeps at most 50 and saves the store. Deletions arrive through onItemSelected
 * from confirmation dialogs or through onActivityResult from the detail screen; each one is saved
 * and followed by an empty-list check.
 */
package com.unionpay.client3.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ProgressBar;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.BillStore;
import com.unionpay.data.UPMyMessage;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityMyMessage extends UPActivityBase {
	private UPListView listView;
	private MessageAdapter messageAdapter;
	private View footerView;
	/**
	 * Store object from dataManager; each change in this class is followed by saveStore and
	 * notifyDataSetChanged, so the saved copy and the list stay in step.
	 */
	BillStore<UPMyMessage> messageStore;
	UPTextView footerText;
	ProgressBar footerProgress;

	// 消息类型
	private String messageType = "11";
	// 当前观看的页码
	private int currentPage = 0;
	/**
	 * loadMore does nothing unless this is true.
	 */
	boolean loadingMore=false;

	private OnItemClickListener itemClickListener = new MessageItemClickListener(
			this);

	private OnItemLongClickListener itemLongClickListener = new MessageItemLongClickListener(
			this);

	static void showConfirmDialog(UPActivityMyMessage activity, int id,
			CharSequence message, CharSequence positiveText,
			CharSequence negativeText) {
		activity.showDialogWithMessage(id, null, message, positiveText,
				negativeText);
	}

	/**
	 * Removes the message by ID, then saves and redraws; checkEmpty runs last so it sees the
	 * updated adapter count.
	 */
	private void removeMessage(final String id) {
		messageStore.remove(id);
		messageStore.refresh();
		dataManager.saveStore("message", messageStore);
		messageAdapter.notifyDataSetChanged();

		checkEmpty();
	}

	// 加载更多消息
	static void loadMore(UPActivityMyMessage activity) {
		if (activity.loadingMore) {
			activity.footerText.setVisibility(View.GONE);
			activity.footerProgress.setVisibility(View.VISIBLE);
			activity.showLoadingIndicator();
			activity.requestMessageList();
		}
	}

	/**
	 * The clear button is enabled whatever the store size; onRefresh shows a toast instead of the
	 * dialog when there is nothing to clear.
	 */
	private void enableClearButton() {
		if (messageStore != null) {
			messageStore.size();
		}
		setRightEnabled(true);
	}

	private void checkEmpty() {
		// Counts the rows in the list view after the adapter has changed; zero shows a toast and
		// the empty-message view.
		final int count = listView.getCount();
		if (count <= 0) {
			showToastMessage(StringResources.getString("toast_no_data_msg"));
			showLoadingError(2130837735,
					StringResources.getString("tip_empty_message"));
		}
	}

	/**
	 * 获取消息列表
	 */
	final void requestMessageList() {
		// Page size 50, the same limit the reply handler uses to cap the stored messages.
		final String pageSize = String
				.valueOf(50);
		requestData(37,
				UPMessageFactory.createMessageListMessage(pageSize,messageType));
	}

	@Override
	protected final void onItemSelected(final int which) {
		super.onItemSelected(which);

		// -1 is the clear-all dialog opened in onRefresh; any non-negative id is used as an index
		// into messageStore.
		if (which == -1) {
			logEvent("msg_clear");

			messageStore.clear();
			messageStore.refresh();
			dataManager.saveStore("message", messageStore);
			messageAdapter.notifyDataSetChanged();

			checkEmpty();
		} else if (which >= 0) {
			final UPMyMessage message = (UPMyMessage) messageStore.get(which);
			if (message != null) {
				removeMessage(message.getMsgId());
			}
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest request, String response) {
		super.handleResponseCode(request, response);
		JSONObject object;
		try {
			object = parseResponse(request, response);
			if (object == null) {
				return;
			}
			switch (request.getRequestCode()) {
			case 37: {
				// optJSONArray returns null when "messages" is missing, which is treated as no
				// messages. Only a JSONException is caught below.
				final JSONArray msgArray = object.optJSONArray("messages");
				final int size = msgArray == null ? 0 : msgArray.length();
				for (int i = 0; i < size; ++i) {
					final UPMyMessage message = UPMyMessage
							.initFromJson(msgArray.getJSONObject(i));
					// Messages whose ID is already stored are skipped, so a repeated reply adds
					// nothing new.
					if (!messageStore.contains(message.getID())) {
						messageStore.add(message);
					}
				}
				int mdi;
				Object[] allMessages = messageStore.toArray();
				// Arrays.sort on an Object[] uses natural ordering, so each UPMyMessage must be
				// Comparable. For example, 45 stored plus 10 received, 3 of them duplicates, gives
				// 52 items; after sorting, the last 2 are dropped to keep 50.
				Arrays.sort(allMessages);
				messageStore.clear();
				for (mdi = 0; mdi < 50
						&& mdi < allMessages.length; mdi++) {
					messageStore.add((UPMyMessage) allMessages[mdi]);
				}
				dataManager.saveStore("message", messageStore);
				// A successful fetch resets the new-message count in the user data.
				dataManager.getUserData().clearNewMessageCount();
				enableClearButton();
				int page = currentPage;
				messageAdapter.notifyDataSetChanged();
				// An empty store after merging shows the same toast and empty view as checkEmpty.
				if (messageStore.size() != 0) {
					showContent();
				} else {
					showToastMessage(StringResources.getString("toast_no_data_msg"));
					showLoadingError(2130837735,
							StringResources.getString("tip_empty_message"));
				}
			}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException from reading the array or building a message is passed to
			// requestWithKey with the key "10003".
			requestWithKey(request, "10003");
		}
	}

	@Override
	protected final void onRequestError(NetRequest request,
			String errorCode, String errorInfo) {
		super.onRequestError(request, errorCode, errorInfo);

		switch (request.getRequestCode()) {
		case 37:
			// A failed list request shows the retry view; other request codes are ignored here.
			showRetryView();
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
	protected final void onLoaded() {
		requestMessageList();
	}

	@Override
	protected final void goBack() {
		// Both the back action and the back key set RESULT_OK before leaving, so the calling
		// screen always gets a positive result.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected final String getPageName() {
		return "MsgPromotionView";
	}

	@Override
	protected final void onRefresh() {
		if (messageStore == null || messageStore.size() == 0) {
			showToastMessage(StringResources.getString("tip_my_message_empty"));
		} else {
			// Dialog id -1 comes back to onItemSelected, where it clears the whole store.
			showDialogWithMessage(-1, null,
					StringResources.getString("msg_delete_all_message"),
					StringResources.getString("btn_ok"),
					StringResources.getString("btn_cancel"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK and a message_id extra matches what
		// UPActivityMyMessageDetail returns after a confirmed delete; any other result is ignored.
		if (1 == requestCode) {
			if (RESULT_OK == resultCode) {
				if (data != null) {
					final Bundle bundle = data.getExtras();
					if (bundle != null) {
						final String id = bundle.getString("message_id");
						removeMessage(id);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(2130903083);

		setTitleText(StringResources.getString("title_mymsg"));
		setLeftText(StringResources.getString("btn_back"));
		setRightText(StringResources.getString("btn_clear"));

		showLoadingIndicator();

		// The store must be loaded before enableClearButton, the adapter and the first request use
		// it.
		messageStore = dataManager.getStore("message");

		enableClearButton();

		listView = (UPListView) findViewById(R.id.lv_message);
		messageAdapter = new MessageAdapter(this, this);
		
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();  
		footerView = inflater.inflate(2130903127,null);
		footerText = (UPTextView)footerView.findViewById(R.id.tv_displayfootertext);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_footer_progress);
		// The footer is inflated once here, and its text and progress views are kept in fields for
		// loadMore.
		footerView.setOnClickListener(new MessageFooterClickListener(this));

		listView.setOnScrollListener(new MessageScrollListener(this));
		listView.setAdapter(messageAdapter);
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnItemLongClickListener(itemLongClickListener);
		/**
		 * 同步用户最新的消息
		 */
		requestMessageList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			setResult(RESULT_OK);
		}

		return super.onKeyDown(keyCode, event);
	}
}
