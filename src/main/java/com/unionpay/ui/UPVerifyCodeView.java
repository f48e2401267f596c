/*
 * A captcha entry row: a numeric field on the left and, on the right, one of three panels (the
 * captcha image, a loading spinner or a refresh prompt). requestCode asks the server for a captcha
 * key. onResult stores a non-empty key and calls loadImage, which builds the image URL from the
 * key and a background colour unless a custom URL was set, while onError clears the key. Messages
 * 1, 2 and 3 delivered to handler switch which right-hand panel shows, and pending ones are
 * dropped on detach.
 */
package com.unionpay.ui;

import com.unionpay.widget.ImageLoadListener;
import com.unionpay.widget.UPUrlImageView;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unionpay.io.HttpClient;
import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;
import com.unionpay.io.RequestCallback;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.LocalStrings;

import java.io.IOException;

/**
 * 验证码输入控件
 * 
 */
public class UPVerifyCodeView extends LinearLayout implements Handler.Callback,
        NetCallback {

    /**
     * 验证码输入框
     */
    private UPEditText editText;

    /**
     * 验证码图片视图
     */
    private UPUrlImageView captchaImage;

    /**
     * 验证码关键字，用于获取验证码图片
     */
    private String code = "";

    /**
     * 获取验证码图片过程加载视图
     */
    private View loadingView;

    /**
     * 获取验证码图片失败刷新视图
     */
    private View refreshView;

    /**
     * 自定义的验证码图片地址
     */
    private String customUrl = "";

    /**
     * 验证码图片背景色
     */
    private String bgColor;

    /**
     * The captcha image and the refresh panel share this one listener.
     */
    private OnClickListener clickListener = new VerifyCodeClickListener(this);

    /**
     * captchaImage calls this listener's onLoadFailed when a download fails.
     */
    private ImageLoadListener loadListener = new VerifyCodeLoadListener(this);

    public UPVerifyCodeView(Context context) {
        this(context, null);
    }

    public UPVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The weight sum is 2, with the field and each right-hand panel at weight 1. Panels that
        // are GONE take no space, so the field and the visible panel each get half the width.
        this.setWeightSum(2);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // The colour int is turned into hex and its first two digits, the alpha byte of an opaque
        // colour, are cut. For example, 0xFFF1F1F1 gives "fff1f1f1" and then "f1f1f1", which
        // loadImage puts into the image URL.
        bgColor = Integer.toHexString(
                getResources().getColor(
                        ResourceUtils.getResourceId("bg_tab_gray", "color"))).substring(2);
        // 编辑框
        editText = new UPEditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Together with the number input type, this limits entry to at most four digits.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        editText.applyTextStyle(context,
                ResourceUtils.getResourceId("UPEdit.Medium.Black", "style"));
        int padding14 = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("padding_14", "dimen"));
        int padding10 = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("padding_10", "dimen"));
        editText.setPadding(padding14, padding10, padding14, padding10);
        // A width of 0 with weight 1 lets the weights alone split the row.
        LayoutParams layParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        layParams.gravity = Gravity.CENTER_VERTICAL;
        layParams.weight = 1.f;
        layParams.setMargins(0, 0, 0, 0);
        this.addView(editText, layParams);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);

        // 验证码图片
        captchaImage = new UPUrlImageView(context);
        captchaImage.setScaleType(ScaleType.FIT_XY);
        // Mode 0 makes UPUrlImageView skip its memory cache and download again even when the URL
        // is unchanged, so each loadImage call starts a new fetch.
        captchaImage.setCacheMode(0);
        captchaImage.setOnClickListener(clickListener);
        captchaImage.setListener(loadListener);
        layParams = new LayoutParams(0, LayoutParams.FILL_PARENT);
        layParams.gravity = Gravity.CENTER_VERTICAL;
        layParams.weight = 1.f;
        layParams.leftMargin = padding14;
        this.addView(captchaImage, layParams);

        // 加载中进度
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // The loading panel starts hidden; handleMessage with 3 shows it.
        layout.setVisibility(View.GONE);
        layout.setOrientation(HORIZONTAL);
        layout.setPadding(0, 0, 0, 0);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminateDrawable(getResources().getDrawable(
                ResourceUtils.getResourceId("ic_spinner", "drawable")));
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(
                ResourceUtils.getResourceId("size_dialog_progressbar", "dimen"));
        layout.addView(progress, new LayoutParams(dimensionPixelSize,
                dimensionPixelSize));
        layParams = new LayoutParams(0, LayoutParams.FILL_PARENT);
        layParams.gravity = Gravity.CENTER_VERTICAL;
        layParams.weight = 1.f;
        layParams.leftMargin = padding14;
        this.addView(layout, layParams);
        loadingView = layout;

        // 刷新
        layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // The refresh panel starts hidden; handleMessage with 2 shows it in place of the image.
        layout.setVisibility(View.GONE);
        layout.setOrientation(HORIZONTAL);
        layout.setPadding(0, 0, 0, 0);
        layout.setBackgroundColor(0xfff1f1f1);
        // A tap anywhere on the refresh panel goes to the same listener as a tap on the image.
        layout.setOnClickListener(clickListener);
        ImageView image = new ImageView(context);
        image.setImageResource(ResourceUtils.getResourceId("btn_refresh_vcode", "drawable"));
        layout.addView(image);
        UPTextView textView = new UPTextView(context);
        textView.setText(LocalStrings.getString("btn_refresh"));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = padding14;
        layout.addView(textView, params);

        layParams = new LayoutParams(0, LayoutParams.FILL_PARENT);
        layParams.gravity = Gravity.CENTER_VERTICAL;
        layParams.weight = 1.f;
        layParams.leftMargin = padding14;
        this.addView(layout, layParams);
        refreshView = layout;
        this.setPadding(0, 0, 0, 0);
    }

    /**
     * 
     * 获取验证码编辑框
     * 
     * @return
     */
    public final UPEditText getEditText() {
        return editText;
    }

    /**
     * 
     * 设置验证码支持的关键字
     * 
     * @param code
     */
    public final void setCode(String code) {
        // Setting a key loads nothing; loadImage must be called afterwards.
        this.code = code;
    }

    /**
     * 
     * 请求创建验证码关键字
     * 
     */
    public final void requestCode() {
        // This view is passed as the NetCallback, together with the request, into RequestCallback.
        NetRequest netRequest = new NetRequest(7);
        try {
            HttpClient.request(new RequestCallback(netRequest, this),
                    new String[] { ServerUrls.CAPTCHA_KEY_URL, "GET", "false", "", "" });
        } catch (IOException e) {
            // A failure to start the request goes through the same onError path, which clears the
            // key.
            onError(netRequest, "10001", "");
        }
    }

    /**
     * 
     * 设置自定义的验证码图片地址
     * 
     * @param url
     */
    public final void setUrl(String url) {
        customUrl = url;
    }

    /**
     * 
     * 获取验证码关键字
     * 
     * @return
     */
    public final String getCode() {
        return code;
    }

    /**
     * 
     * 加载验证码图片
     * 
     */
    public final void loadImage() {
        String url;
        // A custom URL, when set, takes precedence and the key and colour are unused. Otherwise
        // both are passed to String.format with CAPTCHA_IMAGE_URL.
        if (TextUtils.isEmpty(customUrl)) {
            url = String.format(ServerUrls.CAPTCHA_IMAGE_URL, code, bgColor);
        } else {
            url = customUrl;
        }

        // The previous image is removed before the new download starts.
        captchaImage.setImageDrawable(null);
        captchaImage.loadUrl(url);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 shows the image, 2 the refresh panel and 3 the spinner. Each case hides the
        // other two, so exactly one of the three is visible afterwards.
        switch (msg.what) {
        case 1:
            captchaImage.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            break;

        case 2:
            captchaImage.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            break;

        case 3:
            captchaImage.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            break;
        }
        // Every message is reported as handled, including unknown codes, which change nothing.
        return true;
    }

    protected void onDetachedFromWindow() {
        // Removing the pending switches stops a queued message from changing the panels of a view
        // that is no longer in a window.
        handler.removeMessages(1);
        handler.removeMessages(3);
        handler.removeMessages(2);
        super.onDetachedFromWindow();
    }

    /**
     * The handler is built during field initialisation, on the thread that creates the view, with
     * this view as its callback, so its messages run through handleMessage.
     */
    Handler handler = new Handler(this);

    @Override
    public void onError(NetRequest r, String errorCode, String errorDesc) {
        // The error code and description are ignored; only the key is reset, and no image is
        // reloaded.
        this.code = "";
    }

    @Override
    public void onResult(NetRequest r, String data) {
        // An empty reply keeps the previous key and image.
        if (!TextUtils.isEmpty(data)) {
            this.code = data;
            loadImage();
        }
    }

}
