package com.unionpay.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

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
}
