/*
 * Text input whose value is valid only when the trimmed text is non-empty and all digits; the
 * empty check comes first because TextUtils.isDigitsOnly accepts an empty string.
 */
package com.unionpay.widget;

import android.content.Context;
import android.text.TextUtils;

/**
 * 仅支持数字输入的输入项目类
 */
public final class UPItemNumberInput extends UPItemTextInput {
    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param hint
     *            提示
     */
    public UPItemNumberInput(Context context, String title, String hint) {
        // Always uses the ROUND style.
        super(context, null, title, hint, ItemStyle.ROUND);
    }

    /**
     * 验证
     */
    @Override
    public final boolean isValid() {
        // 为空时无效
        if (editText.isEmpty()) {
            return false;
        }
        return TextUtils.isDigitsOnly(editText.getTrimmedText());
    }
}
