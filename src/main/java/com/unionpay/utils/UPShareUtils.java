/*
 * Bridges a web page to native sharing. The constructor registers share targets 0, 1, 5 and 6 with
 * a ShareManager and hands this object to UPUtils.addUPJavascript, and setCommonTemplate turns
 * JSON from the page into calls on the UpEventListener. The share methods either build a
 * ShareContent or pass a plain string to ShareManager.share with a target number. The image
 * variants first fetch a thumbnail through one static Volley ImageLoader and fall back to a
 * bundled logo if the fetch fails. notifyShareResult reports an integer result back to the page by
 * running a script in the WebView.
 */
package com.unionpay.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonSyntaxException;
import com.unionpay.R;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPShareInfo;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareManager;
import com.unionpay.widget.UPUrlImageView;

public class UPShareUtils {
    Context context;

    ShareManager shareManager = null;
    private WebView webView;
    /**
     * Set from the constructor's channel, and overwritten to 6 when the page sends channel 1.
     */
    private int shareMode = 0;

    private com.sina.weibo.sdk.api.share.i weiboApi;
    private UpEventListener callback = null;

    public UPShareUtils(Context ctx, WebView wv, int channel, UpEventListener acallback) {
        context = ctx;
        webView = wv;
        shareMode = channel;
        callback = acallback;

        shareManager = ShareManager.getInstance(context);
        String sinaId = "YOUR_WEIBO_APP_KEY";
        shareManager.registerTarget(0, sinaId);

        String wechatId = "YOUR_WECHAT_APP_ID";
        shareManager.registerTarget(1, wechatId);

        String qqid = "YOUR_QQ_APP_ID";
        // Targets 5 and 6 are registered with the same id; shareWithImageAndUrl uses 5 and 6 the
        // way shareWithImage uses 1 and 2.
        shareManager.registerTarget(5, qqid);
        shareManager.registerTarget(6, qqid);

        weiboApi = com.sina.weibo.sdk.api.share.o.a(context, sinaId);

        // config webview
        UPUtils.addUPJavascript(webView, this, "share_utils");

    }

    private static ImageLoader loader;

