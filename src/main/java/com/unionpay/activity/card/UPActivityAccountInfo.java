/*
 * Shows a card's account details as a two-column table, with one row per label and value. onCreate
 * reads the card from the launching intent, which carries either a TSM card (aid, version and
 * parcelable card info) or an IC card (serializable info), and fills accountValues in the same
 * order as accountLabels. onCancel2 then builds a row for each value present at that moment. For
 * TSM cards whose aid type code is neither "01" nor "02", the sixth value arrives later: SeManager
 * task 1002 runs first, its success starts task 20, and that result appends the value and its row
 * through the shared callback.
 */
package com.unionpay.activity.card;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPCardInfoBase;
import com.unionpay.network.model.UPICCardInfo;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.io.result.UPAccountInfoInquiryResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTabGroup;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

public class UPActivityAccountInfo extends UPActivityBase {
	/**
	 * Order matters: addRow pairs label i with accountValues.get(i), and index 3 (CVN2) is the row
	 * onCancel2 may hide.
	 */
	private static final String[] accountLabels = new String[] {
			LocalStrings.getString("label_account_pan"),
			LocalStrings.getString("label_account_type"),
			LocalStrings.getString("label_account_balance"),
			LocalStrings.getString("label_account_CVN2"),
			LocalStrings.getString("label_account_validity_date"),
			LocalStrings.getString("label_account_bind_card") };

	private UPTabGroup tabGroup;

	private int smallPadding;
	private int largePadding;

	private UPICCardInfo icCardInfo;
	String appAid;
	String appVersion;
	AbsPBOCManager.CardInfo cardInfo;
	SeManager tsmClient;

	/**
	 * Values shown in the table, kept parallel to accountLabels; it can hold five entries until
	 * the asynchronous inquiry appends the sixth.
	 */
	ArrayList<String> accountValues = new ArrayList<String>();

