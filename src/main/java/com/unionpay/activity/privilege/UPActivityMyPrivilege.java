/*
 * Shows the user's privilege list, optionally narrowed to one bound card, and pages through it as
 * the user scrolls. When the intent carries a cardProductId, the list loads at once for that
 * value. Otherwise a card list request (id 25) fills the card selector first, and its result
 * starts the first page. Every page load builds a PrivilegeKey, stores it in currentKey and sends
 * it as the request's UPID data, so result and failure handlers drop anything whose key no longer
 * matches. The footer view acts as the load-more trigger, and pendingId keeps the last failed
 * request for onRetry.
 */
package com.unionpay.activity.privilege;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.unionpay.R;
import com.unionpay.adapter.PrivilegeAdapter;
import com.unionpay.base.UPActivityBase;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPrivilege;
import com.unionpay.network.model.req.UPCardListReqParam;
import com.unionpay.network.model.req.UPCardPrivilegeReqParam;
import com.unionpay.network.model.req.UPMyPrivilegeReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCardListRespParam;
import com.unionpay.network.model.resp.UPCardPrivilegeRespParam;
import com.unionpay.network.model.resp.UPMyPrivilegeRespParam;
import com.unionpay.network.model.resp.UPPrivilegeQueryRespParam;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.CardSelectListener;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPListView;

import java.util.ArrayList;

/**
 * 我的优惠列表界面。
 */
public class UPActivityMyPrivilege extends UPActivityBase {

	/** 银行卡选择器 */
	UPItemDownSelector cardSelector;

	/** 数据列表 */
	UPListView privilegeList;

	/** 列表数据适配器 */
	private PrivilegeAdapter privilegeAdapter;

	/**
	 * Page number reported by the last accepted response. A load-more request asks for pageNum +
	 * 1, e.g. after page 2 it asks for page 3.
	 */
	int pageNum;

	/**
	 * Key of the latest page request; responses and failures carrying any other key are ignored.
	 */
	private PrivilegeKey currentKey;

	/**
	 * UPID of the last failure shown to the user. onRetry switches on its id and reuses its key
	 * data.
	 */
	private UPID pendingId;

	/**
	 * List footer, visible only while the server reports more pages; scrolling it into view starts
	 * the next load.
	 */
	View moreView;

	/**
	 * True while a load-more request is in flight, so repeated scroll events do not send
	 * duplicates. A matching result or failure clears it.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_privilege);

		setTitleText(LocalStrings.getString("label_my_privileges"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		cardSelector = (UPItemDownSelector) findViewById(R.id.selector_card);
		cardSelector.setStyle(UPItemBase.ItemStyle.SQUARE);
		cardSelector.setVisibility(View.GONE);
		// Picking a card restarts the list with the card's value as keyword. An empty value, the
		// "all" entry, makes loadPage use the user-wide query.
		cardSelector.setOnSelectListener(new CardSelectListener() {

			@Override
			public void onDaySelected(int position) {
				loadPage(new PrivilegeKey(UPActivityMyPrivilege.this, 2,
						cardSelector.getSelectedValue(), 1, (byte) 0));
			}
		});

		privilegeList = (UPListView) findViewById(R.id.list_privilege);
		privilegeList.setDivider(null);
		privilegeList.setDividerHeight(0);
		privilegeList.setDividerEdges(6);
		privilegeList.setDividerColor(getResources().getColor(
				R.color.title_gray));
		privilegeList.setItemInsets(getResources().getDimensionPixelSize(
				R.dimen.padding_30));
		privilegeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The footer is the last row, so a last visible position of count minus one means
				// the footer is on screen.
				if (moreView.getVisibility() == View.VISIBLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!loading) {
						loadPage(new PrivilegeKey(UPActivityMyPrivilege.this,
								1, cardSelector.getSelectedValue(),
								pageNum + 1, (byte) 0));
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		moreView = View.inflate(UPActivityMyPrivilege.this, R.layout.view_more,
				null);
		privilegeList.addFooterView(moreView);
		privilegeAdapter = new PrivilegeAdapter(this);
		privilegeList.setAdapter(privilegeAdapter);
		privilegeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				if (object instanceof UPPrivilege) {
					UPPrivilege privi = (UPPrivilege) object;
					// The detail link is the configured privilege base URL followed by the item's
					// path for the current city code.
					String url = dataEngine.getUrl("url_privilege", true)
							+ privi.getDetailUrl(LocationHelper
									.getInstance(
											UPActivityMyPrivilege.this)
									.getCityCode());
					LocalStrings.getString("title_privilege_detail");
					openWebPageAuto(url);
				}
			}
		});

		// With a product id, the selector gets a single hidden entry holding that id, so load-more
		// keys built from getSelectedValue reuse it. Without one, the card list is fetched first.
		String productId = getIntent().getStringExtra("cardProductId");
		if (TextUtils.isEmpty(productId)) {
			loadCards();
		} else {
			SelectorItem[] items = new SelectorItem[1];
			SelectorItem item = new SelectorItem();
			item.value = productId;
			items[0] = item;
			cardSelector.setItems(items);
			cardSelector.setValue(productId);
			cardSelector.setVisibility(View.GONE);

			loadPage(new PrivilegeKey(this, 2, productId, 1, (byte) 0));
		}
	}

	/**
	 * 加载银行卡列表
	 */
	private void loadCards() {
		// 进行银行卡列表请求
		showLoadingWithColor(-1);
		sendRequest(new UPID(25), new UPRequest(
				"card.list", new UPCardListReqParam()));
	}

