/*
 * Describes the fixed rows of a detail screen as enum constants. Each constant carries a label
 * string, a key string naming a getter, an editable flag and a maximum line count, and optionally
 * an input type, a right-button drawable id and a left-button function name. The setters change
 * the constants themselves, so a change made through one caller is seen by every other user of
 * that constant for the rest of the process.
 */
package com.unionpay.utils;

import com.unionpay.R;

// 当前界面所有控件的类型（请注意区分）
public final class UPEnumUtils {

	public static enum EditType {

		SHOP_NAME("text_my_foot_shop_name", "getMchntCNAbbr", true, 2), // 商户名称
		/**
		 * Seven-argument form, where the fourth value is the input type and not the line count:
		 * here input type INPUT_MCC_TYPE, no right button (0), left-button function getTypeImage,
		 * and one line.
		 */
		SHOP_MCHNT("text_my_foot_fav", "getTypeValue", true, 2, 0, "getTypeImage", 1), // 商户类型
		CARD_PAN("hint_pan", "getShowingCardName", false, 1), // 卡账号
		TRANS_TIME("text_time_prompt", "getTransTime", false, 1), // 交易时间
		/**
		 * Input type INPUT_TEXT, right button R.drawable.location_mark, no left-button function,
		 * and up to two lines.
		 */
		TRANS_LOCATION("text_market_prompt", "getmCommAddr", true, 0, R.drawable.location_mark, null, 2), // 交易地址
		TRANS_STATUS("text_trans_status", "getTransStatusName", false, 1), // 交易状态
		TRANS_REMARK("remark", "getRemark", true, 1), // 备注信息

		TRANS_COMMENT("comment_label", "getComment", true, 1), // 评论
		MCHNT_TYPE_NAME("text_trans_mchnt", "getMchntTypeName", true, 1), // 商户类型名称
		TRANS_TYPE_NAME("text_trans_type", "getTransTypeName", true, 1), // 交易类型
		TRANS_CHANNEL_NAME("text_trans_channel", "getTransChannelName", true, 1); // 交易渠道

		public static final int INPUT_TEXT = 0; // 文本输入
		public static final int INPUT_SELECTOR = 1; // 选择
		public static final int INPUT_MCC_TYPE = 2; // 商户

		private String mLabel; // textview上的提示语
		private String mKey; // textview上的信息用哪个key
		private boolean mCanEdit; // 是否可编辑
		private int mMaxLine; // 最大行数
		private int mRightBtnId; // 右侧按钮的资源id
		private String mLeftBtnFunction; // 左侧按钮功能函数
		/**
		 * Initialised here so that constants built with the four-argument constructor read
		 * INPUT_TEXT; those constants also keep mRightBtnId at 0 and mLeftBtnFunction at null.
		 */
		private int mEditType = INPUT_TEXT; // 输入类型

		/**
		 *
		 * @param label
		 *            控件左侧的显示文字
		 * @param key
		 *            控件示例化时需要获取数据的key
		 * @param canEdit
		 *            控件是否可编辑
		 * @param maxLine
		 *            控件内容可显示的最大行数
		 */
		EditType(String label, String key, boolean canEdit, int maxLine) {
			mLabel = label;
			mKey = key;
			mCanEdit = canEdit;
			mMaxLine = maxLine;
		}

		/**
		 * Overloading
		 *
		 * @param editType
		 *            input type
		 * @param id
		 *            button's resource id
		 * @param leftBtnFunction
		 *            left button's function
		 */
		EditType(String label, String key, boolean canEdit, int editType, int id, String leftBtnFunction,
				int maxLine) {
			mLabel = label;
			mKey = key;
			mCanEdit = canEdit;
			mEditType = editType;
			mRightBtnId = id;
			mLeftBtnFunction = leftBtnFunction;
			mMaxLine = maxLine;
		}

		public final boolean canEdit() {
			return mCanEdit;
		}

		public final int getEditType() {
			return mEditType;
		}

		public final String getKey() {
			return mKey;
		}

		public final String getLabel() {
			return mLabel;
		}

		/**
		 * Returns the left-button function name, not a resource id: getTypeImage for SHOP_MCHNT,
		 * and null for the four-argument constants.
		 */
		public final String getLeftBtnId() {
			return mLeftBtnFunction;
		}

		public final int getMaxLine() {
			return mMaxLine;
		}

		public final int getRightBtnId() {
			return mRightBtnId;
		}

		public final void setEdit(boolean canEdit) {
			mCanEdit = canEdit;
		}

		public final void setEditType(int type) {
			mEditType = type;
		}

		public final void setKey(String name) {
			mKey = name;
		}

		public final void setLabel(String label) {
			mLabel = label;
		}

		public final void setRightBtnId(int btnId) {
			mRightBtnId = btnId;
		}

	}

}
