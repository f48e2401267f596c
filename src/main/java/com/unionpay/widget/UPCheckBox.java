/*
 * A horizontal row of a check icon and a single-line label, whose checked state flips on each tap
 * through a private click listener; setOnClickListener is overridden to ignore outside listeners.
 * The icon follows the state by setting checked or unchecked on one stateful drawable and showing
 * its current frame. The change listener is cleared on detach and restored from a second field on
 * attach, so changes made while detached are not reported. In the two-argument setChecked, a true
 * second flag suppresses the callback.
 */
package com.unionpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.StyleableIds;
import com.unionpay.utils.LocalStrings;

/**
 * 选择框控件
 * 
 * 在控件左侧以图片形式显示选中状态，在控件右侧显示文字形式标签。
 * 
 * 注意本控件不支持设置onclick监听(但支持选中状态变化监听)，点击时直接切换选中状态。
 * 
 */
public class UPCheckBox extends LinearLayout {
    // 选择框选中和未选中是显示图片的状态，用来简化选中框图片的状态设置。
    private static final int[] checkedState = new int[] { android.R.attr.state_checked };
    /**
     * A negative attribute ID in a state set means the state must be absent, so this set matches
     * the unchecked state.
     */
    private static final int[] uncheckedState = new int[] { -android.R.attr.state_checked };

    // 图标
    private Drawable checkDrawable;

    private ImageView iconView;

    // 文字标签
    private UPTextView labelView;

    private CheckChangeListener checkChangeListener;

    // 外部设置的监听，重新附加到窗口时恢复
    private CheckChangeListener attachedCheckChangeListener;

    boolean checked;

    public UPCheckBox(Context context) {
        this(context, null);
    }

    public UPCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass method is called directly because this class overrides setOnClickListener
        // to ignore its argument.
        super.setOnClickListener(clickListener);
        checked = false;
        String strLabel = "";

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        iconView = new ImageView(context);

        // 选中状态由代码设置到图标上
        checkDrawable = getResources().getDrawable(R.drawable.btn_checkbox);
        addView(iconView);

        labelView = new UPTextView(context);
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        // The label starts hidden and becomes visible only through setLabel with non-empty text.
        labelView.setVisibility(View.GONE);
        LinearLayout.LayoutParams labelLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLP.leftMargin = context.getResources().getDimensionPixelSize(
                R.dimen.padding_14);
        addView(labelView, labelLP);
        // Sets the icon for the initial unchecked state before any XML attributes are read.
        updateIcon();
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    StyleableIds.attrIdsF);
            final int indexCount = a.getIndexCount();
            for (int i = 0; i < indexCount; ++i) {
                int attr = a.getIndex(i);
                // Index 0 of attrIdsF is the label. Its value is a key looked up in
                // LocalStrings, not the text itself.
                if (attr == 0) {
                    strLabel = a.getString(attr);
                }
            }
            if (!TextUtils.isEmpty(strLabel)) {
                setLabel(LocalStrings.getString(strLabel));
            }
            // The other text attributes in the same array are passed to the label before the array
            // is recycled.
            labelView.applyAttributes(a);
            a.recycle();
        }
    }

    public final void setLabelMarginLeft(int n) {
        // The cast holds because the label was added with LinearLayout params in the constructor.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) labelView
                .getLayoutParams();
        ll.leftMargin = n;
        labelView.setLayoutParams(ll);
    }

    public final void setLabelStyle(Context context) {
        labelView.setTextAppearance(context, R.style.UPText_Small_LTGray);
    }

    public final void setCheckChangeListener(CheckChangeListener listener) {
        checkChangeListener = listener;
        // The listener is kept in two fields: the active one is cleared on detach, and the second
        // copy restores it on attach.
        attachedCheckChangeListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkChangeListener = attachedCheckChangeListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The active listener is dropped on detach and restored when the view is attached again.
        checkChangeListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * 设置文字标签内容
     * 
     * @param strLabel
     *            用作标签的文字，为空时隐藏标签。
     */
    public final void setLabel(String strLabel) {
        labelView.setText(strLabel);
        labelView.setVisibility(TextUtils.isEmpty(strLabel) ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置选中状态，不触发回调
     */
    public final void setChecked(boolean isChecked) {
        setChecked(isChecked, true);
    }

    /**
     * 设置选中状态
     * 
     * @param isChecked
     *            选中状态。
     * @param isNeedCallBack
     *            为true时不触发回调函数，为false时触发
     */
    public final void setChecked(boolean isChecked, boolean isNeedCallBack) {
        // Setting the current state again does nothing: no icon update and no callback.
        if (checked != isChecked) {
            checked = isChecked;
            updateIcon();
            if (null != checkChangeListener && !isNeedCallBack) {
                checkChangeListener.onCheckChanged(this, checked);
            }
        }
    }

    /**
     * 获得选中状态
     * 
     * @return 是否已经选中。
     */
    public final boolean isChecked() {
        return checked;
    }

    @Override
    @Deprecated
    public void setOnClickListener(OnClickListener l) {
        // 点击由内部监听处理，忽略外部设置的监听
    }

    @SuppressWarnings("deprecation")
    private void updateIcon() {
        // A missing or non-stateful drawable is shown as is, so the icon cannot change with the
        // checked state.
        if (null == checkDrawable || !checkDrawable.isStateful()) {
            iconView.setImageDrawable(checkDrawable);
            return;
        }

        if (checked) {
            checkDrawable.setState(checkedState);
        } else {
            checkDrawable.setState(uncheckedState);
        }
        // getCurrent returns the drawable chosen for the state set just above.
        iconView.setImageDrawable(checkDrawable.getCurrent());
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap always toggles and passes false, so the change listener is called.
            setChecked(!checked, false);
        }
    };

    /**
     * 统一样式，将字号设为15
     */
    public final void setLabelSize() {
        // TextView.setTextSize with one argument takes scaled pixels, so this sets 15sp.
        this.labelView.setTextSize(15);
    }
}
