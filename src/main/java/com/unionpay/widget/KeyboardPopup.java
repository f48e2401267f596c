/*
 * Shows a randomized number pad as a non-focusable popup at the bottom of the window while keeping
 * the content above it reachable. The constructor finds the nearest ScrollView above the given
 * view. show shrinks that ScrollView by the pad's height, and the dismiss listener restores its
 * full height. Key clicks reach the listener passed in through the adapter's cells. After release,
 * hide and isShowing do nothing, and show must not be called.
 */
package com.unionpay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.unionpay.R;
import com.unionpay.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字键盘弹出窗口。
 */
public final class KeyboardPopup {

    Context context = null;
    View.OnClickListener keyListener = null;
    ScrollView scrollParent = null;

    private PopupWindow popupWindow;
    private GridView keyboardGrid = null;

    /**
     * Holds the digits 0 to 9, which each new KeyboardAdapter shuffles in place.
     */
    static List<Integer> digits = new ArrayList<Integer>(10);
    static {
        for (int i = 0; i < 10; i++) {
            digits.add(i);
        }
    }

    public KeyboardPopup(Context context, View.OnClickListener keyListener, View nextview) {
        this.context = context;
        this.keyListener = keyListener;

        // Walks up from the given view to its first ScrollView ancestor; if there is none,
        // scrollParent stays null and show only opens the popup.
        for (ViewParent element = nextview.getParent(); element != null; element = element.getParent()) {
            if (element instanceof ScrollView) {
                scrollParent = (ScrollView)element;
                break;
            }
        }

        keyboardGrid = new GridView(context);
        keyboardGrid.setHorizontalScrollBarEnabled(false);
        keyboardGrid.setVerticalScrollBarEnabled(false);
        keyboardGrid.setEnabled(false);
        keyboardGrid.setBackgroundResource(R.color.keyboardBg);
        keyboardGrid.setNumColumns(3);

        int gap = context.getResources().getDimensionPixelOffset(R.dimen.padding_3);
        keyboardGrid.setVerticalSpacing(gap);
        keyboardGrid.setHorizontalSpacing(gap);
        keyboardGrid.setPadding(gap, gap, gap, gap);

        keyboardGrid.setAdapter(new KeyboardAdapter(this));
        popupWindow = new PopupWindow(keyboardGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // Because the popup is not focusable, key focus stays with the window underneath while the
        // pad is up.
        popupWindow.setFocusable(false);

        popupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Drops the listener, popup and context references; scrollParent is kept.
     */
    public final void release() {
        keyListener = null;
        popupWindow = null;
        context = null;
    }

    public final void show(View range) {
        // A view without a window token is not attached to a window, and a popup cannot be shown
        // against it, so the call does nothing.
        if (null == range.getWindowToken()) {
            return;
        }

        popupWindow.showAtLocation(range,
                Gravity.BOTTOM, 0, 0);
        popupWindow.update();

        if (scrollParent != null) {
            // context must be an Activity here. The available content height is the screen height
            // minus the content view's top offset.
            View content = ((Activity) context).getWindow().findViewById(android.R.id.content);
            int contentHeight = DeviceInfo.getScreenHeight() - content.getTop();
            Resources res = context.getResources();
            // The pad is four rows of keys plus five gaps (top padding, three row spacings, bottom
            // padding). With 50 px keys and 3 px gaps, that is 215 px.
            int keyboardHeight = res.getDimensionPixelOffset(R.dimen.height_keyboard_btn) * 4 +
                    res.getDimensionPixelOffset(R.dimen.padding_3) * 5;

            // set scroll parent margin-bottom to keyboard height,
            // so that keyboard won't cover last item of scroll view content.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollParent.getLayoutParams();
            params.bottomMargin = keyboardHeight;
            params.height = contentHeight - keyboardHeight;
            scrollParent.setLayoutParams(params);

            range.setVisibility(View.VISIBLE);
        }
    }

    public final void hide() {
        if (null != popupWindow) {
            // Dismissing triggers dismissListener, which gives the ScrollView back its full height
            // and zero bottom margin.
            popupWindow.dismiss();
        }
    }

    public final boolean isShowing() {
        return null != popupWindow ? popupWindow.isShowing() : false;
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public final void onDismiss() {
            if (scrollParent != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollParent.getLayoutParams();
                params.bottomMargin = 0;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                scrollParent.setLayoutParams(params);
            }
        }
    };
}
