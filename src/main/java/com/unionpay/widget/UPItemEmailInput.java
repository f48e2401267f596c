package com.unionpay.widget;

import android.content.Context;

import com.unionpay.utils.UPUtils;

/**
 * 邮箱输入项目类
 */
public final class UPItemEmailInput extends UPItemTextInput {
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
    public UPItemEmailInput(Context context, String title, String hint) {
        this(context, title, hint, ItemStyle.ROUND);
    }

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param hint
     *            提示
     * @param style
     *            项目风格
     */
    private UPItemEmailInput(Context context, String title, String hint, ItemStyle style) {
        super(context, null, title, hint, style);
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
        // Empty content is rejected first. A non-empty value is then valid only if
        // UPUtils.verifyEmail accepts it.
        return UPUtils.verifyEmail(editText.getTrimmedText());
    }
}
