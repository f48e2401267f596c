/*
 * Shows a centered, full-width list of SelectorItem rows through SelectorAdapter, with an optional
 * title and an optional checkbox. All public constructors lead to the private one that builds the
 * layout; the seven-argument form then stores the click listener and wires the checkbox listener.
 * While binding rows, the adapter reads items, selectedIndex, singleLine, showRadioButtons, the
 * icon size fields and both listeners directly from these package-private fields.
 */
package com.unionpay.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.unionpay.R;

public final class SelectorDialog extends Dialog {
    CompoundButton.OnCheckedChangeListener checkedListener;
    View.OnClickListener clickListener;
    Context context;
    /**
     * Icon size in pixels for drawable icons; 0 until SelectorAdapter first computes it.
     */
    int iconHeight;
    int iconWidth;
    SelectorItem[] items;
    private UPListView listView;
    private UPCheckBox checkBox;
    boolean singleLine;
    int selectedIndex;
    boolean showRadioButtons;

    public SelectorDialog(Context context, String titleStr, SelectorItem[] items, int selectedIndex) {
        this(context, titleStr, items, selectedIndex, "");
    }

    private SelectorDialog(Context context, String titleStr, SelectorItem[] items, int selectedIndex, String checkLabel) {
        super(context, R.style.UPDialog);
        showRadioButtons = false;
        singleLine = true;
        iconWidth = 0;
        iconHeight = 0;
        // Forwards a radio's checked change to clickListener with the radio as the view, so row
        // clicks and radio toggles reach one handler; the null check covers a listener that was
        // never set or was cleared on detach.
        checkedListener = new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        };

        this.setContentView(R.layout.view_dialog_selector);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // -1 is MATCH_PARENT and gravity 17 is CENTER.
        layoutParams.width = -1;
        layoutParams.gravity = 17;
        this.getWindow().setAttributes(layoutParams);
        this.items = items;
        this.context = context;
        this.selectedIndex = selectedIndex;
        // An empty title hides the whole title container; otherwise the title is left-aligned and
        // vertically centered (gravity 19) with margins.
        if (TextUtils.isEmpty(titleStr)) {
            this.findViewById(R.id.view_dialog_title_container).setVisibility(8);
        } else {
            this.findViewById(R.id.view_dialog_title_container).setBackgroundResource(R.drawable.bg_select_dialog_title);
            UPTextView titleTv = (UPTextView) this.findViewById(R.id.tv_dialog_title);
            titleTv.setText(titleStr);
            titleTv.setGravity(19);
            titleTv.getPaint().setFakeBoldText(false);
            int height_26 = this.context.getResources().getDimensionPixelSize(R.dimen.padding_26);
            int padding_30 = this.context.getResources().getDimensionPixelSize(R.dimen.padding_30);
            ((LinearLayout.LayoutParams) titleTv.getLayoutParams()).setMargins(padding_30, height_26, padding_30, height_26);
        }

        // checkBox is looked up only for a non-empty label and stays null otherwise; the
        // seven-argument constructor checks for that before adding its listener.
        if (checkLabel != null && !TextUtils.isEmpty(checkLabel)) {
            this.checkBox = (UPCheckBox) this.findViewById(R.id.uPCheckBox);
            this.checkBox.setLabel(checkLabel);
            this.checkBox.setVisibility(0);
        }

        this.listView = (UPListView) this.findViewById(R.id.lv_selector);
        this.listView.setAdapter(new SelectorAdapter(this));
        // 1 is CHOICE_MODE_SINGLE.
        this.listView.setChoiceMode(1);
        this.listView.setMaxHeight(context.getResources().getDimensionPixelSize(R.dimen.height_450));
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
    }

    public SelectorDialog(Context context, String titleStr, SelectorItem[] items, int selectedIndex, View.OnClickListener clickListener) {
        this(context, titleStr, items, selectedIndex, "", clickListener, null);
    }

    public SelectorDialog(Context context, String titleStr, SelectorItem[] items, int selectedIndex, String checkLabel, View.OnClickListener clickListener, CheckChangeListener checkChangeListener) {
        this(context, titleStr, items, selectedIndex, checkLabel);
        this.clickListener = clickListener;

        if (checkChangeListener != null && this.checkBox != null) {
            this.checkBox.setCheckChangeListener(checkChangeListener);
        }
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Must run before rows are inflated, since SelectorAdapter reads singleLine only then; the
     * same holds for setShowRadioButtons.
     */
    public final void setMultiLine() {
        this.singleLine = false;
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops the listener and context references once the window is detached, after which radio
        // changes forward to nothing.
        this.clickListener = null;
        this.context = null;
        super.onDetachedFromWindow();
    }

    public final void setShowRadioButtons(boolean showRadioButtons) {
        this.showRadioButtons = showRadioButtons;
    }
}
