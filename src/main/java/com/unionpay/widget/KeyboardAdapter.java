/*
 * Supplies the twelve cells of a three-column number pad. The digits follow the order of the
 * shared shuffled list, with done at position 9 and delete at position 11. Each cell's view id is
 * its item id (the digit value 0 to 9, 10 for done, 20 for delete), so the popup's click listener
 * can tell the keys apart by id.
 */
package com.unionpay.widget;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.unionpay.R;
import com.unionpay.utils.LocalStrings;

import java.security.SecureRandom;
import java.util.Collections;

/**
 * 数字键盘适配器。
 */
final class KeyboardAdapter extends BaseAdapter {

    final KeyboardPopup keyboard;
    private SparseArray<View> viewCache;

    public KeyboardAdapter(KeyboardPopup popup) {
        super();
        keyboard = popup;
        // 密码数字采用随机算法
        Collections.shuffle(KeyboardPopup.digits, new SecureRandom());

        viewCache = new SparseArray<View>();
    }

    @Override
    public final int getCount() {
        return 12;
    }

    @Override
    public final Object getItem(int position) {
        if (position == 9) {
            return LocalStrings.getString("btn_done");
        } else if (position == 11) {
            return LocalStrings.getString("btn_delete");
        } else {
            // Position 10 reads digits[9] because position 9 holds done; positions 0 to 8 read
            // their own index.
            return position == 10 ?
                    String.valueOf(keyboard.digits.get(position - 1)) :
                    String.valueOf(keyboard.digits.get(position));
        }
    }

    @Override
    public final long getItemId(int position) {
        if (position == 9) {
            return 10;
        } else if (position == 11) {
            return 20;
        } else {
            return position == 10 ? (int)keyboard.digits.get(position - 1) : (int)keyboard.digits.get(position);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each position's view is built once and then returned as is, so the shuffled layout stays
        // fixed for this adapter. A recycled view is reused only if no other position already owns
        // it.
        View cached = viewCache.get(position);
        if (null == cached) {
            int height = keyboard.context.getResources().getDimensionPixelOffset(R.dimen.height_keyboard_btn);
            UPTextView textView = null;
            if (null == convertView || viewCache.indexOfValue(convertView) >= 0) {
                textView = new UPTextView(keyboard.context);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            } else {
                textView = (UPTextView)convertView;
            }

            textView.setText((String)getItem(position));
            long id = getItemId(position);
            textView.setTextAppearance(keyboard.context, R.style.UPText_Large_Keyboard);
            // done and delete buttons
            if (10 == id || 20 == id) {
                textView.setBackgroundResource(R.drawable.keyboard_text_bg);
            }
            // normal button
            else {
                textView.setBackgroundResource(R.drawable.keyboard_num_bg);
            }
            textView.setId((int)getItemId(position));
            textView.setOnClickListener(keyboard.keyListener);
            viewCache.put(position, textView);
            cached = textView;
        }
        return cached;
    }
}
