package com.unionpay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.unionpay.R;
import com.unionpay.utils.BitmapMemoryCache;
import com.unionpay.utils.UPUtils;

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

    /** Loader shared by all views that load through loadImage/loadUrl(String), on the memory cache. */
    private static ImageLoader sharedLoader;

    /** Colour drawn over the image (0: none) and the radius of its rounded corners in pixels. */
    private int maskColor, cornerRadius;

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
        defaultDrawable = getResources().getDrawable(R.drawable.default_image);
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

    /** The default image from a resource, shown until an image is set. */
    public final void setDefaultImageResource(int resId) {
        setDefaultDrawable(getResources().getDrawable(resId));
    }

    /** The scale type the default image (and the loaded one) is drawn with. */
    public final void setDefaultScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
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
                Bitmap bitmap = BitmapMemoryCache.getInstance().getBitmap(trim);
                // Scaling is requested whenever either dimension is set.
                if (null != bitmap && (-1 != width || -1 != height)) {
                    bitmap = UPUtils.getScaledBitmap(bitmap, width, height,
                            false);
                }
                // 取得缓存成功: the memory cache lives as long as the process, so it is fresh
                if (null != bitmap) {
                    setImageDrawable(new BitmapDrawable(getResources(), bitmap));
                    this.url = trim;
                    return;
                }
            }

            // 设置默认drawable
            setImageDrawable(drawable);
            // Must come after setImageDrawable, or the placeholder would be taken as the loaded
            // image and block a later reload of the same URL.
            this.imageSet = false;
            if (null == sharedLoader) {
                sharedLoader = new ImageLoader(Volley.newRequestQueue(getContext().getApplicationContext()),
                        BitmapMemoryCache.getInstance());
            }
            loadUrl(trim, sharedLoader);
        }
    }

    /**
     * Loads url with the given loader; the image shows when it arrives, the default stays on failure.
     */
    public final void loadUrl(final String url, ImageLoader loader) {
        this.url = url;
        loader.get(url, new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // a late answer for a URL this view no longer shows is dropped
                if (null != response.getBitmap() && url.equals(UPUrlImageView.this.url)) {
                    setImageBitmap(response.getBitmap());
                }
            }

            public void onErrorResponse(VolleyError error) {
                if (null != listener) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    public final void loadImage(String url, int defaultRes) {
        loadImage(url, defaultRes, null);
    }

    /**
     * Shows defaultRes (0: none) with the given scale type (null: unchanged), then loads url unless
     * it is empty.
     */
    public final void loadImage(String url, int defaultRes, ScaleType scaleType) {
        if (null != scaleType) {
            setScaleType(scaleType);
        }
        if (0 != defaultRes) {
            defaultDrawable = getResources().getDrawable(defaultRes);
        }
        if (TextUtils.isEmpty(url)) {
            this.url = null;
            setImageDrawable(defaultDrawable);
        } else {
            loadUrl(url);
        }
    }

    /** Sets the view up as a badge: nothing shows until its image arrives, fitted into the view. */
    public final void configureAsBadge() {
        defaultDrawable = null;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Forgets the shown URL, so that the next load fetches again. */
    public final void reset() {
        url = null;
        imageSet = false;
    }

    public final void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    public final void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            Path clip = new Path();
            clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius,
                    Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
        if (0 != maskColor) {
            canvas.drawColor(maskColor);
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