	/**
	 * 获取优惠列表。
	 * 
	 * @param key
	 *            查询条件
	 */
	private void loadPage(PrivilegeKey key) {
		currentKey = key;
		// Page 2 marks a fresh load that covers the screen with the loading view. Any other value
		// marks an append that only sets the loading flag.
		if (2 == key.page) {
			showLoadingWithColor(Color.WHITE);
		} else {
			loading = true;
		}

		// An empty keyword queries across all the user's cards (id 103); otherwise the keyword is
		// sent as a bind id (id 106). The fourth PrivilegeKey argument, read back as key.pageSize,
		// is the page asked for: 1 on a fresh load, pageNum + 1 on load-more.
		if (TextUtils.isEmpty(key.keyword)) {
			UPRequest request = new UPRequest<UPMyPrivilegeReqParam>(
					"equity.getCardCourtesyByusrId",
					new UPMyPrivilegeReqParam(LocalStrings
							.getString("number_privilege_bank_count"), 10,
							key.pageSize));
			sendWalletRequestWithId(new UPID(103, key),
					AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
					request);
		} else {
			UPRequest request = new UPRequest<UPCardPrivilegeReqParam>(
					"equity.getCardCourtesyBybindId",
					new UPCardPrivilegeReqParam(key.keyword, LocalStrings
							.getString("number_privilege_bank_count"), 10,
							key.pageSize));
			sendWalletRequestWithId(new UPID(106, key),
					AppConfig.walletRequestUrl, UPNetworkRequest.Encrypt.VID,
					request);
		}
	}

	@Override
	protected final void onRequestResult(UPID upid, String result) {
		super.onRequestResult(upid, result);

		switch (upid.getID()) {
		case 25:
			UPCardListRespParam cardResp = sendRequestSync(upid, result,
					UPCardListRespParam.class);
			if (cardResp != null) {
				UPCardInfo[] cardItems = cardResp.getCardList();
				// The "all" entry has an empty value, which loadPage treats as the user-wide
				// query.
				SelectorItem allItem = new SelectorItem();
				allItem.leftText = LocalStrings.getString("label_my_all_privileges");
				allItem.value = "";
				allItem.checkedRadioResId = R.drawable.checked_icon_down;
				allItem.normalRadioResId = R.drawable.checked_icon_up;
				// 没有卡
				if (cardItems == null || cardItems.length == 0) {
					cardSelector.setItems(new SelectorItem[] { allItem });
					cardSelector.setValue("");
					// 进行默认全部(空卡)展示
					showEmptyView(LocalStrings.getString("tip_no_matched_privilege"));
				} else {
					ArrayList<SelectorItem> items = new ArrayList<SelectorItem>();
					String format = LocalStrings.getString("mobile_contact_name_lable");
					// Cards without a bind id are skipped. The label is the bank name plus the
					// format applied to the PAN's last four characters, so a PAN ending in 1234
					// yields the bank name followed by the formatted 1234.
					for (UPCardInfo info : cardItems) {
						if (!TextUtils.isEmpty(info.getBindID())) {
							SelectorItem item = new SelectorItem();
							item.value = info.getBindID();
							item.leftText = info.getBankName()
									+ String.format(
											format,
											info.getPan()
													.substring(
															info.getPan()
																	.length() - 4));
							item.checkedRadioResId = R.drawable.checked_icon_down;
							item.normalRadioResId = R.drawable.checked_icon_up;
							item.iconDrawable = dataEngine.getIconDrawable(info
									.getBankIconUrl());

							items.add(item);
						}
					}

					// If every card lacked a bind id, this falls back to the same single "all"
					// entry and empty view used when there are no cards. The selector stays hidden
					// and no page loads.
					if (items.size() == 0) {
						cardSelector.setItems(new SelectorItem[] { allItem });
						cardSelector.setValue("");
						// 进行默认全部(空卡)展示
						showEmptyView(LocalStrings.getString("tip_no_matched_privilege"));
					} else {
						// The "all" entry goes first and is preselected, then the first page loads
						// for all cards.
						items.add(0, allItem);
						cardSelector.setItems(items.toArray(new SelectorItem[items
								.size()]));
						cardSelector.setValue("");
						cardSelector.setVisibility(View.VISIBLE);
						loadPage(new PrivilegeKey(this, 2, "", 1, (byte) 0));
					}
					cardSelector.setTitle(LocalStrings.getString("title_card_change"));
					cardSelector.lockTitle();
				}
			}
			break;
		case 103:
			UPMyPrivilegeRespParam myPriviResp = sendRequestSync(upid, result,
					UPMyPrivilegeRespParam.class);
			if (myPriviResp != null) {
				handlePrivileges(upid, myPriviResp);
			}
			break;
		case 106:
			UPCardPrivilegeRespParam cardPriviResp = sendRequestSync(upid,
					result, UPCardPrivilegeRespParam.class);
			if (cardPriviResp != null) {
				handlePrivileges(upid, cardPriviResp);
			}
			break;
		default:
			break;
		}
	}