	/**
	 * Tasks are chained here: task 20 is issued only after task 1002 returns resp "0000", and any
	 * other resp leaves the table without the bound account row.
	 */
	private ICCardCallback callback = new ICCardCallback() {
		@Override
		public final void onResult(int action, Bundle extra) {
			switch (action) {
			case 1002:
				String resp = extra.getString("resp");
				if ("0000".equals(resp)) {
					UPAccountInfoInquiryParam inquiryParam = new UPAccountInfoInquiryParam();
					inquiryParam.setAppAid(appAid);
					inquiryParam.setAppVersion(appVersion);
					inquiryParam.setTransferInPan(cardInfo.getPan());
					inquiryParam.setSeId(dataEngine.getSeInfo().getKey());
					tsmClient.executeTask(20, inquiryParam);
				}
				break;
			case 20:
				resp = extra.getString("resp");
				if ("0000".equals(resp)) {
					UPAccountInfoInquiryResult result = (UPAccountInfoInquiryResult) extra
							.getSerializable("msg");
					// The new value's index is the list size before adding, e.g. 5 when the five
					// synchronous values exist, so it pairs with the last label, the bound card.
					int posIndex = accountValues.size();
					accountValues.add(UPUtils.cardFormat(result
							.getTransferOutPan()));
					addRow(posIndex);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected final String getPageName() {
		return "TSMAccountView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_account_info);

		smallPadding = getResources().getDimensionPixelSize(
				R.dimen.padding_15);
		largePadding = getResources().getDimensionPixelSize(
				R.dimen.padding_30);

		UPCardInfoBase.Type type = (UPCardInfoBase.Type) getIntent()
				.getSerializableExtra("type");
		if (UPCardInfoBase.Type.MEDIA_TYPE_TSM == type) {
			appAid = getIntent().getStringExtra("appAid");
			appVersion = getIntent().getStringExtra("appVersion");
			cardInfo = (AbsPBOCManager.CardInfo) getIntent()
					.getParcelableExtra("cardinfo");
			// 设置值
			accountValues.add(UPUtils.cardFormat(cardInfo.getPan()));
			// The two characters at positions 14–15 of the aid choose the type label and decide
			// below whether the bound account value is known locally.
			String cardTypeString = appAid.substring(14, 16);
			accountValues.add(LocalStrings.getString(UPTsmUtils
					.getValueCardType(cardTypeString)));
			accountValues.add(cardInfo.getBalance()
					+ LocalStrings.getString("unit_rmb"));
			String cvn2 = cardInfo.getCvn2();
			accountValues.add(cvn2);
			String date = UPUtils.formatDate(
					LocalStrings.getString("label_YYMM"),
					LocalStrings.getString("label_MMyy"), cardInfo.getValidDate());
			accountValues.add(date);
			// 专帐卡类型返回银联卡号
			if ("02".equals(cardTypeString) || "01".equals(cardTypeString)) {
				// For codes "01" and "02" the bound account is the card's own PAN, so all six
				// values exist before the table is built and no inquiry runs.
				accountValues.add(UPUtils.cardFormat(cardInfo.getPan()));
			} else {
				// 电子现金卡需要查询绑定的账户帐号
				tsmClient = new SeManager(getApplicationContext());
				// The listener is set before executing so that the 1002 result reaches callback
				// and can start task 20.
				tsmClient.setListener(callback);
				tsmClient
						.executeTask(1002);
			}
		} else if (UPCardInfoBase.Type.MEDIA_TYPE_IC == type) {
			icCardInfo = (UPICCardInfo) getIntent().getSerializableExtra(
					"info");
			appAid = icCardInfo.getAID();

			accountValues.add(UPUtils.cardFormat(icCardInfo.getPan()));
			accountValues.add(icCardInfo.getCardTypeName());
			accountValues.add(icCardInfo.getBalance()
					+ LocalStrings.getString("unit_rmb"));
			// Empty placeholder keeps the CVN2 slot at index 3, so the validity date and bound
			// card stay aligned with their labels.
			accountValues.add("");
			String date = UPUtils.formatDate(
					LocalStrings.getString("label_YYMM"),
					LocalStrings.getString("label_MMyy"),
					icCardInfo.getValidityDate());
			accountValues.add(date);
			accountValues.add(UPUtils.cardFormat(icCardInfo
					.getMainCardNum()));
		}

		setTitleText(LocalStrings.getString("label_account_info"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		// Runs only after accountValues is filled, because rows are built only for the values
		// present at this point.
		onCancel2();
	}

	private void onCancel2() {
		// 初始化数据,不考虑异步返回，统一显示
		tabGroup = (UPTabGroup) findViewById(R.id.tabGroup);
		tabGroup.setBackgroundDrawable(null);
		for (int i = 0; i < accountValues.size(); i++) {
			addRow(i);
			tabGroup.clearRowFlag(i);
			tabGroup.hideDividerAt(i);
		}
		String cardTypeString = appAid.substring(14, 16);
		// Every type code except "02" hides row 3, the CVN2 row; for IC cards the code is taken
		// from the card's own AID.
		if (!"02".equals(cardTypeString)) {
			// 非专账卡隐藏CVN
			tabGroup.hideRow(3);
		}
	}

	/**
	 * Places the label and value for one index as cells 0 and 1 of that row; index must be below
	 * both the label count and the size of accountValues.
	 */
	private void addRow(int index) {

		TableRow.LayoutParams params = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;

		UPTextView leftTextView = new UPTextView(this);
		leftTextView.setTextAppearance(this, R.style.UPText_Large_Black);
		leftTextView.setText(accountLabels[index]);
		leftTextView.setPadding(largePadding, smallPadding, 0, smallPadding);
		tabGroup.addCell(leftTextView, index, 0, params);

		UPTextView rightTextView = new UPTextView(this);
		rightTextView.setTextAppearance(this, R.style.UPText_Large_Gray);
		rightTextView.setText(accountValues.get(index));

		rightTextView.setPadding(largePadding, smallPadding, 0, smallPadding);
		tabGroup.addCell(rightTextView, index, 1, params);
	}

}
