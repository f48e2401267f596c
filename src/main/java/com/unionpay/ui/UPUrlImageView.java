package com.unionpay.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.unionpay.io.HttpClient;
import com.unionpay.utils.CacheUtils;
import com.unionpay.utils.UPUtils;

import java.io.IOException;

/**
 * 支持网络地址加载图片的ImageView
 * 
 */
public class UPUrlImageView extends ImageView {
    /**
     * 图片加载状态监听接口
     */
    ImageLoadListener listener;

    /**
     * 加载的图片url
     */
    String url;

    /**
     * 加载图片时默认显示的图片
     */
    private Drawable defaultDrawable;

    /**
     * 图片加载过程中使用的宽高,如果为-1则使用原始宽高
     */
    int width = -1, height = -1;

    /**
     * 是是否真的图片已经显示
     */
    boolean imageSet = false;

    /**
     * 缓存模式,0：无缓存，1：有缓存，2：有缓存，5分钟后刷新缓存,默认为2
     */
    int cacheMode = 2;

    public UPUrlImageView(Context context) {
        this(context, null);
    }

    public UPUrlImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置默认显示的图片
     */
    public final void setDefaultImage() {
        defaultDrawable = getResources().getDrawable(2130837510);
        if (!imageSet) {
            setImageDrawable(defaultDrawable);
        }
    }

    /**
     * 设置默认显示的图片
     * 
     * @param defaultDrawable
     */
    public final void setDefaultDrawable(Drawable defaultDrawable) {
        this.defaultDrawable = defaultDrawable;
        if (!imageSet) {
            setImageDrawable(this.defaultDrawable);
        }
    }

    /**
     * 
     * 设置图片加载监听器
     * 
     * @param listener
     */
    public final void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 
     * 加载图片
     * 
     * @param url
     */
    public final void loadUrl(String url) {
        String trim = url.trim();
        // Reloads when the URL differs (case-insensitive), when no real image has been shown, or
        // always when caching is off. The raw url is compared but the trimmed one is stored, so a
        // URL with spaces never counts as a match.
        if (!url.equalsIgnoreCase(this.url) || !imageSet || 0 == cacheMode) {
            Drawable drawable = defaultDrawable;

            // 有缓存
            if (0 != cacheMode) {
                // 先从缓存取得
                Bitmap bitmap = CacheUtils.getCachedBitmap(trim);
                // Scaling is requested whenever either dimension is set; a missing cached bitmap
                // is passed to the scaler as well.
                if (-1 != width || -1 != height) {
                    bitmap = UPUtils.getScaledBitmap(bitmap, width, height,
                            false);
                }
                // 取得缓存成功
                if (null != bitmap) {
                    drawable = new BitmapDrawable(getResources(), bitmap);
                    // 设置drawable
                    if (1 == cacheMode) {
                        setImageDrawable(drawable);
                        this.url = trim;
                        return;
                    } else {
                        // 如果缓存时间大于5分钟刷新
                        long modify = CacheUtils.getCacheTime(trim);
                        // Mode 2 reuses a cache entry younger than 300000 ms (5 * 60 * 1000);
                        // older entries are shown and then refetched.
                        if (System.currentTimeMillis() - modify < 5 * 60 * 1000) {
                            setImageDrawable(drawable);
                            this.url = trim;
                            return;
                        }
                    }
                }
            }

            // 设置默认drawable
            setImageDrawable(drawable);
            this.url = trim;
            // Must come after setImageDrawable, or the placeholder would be taken as the loaded
            // image and block a later reload of the same URL.
            this.imageSet = false;
            try {
                HttpClient.fetch(new UrlImageLoadTask(this, trim), true, new String[0]);
            } catch (IOException e) {
                // Only a failure to start the fetch is reported here; failures after that are
                // handled by the load task.
                if (null != listener) {
                    listener.onLoadFailed();
                }

            }
        }
    }

    /**
     * 
     * 设置缓存模式
     * 
     * @param cacheMode
     *            0：无缓存，1：有缓存，2：有缓存，5分钟后刷新缓存
     */
    public final void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    /**
     * 
     * 设置图片加载宽度
     * 
     * @param width
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    /**
     * 
     * 设置图片加载高度
     * 
     * @param height
     */
    public final void setHeight(int height) {
        this.height = height;
    }

    protected void onDetachedFromWindow() {
        // Dropping the listener on detach stops callbacks into the owner once the view is gone.
        listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageSet = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Any drawable, including null or the placeholder, marks the image as set; loadUrl clears
        // the flag after showing the placeholder.
        imageSet = true;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageSet = true;
    }
}