	private void handlePrivileges(UPID upid, UPPrivilegeQueryRespParam resp) {
		// A stale response, from an earlier card choice or page, fails the key check and is
		// dropped without touching the loading flag or the list.
		PrivilegeKey key = (PrivilegeKey) upid.getData();
		if (currentKey.equals(key)) {
			loading = false;
			pageNum = resp.getPageNum();
			UPPrivilege[] privis = null;
			if (103 == upid.getID()) {
				privis = ((UPMyPrivilegeRespParam) resp).getPrivileges();
			} else {
				privis = ((UPCardPrivilegeRespParam) resp).getPrivileges();
			}

			// When the footer is hidden, a negative top padding equal to its height collapses its
			// space. The height check skips this until the footer has been laid out.
			if (!resp.isLastPage()) {
				moreView.setVisibility(View.VISIBLE);
				moreView.setPadding(0, 0, 0, 0);
			} else {
				moreView.setVisibility(View.INVISIBLE);
				if (moreView.getHeight() > 0) {
					moreView.setPadding(0, -moreView.getHeight(), 0, 0);
				}
			}

			if (privis != null && privis.length != 0) {
				// Keys with page 1 come only from the scroll listener, so they append. Page 2 keys
				// are fresh loads that replace the list and jump back to the top.
				if (1 == key.page) {
					privilegeAdapter.appendPrivileges(privis);
				} else {
					privilegeAdapter.setPrivileges(privis);

					// Posted so the selection runs after the adapter change has been laid out.
					privilegeList.post(new Runnable() {

						@Override
						public void run() {
							privilegeList.setSelection(0);
						}
					});
				}
				privilegeAdapter.notifyDataSetChanged();

				showContent();
			} else {
				// An empty load-more page only hides the footer and shows a toast; an empty fresh
				// load shows the empty view instead.
				if (1 == key.page) {
					moreView.setVisibility(View.INVISIBLE);
					if (moreView.getHeight() > 0) {
						moreView.setPadding(0, -moreView.getHeight(), 0, 0);
					}

					showToastWithIconMessage(LocalStrings.getString("tip_no_more"));
				} else {
					showEmptyView(LocalStrings.getString("tip_no_matched_privilege"));
				}
			}
		}
	}

	@Override
	protected final void onNavigateByAction(UPID upid, String type, String data) {
		super.onNavigateByAction(upid, type, data);

		switch (upid.getID()) {
		case 25:
			// A card list failure is always shown and remembered for retry.
			this.pendingId = upid;
			showLoadFailDefault();
			break;
		case 103:
		case 106:
			PrivilegeKey keyRec = (PrivilegeKey) upid.getData();
			// Only the current key's failure is shown; failures of stale requests are ignored.
			if (keyRec.equals(currentKey)) {
				loading = false;
				this.pendingId = upid;
				showLoadFailDefault();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onRetry() {
		super.onRetry();

		// Resends the last failed request: either the card list, or the page with the very same
		// key, so the key check in handlePrivileges accepts its result.
		switch (this.pendingId.getID()) {
		case 25:
			loadCards();
			break;
		case 103:
		case 106:
			loadPage((PrivilegeKey) this.pendingId.getData());
			break;
		default:
			break;
		}
	}
}
