/*
 * Describes one form element from a server response and turns it into a UI control. getFormItem
 * reads mType and builds the matching UPItemBase subclass from mLabel, mName and mAction. For
 * selection and bill types it first turns mOptions into SelectorItem or BillGroup arrays. The
 * single and bill types also write the first option's value into mValue when mValue is empty, so
 * getValue can change after getFormItem has run. getOptions and getMultiOptions turn the option
 * list into an array, or null when it is empty.
 */
package com.unionpay.network.model;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.Option;
import com.google.gson.annotations.SerializedName;
import com.unionpay.widget.AmountItem;
import com.unionpay.widget.BillGroup;
import com.unionpay.widget.BillItem;
import com.unionpay.widget.OverdueBillItem;
import com.unionpay.widget.SelectorItem;
import com.unionpay.widget.SubmitView;
import com.unionpay.widget.UPItemBase;
import com.unionpay.widget.UPItemDateTime;
import com.unionpay.widget.UPItemDownSelector;
import com.unionpay.widget.UPItemID;
import com.unionpay.widget.UPItemEmailInput;
import com.unionpay.widget.UPItemMobile;
import com.unionpay.widget.UPItemPasswordInput;
import com.unionpay.widget.UPItemMultiBill;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemText;
import com.unionpay.widget.UPItemTextInput;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表单元素模型类
 */
public class UPFormItem implements Serializable {

    @Option(true)
    @SerializedName("code")
    private String mCode;
    @Option(true)
    @SerializedName("label")
    private String mLabel;
    // 标签名称
    @SerializedName("type")
    private String mType;
    // 元素类型
    @Option(true)
    @SerializedName("name")
    private String mName;
    // 元素名称
    @Option(true)
    @SerializedName("value")
    private String mValue;
    // 元素值
    @Option(true)
    @SerializedName("action")
    private String mAction;
    // 提交动作
    @Option(true)
    @SerializedName("vid")
    private String mVid;
    // 断言标识
    @Option(true)
    @SerializedName("options")
    private ArrayList<UPOptionInfo> mOptions;

    /**
     * 以下type字段需要渲染选择控件
     */
    public static final String TYPE_SINGLE = "single";
    /**
     * All type constants are compared with equalsIgnoreCase, so "Bill" or "BILL" match as well.
     */
    public static final String TYPE_BILL = "bill";
    public static final String TYPE_MULTI = "multi";
    public static final String TYPE_MULTI_BILL = "multibill";
    public static final String TYPE_SINGLE_BILL = "singlebill";

    /**
     * 以下类型需要渲染输入控件
     */
    public static final String TYPE_STRING = "string";
    public static final String TYPE_HIDDEN = "hidden";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_ID = "id"; // 证件号码
    public static final String TYPE_PAN = "pan"; // 卡号

    /**
     * 手机号码
     */
    public static final String TYPE_MOBILE = "mobile";
    /**
     * 用户号码
     */
    public static final String TYPE_USR_NUM = "usr_num";

    /**
     * 以下类型需要渲染按钮控件
     */
    public static final String TYPE_BUTTON = "button";
    public static final String ACTION_QUERY = "prequery";
    public static final String ACTION_PAY = "prepay";

    /**
     * 以下类型需要在选择控件中渲染时间选择器
     */
    public static final String TYPE_DATE = "date";
    public static final String TYPE_TIME = "time";
    public static final String TYPE_DATE_MONTH = "datemonth";
    public static final String TYPE_DATE_TIME = "datetime";

    /**
     * Fixed serialization version identifier for this model.
     */
    private static final long serialVersionUID = 892709545394551862L;

