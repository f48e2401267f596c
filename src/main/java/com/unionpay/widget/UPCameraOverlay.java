/*
 * Builds the scanning overlay shown over a camera preview and stores its parts on the shared
 * preview object: the square frame image, the scan line view, its layout params, its padding rect
 * and its repeating animation. The frame is centered, and its side is the screen width minus the
 * padding on both sides. A translucent bar at the bottom holds the tip text and a help link. The
 * scan line is attached in onLayout rather than in the constructor, just above the frame, and
 * drawChild clips it to the frame's bounds so it shows only inside the frame.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

/**
 * 相机覆盖层
 */
final class UPCameraOverlay extends RelativeLayout {
    final UPCameraPreview preview;

    /**
     * Instantiates a new uPCamera overlay.
     * 
     * @param p 相机预览
     * @param context 上下文
     */
    public UPCameraOverlay(UPCameraPreview p, Context context) {
        super(context);
        preview = p;
        // The help click listener later starts its activity from this context.
        preview.appContext = context;
        int padding = getResources().getDimensionPixelSize(
                R.dimen.padding_34);

        // Preview Light Layer
        RelativeLayout lightLayer = new RelativeLayout(getContext());
        preview.lightView = new ImageView(getContext());
        preview.lightView.setImageResource(R.drawable.preview_frame);
        preview.lightView.setScaleType(ImageView.ScaleType.FIT_XY);
        // For example, a 1080 px wide screen with padding_34 at 40 px gives a 1000 x 1000 frame.
        int size = DeviceInfo.getScreenWidth() - padding * 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lightLayer.addView(preview.lightView, lp);

        // Bottom Transparent Layer
        RelativeLayout lowerLayer = new RelativeLayout(getContext());
        lowerLayer.setBackgroundColor(0xcc000000);
        lowerLayer.setPadding(0, padding, 0, padding);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        lightLayer.addView(lowerLayer, lp3);

        // Tip and help text
        LinearLayout readHelpll = new LinearLayout(getContext());
        lowerLayer.addView(readHelpll);
        // addView gave the layout default RelativeLayout params, which are edited here and set
        // back.
        LayoutParams readParams = (LayoutParams) readHelpll.getLayoutParams();
        readParams.width = LayoutParams.WRAP_CONTENT;
        readParams.height = LayoutParams.WRAP_CONTENT;
        readParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        readHelpll.setLayoutParams(readParams);
        readHelpll.setOrientation(LinearLayout.HORIZONTAL);
        UPTextView tip = new UPTextView(getContext());
        tip.setText(LocalStrings.getString("tip_scan"));
        tip.setTextAppearance(getContext(), R.style.UPText_Medium_DPGray);
        // Called after setTextAppearance so that 15 sp replaces the style's text size.
        tip.setTextSize(15);
        readHelpll.addView(tip);
        UPTextView readHelp = new UPTextView(getContext());
        readHelp.setText(LocalStrings.getString("qr_help"));
        readHelp.setTextAppearance(getContext(), R.style.UPText_Medium_LtBlue);
        readHelp.setTextSize(15);
        readHelpll.addView(readHelp);
        // The params object attached with the view is changed in place, and the margin takes
        // effect at the next layout.
        LinearLayout.LayoutParams rhlp = (LinearLayout.LayoutParams) readHelp.getLayoutParams();
        rhlp.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.padding_10);
        readHelp.setOnClickListener(new QrHelpClickListener(this));
        addView(lightLayer, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Scan Line Layer
        preview.scanLineView = new ImageView(getContext());
        preview.scanLineView.setImageResource(R.drawable.preview_scan_line);
        preview.scanLineView.setScaleType(ImageView.ScaleType.FIT_XY);
        preview.previewRect = new Rect();
        // getPadding fills previewRect with the scan line drawable's padding, which trims the
        // line's width here and its travel distance below.
        preview.scanLineView.getDrawable().getPadding(preview.previewRect);
        preview.layoutParams = new RelativeLayout.LayoutParams(size
                - preview.previewRect.left - preview.previewRect.right,
                LayoutParams.WRAP_CONTENT);
        preview.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        preview.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Scan Line animation
        preview.scanAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, size
                        - preview.previewRect.top - preview.previewRect.bottom);
        // The line moves down by size minus the top and bottom padding, for example 1000 - 10 - 10
        // = 980 px, over 3000 ms, repeating until stopped.
        preview.scanAnimation.setRepeatCount(Animation.INFINITE);
        preview.scanAnimation.setDuration(3000);
    }

    @Override
    protected final boolean drawChild(Canvas canvas, View child, long time) {
        if (child == preview.scanLineView) {
            // Saving and restoring around the clip keeps it from affecting the other children.
            int save = canvas.save();
            // Clip by preview bound
            canvas.clipRect(preview.lightView.getLeft(),
                    preview.lightView.getTop(), preview.lightView.getRight(),
                    preview.lightView.getBottom());
            boolean ret = super.drawChild(canvas, child, time);
            canvas.restoreToCount(save);
            return ret;
        }
        return super.drawChild(canvas, child, time);
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The line is detached and re-added only when the layout changed, since the frame's top
        // may have moved.
        if (changed) {
            removeView(preview.scanLineView);
            // Puts the line's bottom at the frame's top: a frame top of 300 and a 20 px tall line
            // give topMargin 280, and the clip hides the line until it moves into the frame.
            preview.layoutParams.topMargin = 0
                    - preview.scanLineView.getDrawable().getIntrinsicHeight()
                    + preview.lightView.getTop();
            // addViewInLayout attaches the line without requesting another layout pass, and index
            // 0 makes it draw before the other children.
            this.addViewInLayout(preview.scanLineView, 0, preview.layoutParams);
        }
    }
}
