/*
 * A verification-code row laid out from right to left. It holds a refresh button pinned to the
 * right edge, a fixed-size UPUrlImageView beside it showing the code image, and a UPEditText
 * limited to 6 characters that fills the remaining space. Pressing refresh reloads the image from
 * the URL given to setImageUrl, using a Volley ImageLoader shared by all instances. The expected
 * code is stored as a plain string through setVerifyCode, and isCodeComplete is the negation of
 * the edit's isEmpty.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.unionpay.R;

public class UPVerifyCodeView extends RelativeLayout {
    private UPEditText codeEdit;

    private String verifyCode = "";
    /**
     * Static, so shared by every instance; it is created together with requestQueue by the first
     * constructor that finds the queue null.
     */
    private static ImageLoader imageLoader;
    private String imageUrl = "";
    private UPUrlImageView imageView;
    private static RequestQueue requestQueue;

    public UPVerifyCodeView(Context context) {
        this(context, null);
    }

    public UPVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ImageView refreshBtn = new ImageView(context);
        // RelativeLayout rules refer to siblings by id, so each child gets an id before a later
        // rule names it.
        refreshBtn.setId(refreshBtn.hashCode());
        refreshBtn.setImageResource(R.drawable.btn_refresh_normal);
        refreshBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public final void onClick(View v) {
                refresh();
            }
        });

        int padding = getResources().getDimensionPixelSize(R.dimen.padding_16);

        LayoutParams refreshParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        refreshParam.setMargins(padding, padding, padding, padding);
        refreshParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        refreshParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(refreshBtn, refreshParam);

        imageView = new UPUrlImageView(context);
        imageView.setId(imageView.hashCode());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The image uses half the button's margin above and below it. For example, if padding_16
        // resolves to 32px, the image gets 16px.
        padding /= 2;
        LayoutParams imageParam = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.padding_130),
                getResources().getDimensionPixelSize(R.dimen.padding_52));
        imageParam.setMargins(0, padding, 0, padding);
        imageParam.addRule(RelativeLayout.LEFT_OF, refreshBtn.getId());
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(imageView, imageParam);

        codeEdit = new UPEditText(context);
        // 1 is InputType.TYPE_CLASS_TEXT, which means plain text input.
        codeEdit.setInputType(1);
        // LengthFilter drops characters past the sixth, whether they are typed or pasted.
        codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        codeEdit.applyTextStyle(context, R.style.UPEdit_Medium_LTGray);
        codeEdit.setPadding(0, 0, 0, 0);
        LayoutParams codeParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        codeParam.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.padding_30), 0);
        codeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Anchored to both the parent's left edge and the image's left side, so its MATCH_PARENT
        // width shrinks to the gap between them.
        codeParam.addRule(RelativeLayout.LEFT_OF, imageView.getId());
        codeParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(codeEdit, codeParam);

        // Because the fields are static, the queue is built once per process, using the context of
        // whichever instance is constructed first.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
            imageLoader = new ImageLoader(requestQueue,
                    new ImageLoader.ImageCache() {
                        public final Bitmap getBitmap(String url) {
                            return null;
                        }

                        public final void putBitmap(String url, Bitmap bitmap) {
                        }
                    }
            );
        }
    }

    public final UPEditText getCodeEdit() {
        return codeEdit;
    }

    public final void setVerifyCode(String code) {
        verifyCode = code;
    }

    public final String getVerifyCode() {
        return verifyCode;
    }

    /**
     * Storing the URL does not load anything; refresh, or a tap on the refresh button, starts the
     * load.
     */
    public final void setImageUrl(String url) {
        imageUrl = url;
    }

    public final void refresh() {
        // Does nothing until a non-empty URL has been set. The image view is reset before each new
        // load.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.reset();
            imageView.loadUrl(imageUrl, imageLoader);
        }
    }

    public final boolean isCodeComplete() {
        return !codeEdit.isEmpty();
    }

}
