/*
 * Lays out one tab item as a title line with a white second text line beneath it. setupTitle
 * builds a centered container at the top holding a gray title and, for index 0 only, a triangle
 * mark to its right. The constructor then adds the second line below that container. Items at
 * index 1 and 2 use a larger font and a smaller gap above the second line. The background, icon
 * and selection hooks are overridden to do nothing.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;

/**
 * 类型选择项目视图
 */
final class UPAccountTabItemView extends TabItemView {

    final UPAccountTabView tabView;
    /**
     * Assigned only in setupTitle and read in the constructor for the BELOW rule, so setupTitle
     * must have run by then. It has no initializer: a field initializer runs after the super
     * constructor and would overwrite any value set while that constructor ran.
     */
    private RelativeLayout container;
    int textSize = 0;
    UPTextView titleView2;

    /**
     * 创建新实例
     * 
     * @param view 类型选择器对象
     * @param context 上下文
     * @param index 子项目索引
     */
    public UPAccountTabItemView(UPAccountTabView view, Context context,
            int index) {
        super(view, context, index);
        tabView = view;
        textSize = getResources()
                .getDimensionPixelSize(R.dimen.font_size_16);
        int i = getResources().getDimensionPixelSize(R.dimen.padding_30);
        // Index 1 and 2 switch to font_size_18 and padding_26; every other index keeps
        // font_size_16 and padding_30.
        if (1 == this.index || 2 == this.index) {
            textSize = getResources().getDimensionPixelSize(
                    R.dimen.font_size_18);
            i = getResources().getDimensionPixelSize(R.dimen.padding_26);
        }
        titleView2 = new UPTextView(getContext());
        titleView2.setTextColor(getContext().getResources().getColor(
                R.color.white));
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView2.setSingleLine(true);
        titleView2.setMaxEms(10);
        titleView2.setEllipsize(TextUtils.TruncateAt.END);
        titleView2.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView2.setPadding(0, i, 0, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, which switches these rules on.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        lp.addRule(RelativeLayout.BELOW, container.getId());
        addView(titleView2, lp);
    }

    /**
     * Overridden empty so the item draws no background or icon of its own.
     */
    @Override
    protected final void setupBackground() {
    }

    @Override
    protected final void setupIcon() {
    }

    @Override
    protected final void setupTitle() {
        container = new RelativeLayout(getContext());
        // Ids taken from hashCode give the container and the title ids that RelativeLayout rules
        // can refer to: BELOW in the constructor and RIGHT_OF below.
        container.setId(container.hashCode());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Index 0 gets right padding of padding_22, the same dimension used as the width of the
        // triangle mark added below.
        if (index == 0) {
            setPadding(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getResources().getDimensionPixelSize(R.dimen.padding_22),
                    getPaddingBottom());
        }
        addView(container, lp);
        titleView = new UPTextView(getContext());
        int textcolor = getContext().getResources()
                .getColor(R.color.deepgray);
        titleView.setTextColor(textcolor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.font_size_14));
        titleView.setId(titleView.hashCode());
        titleView.setSingleLine(true);
        titleView.setMaxEms(10);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        container.addView(titleView);
        if (index == 0) {
            iconView = new ImageView(getContext());
            iconView.setId(iconView.hashCode());
            iconView.setImageResource(R.drawable.mark_triangle);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.padding_22),
                    getResources().getDimensionPixelSize(R.dimen.padding_18));
            lp2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            iconView.setPadding(
                    getResources()
                            .getDimensionPixelSize(R.dimen.padding_5),
                    0, 0, 0);
            lp2.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
            container.addView(iconView, lp2);
        }
    }

    /**
     * Does nothing, and since super is not called, selection changes neither this item's look nor
     * its selected state.
     */
    @Override
    public final void setSelected(boolean selected) {
    }
}
