package com.unionpay.widget;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The attribute ids StyleableIds holds must be the app's: a text key and a button style read back. */
    @Test
    public void customAttributesAndButtonStylesReachTheViews() {
        UPTextView text = new UPTextView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.text, "btn_ok").addAttribute(R.attr.textSize, "20sp").build());
        assertEquals(LocalStrings.getString("btn_ok"), text.getText().toString());
        float px20 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
        assertEquals(px20, text.getTextSize(), 0.5f);

        UPButton button = new UPButton(context, Robolectric.buildAttributeSet().addAttribute(R.attr.style, "26").build());
        float px14 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        assertEquals(px14, button.getTextSize(), 0.5f);
        assertEquals(context.getResources().getColor(R.color.white), button.getCurrentTextColor());
    }

    @Test
    public void aButtonIgnoresClicksWithinHalfASecond() {
        UPButton button = new UPButton(context);
        final int[] clicks = {0};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void aSideBarWithoutItemsYetIsMeasuredEmpty() {
        UPSideBar sideBar = new UPSideBar(context);
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertEquals(0, sideBar.getMeasuredHeight());
    }

    private static void reattach(View view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(view);
        root.removeView(view);
        root.addView(view);
    }

    /** The views keep the listeners their page set when they are taken off the screen and put back. */
    @Test
    public void olderViewsKeepTheirListenersWhenReattached() {
        final String[] seen = {null, null};
        com.unionpay.ui.UPItemTextInput input = new com.unionpay.ui.UPItemTextInput(context, "label", "hint", "");
        input.addListener(text -> seen[0] = text);
        reattach(input);
        input.applyValue("12");
        assertEquals("12", seen[0]);

        com.unionpay.ui.UPNumButton numButton = new com.unionpay.ui.UPNumButton(context);
        numButton.setOnClickListener(v -> seen[1] = "num");
        reattach(numButton);
        numButton.getChildAt(0).performClick();
        assertEquals("num", seen[1]);

        com.unionpay.ui.UPSideBar sideBar = new com.unionpay.ui.UPSideBar(context);
        sideBar.setItems(new String[] {"A", "B"});
        sideBar.setListener(new com.unionpay.ui.SideBarListener() {
            public void onSelect(String item) { seen[0] = item; }
            public void onRelease() { }
        });
        reattach(sideBar);
        sideBar.layout(0, 0, 20, 100);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 75, 0));
        assertEquals("B", seen[0]);

        UPSideBar cityBar = new UPSideBar(context);
        cityBar.setItems(new String[] {"A", "B"});
        cityBar.setOnSideBarListener(new ItemActionListener() {
            public void onConfirm() { }
            public void onConfirmText(String item) { seen[1] = item; }
        });
        reattach(cityBar);
        cityBar.layout(0, 0, 20, 100);
        cityBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 75, 0));
        assertEquals("B", seen[1]);
    }

    /** A reattached SMS code item with a text button still asks for a code and counts down. */
    @Test
    public void olderSmsCodeButtonWorksWhenReattached() {
        final int[] clicks = {0};
        com.unionpay.ui.UPItemSmsCode sms = new com.unionpay.ui.UPItemSmsCode(context, "hint", 1);
        sms.setSmsClickListener(v -> clicks[0]++);
        reattach(sms);
        View button = ((ViewGroup) sms.getChildAt(sms.getChildCount() - 1)).getChildAt(0);
        button.performClick();
        assertEquals(1, clicks[0]);
        sms.startCountdown();
        shadowOf(Looper.getMainLooper()).idle();
        sms.resetButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
    }

    /** resetBackground puts back the text box background the field starts with. */
    @Test
    public void olderEditTextResetsToTheTextBoxBackground() {
        com.unionpay.ui.UPEditText edit = new com.unionpay.ui.UPEditText(context);
        edit.resetBackground();
        assertEquals(R.drawable.bg_textbox, shadowOf(edit.getBackground()).getCreatedFromResId());
    }
}
