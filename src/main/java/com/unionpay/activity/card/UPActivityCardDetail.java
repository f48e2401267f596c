/*
 * Shows one card's detail page: a header card view, a row of function items, and, for pay-capable
 * normal cards, a tabbed list of transactions or monthly credit bills. onCreate branches on the
 * card's media type. TSM cards run a chain of SE manager tasks starting with 1002, IC cards start
 * an IC card helper read with task 0, and normal cards send a card-detail request plus one
 * month-list request. Replies come back by task id, through onRequestResult for network calls and
 * through the shared reader callback for the SE and IC tasks. Normal-card loads set bits in
 * pendingFlags and showContent runs once every bit is clear, while pendingRequestId names the
 * latest started task so onRetry can rerun it. Each load result builds a list of hidden
 * CardFunctions and hands the same list to showMenuItems for the header row and to cardAdapter for
 * the grid panel.
 */
package com.unionpay.activity.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.unionpay.R;
import com.unionpay.activity.hce.UPActivityCards;
import com.unionpay.activity.privilege.UPActivityMyPrivilege;
import com.unionpay.adapter.AccountDetailAdapter;
import com.unionpay.adapter.AccountDetailAdapter2;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.base.ValueSource;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.iccard.ICCardHelper;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPCardBillInfo;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPCardProduct;
import com.unionpay.network.model.UPCreditHeader;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPRules;
import com.unionpay.network.model.UPSmsService;
import com.unionpay.network.model.UPTsmCardInfo;
import com.unionpay.network.model.req.UPAccountListReqParam;
import com.unionpay.network.model.req.UPCardAuthenticationReqParam;
import com.unionpay.network.model.req.UPCardDetailReqParam;
import com.unionpay.network.model.req.UPCardMonthTransInfoReqParam;
import com.unionpay.network.model.req.UPCardProductsReqParam;
import com.unionpay.network.model.req.UPCardRulesReqParam;
import com.unionpay.network.model.req.UPCardUnbindReqParam;
import com.unionpay.network.model.req.UPHceCardRulesReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUpdateCardProductReqParam;
import com.unionpay.network.model.resp.UPAccountListRespParam;
import com.unionpay.network.model.resp.UPAccountMccRespParam;
import com.unionpay.network.model.resp.UPCardAuthAddRespParam;
import com.unionpay.network.model.resp.UPCardCouponListRespParam;
import com.unionpay.network.model.resp.UPCardDetailRespParam;
import com.unionpay.network.model.resp.UPCardProductsRespParam;
import com.unionpay.network.model.resp.UPCardRulesRespParam;
import com.unionpay.network.model.resp.UPHceCardRulesRespParam;
import com.unionpay.network.model.resp.UPMonthBillListRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.DeviceInfo;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.hce.HceCardStore;
import com.unionpay.utils.hce.HceNfcHelper;
import com.unionpay.utils.hce.HceWalletManager;
import com.unionpay.widget.UPAccountChartView;
import com.unionpay.widget.UPCardInfoItem;
import com.unionpay.widget.UPListView;
import com.unionpay.widget.UPPullToRefreshListView;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPTextView;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