    public String getAction() {
        return mAction;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * 根据type字段决定创建哪种表单控件(UPItemBase子类)
     */
    public UPItemBase getFormItem(Context context) {
        // Stays null when mType is null or matches no branch below, including "multi", "usr_num"
        // and the date-less "string" cases not listed.
        UPItemBase item = null;
        if (TYPE_BUTTON.equalsIgnoreCase(mType)) {
            // Only the button control receives mAction, which tells it which submit action to
            // trigger.
            item = new SubmitView(context, mLabel, mName, mAction);
        } else if (TYPE_STRING.equalsIgnoreCase(mType)) {
            item = new UPItemText(context, mLabel, mName);
        } else if (TYPE_HIDDEN.equalsIgnoreCase(mType)) {
            item = new UPItemText(context, mLabel, mName);
            // Same control as "string", but it is hidden at once, so the field is still part of
            // the form while taking no space.
            item.setVisibility(View.GONE);
        } else if (TYPE_TEXT.equalsIgnoreCase(mType)) {
            item = new UPItemTextInput(context, null, mLabel, mName);
        } else if (TYPE_PASSWORD.equalsIgnoreCase(mType)) {
            // The password and email controls take the label and a null third argument, then get
            // their field name through setFieldName instead of the constructor.
            item = new UPItemPasswordInput(context, mLabel, null);
            item.setFieldName(mName);
        } else if (TYPE_MULTI.equalsIgnoreCase(mType)) {
            // 无对应控件, 返回null
        } else if (TYPE_MULTI_BILL.equalsIgnoreCase(mType)) {
            // getMultiOptions returns null for an empty or absent list, which is treated here as
            // an empty options array.
            UPOptionInfo[] options = getMultiOptions();
            // With no options, the loops below never run and the control is built with an empty
            // group array.
            if (options == null) {
                options = new UPOptionInfo[0];
            }
            BillGroup[] billGroups = new BillGroup[options.length];
            for (int i = 0; i < options.length; i++) {
                UPOptionInfo option = options[i];
                BillGroup billGroup = new BillGroup();
                billGroup.title = option.getLabel();
                billGroup.id = option.getValue();
                // Amount must be a numeric string: Double.parseDouble throws NullPointerException
                // for null and NumberFormatException for text such as "" or "12a".
                billGroup.amount = Double.parseDouble(option.getAmount());
                ArrayList<UPMultiOptionDetailInfo> details = option
                        .getDetail();
                // Each option must carry a non-null detail list; its size fixes the length of the
                // BillItem array, e.g. 3 details give BillItem[3].
                billGroup.details = new BillItem[details.size()];
                for (int j = 0; j < details.size(); j++) {
                    UPMultiOptionDetailInfo detail = details.get(j);
                    BillItem billItem = new BillItem();
                    billItem.label = detail.getLabel();
                    billItem.value = detail.getValue();
                    // Each detail becomes one label/value row in its group.
                    billGroup.details[j] = billItem;
                }
                billGroups[i] = billGroup;
            }
            item = new UPItemMultiBill(context, billGroups, mName);
        } else if (TYPE_SINGLE_BILL.equalsIgnoreCase(mType)) {
            // Builds the same groups as the multibill branch, plus five extra option fields, and
            // hands them to OverdueBillItem instead of UPItemMultiBill.
            UPOptionInfo[] options = getMultiOptions();
            if (options == null) {
                options = new UPOptionInfo[0];
            }
            BillGroup[] billGroups = new BillGroup[options.length];
            for (int i = 0; i < options.length; i++) {
                UPOptionInfo option = options[i];
                BillGroup billGroup = new BillGroup();
                billGroup.title = option.getLabel();
                billGroup.id = option.getValue();
                billGroup.amount = Double.parseDouble(option.getAmount());
                // The option fields are copied into BillGroup fields with different names, one to
                // one as written here.
                billGroup.note = option.getOverdueAt();
                billGroup.cardName = option.getServiceAt();
                billGroup.cardNumber = option.getSite();
                billGroup.bankCode = option.getDate();
                billGroup.bankName = option.getReason();

                ArrayList<UPMultiOptionDetailInfo> details = option
                        .getDetail();
                billGroup.details = new BillItem[details.size()];
                for (int j = 0; j < details.size(); j++) {
                    UPMultiOptionDetailInfo detail = details.get(j);
                    BillItem billItem = new BillItem();
                    billItem.label = detail.getLabel();
                    billItem.value = detail.getValue();
                    billGroup.details[j] = billItem;
                }

                billGroups[i] = billGroup;
            }
            item = new OverdueBillItem(context, billGroups, mName);
        } else if (TYPE_SINGLE.equalsIgnoreCase(mType)) {
            // Same null-on-empty rule as getMultiOptions; null is treated as an empty options
            // list.
            UPOptionInfo[] options = getOptions();
            if (options == null) {
                options = new UPOptionInfo[0];
            }
            SelectorItem[] sItems = new SelectorItem[options.length];
            for (int i = 0; i < options.length; i++) {
                SelectorItem sItem = new SelectorItem();
                UPOptionInfo option = options[i];
                sItem.value = option.getValue();
                sItem.leftText = option.getLabel();
                String amount = option.getAmount();
                // A null or empty amount becomes "", so the right-hand text never shows the word
                // "null".
                if (TextUtils.isEmpty(amount)) {
                    amount = "";
                }
                sItem.rightText = amount + "";
                sItems[i] = sItem;
                // Default selection: if no value came from the server, the first option's value is
                // written into mValue, e.g. options with values "A","B" and empty mValue leave
                // mValue = "A".
                if (i == 0) {
                    if (TextUtils.isEmpty(mValue)) {
                        mValue = sItem.value;
                    }
                }
            }
            item = new UPItemDownSelector(context, mLabel, mName, sItems);
        } else if (TYPE_BILL.equalsIgnoreCase(mType)) {
            UPOptionInfo[] options = getOptions();
            if (options == null) {
                options = new UPOptionInfo[0];
            }
            SelectorItem[] sItems = new SelectorItem[options.length];
            for (int i = 0; i < options.length; i++) {
                SelectorItem sItem = new SelectorItem();
                UPOptionInfo option = options[i];
                sItem.value = option.getValue();
                sItem.leftText = option.getLabel();

                // No empty-check here, so a null amount turns into the text "null" through string
                // concatenation.
                sItem.rightText = option.getAmount() + "";
                sItems[i] = sItem;
                // Same first-option default as the single branch.
                if (i == 0) {
                    if (TextUtils.isEmpty(mValue)) {
                        mValue = sItem.value;
                    }
                }
            }
            item = new AmountItem(context, mLabel, mName, sItems);
        } else if (TYPE_DATE.equalsIgnoreCase(mType)) {
            // The four date and time types share UPItemDateTime and differ only in the integer
            // mode passed last.
            item = new UPItemDateTime(context, null, mLabel, mName,
                    3);
        } else if (TYPE_TIME.equalsIgnoreCase(mType)) {
            item = new UPItemDateTime(context, null, mLabel, mName,
                    4);
        } else if (TYPE_DATE_MONTH.equalsIgnoreCase(mType)) {
            UPItemDateTime dateItem = new UPItemDateTime(context, null, mLabel, mName,
                    2);
            // The month picker's result is formatted with the "yyyyMM" pattern: four-digit year
            // followed by two-digit month, with no separator.
            dateItem.setDateFormat("yyyyMM");
            item = dateItem;
        } else if (TYPE_DATE_TIME.equalsIgnoreCase(mType)) {
            item = new UPItemDateTime(context, null, mLabel, mName,
                    1);
        } else if (TYPE_MOBILE.equalsIgnoreCase(mType)) {
            item = new UPItemMobile(context, null, mLabel, mName);
        } else if (TYPE_PHONE.equalsIgnoreCase(mType)) {
            item = new UPItemTextInput(context, null, mLabel, mName);
            ((UPItemTextInput) item).setInputType(InputType.TYPE_CLASS_PHONE);
        } else if (TYPE_EMAIL.equalsIgnoreCase(mType)) {
            item = new UPItemEmailInput(context, mLabel, null);
            item.setFieldName(mName);
        } else if (TYPE_PAN.equalsIgnoreCase(mType)) {
            item = new UPItemPan(context, null, mLabel, mName);
        } else if (TYPE_ID.equalsIgnoreCase(mType)) {
            item = new UPItemID(context, null, mLabel, mName);
        }
        return item;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Returns null rather than an empty array when there are no options or the list is absent.
     * getOptions behaves the same way.
     */
    public UPOptionInfo[] getMultiOptions() {
        // toArray receives an array of exactly the list's size, so it is filled in place and
        // returned in list order.
        return mOptions == null || mOptions.isEmpty() ? null : mOptions
                .toArray(new UPOptionInfo[mOptions.size()]);
    }

    public String getName() {
        return mName;
    }

    /**
     * Same content as getMultiOptions; both are used by getFormItem, the first by the single and
     * bill branches and the second by the bill-group branches.
     */
    public UPOptionInfo[] getOptions() {
        return mOptions == null || mOptions.isEmpty() ? null : mOptions
                .toArray(new UPOptionInfo[mOptions.size()]);
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public String getVid() {
        return mVid;
    }

}
