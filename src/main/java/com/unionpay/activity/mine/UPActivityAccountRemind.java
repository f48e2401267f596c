/*
 * Shows one bookkeeping record as a form with amount, category, payment method, date and remark.
 * It either creates a new record or views, edits and deletes an existing one passed in the intent.
 * The readOnly flag drives every mode switch: true means the fields are editable and the right
 * title button saves, and false means the record is shown locked and that button starts editing.
 * Saves and deletes go out as encrypted requests tagged 115 and 116, and their replies arrive in
 * onRequestResult or onNavigateByAction. A success dialog tagged 40 then returns the record's
 * month to the caller. The category is picked in one of two pagers, one per income/expense tab,
 * and the pick is kept as the type field's tag.
 */
package com.unionpay.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.base.UPDialog.UPDialogParams.DialogType;
import com.unionpay.base.UPDialogBuilder;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPAccountMccClasses;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPAddAccountReqParam;
import com.unionpay.network.model.req.UPDeleteAccountReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUpdateAccountReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.utils.CardDataHolder;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.UPAccountTypeSelecterView;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPItemBase.ItemStyle;
import com.unionpay.widget.UPItemDateSelector;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPSegmentTab;
import com.unionpay.widget.UPSegmentTab.SegmentType;
import com.unionpay.widget.UPUrlImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UPActivityAccountRemind extends UPActivityBase
{
	/**
	 * Vertical container; onCreate appends the fields in display order, with the delete button
	 * last when an existing record is shown.
	 */
	private LinearLayout contentLayout;
	UPItemTextInput amountInput;// 金额
	UPItemTextInput bussTypeInput;// 业务类型
	UPItemDownSelector costTypeSelector;// 消费方式
	private UPItemDateSelector dateInput;// 消费日期
	private UPItemTextInput remarkInput;// 备注
	private UPButton deleteButton;
	private UPSegmentTab segmentTab;

	/**
	 * Record being shown, read from the "trans.list" extra; null means a new record is being
	 * created, and most mode checks below test it.
	 */
	UPAccountDetail accountDetail;

	/**
	 * Starts true for a new record and false for an existing one; onTitleRightClick flips it,
	 * finishUnlessHold flips it back when an edit is cancelled, and a failed save sets it true
	 * again.
	 */
	boolean readOnly = true;// 是否处于可编辑状态
	int selectedType = 0;// 选中的Tab：0支出、1收入

	/**
	 * Taken from the boolean "data" extra; when set, the payment method is fixed to cash and its
	 * dropdown stays disabled even while editing.
	 */
	private boolean cashMode = false; // 现金添加模式

	/**
	 * Replaced in onCreate with the holder's cards before onCancel and onCancel2 read it, so both
	 * must run after that assignment.
	 */
	private List<UPCardInfo> cardList = new ArrayList<UPCardInfo>();
	/**
	 * Category pickers for the expense and income tabs; only the one matching selectedType is
	 * opened or closed, and both share the same click listener.
	 */
	UPAccountTypeSelecterView expenseTypePager;
	UPAccountTypeSelecterView incomeTypePager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_remind);
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		cashMode = getIntent().getBooleanExtra("data", false);

		segmentTab = (UPSegmentTab) findViewById(R.id.view_tab_container);
		segmentTab.setSegmentType(SegmentType.TYPE_ACCOUNT_REMIND);
		segmentTab.setOnPositionListener(new TypeChangeListener(this));

		contentLayout = (LinearLayout) findViewById(R.id.view_content_parent);

		expenseTypePager = (UPAccountTypeSelecterView) findViewById(R.id.account_type_pager);
		incomeTypePager = (UPAccountTypeSelecterView) findViewById(R.id.account_type_pager_income);

		expenseTypePager.setExpenseType(true);
		incomeTypePager.setExpenseType(false);

		// item选择监听
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Stores the picked category both as the shown name and as the view tag; the save
				// path reads the category code from the tag, so changing only the text would not
				// change what is sent.
				UPAccountMccClasses type = (UPAccountMccClasses) parent
					.getItemAtPosition(position);
				bussTypeInput.setValue(type.getName());
				iconView.loadUrl(dataEngine.getIconFullUrl(type.getIcon()));
				iconView.setVisibility(View.VISIBLE);
				bussTypeInput.setTag(type);
				// Closes only the pager for the current tab, since that is the one
				// mccClickListener opened.
				if (selectedType == 0)
				{
					expenseTypePager.hideSelector();
				}
				else
				{
					incomeTypePager.hideSelector();
				}
			}
		};
		expenseTypePager.setOnTypeClickListener(itemListener);
		incomeTypePager.setOnTypeClickListener(itemListener);

		accountDetail = (UPAccountDetail) getIntent().getSerializableExtra("trans.list");

		// Must come before the payment options and onCancel2 below, which both read cardList.
		cardList = CardDataHolder.getInstance().getCards();

		int hint_color = getResources().getColor(R.color.edit_text_hint);
		int font_size = getResources().getDimensionPixelSize(R.dimen.font_size_20);
		int padding_22 = getResources().getDimensionPixelSize(R.dimen.padding_22);

		// No record means new-entry mode, left editable with a save button; a record means locked
		// view mode with an edit button.
		if (accountDetail == null)
		{
			if (cashMode)
			{
				setTitleText(LocalStrings.getString("text_cash_info"));
			}
			else
			{
				setTitleText(LocalStrings.getString("title_my_account_add_remind"));
			}
			setRightButtonText((CharSequence) LocalStrings.getString("btn_save"));
		}
		else
		{
			readOnly = false;
			setRightButtonText((CharSequence) LocalStrings.getString("btn_edit"));
			setTitleText(LocalStrings.getString("title_my_account_remind"));
		}

		int padding = getResources().getDimensionPixelSize(R.dimen.padding_20);
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lps.bottomMargin = padding;
		amountInput = new UPItemTextInput(this, LocalStrings.getString("hint_input_amount"), "",
			"", ItemStyle.SQUARE);
		amountInput.getLabel().setTextColor(hint_color);
		if (!readOnly)
		{
			// An existing record shows its stored amount, and typing stays disabled until the edit
			// button is pressed.
			amountInput.setValue(accountDetail.getFormatAmount());
		}

		amountInput.addTextListener(new RemindAmountWatcher(this));

		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		amountInput.setPlaceholder(LocalStrings.getString("hint_transfer_input_amount"));
		amountInput.getEditText().setHintColor(hint_color);
		amountInput.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
		amountInput.getEditText().setTextSize((float) font_size);
		amountInput.getEditText().setEditPadding(padding_22, 0, 0, 0);

		if (!readOnly)
		{
			amountInput.getEditText().disableEditing();
		}

		contentLayout.addView(amountInput, lps);

		bussTypeInput = new UPItemTextInput(this, LocalStrings.getString("text_remind_buss_type"),
			"", "", ItemStyle.SQUARE);
		bussTypeInput.getLabel().setTextColor(hint_color);
		bussTypeInput.addTextListener(new RemindAmountWatcher(this));

		iconView = new UPUrlImageView(this);
		// 设置宽高
		RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams((int) getResources().getDimension(
			R.dimen.padding_40), (int) getResources().getDimension(R.dimen.padding_40));
		paramsIcon.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_14);
		paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		iconView.setVisibility(View.GONE);
		bussTypeInput.getEditText().setLeadingView(iconView, paramsIcon);

		bussTypeInput.setPlaceholder(LocalStrings.getString("hint_remine_mcc_type"));
		bussTypeInput.setOnClickListener(mccClickListener);
		bussTypeInput.setClickListener(mccClickListener);
		bussTypeInput.getEditText().setTextSize((float) font_size);
		bussTypeInput.getEditText().setEditPadding(padding_22, 0, 0, 0);
		bussTypeInput.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

		// The type field never takes typed text; it changes only through the pagers, which
		// mccClickListener opens while readOnly is true.
		bussTypeInput.getEditText().disableEditing();

		// An existing record shows its own category; a new record, or a record without one, gets
		// the first primary category so this required field starts filled.
		UPAccountMccClasses defaultType = null;
		if (!readOnly)
		{
			bussTypeInput.setBackgroundResource(R.drawable.bg_input_square_normal);
			defaultType = accountDetail.getDeclareType();
		}
		else
		{
			bussTypeInput.setBackgroundResource(R.drawable.bg_right_selector_square_normal);
		}

		if (defaultType != null)
		{
			bussTypeInput.setValue(defaultType.getName());
			bussTypeInput.setTag(defaultType);
			iconView.loadImage(dataEngine.getIconFullUrl(defaultType.getIcon()), R.drawable.default_image);
		}
		else
		{
			UPAccountMccClasses mClass[] = CardDataHolder.getInstance().getPrimaryMccClasses();
			if (mClass != null && mClass.length > 0)
			{
				bussTypeInput.setValue(mClass[0].getName());
				bussTypeInput.setTag(mClass[0]);
			}
		}

		bussTypeInput.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);

		iconView.setVisibility(View.GONE);

		contentLayout.addView(bussTypeInput, lps);

		// Options come from onCancel: cash first, then the cards without credit-bill support.
		costTypeSelector = new UPItemDownSelector(this,
			LocalStrings.getString("text_cost_type"), "", onCancel());
		costTypeSelector.getLabel().setTextColor(hint_color);
		costTypeSelector.getEditText().addTextWatcher(new RemindAmountWatcher(this));
		costTypeSelector.setSelectedIndex(-1);
		costTypeSelector.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
		costTypeSelector.getEditText().setTextSize((float) font_size);
		costTypeSelector.getEditText().setEditPadding(padding_22, 0, 0, 0);
		costTypeSelector.setOnSelectListener(new RemindCardSelectedListener(this));

		if (!readOnly)
		{
			costTypeSelector.setDropdownEnabled(false);
			costTypeSelector.setBackgroundResource(R.drawable.bg_input_square_normal);

			// Type "01" marks an income record, which the tab below maps to position 1, so the
			// method field shows the income label.
			if ("01".equals(accountDetail.getType()))
			{
				costTypeSelector.setDisplayText(LocalStrings.getString("text_income_type"));
			}
		}
		else if (cashMode)
		{
			costTypeSelector.setDropdownEnabled(false);
			costTypeSelector.setBackgroundResource(R.drawable.bg_input_square_normal);
		}
		// Fills the method field for the current mode from cashMode, cardList and accountDetail.
		onCancel2();

		contentLayout.addView(costTypeSelector, lps);

		String dateStr;
		// New records default to the current time in the same pattern the date selector is given
		// for input and output.
		if (readOnly)
		{
			dateStr = UPUtils.getCurrentTime(LocalStrings.getString("format_coupon_download_date_dest"));
		}
		else
		{
			dateStr = accountDetail.getTransTime();// 时间
		}
		dateInput = new UPItemDateSelector(this, LocalStrings.getString("label_data_select"),
			dateStr, ItemStyle.SQUARE, LocalStrings.getString("format_coupon_download_date_dest"),
			LocalStrings.getString("format_coupon_download_date_dest"));
		dateInput.getLabel().setTextColor(hint_color);
		dateInput.getEditText().addTextWatcher(new RemindAmountWatcher(this));
		dateInput.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
		dateInput.getEditText().setTextSize((float) font_size);
		if (!readOnly)
		{
			dateInput.setEditable(false);
			dateInput.setBackgroundResource(R.drawable.bg_input_square_normal);
		}
		dateInput.getEditText().setEditPadding(padding_22, 0, 0, 0);
		contentLayout.addView(dateInput, lps);

		remarkInput = new UPItemTextInput(this, LocalStrings.getString("remark"), "", "",
			ItemStyle.SQUARE);
		remarkInput.getLabel().setTextColor(hint_color);
		remarkInput.getLabel().setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
		remarkInput.getEditText().setTextSize((float) font_size);
		remarkInput.setPlaceholder(LocalStrings.getString("add_remark"));
		remarkInput.getEditText().setEditPadding(padding_22, 0, 0, 0);
		remarkInput.getEditText().setHintColor(hint_color);
		remarkInput.addTextListener(new RemindAmountWatcher(this));
		if (!readOnly)
		{
			// An empty remark is hidden in view mode; entering edit mode makes the field visible
			// again.
			if (TextUtils.isEmpty(accountDetail.getRemark()))
			{
				remarkInput.setVisibility(View.GONE);
			}
			else
			{
				remarkInput.setValue(accountDetail.getRemark());
			}
			remarkInput.getEditText().disableEditing();
		}
		contentLayout.addView(remarkInput, lps);

		// The delete button exists only for an existing record and stays hidden until edit mode
		// shows it; finishUnlessHold hides it again.
		if (!readOnly)
		{
			// 删除按钮
			LinearLayout.LayoutParams deleteBtnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.height_88));
			deleteBtnParams.leftMargin = (int) getResources().getDimension(R.dimen.padding_30);
			deleteBtnParams.rightMargin = (int) getResources().getDimension(R.dimen.padding_30);
			deleteBtnParams.topMargin = (int) getResources().getDimension(R.dimen.padding_40);

			deleteButton = new UPButton(this);
			deleteButton.applyStyleResource(R.style.UPButton_Yellow);
			deleteButton.setText(LocalStrings.getString("btn_delete"));
			contentLayout.addView(deleteButton, deleteBtnParams);
			deleteButton.setVisibility(View.GONE);

			deleteButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UPDialogBuilder scbtnDialogConfig = new UPDialogBuilder();
					scbtnDialogConfig.setDialogType(DialogType.MESSAGE)
						.setPositiveText(LocalStrings.getString("btn_ok"))
						.setNegativeText(LocalStrings.getString("btn_cancel"))
						.setMessage(LocalStrings.getString("text_account_delete_msg"));

					// Dialog id 7 is handled in onConfirmed, which sends the delete request only
					// after the user confirms.
					showDialog(new UPID(7), false,
						scbtnDialogConfig.getParams());
				}
			});
		}

		if (!readOnly)
		{
			// Locks the tab to the record's direction: "01" selects the income tab at position 1,
			// and any other type selects the expense tab.
			segmentTab.checkPosition("01".equals(accountDetail.getType()) ? 1 : 0);
			segmentTab.setTabsClickable(false);
		}
		else
		{
			segmentTab.checkPosition(0);
		}

		// Sets the save button's enabled state from the prefilled fields; it has no effect in view
		// mode.
		onScanPhoto();
	}

	/**
	 * Shows an information dialog with a single acknowledge button; the id decides what
	 * onConfirmed does next, so 40 closes the screen with a result and 42 leads to nothing further
	 * here.
	 */
	private void showDialog(String message, int id)
	{
		showDialog(new UPID(id), false, new UPDialogBuilder().setDialogType(DialogType.MESSAGE)
			.setMessage(message).setPositiveText(LocalStrings.getString("btn_know")).getParams());
	}

	/**
	 * 当前选中的Tab是否与账单原有的收支类型一致
	 */
	boolean isOriginalTypeSelected()
	{
		// Needs accountDetail to be set. Only "02" counts as expense (tab 0); any other type, null
		// included, counts as income and matches only tab 1. For example, a "02" record with the
		// income tab selected returns false.
		boolean same = true;
		if ("02".equals(accountDetail.getType()))
		{
			if (selectedType != 0)
			{
				same = false;
			}
		}
		else if (selectedType != 1)
		{
			same = false;
		}
		return same;
	}

	/**
	 * Cash mode gives cash; a new record gets the first card, or cash when there are no cards; an
	 * existing record gets cash when it has no last four digits, else the card whose number
	 * matches.
	 */
	private void onCancel2()
	{
		if (cashMode)
		{
			costTypeSelector.setValue(LocalStrings.getString("cash"));
		}
		else
		{
			if (accountDetail == null)
			{
				// 新建模式
				if (cardList == null || cardList.size() == 0)
				{
					costTypeSelector.setValue(LocalStrings.getString("cash"));
				}
				else
				{
					costTypeSelector.setValue(cardList.get(0).getPan());
				}
			}
			else
			{
				if (TextUtils.isEmpty(accountDetail.getCardLastFourNum()))
				{
					costTypeSelector.setValue(LocalStrings.getString("cash"));
				}
				else
				{
					// If the record's card is not among the loaded cards, its formatted number is
					// shown as display text and no option value is set.
					boolean exits = false;
					for (UPCardInfo card : cardList)
					{
						// Compares the full card number, not the last four digits tested above.
						if (accountDetail.getCardNumber().equals(card.getPan()))
						{
							costTypeSelector.setValue(card.getPan());
							exits = true;
							break;
						}
					}

					if (!exits)
					{
						costTypeSelector.setDisplayText(accountDetail.getFormatPan());
					}
				}
			}
		}
	}

	/**
	 * Opens the category pager for the current tab only while editable; in view mode, clicks on
	 * the type field do nothing.
	 */
	private View.OnClickListener mccClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View arg0)
		{
			if (readOnly)
			{
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard and drops focus from the amount field before the pager opens.
				imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
				amountInput.clearFocus();

				if (selectedType == 0)
				{
					expenseTypePager.showSelector();
				}
				else
				{
					incomeTypePager.showSelector();
				}
			}

		}
	};

	/**
	 * Category icon used as the type field's leading view; it is hidden after setup and shown when
	 * a category is picked in a pager.
	 */
	UPUrlImageView iconView;

	@Override
	public void onBackPressed()
	{
		// Back first closes whichever category pager is open; only when neither is visible does it
		// go to finishUnlessHold, which cancels an edit rather than closing.
		if (expenseTypePager.getVisibility() == View.VISIBLE)
		{
			expenseTypePager.hideSelector();
		}
		else if (incomeTypePager.getVisibility() == View.VISIBLE)
		{
			incomeTypePager.hideSelector();
		}
		else
		{
			finishUnlessHold();
		}
	}

	/**
	 * 金额、业务类型、消费方式都已填写时才允许保存
	 */
	final void onScanPhoto()
	{
		// In view mode the right button is the edit button and is left untouched. Example: an
		// amount and a category with an empty method disable saving.
		if (readOnly)
		{
			String amount = amountInput.getInputText();
			String type = bussTypeInput.getInputText();
			String method = costTypeSelector.getInputText();
			if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(method))
			{
				setRightButtonsEnabled(true);
			}
			else
			{
				setRightButtonsEnabled(false);
			}
		}
	}

	/**
	 * 生成消费方式的选项：现金及不支持信用账单的卡
	 */
	private SelectorItem[] onCancel()
	{
		SelectorItem items[];

		// Cards that support credit bills are left out. Example: three cards, one of which
		// supports credit bills, give an array of three, with cash at index 0 and the other two
		// cards after it.
		List<UPCardInfo> cards = new ArrayList<UPCardInfo>();
		for (UPCardInfo card : cardList)
		{
			if (!card.suplyCreditBill())
			{
				cards.add(card);
			}
		}
		items = new SelectorItem[cards.size() + 1];
		SelectorItem item0 = new SelectorItem();

		// The cash option's value is the localized word; the save path treats any selected value
		// shorter than 8 characters as no card.
		item0.value = LocalStrings.getString("cash");
		item0.leftText = LocalStrings.getString("cash");
		items[0] = item0;
		item0.checkedRadioResId = R.drawable.checked_icon_down;
		item0.normalRadioResId = R.drawable.checked_icon_up;

		for (int i = 0; i < items.length - 1; i++)
		{
			SelectorItem si = new SelectorItem();
			UPCardInfo card = cards.get(i);
			si.value = card.getPan();
			// The label shows the bank and last four digits, while the value is the full card
			// number sent with the record.
			si.leftText = card.getBank() + "(" + card.getCardLastFourNum() + ")";
			si.checkedRadioResId = R.drawable.checked_icon_down;
			si.normalRadioResId = R.drawable.checked_icon_up;
			items[i + 1] = si;
		}
		return items;
	}

	@Override
	protected final void finishUnlessHold()
	{
		// Only while editing an existing record: restores its stored values and locks the form
		// again instead of leaving. A new record, or the view mode, closes the screen through the
		// base class.
		if (readOnly && accountDetail != null)
		{
			// Back to view mode, so the right button starts editing again.
			readOnly = !readOnly;

			setRightButtonText((CharSequence) LocalStrings.getString("btn_edit"));
			// Puts back the back image in place of the cancel text set when editing began.
			setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
			setTitleText(LocalStrings.getString("title_my_account_remind"));

			setRightButtonsEnabled(true);

			amountInput.setValue(accountDetail.getFormatAmount());
			amountInput.getEditText().disableEditing();
			bussTypeInput.getEditText().disableEditing();
			bussTypeInput.setBackgroundResource(R.drawable.bg_input_square_normal);
			UPAccountMccClasses defaultType = accountDetail.getDeclareType();

			if (defaultType != null)
			{
				bussTypeInput.setValue(defaultType.getName());
				bussTypeInput.setTag(defaultType);
				iconView.loadImage(dataEngine.getIconFullUrl(defaultType.getIcon()), R.drawable.default_image);
			}
			else
			{
				UPAccountMccClasses mClass[] = CardDataHolder.getInstance().getPrimaryMccClasses();
				if (mClass != null && mClass.length > 0)
				{
					bussTypeInput.setValue(mClass[0].getName());
					bussTypeInput.setTag(mClass[0]);
				}
			}

			costTypeSelector.setDropdownEnabled(false);
			costTypeSelector.setBackgroundResource(R.drawable.bg_input_square_normal);
			if ("01".equals(accountDetail.getType()))
			{
				costTypeSelector.setDisplayText(LocalStrings.getString("text_income_type"));
			}
			else
			{
				costTypeSelector.setDisplayText(LocalStrings.getString("text_cost_type"));
			}
			// Resets the method to the record's card or cash, discarding any pick made while
			// editing.
			onCancel2();

			String dateStr = accountDetail.getTransTime();// 时间
			dateInput.setDate(dateStr);

			dateInput.setEditable(false);
			dateInput.setBackgroundResource(R.drawable.bg_input_square_normal);
			if (TextUtils.isEmpty(accountDetail.getRemark()))
			{
				remarkInput.setVisibility(View.GONE);
			}
			else
			{
				remarkInput.setValue(accountDetail.getRemark());
				remarkInput.getEditText().disableEditing();
			}
			deleteButton.setVisibility(View.GONE);
			// Restores the record's own tab, undoing any tab change made while editing, and locks
			// the tabs.
			segmentTab.checkPosition("01".equals(accountDetail.getType()) ? 1 : 0);
			segmentTab.setTabsClickable(false);
		}
		else
		{
			super.finishUnlessHold();
		}
	}

	@Override
	public final void onConfirmed(UPID id)
	{
		// Id 7 is the delete confirmation; id 40 is the success dialog after a save or delete.
		super.onConfirmed(id);
		switch (id.getID())
		{
			case 7:
			{
				showProgressDialog(LocalStrings.getString("deleting"));
				trackEventSimple("bookkeepingDelete", (String[]) null, (Object[]) null);
				// The record's creation time identifies it to the server, both here and in the
				// update request.
				UPDeleteAccountReqParam param = new UPDeleteAccountReqParam(dataEngine.getUserInfo()
					.getChspUserID(), accountDetail.getCreateTime());

				sendEncryptedRequest(new UPID(116), Encrypt.VID,
					new UPRequest("account.trans.delete.transAccount", param));

				break;
			}
			case 40:
			{
				Intent intent = new Intent();
				// Takes characters 5 and 6 of the formatted date as the month, so the date pattern
				// must put a two-digit month at that position for parseInt to succeed.
				intent.putExtra("month",
					Integer.parseInt((String) dateInput.getFormattedValue().subSequence(5, 7)));
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected final void onRequestResult(UPID id, String result)
	{
		// Id 115 answers a save, whether add or update, and id 116 answers a delete.
		switch (id.getID())
		{
			case 115:
			{

				// A null parse result returns at once, so the base class handler at the end is
				// skipped for that reply.
				UPRespParam remindUpdateInfo = (UPRespParam) sendRequestSync(id, result,
					UPRespParam.class);

				if (remindUpdateInfo == null)
				{
					return;
				}

				trackEventSimple("bookkeepingSaveSuccess", (String[]) null, (Object[]) null);
				// Id 40 makes onConfirmed close the screen with the month result.
				showDialog(LocalStrings.getString("save_finish"), 40);

			}
				break;
			case 116:
			{

				UPRespParam remindUpdateInfo = (UPRespParam) sendRequestSync(id, result,
					UPRespParam.class);

				if (remindUpdateInfo == null)
				{
					return;
				}

				trackEventSimple("bookkeepingDeleteSuccess", (String[]) null, (Object[]) null);
				showDialog(LocalStrings.getString("delete_finish"), 40);
			}
				break;

			default:
				break;
		}
		super.onRequestResult(id, result);
	}

	@Override
	protected final void onNavigateByAction(UPID id, String srcPage, String dstPage)
	{
		// Failure paths for the same ids handled in onRequestResult.
		switch (id.getID())
		{
			case 115:
				dismissDialogs();
				// onTitleRightClick cleared readOnly before sending, so a failed save makes the
				// form editable again for another attempt.
				readOnly = true;
				trackEventSimple("bookkeepingSaveFail", (String[]) null, (Object[]) null);
				break;
			case 116:
				trackEventSimple("bookkeepingDeleteFail", (String[]) null, (Object[]) null);
				dismissDialogs();
				break;
			default:
				break;
		}
		super.onNavigateByAction(id, srcPage, dstPage);
	}

	@Override
	public final String getPageName()
	{
		return "BookkeepingDetailView";
	}

	@Override
	protected final void onTitleRightClick()
	{
		// Editable: validate the date and save. View mode: switch to editing.
		if (readOnly)
		{
			boolean dataValid;
			String dateStr = dateInput.getFormattedValue();
			int showMonth = UPUtils.getFieldFromDate(dateStr,
				LocalStrings.getString("format_coupon_download_date_dest"), Calendar.MONTH);
			int showYear = UPUtils.getFieldFromDate(dateStr,
				LocalStrings.getString("format_coupon_download_date_dest"), Calendar.YEAR);
			int showDay = UPUtils.getFieldFromDate(dateStr,
				LocalStrings.getString("format_coupon_download_date_dest"),
				Calendar.DAY_OF_MONTH);

			// Now is taken in GMT+8; Time.month and Calendar.MONTH are both zero-based, so the
			// month fields compare directly.
			Time time = new Time("GMT+8");
			time.setToNow();
			// Accepts dates after the same day one year ago, up to and including today. Example:
			// if today is day 10 of a month, day 10 of that month one year back is rejected, day
			// 11 is accepted, and tomorrow is rejected.
			dataValid = true;
			if (showYear < time.year - 1)
			{
				dataValid = false;
			}
			else if (showYear == time.year - 1)
			{
				if (showMonth < time.month)
				{
					dataValid = false;
				}
				else if (showMonth == time.month)
				{
					if (showDay <= time.monthDay)
					{
						dataValid = false;
					}
				}
			}
			else if (showYear > time.year)
			{
				dataValid = false;
			}
			else if (showYear == time.year)
			{
				if (showMonth > time.month)
				{
					dataValid = false;
				}
				else if (showMonth == time.month)
				{
					if (showDay > time.monthDay)
					{
						dataValid = false;
					}
				}
			}

			if (!dataValid)
			{
				showDialog(LocalStrings.getString("text_account_add_time_error"),
					42);
			}
			else
			{
				// Flipped before sending; a failed save sets it back in onNavigateByAction, and a
				// successful one ends with the screen closing.
				readOnly = !readOnly;
				// Needs a numeric amount; onScanPhoto keeps the button disabled while the amount
				// is empty.
				double dAmount = Double.valueOf((String) amountInput.getValue());
				String cardPan = costTypeSelector.getSelectedValue();
				if (cardPan.length() < 8)// 现金选项的值不是卡号
				{
					cardPan = null;
				}
				// Converted to cents by rounding, so "5.5" becomes 550. Fractions beyond two
				// decimals are rounded to the nearest cent.
				long amount = Math.round(dAmount * 100);
				// Tab 1 is sent as "01" and tab 0 as "02", the same mapping onCreate uses to pick
				// the tab from a record's type.
				if (accountDetail != null)
				{
					// An existing record is updated by its creation time, with the category code
					// taken from the type field's tag.
					UPUpdateAccountReqParam editAccountParam = new UPUpdateAccountReqParam(dataEngine
						.getUserInfo().getChspUserID(), accountDetail.getCreateTime(),
						dateInput.getFormattedValue(), amount + "", cardPan, remarkInput.getValue()
							.toString(), ((UPAccountMccClasses) bussTypeInput.getTag()).getCode(),
						selectedType == 1 ? "01" : "02");

					// Add and update both use id 115, so a single result and failure handler
					// serves both.
					sendEncryptedRequest(new UPID(115), Encrypt.VID,
						new UPRequest("account.trans.update.transAccount", editAccountParam));
				}
				else
				{
					// 普通账单
					UPAddAccountReqParam addAccountParam = new UPAddAccountReqParam(cardPan, amount
						+ "", ((UPAccountMccClasses) bussTypeInput.getTag()).getCode(),
						remarkInput.getValue().toString(),
						selectedType == 1 ? "01" : "02",
						dateInput.getFormattedValue(), UPUtils.getCurrentTime(LocalStrings.getString("format_trans_account")),
						dataEngine.getUserInfo().getChspUserID());
					// A new record also carries the current time, formatted with the
					// format_trans_account pattern.
					sendEncryptedRequest(new UPID(115), Encrypt.VID,
						new UPRequest("account.trans.add.transAccount", addAccountParam));

				}
				showProgressDialog(LocalStrings.getString("saving"));
				trackEventSimple("bookkeepingSave", (String[]) null, (Object[]) null);
			}

		}
		else
		{
			// Enters edit mode: with readOnly true, the save check, typing, the category picker
			// and, unless in cash mode, the method dropdown all become active.
			readOnly = !readOnly;

			setRightButtonText((CharSequence) LocalStrings.getString("btn_save"));
			setLeftButtonText((CharSequence) LocalStrings.getString("title_account_modify_cancel"));

			setTitleText(LocalStrings.getString("title_my_account_remind_edit"));

			// Recomputes the save button's state now that readOnly is true.
			onScanPhoto();

			amountInput.getEditText().enableEditing();
			remarkInput.getEditText().enableEditing();
			dateInput.setEditable(true);
			if (deleteButton != null)
				deleteButton.setVisibility(View.VISIBLE);
			bussTypeInput.setBackgroundResource(R.drawable.bg_right_selector_square_normal);
			if (!cashMode)
			{
				costTypeSelector.setDropdownEnabled(true);
				costTypeSelector.setBackgroundResource(R.drawable.bg_right_selector_square_normal);
			}
			dateInput.setBackgroundResource(R.drawable.bg_right_selector_square_normal);
			// Shown even when the stored remark is empty, so that one can be added.
			remarkInput.setVisibility(View.VISIBLE);
			segmentTab.setTabsClickable(true);
			navigateToModule("bookkeepingAdd", "fromDetailEdit");
			trackEventSimple("BookkeepingAddView", (String[]) null, (Object[]) null);
		}
		// Runs after either branch.
		super.onTitleRightClick();
	}

}