public class UPActivityCardDetail extends UPActivityBase implements
		ValueSource {

	/**
	 * Filled by showCardProducts from a card.product reply. The selection dialog 38 returns an
	 * index into this array, so it must not be replaced between showing that dialog and handling
	 * its confirmation in onConfirmed.
	 */
	private UPCardProduct[] cardProducts;
	/**
	 * Kept in step with the default-card check mark by setDefaultCardVisible and set to true by a
	 * successful set-default result.
	 */
	boolean isDefaultCard = false;
	/**
	 * Position passed to segmentTab.getTabTag when the month picker returns (request 138). The tag
	 * at that position decides which list is reloaded.
	 */
	int segmentType = 0;

	/**
	 * The function panel that holds the grid. Its visibility is toggled only by onTitleRightClick.
	 * Back, finishUnlessHold and dismissPopup close it first when it is open.
	 */
	View detailParent;
	private GridView detailGridView;

	/**
	 * Feeds detailGridView. Each menu rebuild passes it the same hidden list and params as
	 * showMenuItems, so the grid panel and the header row show the same functions.
	 */
	public CardDetailAdapter cardAdapter = new CardDetailAdapter(this);
	private ViewGroup cardItemParent;

	private CardDetailItemClickListener itemClickListener = new CardDetailItemClickListener(
			this);

	/**
	 * Adapter for the first tab's transaction or month list. It is created in onCreate only for
	 * normal cards that supply pay, so it stays null for IC, TSM and non-pay cards.
	 */
	public AccountDetailAdapter2 adapter;

	/**
	 * Credit bill list adapter, filled by the task 123 reply. onCreate creates it, as an
	 * AccountDetailAdapter, only when the card supplies credit bills and has a credit header.
	 */
	public AccountDetailAdapter2 creditAdapter;

	/**
	 * Chart and list view that receives data through handleResult slots. Slots 0 and 1 take the
	 * account list totals and per-month details, and slots 2 and 3 take the credit bill totals and
	 * details.
	 */
	private UPAccountChartView statusLayout;
	LinearLayout noListLayout;

	/**
	 * Refreshable view inside pullToRefreshList. Its header is headerContainer, and the load-more
	 * view from footerHolder is added as its footer.
	 */
	UPListView listView;
	private UPPullToRefreshListView pullToRefreshList;
	View headerView;
	ViewGroup headerContainer;

	/**
	 * Read only by onMonthSelected. While it is null, that method stops after the first reload.
	 */
	UPAccountDetail accountDetail;

	UPSegmentTab segmentTab;
	/** 用于保存未接收完成的请求参数 */
	UPID pendingRequestId;
	/**
	 * Bitmask of outstanding normal-card loads: 1 is the month transactions (122), 2 the credit
	 * bill list (123), 4 the card detail (34) and 8 the account list (66) or MCC classes (114).
	 * Handlers clear their bit before checking the reply and call showContent only when the mask
	 * reaches 0.
	 */
	private int pendingFlags = 0;
	/** 是否可以认证 **/
	private boolean canAuth = true;

	/**
	 * Shows the two-colour tip that onCreate builds for non-pay normal cards. The card detail
	 * handler hides it for pay cards.
	 */
	private UPTextView authenticTextView;

	/**
	 * Due amount taken from the credit header in onCreate. It stays null for cards without that
	 * header.
	 */
	String dueAmount;
	/**
	 * Comes from the intent extra "info". Its media type fixes the concrete class the casts below
	 * rely on: UPCardInfo for normal cards and UPTsmCardInfo for TSM cards. After an IC read,
	 * onIcCardLoaded replaces it with the engine's UPICCardInfo.
	 */
	UPCardInfoBase cardInfo;

	/**
	 * Set by onSeAppDetailLoaded. requestMetroInfo, onMetroBalanceRead, onSetDefaultCardResult and
	 * the 117 result read its AID, so they need this to have been loaded first.
	 */
	UPSeAppDetail seAppDetail;

	/**
	 * Card data read from the SE, or a placeholder built from localized defaults when that read
	 * returns null. Result 116 can replace it.
	 */
	AbsPBOCManager.CardInfo pbocCardInfo;

	/**
	 * Created in onCreate only for non-demo TSM cards and null on every other path. The reader
	 * callback listens to it.
	 */
	SeManager tsmManager;

	/**
	 * Created in onCreate only for IC cards. It shares tsmListener with the SE manager.
	 */
	ICCardHelper iccardManager;

	private UPCardInfoItem cardInfoItem;

	/** 卡Item类 */
	private static final CardDetailItem[] primaryMenuItems = {
			new CardDetailItem(-1,
					LocalStrings.getString("label_card_auth_update"),
					CardFunction.AUTH_UPDATE),
			new CardDetailItem(-1,
					LocalStrings.getString("label_card_unionpay_open"),
					CardFunction.UNION_PAY_OPEN),
			new CardDetailItem(-1,
					LocalStrings.getString("label_card_hce_pay_apply"),
					CardFunction.HCE_PAY_APPLY),
			new CardDetailItem(-1,
					LocalStrings.getString("label_card_hce_pay_activate"),
					CardFunction.HCE_PAY_ACTIVATE),
			new CardDetailItem(R.drawable.ic_card_repayment,
					LocalStrings.getString("label_creidt_card_pay"),
					CardFunction.CREDIT_CARD_PAY),
			new CardDetailItem(R.drawable.ic_card_balance,
					LocalStrings.getString("iccard_trans_type_31"),
					CardFunction.BALANCE_QUERY),
			new CardDetailItem(R.drawable.ic_card_info,
					LocalStrings.getString("label_account_info"),
					CardFunction.ACCOUNT_INFO),
			new CardDetailItem(R.drawable.ic_card_recharge,
					LocalStrings.getString("label_cash_recharge"),
					CardFunction.CASH_RECHARGE),
			new CardDetailItem(R.drawable.ic_card_metro,
					LocalStrings.getString("label_shanghai_metro"),
					CardFunction.SH_METRO),
			new CardDetailItem(R.drawable.ic_card_privilege,
					LocalStrings.getString("label_card_privilege"),
					CardFunction.PRIVILEGE),
			new CardDetailItem(R.drawable.ic_card_repayment,
					LocalStrings.getString("label_credit_card_bills"),
					CardFunction.CREDIT_CARD_BILLS) };

	/**
	 * The header row built by showMenuItems never draws these entries, because it iterates
	 * primaryMenuItems only.
	 */
	static final CardDetailItem[] secondaryMenuItems = { new CardDetailItem(
			R.drawable.ic_card_atm,
			LocalStrings.getString("label_nearby_atm"), CardFunction.NEARBY_ATM),
			new CardDetailItem(R.drawable.ic_card_sms,
					LocalStrings.getString("label_sms_service"),
					CardFunction.SMS_SERVICE), new CardDetailItem(
					R.drawable.ic_card_service,
					LocalStrings.getString("label_service_number"),
					CardFunction.SERVICE_NUMBER),
			new CardDetailItem(R.drawable.ic_del_card,
					LocalStrings.getString("btn_del_card"),
					CardFunction.DELETE_CARD),
			new CardDetailItem(R.drawable.ic_set_default_card,
					LocalStrings.getString("btn_set_default_card"),
					CardFunction.TSM_SET_DEFAULT_CARD) };

	/** 状态对象 */
	CardDetailState detailState = new CardDetailState(this);

	// 当前月份、年份
	private int currentMonth;
	/**
	 * Set once in onCreate from the current time. The month is 1-based (1 to 12) because the
	 * Calendar.MONTH field is zero-based and onCreate adds 1.
	 */
	private int currentYear;

	/**
	 * Holds the footer views: headerView is the loading indicator and contentView the "more"
	 * button. expanded mirrors the last showLoadMore argument.
	 */
	CardDetailHolder footerHolder = new CardDetailHolder(this);

	/**
	 * Shows the coupon bill list for task 29, including its empty state and its failure state.
	 */
	CouponDialogView billHelper;

	/**
	 * Attached to pullToRefreshList as the last-item-visible listener, so loading can continue
	 * when the list reaches its end.
	 */
	private com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener pullListener = new CardDetailLoadMoreListener(this);

	/**
	 * One listener serves both the IC card helper and the SE manager, so results are told apart
	 * only by task id. 0 and 1 are the IC card read, 5 the SE app detail, 1002 SE ready, 1003 the
	 * local card info, 1006 and 1011 the default card, 1007 the set-default result and 1013 the
	 * metro balance.
	 */
	private ICCardCallback tsmListener = new CardDetailReaderCallback(this);

	/**
	 * Serves both menus: the view tag is the CardFunction, and the tag keyed by the cell layout holds
	 * that function's extra data.
	 */
	View.OnClickListener menuClickListener = new CardFunctionClickListener(this);

	/**
	 * Shared by the set-default button, the delete button, the authentic tip and the footer's more
	 * button. Only the set-default and more ids act, and views with any other id fall through to
	 * default.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_set_default_card:
				setDefaultCard();
				break;
			case R.id.tv_more:
				// The loading indicator is switched on before the request. If page has already
				// reached 12, loadMoreMonths sends nothing.
				showLoadMore(true);
				loadMoreMonths(detailState);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Needs seAppDetail to be loaded. Task 1013 reports back through tsmListener, which leads to
	 * onMetroBalanceRead.
	 */
	void requestMetroInfo() {
		UPCardParam param = new UPCardParam();
		param.setAppAid(seAppDetail.getAppAid());
		tsmManager.executeTask(1013, param);
	}

	/**
	 * The UPID carries the PAN as its data. The reply arrives as task 107 and goes to
	 * showCardProducts.
	 */
	void requestCardProducts() {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		sendRequest(new UPID(107, cardInfo.getPan()),
				new UPRequest<UPCardProductsReqParam>("card.product",
						new UPCardProductsReqParam(cardInfo.getPan())));
	}

	/**
	 * Only response code "00" counts as success. On success the AID is recorded as the TSM default
	 * card, the check mark is shown, and result 106 returns that AID to the caller. Any other
	 * code, or a missing key, only shows a toast.
	 */
	void onSetDefaultCardResult(Bundle bundle) {
		if ("00".equals(bundle.getString("action_resp_code"))) {
			isDefaultCard = true;
			dataEngine.setTsmDefaultCard(seAppDetail.getAppAid());
			setDefaultCardVisible(true);
			Intent intent = new Intent();
			intent.putExtra("default_card", seAppDetail.getAppAid());
			setResult(106, intent);
		} else {
			showToastWithIconMessage(LocalStrings
					.getString("tip_set_card_default_fail"));
		}
	}

	/**
	 * Steps one month back and requests that month. For example, loadedCount 1 with year Y becomes
	 * 0, wraps to 12, and the year becomes Y-1. page caps the walk at 12 months, and pages is
	 * reset to 0 to mark the load as running.
	 */
	void loadMoreMonths(CardDetailState state) {
		if (state.page < 12) {
			state.pages = 0;
			state.page++;
			state.loadedCount--;
			if (state.loadedCount <= 0) {
				state.loadedCount += 12;
				state.pendingCount--;
			}
			// Credit-bill cards with a credit header page through month bills (task 122). All
			// other cards page through the full transaction list (task 66).
			if (((UPCardInfo) cardInfo).suplyCreditBill()
					&& cardInfo.getExtraData() != null) {
				loadMonthTrans(state.loadedCount, state.pendingCount);
			} else {
				loadAllTransactions(state.loadedCount, state.pendingCount);
			}
		}
	}

	/**
	 * Builds the menu for an SE-hosted card. Credit, privilege, ATM and SMS items are always
	 * hidden. Cash recharge stays only for card type "06", balance query only for type "01", and
	 * metro only for one fixed applet AID. The local card info read (task 1003) is then started,
	 * with pendingRequestId set first so a retry can repeat it.
	 */
	void onSeAppDetailLoaded(UPSeAppDetail appDetail) {
		UPTsmCardInfo tsmCardInfo = (UPTsmCardInfo) cardInfo;
		seAppDetail = appDetail;
		ArrayList<CardFunction> hiddenFlags = new ArrayList<CardFunction>();
		HashMap<CardFunction, Object> params = new HashMap<CardFunction, Object>();
		hiddenFlags.add(CardFunction.CREDIT_CARD_PAY);
		hiddenFlags.add(CardFunction.CREDIT_CARD_BILLS);
		hiddenFlags.add(CardFunction.PRIVILEGE);
		hiddenFlags.add(CardFunction.NEARBY_ATM);
		hiddenFlags.add(CardFunction.SMS_SERVICE);
		if (!"06".equals(tsmCardInfo.getCardType())) {
			hiddenFlags.add(CardFunction.CASH_RECHARGE);
		}
		if (!"01".equals(tsmCardInfo.getCardType())) {
			hiddenFlags.add(CardFunction.BALANCE_QUERY);
		}
		if (!"A0000003330101060003100000021000".equalsIgnoreCase(appDetail
				.getAppAid())) {
			hiddenFlags.add(CardFunction.SH_METRO);
		}
		// Stored as the service-number item's extra tag, where menuClickListener can read it.
		params.put(CardFunction.SERVICE_NUMBER, appDetail.getServicePhone());
		showMenuItems(hiddenFlags, params);
		cardAdapter.refreshItems(hiddenFlags, params);
		// The page is shown before the local card read starts, and the progress dialog covers that
		// read.
		showContent();
		showProgressDialog(LocalStrings.getString("tip_loading_iccard"));
		UPLocalCardInfoParam param = new UPLocalCardInfoParam();
		param.setAppAid(tsmCardInfo.getAppID());
		pendingRequestId = new UPID(1003, param);
		tsmManager.executeTask(1003, param);
		setRightImage(getResources().getDrawable(R.drawable.right_btn_add));
	}

	/**
	 * Takes the engine's IC card info, writes the freshly read balance into it, and makes it the
	 * page's cardInfo. Cash recharge is kept only when getCardType() is 2. The service number is a
	 * fixed localized string rather than a server value.
	 */
	void onIcCardLoaded(AbsPBOCManager.CardInfo info) {
		UPICCardInfo icCardInfo = dataEngine.getIccardInfo();
		icCardInfo.setBalance(info.getBalance());
		cardInfo = icCardInfo;
		ArrayList<CardFunction> hiddenFlags = new ArrayList<CardFunction>();
		HashMap<CardFunction, Object> params = new HashMap<CardFunction, Object>();
		hiddenFlags.add(CardFunction.CREDIT_CARD_PAY);
		hiddenFlags.add(CardFunction.CREDIT_CARD_BILLS);
		hiddenFlags.add(CardFunction.PRIVILEGE);
		hiddenFlags.add(CardFunction.NEARBY_ATM);
		hiddenFlags.add(CardFunction.SMS_SERVICE);
		hiddenFlags.add(CardFunction.SH_METRO);
		hiddenFlags.add(CardFunction.TSM_SET_DEFAULT_CARD);
		if (2 != icCardInfo.getCardType()) {
			hiddenFlags.add(CardFunction.CASH_RECHARGE);
		}
		params.put(CardFunction.SERVICE_NUMBER,
				LocalStrings.getString("number_iccard_serivce_num"));
		showMenuItems(hiddenFlags, params);
		cardAdapter.refreshItems(hiddenFlags, params);
		showContent();
		setRightImage(getResources().getDrawable(R.drawable.right_btn_add));
	}

	/**
	 * The balance arrives as a hex string and is parsed base 16. For example, "0000" gives 0 and
	 * opens the agreement screen with pbocCardInfo, while "01F4" gives 500 and opens the metro
	 * screen with the station data version. A null or empty balance only shows a toast.
	 */
	void onMetroBalanceRead(String balance) {
		if (!TextUtils.isEmpty(balance)) {
			if (new BigInteger(balance, 16).intValue() <= 0) {
				Intent intent = new Intent(this, UPActivityMetroAgreement.class);
				intent.putExtra("appAid", seAppDetail.getAppAid());
				intent.putExtra("appVersion", seAppDetail.getAppVersion());
				intent.putExtra("cardinfo", pbocCardInfo);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, UPActivityMetro.class);
				intent.putExtra("appAid", seAppDetail.getAppAid());
				intent.putExtra("appVersion", seAppDetail.getAppVersion());
				intent.putExtra("serverSideMaxVer",
						seAppDetail.getStationDataMaxVer());
				startActivity(intent);
			}
		} else {
			showToastWithIconMessage(LocalStrings
					.getString("toast_read_ic_card_fail"));
		}
	}

	/**
	 * The reply returns as task 154. On success it broadcasts a card change and shows dialog 82,
	 * and confirming that dialog finishes the page.
	 */
	void requestAuthAdd(String firstField, String secondField,
			String thirdField) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		sendRequestById(154, new UPRequest<UPCardAuthenticationReqParam>(
				"card.auth.add", new UPCardAuthenticationReqParam(firstField,
						secondField, thirdField)));
	}

	/**
	 * On a null read, the page shows a toast and builds a placeholder card from localized
	 * defaults, with the formatted balance using a 0.01 factor, so later screens still have
	 * values. Only a successful read goes on to query the default card: SE type "02" uses task
	 * 1006 with no arguments, types "03", "04" and "13" use task 1011 with the card's AID, and
	 * other types query nothing.
	 */
	void onTsmCardInfoLoaded(AbsPBOCManager.CardInfo info) {
		if (info == null) {
			dismissDialogs();
			showToastWithIconMessage(LocalStrings
					.getString("tip_read_card_fail"));
			pbocCardInfo = new AbsPBOCManager.CardInfo();
			pbocCardInfo.setPan(LocalStrings
					.getString("label_card_default_num"));
			String balance = LocalStrings
					.getString("label_card_default_balance_value");
			pbocCardInfo.setBalance(balance);
			pbocCardInfo.setFormattedBalance(UPTsmUtils.getFormatCurrency(balance,
					0.01f));
			pbocCardInfo.setCvn2(LocalStrings
					.getString("label_card_default_cvn2"));
			pbocCardInfo.setValidDate(LocalStrings
					.getString("label_card_default_valid_date"));
		} else {
			pbocCardInfo = info;
		}
		if (info != null) {
			UPTsmCardInfo tsmCardInfo = (UPTsmCardInfo) cardInfo;
			String seType = dataEngine.getSeInfo().getValue();
			if ("02".equalsIgnoreCase(seType)) {
				pendingRequestId = new UPID(1006);
				tsmManager.executeTask(1006, new Object[0]);
			} else if ("03".equalsIgnoreCase(seType)) {
				UPCardParam param = new UPCardParam();
				param.setAppAid(tsmCardInfo.getAppID());
				pendingRequestId = new UPID(1011);
				tsmManager.executeTask(1011, param);
			} else if ("04".equalsIgnoreCase(seType)) {
				UPCardParam param = new UPCardParam();
				param.setAppAid(tsmCardInfo.getAppID());
				pendingRequestId = new UPID(1011);
				tsmManager.executeTask(1011, param);
			} else if ("13".equalsIgnoreCase(seType)) {
				UPCardParam param = new UPCardParam();
				param.setAppAid(tsmCardInfo.getAppID());
				pendingRequestId = new UPID(1011);
				tsmManager.executeTask(1011, param);
			}
		}
	}

	/**
	 * The reply returns under task id 155 and opens the rules screen from onRequestResult.
	 */
	void requestAuthRules(String pan) {
		showProgressDialog(LocalStrings.getString("tip_processing"));
		sendRequestById(155, new UPRequest<UPCardRulesReqParam>(
				"card.pay.rules", new UPCardRulesReqParam(pan,
						UPActivityCardRules.BindCardType.AUTHENTICATION
								.value())));
	}

	/**
	 * The SE id is cached as the key of the engine's SE info. When that key is empty, it is read
	 * from the PBOC manager's card number and stored back. Task 5 then asks for the app detail,
	 * with pendingRequestId set for retry.
	 */
	void requestSeAppInfo() {
		UPTsmCardInfo tsmCardInfo = (UPTsmCardInfo) cardInfo;
		UPGetSeAppInfoParam param = new UPGetSeAppInfoParam();
		String seId = dataEngine.getSeInfo().getKey();
		if (TextUtils.isEmpty(seId)) {
			seId = tsmManager.getPbocManager().getCardNumber();
			dataEngine.getSeInfo().setKey(seId);
		}
		param.setSeId(seId);
		param.setAppAid(tsmCardInfo.getAppID());
		param.setAppVersion(tsmCardInfo.getAppVersion());
		pendingRequestId = new UPID(5, param);
		tsmManager.executeTask(5, param);
	}

	/**
	 * Skips the tip for builds starting with either of two prefixes whose last three characters
	 * sort below a threshold, compared case-insensitively. For example, a suffix of "NG1" against
	 * "NH4" compares greater than 0, so no tip is shown, while "NH4" itself gives 0 and keeps the
	 * tip. The "nfc_advanced_setting" preference is set by cancelling dialog 37 and suppresses the
	 * tip from then on.
	 */
	private void showNfcSettingTip() {
		boolean needTip = true;
		String version = DeviceInfo.getBuildVersion();
		int length = version.length();
		if (version.startsWith("I9500ZC")) {
			if ("NH4".compareToIgnoreCase(version.substring(length - 3, length)) > 0) {
				needTip = false;
			}
		} else if (version.startsWith("N9006ZC")
				&& "NH1".compareToIgnoreCase(version.substring(length - 3,
						length)) > 0) {
			needTip = false;
		}
		boolean tipDisabled = UpPreferences.getBoolean4(this,
				"nfc_advanced_setting", false);
		if (needTip && !tipDisabled) {
			UPDialog.UPDialogParams params = new UPDialogBuilder()
					.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
					.setMessage(LocalStrings.getString("nfc_advanced_setting_ese_message"))
					.setNegativeText(LocalStrings.getString("label_notificate_nomore"))
					.setPositiveText(LocalStrings.getString("btn_ok")).getParams();
			showDialog(new UPID(37), false, params);
		}
	}

	/**
	 * SE type "03" needs a pair: the current default AID from the engine to deactivate and this
	 * card's AID to activate. Types "02", "04" and "13" send only this card's AID. Any other type
	 * sends nothing. Each path stores its request in pendingRequestId before running task 1007.
	 */
	void setDefaultCard() {
		UPTsmCardInfo tsmCardInfo = (UPTsmCardInfo) cardInfo;
		String seType = dataEngine.getSeInfo().getValue();
		if ("02".equalsIgnoreCase(seType)) {
			UPCardParam param = new UPCardParam();
			param.setAppAid(tsmCardInfo.getAppID());
			pendingRequestId = new UPID(1007, param);
			tsmManager.executeTask(1007, param);
		} else if ("03".equalsIgnoreCase(seType)) {
			UPSetDefaultCardParam param = new UPSetDefaultCardParam();
			UPCardParam deactivateCard = new UPCardParam();
			deactivateCard.setAppAid(dataEngine.getTsmDefaultCard());
			param.setDeactivateCard(deactivateCard);
			UPCardParam activateCard = new UPCardParam();
			activateCard.setAppAid(tsmCardInfo.getAppID());
			param.setActivateCard(activateCard);
			pendingRequestId = new UPID(1007, param);
			tsmManager.executeTask(1007, param);
		} else if ("04".equalsIgnoreCase(seType)) {
			UPCardParam param = new UPCardParam();
			param.setAppAid(tsmCardInfo.getAppID());
			pendingRequestId = new UPID(1007, param);
			tsmManager.executeTask(1007, param);
		} else if ("13".equalsIgnoreCase(seType)) {
			UPCardParam param = new UPCardParam();
			param.setAppAid(tsmCardInfo.getAppID());
			pendingRequestId = new UPID(1007, param);
			tsmManager.executeTask(1007, param);
		}
	}

	/**
	 * The reply, task 40, opens the card list screen with the rules for request 140, whose result
	 * updates the HCE menu items.
	 */
	protected final void applyHceRules(String productId) {
		sendRequest(new UPID(40), new UPRequest<UPHceCardRulesReqParam>(
				"cloudCard.applyRules", new UPHceCardRulesReqParam(productId)));
	}

	/**
	 * While the function panel is open, this closes the panel instead of finishing the page.
	 */
	@Override
	protected final void finishUnlessHold() {
		if (detailParent.getVisibility() == View.VISIBLE) {
			onTitleRightClick();
		} else {
			super.finishUnlessHold();
		}
	}

	/**
	 * Returns null for every key.
	 */
	@Override
	public final Object getValue(int key) {
		return null;
	}

	@Override
	protected final String getPageName() {
		return "CardDetailView";
	}

	/**
	 * Toggles the function panel and swaps the title icon between add and close. The segment tabs
	 * are disabled while the panel is open, so the list underneath cannot change beneath it.
	 */
	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		if (detailParent.getVisibility() == View.VISIBLE) {
			detailParent.setVisibility(View.GONE);
			setRightImage(getResources().getDrawable(R.drawable.right_btn_add));
			if (segmentTab != null) {
				segmentTab.setTabsClickable(true);
			}
		} else {
			detailParent.setVisibility(View.VISIBLE);
			setRightImage(getResources().getDrawable(R.drawable.btn_title_close));
			if (segmentTab != null) {
				segmentTab.setTabsClickable(false);
			}
		}
	}

	/** Closes the function panel when it is open. */
	final void dismissPopup() {
		if (detailParent.getVisibility() == View.VISIBLE) {
			onTitleRightClick();
		}
	}

	/**
	 * Dialog 37's negative button is "don't notify again", so cancelling it turns the NFC tip off
	 * for good.
	 */
	@Override
	public final void onCancelled(UPID taskId) {
		super.onCancelled(taskId);
		switch (taskId.getID()) {
		case 37:
			UpPreferences.putBoolean(this, "nfc_advanced_setting", true);
			break;
		default:
			break;
		}
	}

	/**
	 * Dialog 10 confirms unbinding and sends card.unbind as task 28 keyed by PAN. Dialog 38
	 * returns the chosen product index, and the product ID rides in the UPID so the 108 handler
	 * can store it. Dialog 81 starts HCE activation, and dialog 82 closes the page after an auth
	 * update.
	 */
	@Override
	public final void onConfirmed(UPID taskId) {
		super.onConfirmed(taskId);
		switch (taskId.getID()) {
		case 10: {
			String pan = ((UPCardInfo) this.cardInfo).getPan();
			showProgressDialog(LocalStrings.getString("tip_processing"));
			sendRequest(new UPID(28, pan),
					new UPRequest<UPCardUnbindReqParam>(
							"card.unbind",
							new UPCardUnbindReqParam(pan)));
			break;
		}
		case 38: {
			final int index = (Integer) taskId.getData();
			String productId = cardProducts[index].getProductID();
			showProgressDialog(LocalStrings.getString("tip_processing"));
			UPRequest<UPUpdateCardProductReqParam> request = new UPRequest<UPUpdateCardProductReqParam>(
					"product.update",
					new UPUpdateCardProductReqParam(cardInfo.getPan(),
							productId, ((UPCardInfo) cardInfo).getBindID()));
			sendRequest(new UPID(108, productId),
					request);
			break;
		}
		case 81:
			onCancel2();
			break;
		case 82:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the HCE payment card by PAN. Only a card that has a card id opens the card list in
	 * activate mode, with that id as the token. The screen returns through request 142.
	 */
	final void onCancel2() {
		if (cardInfo != null) {
			CPSPaymentCard card = HceWalletManager.getInstance().findPaymentCard(this, cardInfo.getPan());
			if (card != null && card.getCardId() != null) {
				Intent intent = new Intent(this, UPActivityCards.class);
				intent.putExtra("keyEntryFromDetail", true);
				intent.putExtra("keyEntryActivateCardFromDetail", true);
				intent.putExtra("token", card.getCardId());
				startActivityForResult(intent, 142);
			}
		}
	}

	/**
	 * Requests the card detail (task 34) and sets bit 4. The list request that usually follows
	 * overwrites pendingRequestId again, which is why onRetry treats 34, 66, 122 and 123 the same
	 * way.
	 */
	private void onScanPhoto() {
		pendingFlags |= 4;
		pendingRequestId = new UPID(34);
		UPCardDetailReqParam reqParam = new UPCardDetailReqParam(
				cardInfo.getPan());
		sendRequest(pendingRequestId, new UPRequest<UPCardDetailReqParam>(
				"card.detail", reqParam));
	}

	/**
	 * Called once page reaches 12, which ends paging by taking the footer off the list.
	 */
	final void hideLoadMore() {
		footerHolder.expanded = false;
		listView.removeFooterView(footerHolder.footerView);
	}

	/**
	 * Asks for the credit bill list (task 123, type "01") with no year or month, and sets bit 2.
	 * The reply is shown by showMonthBills in credit mode.
	 */
	private void onCancel() {
		pendingFlags |= 2;
		pendingRequestId = new UPID(123);
		UPCardMonthTransInfoReqParam reqParam = new UPCardMonthTransInfoReqParam(
				cardInfo.getPan(), null, null, "01");
		sendEncryptedRequest(pendingRequestId, UPNetworkRequest.Encrypt.VID,
				new UPRequest<UPCardMonthTransInfoReqParam>(
						"account.trans.monthBill.transAccount", reqParam));
	}

	/**
	 * Pads the month to two digits, so 3 becomes "03" and 11 stays "11". The month is stored as
	 * the UPID data so the reply knows which month it fills. The request is type "00" and sets bit
	 * 1.
	 */
	void loadMonthTrans(final int month, final int year) {
		pendingFlags |= 1;
		pendingRequestId = new UPID(122, month);
		String m = month < 10 ? "0" + month : "" + month;
		UPCardMonthTransInfoReqParam reqParam = new UPCardMonthTransInfoReqParam(
				cardInfo.getPan(), year + "", m, "00");
		sendEncryptedRequest(pendingRequestId, UPNetworkRequest.Encrypt.VID,
				new UPRequest<UPCardMonthTransInfoReqParam>(
						"account.trans.monthBill.transAccount", reqParam));
	}

	/**
	 * Uses the same two-digit month padding. It sends the user id and a one-PAN array for the
	 * given year and month as task 66, and sets bit 8.
	 */
	void loadAllTransactions(final int month, final int year) {
		pendingFlags |= 8;
		pendingRequestId = new UPID(66, month);
		String m = month < 10 ? "0" + month : "" + month;

		UPAccountListReqParam reqParam = new UPAccountListReqParam(dataEngine
				.getUserInfo().getChspUserID(), new String[] { cardInfo.getPan() }, year
				+ "", m, "01");
		sendEncryptedRequest(pendingRequestId, UPNetworkRequest.Encrypt.VID,
				new UPRequest<UPAccountListReqParam>(
						"account.trans.all.new.transAccount", reqParam));
	}

	/**
	 * The footer is added only while the list has at most one footer and footerView has no parent,
	 * which keeps it from being added twice. show=true shows the loading indicator, and false
	 * shows the more button.
	 */
	void showLoadMore(final boolean show) {
		footerHolder.expanded = show;
		if (listView.getFooterViewsCount() <= 1
				&& footerHolder.footerView.getParent() == null) {
			listView.addFooterView(footerHolder.footerView);
		}
		if (show) {
			footerHolder.headerView.setVisibility(View.VISIBLE);
			footerHolder.contentView.setVisibility(View.GONE);
		} else {
			footerHolder.headerView.setVisibility(View.GONE);
			footerHolder.contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A month of -1 means nothing was picked. A month later than the current month belongs to the
	 * previous year. It is reloaded only if it lies within the months already paged. For example,
	 * with current month 3 and page 6, picking 11 gives the bound (3-6+1)+12 = 10, so 11 loads.
	 * With page 1 the bound is 15, so it does not load.
	 */
	private void onMonthSelected(final Intent data, final boolean isAll) {
		int month = data.getIntExtra("month", -1);
		if (month == -1) {
			return;
		}
		int tmpYear = currentYear;
		if (month > currentMonth) {
			tmpYear = currentYear - 1;
		}
		if (month >= (currentMonth - detailState.page + 1) + (currentYear - tmpYear) * 12) {
			if (isAll) {
				loadAllTransactions(month, tmpYear);
			} else {
				loadMonthTrans(month, tmpYear);
			}
		}
		if (accountDetail == null) {
			return;
		}
		// When the month shown in accountDetail differs from the picked one, that month is
		// reloaded too, using the same rule for the year.
		int min = accountDetail.getMonth();
		if (min != month) {
			tmpYear = currentYear;
			if (min > currentMonth) {
				tmpYear = currentYear - 1;
			}
			if (isAll) {
				loadAllTransactions(min, tmpYear);
			} else {
				loadMonthTrans(min, tmpYear);
			}
		}
	}

	/**
	 * A null or empty product list shows a toast and dismisses the progress dialog. Otherwise the
	 * product names fill selection dialog 38 in array order, so the index that comes back matches
	 * cardProducts.
	 */
	private void showCardProducts(final UPCardProductsRespParam resp) {
		cardProducts = resp.getProducts();
		if (cardProducts != null && cardProducts.length != 0) {
			String[] choices = new String[cardProducts.length];
			for (int i = 0; i < cardProducts.length; i++) {
				choices[i] = cardProducts[i].getName();
			}
			showSelectionDialog(new UPID(38),
					LocalStrings.getString("text_select_card_products"), true, choices,
					null, R.drawable.checked_icon_down, R.drawable.checked_icon_up);
		} else {
			showToastWithIconMessage(LocalStrings
					.getString("toast_no_card_products"));
			dismissDialogs();
		}
	}

	void openPrivilege(final String id) {
		Intent privIntent = new Intent(this, UPActivityMyPrivilege.class);
		privIntent.putExtra("cardProductId", id);
		startActivity(privIntent);
	}

	/**
	 * Always sends cardSource 2. Request 113 finishes this page when the rules screen returns
	 * RESULT_OK.
	 */
	private void startCardRules(UPCardRulesRespParam resp,
			UPActivityCardRules.BindCardType ruleType) {
		UPRules[] rules = resp.getRules();
		Intent intent = new Intent(this, UPActivityCardRules.class);
		intent.putExtra("rules", (Serializable) Arrays.asList(rules));
		intent.putExtra("type", ruleType);
		intent.putExtra("cardSource", 2);
		intent.putExtra("cardType", resp.getCardType());
		startActivityForResult(intent, 113);
	}

	/**
	 * Sends cardSource 1 for cards that supply pay and 2 for all others, and otherwise matches
	 * startCardRules.
	 */
	private void startCardRulesAdd(UPCardRulesRespParam resp,
			UPActivityCardRules.BindCardType ruleType) {
		UPRules[] rules = resp.getRules();
		Intent intent = new Intent(this, UPActivityCardRules.class);
		intent.putExtra("rules", (Serializable) Arrays.asList(rules));
		intent.putExtra("type", ruleType);
		intent.putExtra("cardType", resp.getCardType());
		intent.putExtra(
				"cardSource",
				((UPCardInfo) cardInfo).suplyPay() ? 1 : 2);
		startActivityForResult(intent, 113);
	}

	/**
	 * The credit mode replaces creditAdapter's data for the current month and feeds chart slots 2
	 * and 3. The list mode uses the month stored in the UPID, feeds slots 0 and 1, and re-sends
	 * the credit slots when credit data exists. It marks the page loaded, ends a load-more, and
	 * removes the footer at 12 months. The caller has already cleared its pendingFlags bit.
	 */
	private void showMonthBills(final UPMonthBillListRespParam resp,
			final boolean isCredit, final UPID taskId) {
		if (isCredit) {
			creditAdapter.clearData();
			creditAdapter.setMonthDetails(currentMonth, currentMonth,
					Arrays.asList(resp.geAccountList()));
			statusLayout.handleResult(2,
					creditAdapter.getTotals());
			statusLayout.handleResult(3,
					creditAdapter.getDetailsByMonth());
		} else {
			final int month = (Integer) taskId.getData();
			adapter.setMonthCount(detailState.page);
			adapter.setMonthDetails(month, detailState.lastPage,
					Arrays.asList(resp.geAccountList()));
			statusLayout.handleResult(0, adapter.getTotals());
			statusLayout.handleResult(1,
					adapter.getDetailsByMonth());
			if (creditAdapter.getCount() != 0) {
				statusLayout.handleResult(2,
						creditAdapter.getTotals());
				statusLayout.handleResult(3,
						creditAdapter.getDetailsByMonth());
			}
			detailState.pages = 1;
			detailState.requested = false;
			if (detailState.page >= 12) {
				hideLoadMore();
			}
		}
		if (pendingFlags == 0) {
			showContent();
		}
	}

	/**
	 * 默认卡对勾是否显示
	 */
	void setDefaultCardVisible(boolean flag) {
		isDefaultCard = flag;
		View typeDefault = findViewById(R.id.typeDefault);
		if (flag) {
			typeDefault.setVisibility(View.VISIBLE);
		} else {
			typeDefault.setVisibility(View.GONE);
		}
	}

	/**
	 * Each case parses its reply with sendRequestSync and acts only on a non-null result. Where a
	 * case owns a pendingFlags bit, it clears that bit before the null check, so a reply that
	 * fails to parse still counts as finished.
	 */
	@Override
	protected final void onRequestResult(final UPID taskId,
			final String responseCode) {
		super.onRequestResult(taskId, responseCode);
		switch (taskId.getID()) {
		case 29: {
			UPCardCouponListRespParam resp = sendRequestSync(taskId,
					responseCode, UPCardCouponListRespParam.class);
			if (resp == null) {
				break;
			}
			// A null or empty bill array shows the empty state instead of the list.
			UPCardBillInfo[] bills = resp.getCardBillInfo();
			if (bills == null || bills.length == 0) {
				billHelper.showLoadEmpty();
				break;
			}
			billHelper.setBills(bills);
			billHelper.showList();
		}
			break;
		// Records the chosen product ID from the UPID data on the card, then opens the privilege
		// screen.
		case 108: {
			UPRespParam res = sendRequestSync(taskId, responseCode,
					UPRespParam.class);
			if (res != null) {
				dismissDialogs();
				((UPCardInfo) cardInfo).setCardProductID((String) taskId
						.getData());
				openPrivilege(((UPCardInfo) this.cardInfo).getBindID());
			}
		}
			break;
		case 107: {
			UPCardProductsRespParam reps = sendRequestSync(taskId,
					responseCode, UPCardProductsRespParam.class);
			if (reps != null) {
				showCardProducts(reps);
			}
		}
			break;
		// After a successful unbind, the page broadcasts a card change, returns result 103 and
		// closes.
		case 28: {
			UPRespParam reps = sendRequestSync(taskId, responseCode,
					UPRespParam.class);
			if (reps != null) {
				dismissDialogs();
				showToastMessage(LocalStrings
						.getString("toast_unbind_card_success"));
				//brocast 卡的状态发生变化
				sendBroadcast(new Intent("com.unionpay.CARDCHANGE"));
				setResult(103);
				finish();
			}
		}
			break;
		// Shares bit 8 with task 66. The MCC classes are stored in the CardDataHolder singleton.
		case 114: {
			UPAccountMccRespParam resp = sendRequestSync(taskId, responseCode,
					UPAccountMccRespParam.class);
			pendingFlags &= ~8;
			if (resp != null) {
				CardDataHolder.getInstance().setPrimaryMccClasses(
						resp.getTypes());
				CardDataHolder.getInstance().setSecondaryMccClasses(
						resp.getIncomeTypes());
				if (pendingFlags == 0) {
					showContent();
				}
			}
		}
			break;
		// Fills the list with the requested month, using currentMonth as the newest month, and
		// ends any load-more. At 12 months the footer is removed.
		case 66: {
			UPAccountListRespParam resp = sendRequestSync(taskId, responseCode,
					UPAccountListRespParam.class);
			pendingFlags &= ~8;
			if (resp != null) {
				int month = (Integer) taskId.getData();
				adapter.setMonthCount(detailState.page);
				adapter.setMonthDetails(month, currentMonth,
						Arrays.asList(resp.geAccountList()));
				statusLayout.handleResult(0, adapter.getTotals());
				statusLayout.handleResult(1,
						adapter.getDetailsByMonth());
				detailState.pages = 1;
				if (pendingFlags == 0) {
					showContent();
				}
				detailState.requested = false;
				if (detailState.page >= 12) {
					hideLoadMore();
				}
			}
		}
			break;
		// Both rule replies open the rules screen with AUTHENTICATION. Task 42 goes through
		// startCardRulesAdd, so its cardSource depends on pay support.
		case 42: {
			final UPCardRulesRespParam resp = sendRequestSync(taskId,
					responseCode, UPCardRulesRespParam.class);
			if (resp != null) {
				dismissDialogs();
				startCardRulesAdd(resp, UPActivityCardRules.BindCardType.AUTHENTICATION);
			}
		}
			break;
		case 41: {
			final UPCardRulesRespParam resp = sendRequestSync(taskId,
					responseCode, UPCardRulesRespParam.class);
			if (resp != null) {
				dismissDialogs();
				startCardRules(resp, UPActivityCardRules.BindCardType.AUTHENTICATION);
			}
		}
			break;
		case 122: {
			UPMonthBillListRespParam resp = sendRequestSync(taskId,
					responseCode, UPMonthBillListRespParam.class);
			pendingFlags &= ~1;
			if (resp != null) {
				showMonthBills(resp, false, taskId);
			}
		}
			break;
		case 123: {
			UPMonthBillListRespParam resp = sendRequestSync(taskId,
					responseCode, UPMonthBillListRespParam.class);
			pendingFlags &= ~2;
			if (resp != null) {
				showMonthBills(resp, true, taskId);
			}
		}
			break;
		// Builds the normal card's menu. It first hides the items meant for IC and TSM cards, then
		// hides credit pay when there is no repayment app info or the card is not a credit card.
		// It also hides bills and privilege when the reply does not support them.
		case 34: {
			UPCardDetailRespParam resp = sendRequestSync(taskId, responseCode,
					UPCardDetailRespParam.class);
			pendingFlags &= ~4;
			if (resp != null) {
				// 账单标签
				resp.getBillAmountLabel();
				// 账单提示文字
				String billHintWord = resp.getBillDate();
				TextUtils.isEmpty(this.dueAmount);
				TextUtils.isEmpty(billHintWord);
				// 账单状态
				resp.suplyCreditBill();

				ArrayList<CardFunction> hiddenMenus = new ArrayList<CardFunction>();
				ArrayList<CardFunction> cardFlags = new ArrayList<CardFunction>();
				HashMap<CardFunction, Object> params = new HashMap<CardFunction, Object>();
				hiddenMenus.add(CardFunction.ACCOUNT_INFO);
				hiddenMenus.add(CardFunction.CASH_RECHARGE);
				hiddenMenus.add(CardFunction.BALANCE_QUERY);
				hiddenMenus.add(CardFunction.SH_METRO);
				hiddenMenus.add(CardFunction.TSM_SET_DEFAULT_CARD);

				UPCardInfo cardInfo = (UPCardInfo) this.cardInfo;
				if (dataEngine.getHuankuanAppInfo() == null || !cardInfo.suplyCredit()) {
					hiddenMenus.add(CardFunction.CREDIT_CARD_PAY);
				}
				if (!resp.suplyCreditBill()) {
					hiddenMenus.add(CardFunction.CREDIT_CARD_BILLS);
				}
				if (!resp.supCourtesy()) {
					hiddenMenus.add(CardFunction.PRIVILEGE);
				}

				// ArrayList.remove drops only the first match. Because BALANCE_QUERY was added
				// once above, supported balance queries end up visible.
				if (cardInfo instanceof UPCardInfo) {
					// 不支持查询余额时，隐藏
					if (!cardInfo.suplyBalance()) {
						hiddenMenus.add(CardFunction.BALANCE_QUERY);
					} else {
						hiddenMenus.remove(CardFunction.BALANCE_QUERY);
					}

					// A card that supplies credit bills hides credit pay even when the repayment
					// check above kept it.
					if (cardInfo.suplyCreditBill()) {
						hiddenMenus.add(CardFunction.CREDIT_CARD_PAY);
					}
					// isUnionPayHidden returns true when the open item should show, so a false
					// result hides it.
					boolean isUnionpayHidden = isUnionPayHidden(cardInfo);
					if (!isUnionpayHidden) {
						hiddenMenus.add(CardFunction.UNION_PAY_OPEN);
					} else {
						hiddenMenus.remove(CardFunction.UNION_PAY_OPEN);
					}
					// As above, a false result from isAuthHidden hides the auth update item.
					boolean isAuthHidden = isAuthHidden(cardInfo);
					if (!isAuthHidden) {
						hiddenMenus.add(CardFunction.AUTH_UPDATE);
					} else {
						hiddenMenus.remove(CardFunction.AUTH_UPDATE);
					}
					if (cardInfo != null) {

						boolean supportHce = HceNfcHelper.isHceSupported(this);
						boolean supportHcePan = cardInfo.isSupToken();
						boolean hasPaymentCard = HceCardStore.getInstance().hasPan(getApplicationContext(), cardInfo.getPan());
						CPSPaymentCard paymentCard = HceWalletManager.getInstance().findPaymentCard(this, cardInfo.getPan());
						boolean isCloudCard = cardInfo.isOnlyPay();
						boolean notSimulator = !HceWalletManager.getInstance().isSimulated();
					}
					// HCE_PAY_APPLY is hidden whatever the checks around it find, and
					// HCE_PAY_ACTIVATE is hidden the same way below.
					hiddenMenus.add(CardFunction.HCE_PAY_APPLY);
					if (cardInfo != null) {
						HceNfcHelper.isHceSupported(this);
						boolean supportHcePan = cardInfo.isSupToken();
						boolean hasPaymentCard = HceCardStore.getInstance().hasPan(getApplicationContext(), cardInfo.getPan());
						boolean isPaymentCardActived = HceWalletManager.getInstance().findPaymentCard(this, cardInfo.getPan()) != null;
						if (isPaymentCardActived) {
							CPSPaymentCard paymentCard = HceWalletManager.getInstance().findPaymentCard(this, cardInfo.getPan());
							if (paymentCard != null) {
								CPSPaymentCard.CardState cardState = paymentCard.getState();
								boolean activateStep3 = cardState == CPSPaymentCard.CardState.INACTIVATED;
							}
						}
						boolean isCloudCard = cardInfo.isOnlyPay();
						boolean notSimulator = !HceWalletManager.getInstance().isSimulated();
					}
					hiddenMenus.add(CardFunction.HCE_PAY_ACTIVATE);
				}

				// Pay cards take canAuth from the reply and hide the authentic tip shown for
				// non-pay cards.
				if (cardInfo.suplyPay()) {
					this.canAuth = resp.canAuth();
					if(cardInfo instanceof UPCardInfo){
						authenticTextView.setVisibility(View.GONE);
					}
				} else {
					cardFlags.add(CardFunction.TRANS_RECORD);
				}
				// A non-empty SMS array is stored as the SMS item's extra tag, and an empty or
				// null one hides that item.
				UPSmsService[] smsArray = resp.getSmsService();
				if (smsArray == null || smsArray.length == 0) {
					hiddenMenus.add(CardFunction.SMS_SERVICE);
				} else {
					params.put(CardFunction.SMS_SERVICE, smsArray);
				}
				// The contact number becomes the service item's tag, and an empty one hides the
				// item.
				String service = resp.getContactNum();
				if (TextUtils.isEmpty(resp.getContactNum())) {
					hiddenMenus.add(CardFunction.SERVICE_NUMBER);
				} else {
					params.put(CardFunction.SERVICE_NUMBER, service);
				}
				showMenuItems(hiddenMenus, params);
				cardAdapter.refreshItems(hiddenMenus, params);
				// The menu may be ready before the list requests finish, so the page shows only
				// once every pendingFlags bit is clear.
				if (pendingFlags == 0) {
					showContent();
				}
				setRightImage(this.getResources().getDrawable(
						R.drawable.right_btn_add));
			}

		}
			break;
		// Rules for adding a card, passed through startCardRulesAdd so the card source follows pay
		// support.
		case 156: {
			final UPCardRulesRespParam rules = sendRequestSync(taskId,
					responseCode, UPCardRulesRespParam.class);
			if (rules != null) {
				dismissDialogs();
				startCardRulesAdd(rules, UPActivityCardRules.BindCardType.ADD);
			}
		}
			break;
		// The progress dialog is dismissed before parsing, so it closes even when the reply is
		// null.
		case 40: {
			dismissDialogs();
			final UPHceCardRulesRespParam rules = sendRequestSync(taskId,
					responseCode, UPHceCardRulesRespParam.class);
			if (rules != null) {
				Intent intent = new Intent(this, UPActivityCards.class);
				intent.putExtra("value", rules);
				intent.putExtra("keyEntryFromDetail", true);
				intent.putExtra("keyEntryAddCardFromDetail", true);
				startActivityForResult(intent, 140);
			}
		}
			break;
		case 155: {
			final UPCardRulesRespParam resp = sendRequestSync(taskId,
					responseCode, UPCardRulesRespParam.class);
			if (resp != null) {
				dismissDialogs();
				startCardRules(resp, UPActivityCardRules.BindCardType.ADD);
			}
		}
			break;
		// The dialog is dismissed before parsing for the same reason as task 40.
		case 154: {
			dismissDialogs();
			UPCardAuthAddRespParam resp = sendRequestSync(taskId,
					responseCode, UPCardAuthAddRespParam.class);
			if (resp != null) {
				Intent intent = new Intent();
				intent.setAction("com.unionpay.CARDCHANGE");
				sendBroadcast(intent);

				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(LocalStrings.getString("auth_update_ok"))
						.setPositiveText(LocalStrings.getString("btn_know")).getParams();
				showDialog(new UPID(82), false, dialogParams);
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Failure path by task id. For list tasks 66 and 122, pages becomes 2. A failure during
	 * load-more only turns the footer back into the more button, while a first-load failure shows
	 * the default failure view. Task 154 shows its own dialog 83 and returns before the base
	 * class, except for two listed response codes or an empty message.
	 */
	@Override
	protected final void onNavigateByAction(final UPID taskId,
			final String respCode, final String message) {
		switch (taskId.getID()) {
		case 28:
			dismissDialogs();
			break;
		case 29:
			billHelper.showLoadFailed();
			break;
		case 41:
		case 42:
		case 142:
		case 155:
		case 156:
			dismissDialogs();
			break;
		case 66:
			detailState.pages = 2;
			if (detailState.requested) {
				detailState.requested = false;
				showLoadMore(false);
				break;
			}
			showLoadFailDefault();
			break;
		case 107:
		case 108:
			dismissDialogs();
			break;
		case 114:
			showLoadFailDefault();
			break;
		case 122:
			detailState.pages = 2;
			if (detailState.requested) {
				detailState.requested = false;
				showLoadMore(false);
				break;
			}
			showLoadFailDefault();
			break;
		case 123:
			showLoadFailDefault();
			break;
		case 154:
			dismissDialogs();
			if (!"05".equals(respCode) && !"+9x9+".equals(respCode)
					&& !TextUtils.isEmpty(message)) {
				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(message)
						.setPositiveText(LocalStrings.getString("dialog_ok")).getParams();
				showDialog(new UPID(83), false, dialogParams);
				return;
			}
			break;
		default:
			break;
		}
		super.onNavigateByAction(taskId, respCode, message);
	}

	/**
	 * Retries whatever pendingRequestId names, so every load must set it before it starts. IC and
	 * TSM cards simply rerun the stored task with its stored data. Normal cards recover from a
	 * failed card-detail or list request, resending the detail along with the current month's list.
	 */
	@Override
	protected final void onRetry() {
		super.onRetry();
		switch (cardInfo.getCardMediaType()) {
		case MEDIA_TYPE_IC: {
			iccardManager.startTask(pendingRequestId.getID(),
					pendingRequestId.getData());
		}
			break;
		case MEDIA_TYPE_TSM: {
			tsmManager.executeTask(pendingRequestId.getID(),
					pendingRequestId.getData());
		}
			break;
		default:
			// For normal cards, any failed detail or list load resends the detail first and then
			// the current month's list.
			switch (pendingRequestId.getID()) {
			case 66:
			case 122:
			case 123:
			case 34:
				// onScanPhoto sets pendingRequestId to 34. The list request that follows
				// overwrites it again, so a second retry repeats the same pair.
				onScanPhoto();
				if (((UPCardInfo) cardInfo).suplyCreditBill()
						&& cardInfo.getExtraData() != null) {
					loadMonthTrans(currentMonth, currentYear);
					onCancel();
				} else {
					// This branch matches loadAllTransactions(currentMonth, currentYear), written
					// out inline.
					pendingFlags |= 8;
					pendingRequestId = new UPID(66,
							currentMonth);
					String m = currentMonth < 10 ? "0" + currentMonth : ""
							+ currentMonth;
					UPAccountListReqParam reqParam = new UPAccountListReqParam(
							dataEngine.getUserInfo().getChspUserID(),
							new String[] { cardInfo.getPan() }, currentYear
									+ "", m, "01");
					sendEncryptedRequest(pendingRequestId,
							UPNetworkRequest.Encrypt.VID,
							new UPRequest<UPAccountListReqParam>(
									"account.trans.all.new.transAccount",
									reqParam));
				}
				break;
			default:
				break;
			}
			break;
		}
	}

	/**
	 * While the function panel is open, back closes it instead of leaving the page.
	 */
	@Override
	public void onBackPressed() {
		if (detailParent.getVisibility() == View.VISIBLE) {
			onTitleRightClick();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Request 138 is the month picker. The current tab's tag chooses the reload: 1 reloads all
	 * transactions for the picked month, 2 reloads month bills, 3 reloads the credit bill list,
	 * and tag 4 does nothing. onCreate sets tags 2, 3 and 4 for credit-bill cards, and tags 1 and
	 * 4 for other pay cards.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 138:
			if (RESULT_OK == resultCode) {
				int stypeNum = (Integer) segmentTab
						.getTabTag(segmentType);
				switch (stypeNum) {
				case 1: {
					onMonthSelected(data, true);
					showLoadingWithColor(-1);
				}
					break;
				case 2: {
					onMonthSelected(data, false);
					showLoadingWithColor(-1);
				}
					break;
				case 3: {
					onCancel();
					showLoadingWithColor(-1);
				}
					break;
				default:
					break;
				}
			}
			break;

		case 113:
			if (RESULT_OK == resultCode) {
				finish();
			}
			break;
		// TSM cards take the card data returned by the child screen. Other media reload the
		// engine's IC card info.
		case 116: {
			if (RESULT_OK == resultCode) {
				if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == cardInfo.getCardMediaType()) {
					pbocCardInfo = (AbsPBOCManager.CardInfo) data
							.getParcelableExtra("cardinfo");
				} else {
					this.cardInfo = dataEngine.getIccardInfo();
				}
			}
		}
			break;
		// Returns this card's AID with result 105 and closes the page.
		case 117:
			if (RESULT_OK == resultCode) {
				Intent rstIntent = new Intent();
				rstIntent.putExtra("appAid",
						seAppDetail.getAppAid());
				setResult(105, rstIntent);
				finish();
			}
			break;
		// After an HCE apply, result 119 removes the apply item and shows dialog 78. Result 118
		// relabels that item and retags it as the activate item, then offers dialog 81, which runs
		// onCancel2 when confirmed.
		case 140:
			if (119 == resultCode) {

				if (null != cardItemParent) {
					View flagView = cardItemParent.findViewWithTag(CardFunction.HCE_PAY_APPLY);
					if (null != flagView) {
						cardItemParent.removeView(flagView);
					}
				}
				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(LocalStrings.getString("apply_hce_pay_ok"))
						.setPositiveText(LocalStrings.getString("dialog_ok")).getParams();
				showDialog(new UPID(78), false, dialogParams);
			} else if (118 == resultCode) {

				if (null != cardItemParent) {
					View flagView = cardItemParent.findViewWithTag(CardFunction.HCE_PAY_APPLY);
					if (null != flagView) {
						fillMenuItemView(
								flagView,
								-1,
								LocalStrings.getString("label_card_hce_pay_activate"));
						flagView.setTag(CardFunction.HCE_PAY_ACTIVATE);
					}
				}
				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(LocalStrings.getString("apply_hce_pay_activate_ok"))
						.setPositiveText(LocalStrings.getString("dlog_go_now_text"))
						.setNegativeText(LocalStrings.getString("dlog_cancletext")).getParams();
				showDialog(new UPID(81), false, dialogParams);
			}
			break;
		// After activation, result 119 removes the activate item and shows dialog 80. Result 118
		// offers dialog 81 again.
		case 142:
			if (119 == resultCode) {

				if (null != cardItemParent) {
					View flagView = cardItemParent.findViewWithTag(CardFunction.HCE_PAY_ACTIVATE);
					if (null != flagView) {
						cardItemParent.removeView(flagView);
					}
				}
				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(LocalStrings.getString("apply_hce_pay_ok"))
						.setPositiveText(LocalStrings.getString("dialog_ok")).getParams();
				showDialog(new UPID(80), false, dialogParams);
			} else if (118 == resultCode) {
				UPDialog.UPDialogParams dialogParams = new UPDialogBuilder()
						.setTitle(LocalStrings.getString("tip"))
						.setDialogType(UPDialog.UPDialogParams.DialogType.MESSAGE)
						.setMessage(LocalStrings.getString("apply_hce_activate_ok"))
						.setPositiveText(LocalStrings.getString("dlog_go_now_text"))
						.setNegativeText(LocalStrings.getString("dlog_cancletext")).getParams();
				showDialog(new UPID(81), false, dialogParams);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * cardInfo must be read first, because every later branch depends on its media type and demo
	 * flag. The header is added to the list before any adapter is set, which is required on older
	 * Android versions. The paging state is also set before the loads at the end start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cardInfo = (UPCardInfoBase) getIntent().getSerializableExtra("info");

		setContentView(R.layout.activity_card_detail);
		setTitleText(LocalStrings.getString("title_card_detail"));
		setLeftImage(this.getResources().getDrawable(
				R.drawable.btn_title_back));

		// The popup menu is built only for real, non-IC cards.
		if (!cardInfo.isDemo()
				&& UPCardInfoBase.Type.MEDIA_TYPE_IC != cardInfo.getCardMediaType()) {
			initPopMenu();
		}

		detailParent = findViewById(R.id.view_detail_parent);
		detailGridView = (GridView) detailParent
				.findViewById(R.id.view_detail_grid_view);
		detailGridView.setAdapter(cardAdapter);
		detailParent.setVisibility(View.GONE);

		noListLayout = (LinearLayout) findViewById(R.id.view_no_list);

		// 未实名文案
		authenticTextView = (UPTextView) findViewById(R.id.tv_authentic);
		authenticTextView.setOnClickListener(actionClickListener);

		headerContainer = (ViewGroup) View.inflate(this,
				R.layout.view_card_detail_head, null);
		headerView = headerContainer.findViewById(R.id.header_view);

		cardInfoItem = (UPCardInfoItem) headerView
				.findViewById(R.id.card_info);
		// Defaults to false when the engine or its user info is missing.
		boolean isAuth = false;
		if (dataEngine != null && dataEngine.getUserInfo() != null) {
			isAuth = dataEngine.getUserInfo().isAuth();
		}
		cardInfoItem.bind(cardInfo, "", isAuth);
		cardInfoItem.setBankIconEnabled(false);
		cardInfoItem.setVisibility(View.VISIBLE);
		cardItemParent = (ViewGroup) headerView
				.findViewById(R.id.card_item_parent);

		segmentTab = (UPSegmentTab) headerView
				.findViewById(R.id.view_list_container);

		pullToRefreshList = (UPPullToRefreshListView) findViewById(R.id.view_detail_list);

		listView = (UPListView) pullToRefreshList.getRefreshableView();

		listView.addHeaderView(headerContainer);

		//添加底部“查看更多”
		footerHolder.footerView = LayoutInflater.from(this).inflate(
				R.layout.view_more, null);
		footerHolder.headerView = footerHolder.footerView
				.findViewById(R.id.view_loading_more);
		footerHolder.contentView = footerHolder.footerView
				.findViewById(R.id.tv_more);
		footerHolder.contentView.setOnClickListener(actionClickListener);
		// Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here.
		final String curDate = UPUtils.getCurrentTime(LocalStrings.getString("format_order_server"));
		currentMonth = UPUtils.getFieldFromDate(curDate, LocalStrings.getString("format_order_server"), Calendar.MONTH) + 1;// 需要+1
		currentYear = UPUtils.getFieldFromDate(curDate, LocalStrings.getString("format_order_server"), Calendar.YEAR);

		// The tabs, list adapter and footer exist only for normal cards that supply pay. Every
		// other card gets a null list adapter.
		if (UPCardInfoBase.Type.MEDIA_TYPE_NORMAL == cardInfo.getCardMediaType()) {
			UPCardInfo info = (UPCardInfo) cardInfo;
			if (info.suplyPay()) {
				showLoadMore(true);
				segmentTab.setOnPositionListener(new CardDetailTabListener(this));
				segmentTab.setVisibility(View.VISIBLE);
				findViewById(R.id.ivlineBelowUPSegTab).setVisibility(
						View.VISIBLE);
				// The credit header's tranDate begins with YYYYMM. The first four characters
				// become the year and the next two the month, so paging starts at the header's
				// month instead of today.
				UPCreditHeader header = (UPCreditHeader) info.getExtraData();
				if (info.suplyCreditBill() && header != null) {
					segmentTab.setSegmentType(UPSegmentTab.SegmentType.TYPE_CARD_CREDIT);
					segmentTab.setTabTag(0, Integer.valueOf(2));
					segmentTab.setTabTag(1, Integer.valueOf(3));
					segmentTab
							.setTabTag(2, Integer.valueOf(4));

					creditAdapter = new AccountDetailAdapter(this);
					creditAdapter.hideMonthTitle();
					creditAdapter.setMonthCount(1);
					pullToRefreshList.setOnLastItemVisibleListener(pullListener);

					final String date = header.getTranDate();
					final String year = date.substring(0, 4);
					final String month = date.substring(4, 6);
					int curYear = Integer.valueOf(year);
					int curMonth = Integer.valueOf(month);
					detailState.loadedCount = curMonth;
					detailState.lastPage = curMonth;
					detailState.pendingCount = curYear;
					dueAmount = header.getDueAmount();

				} else {
					segmentTab.setSegmentType(UPSegmentTab.SegmentType.TYPE_TRANS_LIST);
					segmentTab.setTabTag(0, Integer.valueOf(1));
					segmentTab
							.setTabTag(1, Integer.valueOf(4));
					detailState.loadedCount = currentMonth;
					detailState.pendingCount = currentYear;
				}
				segmentTab.checkPosition(0);

				listView.setDivider(null);
				// Created for both credit-bill and plain pay cards. The credit list itself goes to
				// creditAdapter.
				adapter = new AccountDetailAdapter2(this);
				adapter.setMonthCount(1);
				listView.setAdapter(adapter);
				pullToRefreshList.setOnLastItemVisibleListener(pullListener);
				listView.setOnItemClickListener(itemClickListener);
			} else {

				// The tip joins two strings with two spaces and colours each part. For example,
				// with lengths 5 and 4 the whole text is 11 characters long, black covers [0,5)
				// and blue covers [7,11).
				String t1 = LocalStrings.getString("tip_authentic");
				String t2 = LocalStrings.getString("btn_authentic");
				if(null == authenticTextView){
					authenticTextView = (UPTextView) findViewById(R.id.tv_authentic);
					authenticTextView.setOnClickListener(actionClickListener);
				}
				SpannableStringBuilder sb = new SpannableStringBuilder(t1
						+ "  " + t2);
				sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0,
						t1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue_3e95ff)),
						sb.length() - t2.length(), sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				authenticTextView.setText(sb);

				segmentTab.setVisibility(View.GONE);
				findViewById(R.id.ivlineBelowUPSegTab).setVisibility(View.GONE);
				listView.setAdapter(null);
			}
		} else {
			segmentTab.setVisibility(View.GONE);
			findViewById(R.id.ivlineBelowUPSegTab).setVisibility(View.GONE);
			listView.setAdapter(null);
		}

		// The observer is registered only when the list has an adapter, which is only for pay
		// cards.
		if (listView.getAdapter() != null) {
			listView.getAdapter().registerDataSetObserver(
					new CardDetailDataObserver(this));
		}

		// The chart view lives inside noListLayout, which stays hidden until content is shown.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		statusLayout = new UPAccountChartView(this, params);
		statusLayout.setListener(this);
		noListLayout.addView(statusLayout);
		ScrollView scrllView = (ScrollView) findViewById(R.id.scrll_view);

		statusLayout.setScrollView(scrllView);
		noListLayout.setVisibility(View.GONE);
		// 分类大卡类型
		UPCardInfoBase.Type type = cardInfo.getCardMediaType();
		// Demo TSM cards get a fixed menu and show at once. Real TSM cards start the SE manager
		// with task 1002, after setting pendingRequestId so a retry repeats it.
		if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == type) {
			if (cardInfo.isDemo()) {
				ArrayList<CardFunction> hiddenFlags = new ArrayList<CardFunction>();
				HashMap<CardFunction, Object> params1 = new HashMap<CardFunction, Object>();
				hiddenFlags.add(CardFunction.CREDIT_CARD_PAY);
				hiddenFlags.add(CardFunction.CREDIT_CARD_BILLS);
				hiddenFlags.add(CardFunction.PRIVILEGE);
				hiddenFlags.add(CardFunction.NEARBY_ATM);
				hiddenFlags.add(CardFunction.SMS_SERVICE);
				hiddenFlags.add(CardFunction.SH_METRO);
				hiddenFlags.add(CardFunction.TSM_SET_DEFAULT_CARD);
				showMenuItems(hiddenFlags, params1);
				cardAdapter.refreshItems(hiddenFlags, params1);
				showContent();
			} else {
				showLoadingWithColor(-1);
				tsmManager = new SeManager(getApplicationContext());
				tsmManager.setListener(tsmListener);
				pendingRequestId = new UPID(1002);
				tsmManager.executeTask(1002, new Object[0]);
			}

		} else if (UPCardInfoBase.Type.MEDIA_TYPE_IC == type) {
			// IC cards start the read with task 0. Its result reaches onIcCardLoaded through the
			// shared callback.
			showLoadingWithColor(-1);
			iccardManager = new ICCardHelper(getApplicationContext(),
					networkManager);
			iccardManager.setListener(tsmListener);
			showProgressDialog(LocalStrings
					.getString("tip_loading_iccard"));

			pendingRequestId = new UPID(0);
			iccardManager.startTask(0, new Object[0]);
		} else {// MEDIA_TYPE_NORMAL:
			// Demo normal cards only get a fixed menu and a background colour that follows pay
			// support. No requests are sent.
			if (cardInfo.isDemo()) {
				ArrayList<CardFunction> hiddenFlags = new ArrayList<CardFunction>();
				HashMap<CardFunction, Object> params1 = new HashMap<CardFunction, Object>();
				hiddenFlags.add(CardFunction.ACCOUNT_INFO);
				hiddenFlags.add(CardFunction.CASH_RECHARGE);
				hiddenFlags.add(CardFunction.BALANCE_QUERY);
				hiddenFlags.add(CardFunction.SH_METRO);
				hiddenFlags.add(CardFunction.TSM_SET_DEFAULT_CARD);
				showMenuItems(hiddenFlags, params1);
				cardAdapter.refreshItems(hiddenFlags, params1);

				if (pendingFlags == 0) {
					showContent();
				}
				if (!((UPCardInfo) cardInfo).suplyPay()) {
					pullToRefreshList.setBackgroundColor(getResources()
							.getColor(R.color.bg_content_gray));
				} else {
					pullToRefreshList.setBackgroundColor(getResources().getColor(R.color.white));
				}
			} else {
				showLoadingWithColor(-1);
				onScanPhoto();
				if (((UPCardInfo) cardInfo).suplyPay()) {
					pullToRefreshList.setBackgroundColor(getResources()
							.getColor(R.color.white));
					if (((UPCardInfo) cardInfo).suplyCreditBill()
							&& cardInfo.getExtraData() != null) {
						// loadedCount and pendingCount were set in the tab setup above, to the
						// credit header's month and year or to the current date.
						loadMonthTrans(detailState.loadedCount,
								detailState.pendingCount);
						onCancel();
					} else {
						loadAllTransactions(detailState.loadedCount,
								detailState.pendingCount);
					}
				} else {
					findViewById(R.id.divide_below_card_info).setVisibility(
							View.GONE);
					pullToRefreshList.setBackgroundColor(getResources()
							.getColor(R.color.bg_content_gray));
				}
			}
		}
	}

	/**
	 * Turns the bank icon back on, since onCreate turned it off on the shared card info item.
	 */
	@Override
	protected void onDestroy() {
		cardInfoItem.setBankIconEnabled(true);
		super.onDestroy();
	}

	/**
	 * The icon is optional because the layout may lack the image view, but the name text view is
	 * required. The same view is returned so calls can be chained.
	 */
	static View fillMenuItemView(View Item, int imgId, String text) {
		ImageView imageView = (ImageView) Item.findViewById(R.id.iv_detail_icon);
		if (imageView != null) {
			imageView.setImageResource(imgId);
		}
		UPTextView textView = (UPTextView) Item.findViewById(R.id.tv_detail_name);
		textView.setText(text);
		return Item;
	}

	/**
	 * Rebuilds the header row from scratch, so each call replaces earlier rows. Items in
	 * hiddenFlags are skipped. Each view's plain tag is its CardFunction, and the tag keyed by the
	 * cell layout holds the optional param. Demo cards get no click listener.
	 */
	@SuppressLint("InflateParams")
	private void showMenuItems(ArrayList<CardFunction> hiddenFlags,
			HashMap<CardFunction, Object> params) {
		cardItemParent.removeAllViews();
		CardDetailItem item = null;
		View v = null;
		String text = null;
		int imgId = 0;
		for (int i = 0, len = primaryMenuItems.length; i < len; i++) {
			item = primaryMenuItems[i];
			if (!hiddenFlags.contains(item.type)) {
				imgId = item.iconRes;
				text = item.label;
				v = View.inflate(this,
						R.layout.cell_card_detail_imp_item, null);
				v = fillMenuItemView(v, imgId, text);
				v.setEnabled(true);
				v.setTag(item.type);
				if (params != null) {
					Object param = params.get(item.type);
					if (param != null) {
						v.setTag(R.layout.cell_card_detail_item, param);
					}
				}
				if (!cardInfo.isDemo()) {
					v.setOnClickListener(menuClickListener);
				}
				cardItemParent.addView(v);
			}
		}
	}

	/**
	 * Only TSM cards wire the set-default button. For other cards its row is hidden, and the
	 * delete button is wired for all cards.
	 */
	@SuppressLint("InflateParams")
	private void initPopMenu() {
		ViewGroup mPopRootView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.view_card_detail_popup, null);
		if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == cardInfo.getCardMediaType()) {
			View counteract = mPopRootView
					.findViewById(R.id.tv_set_default_card);
			counteract.setOnClickListener(actionClickListener);
		} else {
			View divide = mPopRootView.findViewById(R.id.view_set_default_card);
			divide.setVisibility(View.GONE);
		}
		View counteract = mPopRootView.findViewById(R.id.tv_del_card);
		counteract.setOnClickListener(actionClickListener);
	}

	/**
	 * Returns true when the open item should show. Without an authenticated user, it shows for any
	 * card that does not supply pay. With one, a same-name card shows it when it does not supply
	 * pay, and another card shows it only if it supports neither real-auth nor pay. An only-pay
	 * card without real-auth also shows it when it does not supply pay. A null card returns false.
	 */
	private boolean isUnionPayHidden(UPCardInfo myCard) {
		boolean showUnionPayButton = false;
		if (myCard != null) {
			boolean isUnionPayLogin = dataEngine != null
					&& dataEngine.getUserInfo() != null ? dataEngine
					.getUserInfo().isAuth() : false;
			boolean isPayCard = myCard.suplyPay();
			if (!isUnionPayLogin) {
				if (!isPayCard) {
					showUnionPayButton = true;
				}
			} else {
				boolean isCurrentCard = myCard.isSameName();
				if (isCurrentCard) {
					if (!isPayCard) {
						showUnionPayButton = true;
					}
				} else {
					boolean isSupRealAuth = myCard.isSupRealAuth();
					if (isSupRealAuth || isPayCard) {
					} else {
						showUnionPayButton = true;
					}
				}
			}
			if (myCard.isOnlyPay()) {
				if (myCard.isSupRealAuth()) {
				} else {
					if (!isPayCard) {
						showUnionPayButton = true;
					}
				}
			}
		}
		return showUnionPayButton;
	}

	/**
	 * Returns true when the auth update item should show. For an authenticated user, that means a
	 * different-name card that supports real-auth, or otherwise a card meeting the real-auth-only
	 * condition that only supplies pay. Any only-pay card that supports real-auth also shows it,
	 * with or without a user. A null card returns false.
	 */
	@SuppressWarnings("unused")
	private boolean isAuthHidden(UPCardInfo myCard) {
		boolean showAuthInfoButton = false;
		if (myCard != null) {
			boolean isUnionPayLogin2 = dataEngine != null
					&& dataEngine.getUserInfo() != null ? dataEngine
					.getUserInfo().isAuth() : false;
			if (isUnionPayLogin2) {
				boolean isCurrentCard = myCard.isSameName();
				boolean isSupRealAuth = myCard.isSupRealAuth();
				if (!isCurrentCard && isSupRealAuth) {
					showAuthInfoButton = true;
				} else {
					boolean isRealAuthOnlyCondition = myCard
							.isRealAuthOnlyCondition();
					boolean isSupPay = myCard.isOnlySuplyPay();
					if (isRealAuthOnlyCondition && isSupPay) {
						showAuthInfoButton = true;
					}
				}
			}
			if (myCard.isOnlyPay() && myCard.isSupRealAuth()) {
				showAuthInfoButton = true;
			}
		}
		return showAuthInfoButton;
	}

}