    /** One loader for the share thumbnails, over the app's bitmap cache. */
    private ImageLoader imageLoader() {
        // Created lazily on the first call and kept in a static field, so every UPShareUtils
        // instance shares one request queue and cache, bound to the application context rather
        // than to an activity.
        if (null == loader) {
            loader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), BitmapMemoryCache.getInstance());
        }
        return loader;
    }

    /**
     * Returns a 99 by 99 pixel copy whatever the input shape: for a 198 by 396 bitmap the factors
     * are 0.5 and 0.25, which stretches it to a square. A null input gives a null result.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        final float WEIXIN_THUMB_SIZE = 99.0f;
        float scaleWidth = WEIXIN_THUMB_SIZE / width;
        float scaleHeight = WEIXIN_THUMB_SIZE / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return resizedBitmap;
    }

    /**
     * 复制剪贴板
     */
    @SuppressWarnings("deprecation")
    public static boolean copyToClipboard(Context ctx, String appTokenId) {
        ClipboardManager clipboard = null;
        android.text.ClipboardManager oldClipboard = null;

        // Above API level 11 the content clipboard manager is used, and otherwise the older text
        // one; the result is true only if the manager that was used reports text afterwards.
        if (Build.VERSION.SDK_INT > 11) {
            clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(appTokenId);
        } else {
            oldClipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            oldClipboard.setText(appTokenId);
        }

        return (clipboard != null && clipboard.hasText()) || (oldClipboard != null && oldClipboard.hasText());
    }

    /**
     * 通知页面JS分享结果
     */
    public final void notifyShareResult(int result) {

        // For result 1 this runs javascript:unionpayWalletShareContent_Android(1), which calls
        // that function on the page.
        WebViewUtils.loadUrlOrScript(webView, String.format("javascript:unionpayWalletShareContent_Android(%d)", result));
    }

    public final void shareText(ShareCallback shareCallback, String data) {
        // Target 3 receives the raw string rather than a ShareContent.
        shareManager.share(3, shareCallback, data);
    }

    /**
     * Both branches use target 0. When weiboApi.a() returns true, only the URL string is passed;
     * otherwise a ShareContent carries the URL as summary and the text, made empty if null, as
     * defaultText.
     */
    public final void shareContent(ShareCallback shareCallback, String text, String sharedUrl) {
        String jsdata = sharedUrl;
        String textWord = text;
        if (TextUtils.isEmpty(text)) {
            textWord = "";
        }

        if (weiboApi.a()) {
            shareManager.share(0, shareCallback, jsdata);
        } else {
            ShareContent shareData = new ShareContent();
            shareData.summary = jsdata;
            shareData.defaultText = textWord;
            shareManager.share(0, shareCallback, shareData);
        }
    }

    /**
     * Does nothing when url is empty. A relative url is prefixed with AppConfig.walletServerUrl,
     * and the listener shares to target 2 when timeline is true and to target 1 otherwise, with
     * the scaled image as thumbnail.
     */
    public final void shareWithImage(final String title, final String content, final String text, String url,
                              final boolean timeline, ShareCallback shareChannel) {
        if (!TextUtils.isEmpty(url)) {
            LinearLayout.LayoutParams loadLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            UPUrlImageView loadIcon = new UPUrlImageView(context);
            loadIcon.setLayoutParams(loadLayout);
            String loadUrl = url;
            if (!url.startsWith("http"))
                loadUrl = AppConfig.walletServerUrl + url;

            imageLoader().get(loadUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    UPLog.e("Sharing pic for Weixin failed, so use default pic.");
                    ShareContent shareData = new ShareContent();
                    shareData.title = title;
                    shareData.summary = content;

                    if (!TextUtils.isEmpty(text)) {
                        shareData.defaultText = text;
                    }

                    // On a load error the bundled ic_logo_share drawable is decoded and scaled
                    // instead, so the share still goes out with a thumbnail.
                    shareData.thumbnail = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo_share))
                            .copy(Bitmap.Config.ARGB_8888, false);
                    shareManager.share(timeline ? 2 : 1, shareChannel, shareData);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // the served loader answers at once without the picture while it loads
                    boolean loading = isImmediate && response.getBitmap() == null;

                    if (loading) {
                        UPLog.i("loading pic for share Weixin");
                        return;
                    }

                    // A cached image arrives here at once with its bitmap and is shared
                    // immediately; otherwise this method runs a second time when the load ends.
                    ShareContent shareData = new ShareContent();
                    shareData.title = title;
                    shareData.summary = content;

                    if (!TextUtils.isEmpty(text)) {
                        shareData.defaultText = text;
                    }

                    // If a later response still has no bitmap, the share goes out without a
                    // thumbnail.
                    if (null != response.getBitmap()) {
                        // copy gives a separate immutable ARGB_8888 bitmap rather than the scaled
                        // one.
                        shareData.thumbnail = scaleBitmap(response.getBitmap()).copy(Bitmap.Config.ARGB_8888, false);
                        UPLog.i("load pic for share Weixin success");
                    }

                    shareManager.share(timeline ? 2 : 1, shareChannel, shareData);
                }

            });
        }
    }

    /**
     * Follows the same flow as shareWithImage but with targets 6 and 5, and sets targetUrl to the
     * same resolved url the image is loaded from. The url parameter is reassigned, so a final copy
     * is taken for the listener to capture.
     */
    public final void shareWithImageAndUrl(final String title, final String content, final String text, String url,
                                    final boolean timeline, ShareCallback shareChannel) {
        if (!TextUtils.isEmpty(url)) {
            LinearLayout.LayoutParams loadLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            UPUrlImageView loadIcon = new UPUrlImageView(context);
            loadIcon.setLayoutParams(loadLayout);

            if (!url.startsWith("http"))
                url = AppConfig.walletServerUrl + url;

            final String loadUrl = url;

            imageLoader().get(url, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    UPLog.e("Sharing pic for Weixin failed, so use default pic.");
                    ShareContent shareData = new ShareContent();
                    shareData.title = title;
                    shareData.summary = content;
                    shareData.targetUrl = loadUrl;

                    if (!TextUtils.isEmpty(text)) {
                        shareData.defaultText = text;
                    }

                    shareData.thumbnail = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logo_share))
                            .copy(Bitmap.Config.ARGB_8888, false);
                    shareManager.share(timeline ? 6 : 5, shareChannel, shareData);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // the served loader answers at once without the picture while it loads
                    boolean loading = isImmediate && response.getBitmap() == null;
                    if (loading) {
                        UPLog.i("loading pic for share Weixin");
                        return;
                    }

                    ShareContent shareData = new ShareContent();
                    shareData.title = title;
                    shareData.summary = content;
                    shareData.targetUrl = loadUrl;

                    if (!TextUtils.isEmpty(text)) {
                        shareData.defaultText = text;
                    }

                    if (null != response.getBitmap()) {
                        shareData.thumbnail = scaleBitmap(response.getBitmap()).copy(Bitmap.Config.ARGB_8888, false);
                        UPLog.i("load pic for share Weixin success");
                    }

                    shareManager.share(timeline ? 6 : 5, shareChannel, shareData);
                }

            });
        }
    }

    /**
     * set JS Common Data and resolve json object
     */
    @JavascriptInterface
    public void setCommonTemplate(final String data) {
        UPLog.v("setCommonTemplate:data = " + data);
        // Null or empty data is ignored, and malformed JSON is printed and dropped, so no listener
        // call is made in either case.
        if (!TextUtils.isEmpty(data)) {
            UPShareInfo info;
            try {
                info = GsonHolder.getGson().fromJson(data, UPShareInfo.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
                return;
            }

            // The channel field selects the listener call. Channel 0 records template plus share
            // url as one string, and 1 also switches shareMode to 6. Channels 3 and 4 differ only
            // in the boolean passed to recordEventExtra, and 5 and 6 only in the last boolean
            // passed to recordEventDetail. Channel 7 ends the page with the share url, and any
            // other value does nothing.
            switch (info.getChannel()) {
                case 0:
                    callback.recordEvent(info.getTemplate() + info.getShareUrl());
                    break;
                case 1:
                    shareMode = 6;
                    callback.onPageStart(info.getTemplate());
                    break;
                case 2: {
                    // 该渠道不触发回调
                    info.getTitle();
                    String shareText = info.getTemplate() + info.getShareUrl();
                    break;
                }
                case 3:
                    callback.recordEventExtra(info.getTitle(), info.getTemplate(), info.getPicUrl(), false, info.getShareUrl());
                    break;
                case 4:
                    callback.recordEventExtra(info.getTitle(), info.getTemplate(), info.getPicUrl(), true, info.getShareUrl());
                    break;
                case 5:
                    callback.recordEventDetail(info.getTitle(), info.getTemplate(), info.getPicUrl(), info.getShareUrl(), false);
                    break;
                case 6:
                    callback.recordEventDetail(info.getTitle(), info.getTemplate(), info.getPicUrl(), info.getShareUrl(), true);
                    break;
                case 7:
                    callback.onPageEnd(info.getShareUrl());
                    break;
                default:
                    break;
            }
        }
    }


}
