package com.unionpay.widget;

import android.content.Context;
import android.text.InputType;

/**
 * 密码输入项目类
 */
public final class UPItemPasswordInput extends UPItemTextInput {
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
    public UPItemPasswordInput(Context context, String title, String hint) {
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
    private UPItemPasswordInput(Context context, String title, String hint, ItemStyle style) {
        // The null second argument is passed on unchanged. The password variation makes the field
        // mask the typed characters.
        super(context, null, title, hint, style);
        // 设置为密码输入模式
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
