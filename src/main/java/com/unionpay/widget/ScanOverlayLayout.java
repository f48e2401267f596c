/*
 * Builds the card-scan overlay drawn over the camera preview. Half-transparent side strips plus
 * top and bottom bands surround a clear frame image. Below them sit a white prompt panel and a
 * flashlight panel. A scan line slides down inside the frame. The constructor writes the frame,
 * scan line, offset, padding rect, layout params and animation into the shared
 * UPCameraScanpanPreview, which starts the animation elsewhere. onLayout re-inserts the scan line
 * just above the frame, and drawChild clips its drawing to the frame.
 */
package com.unionpay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

final class ScanOverlayLayout extends RelativeLayout {

    public ScanOverlayLayout(UPCameraScanpanPreview upCameraScanpanPreview,
            Context context) {
        super(context);
        preview = upCameraScanpanPreview;
        preview.setContext(context);
        // Each side strip is exactly maskmargin wide. For example, screen width 1080 and margin
        // 100 give scanWidth 880 and strips of (1080 - 880) / 2 = 100 px.
        int maskmargin = this.getResources().getDimensionPixelSize(
                R.dimen.padding_34); // 左右留出的间距
        RelativeLayout pl = new RelativeLayout(getContext());
        RelativeLayout pr = new RelativeLayout(getContext());
        pr.setBackgroundColor(this.getResources().getColor(
                R.color.scancard_bgcolor));
        pr.setAlpha(0.5f);
        RelativeLayout pu = new RelativeLayout(getContext());
        pu.setBackgroundColor(this.getResources().getColor(
                R.color.scancard_bgcolor));
        pu.setAlpha(0.5f);
        int scanWidth = DeviceInfo.getScreenWidth() - maskmargin * 2;
        RelativeLayout.LayoutParams upLayoutParams = new RelativeLayout.LayoutParams(
                (DeviceInfo.getScreenWidth() - scanWidth) / 2,
                DeviceInfo.getScreenHeight());
        // -1 is RelativeLayout.TRUE for rules that take no anchor view.
        upLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        pl.addView(pu, upLayoutParams);
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
                (DeviceInfo.getScreenWidth() - scanWidth) / 2,
                DeviceInfo.getScreenHeight());
        rlparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        pl.addView(pr, rlparams);

        RelativeLayout status = new RelativeLayout(getContext());
        status.setBackgroundColor(this.getResources().getColor(
                R.color.scancard_bgcolor));
        status.setAlpha(0.5f);
        // The top band is one eighth of the screen height, for example 240 px on a 1920 px screen.
        RelativeLayout.LayoutParams code = new RelativeLayout.LayoutParams(
                scanWidth, DeviceInfo.getScreenHeight() / 8);
        code.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        code.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        pl.addView(status, code);
        // Measured by hand so its height is known now, before any layout pass, for the offset
        // below.
        status.measure(MeasureSpec.makeMeasureSpec(scanWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(code.height, MeasureSpec.EXACTLY));

        preview.previewIcon = new ImageView(getContext());
        preview.previewIcon.setImageResource(R.drawable.preview_frame);
        preview.previewIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The frame height is 0.7 of its width, for example 880 gives 616 px.
        RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(
                scanWidth, (int) (scanWidth * 0.7));
        ivlp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Ids 1, 2 and 3 (frame, lower band, flashlight panel) are only the anchors for the BELOW
        // and ABOVE rules in this layout.
        preview.previewIcon.setId(1);
        pl.addView(preview.previewIcon, ivlp);
        // The offset equals the top band height, and the frame's top margin is set to it so the
        // frame sits directly under the band.
        preview.offset = status.getMeasuredHeight();
        ivlp.topMargin = preview.offset;

        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setBackgroundColor(this.getResources().getColor(
                R.color.scancard_bgcolor));
        rl.setAlpha(0.5f);
        // The band below the frame reuses the offset, so it matches the top band's height.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                scanWidth, preview.offset);
        rlp.addRule(RelativeLayout.BELOW, 1);
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rl.setId(2);
        pl.addView(rl, rlp);

        // 提示部分
        RelativeLayout prompt = new RelativeLayout(getContext());
        prompt.setBackgroundColor(this.getResources().getColor(R.color.white));
        prompt.setGravity(Gravity.CENTER_HORIZONTAL);
        UPTextView promptText = new UPTextView(getContext());
        promptText.setText((LocalStrings.getString("text_card_scan")));
        promptText.setTextAppearance(getContext(), R.style.UPText_Small_Black);
        promptText.setGravity(Gravity.CENTER_HORIZONTAL);
        promptText.setPadding(0, maskmargin, 0, 0);
        // aa is the screen height left after the frame, padding_88 and the status bar. Subtracting
        // both bands and halving gives da, the shared height of the prompt and flashlight panels.
        // For example, (1920 - 616 - 200 - 60) = 1044, then (1044 - 480) / 2 = 282, with casts
        // truncating.
        int aa = (int) (DeviceInfo.getScreenHeight()
                - scanWidth
                * 0.7
                - this.getResources().getDimensionPixelSize(
                        R.dimen.padding_88) - preview.getStatusBarHeight());
        int da = (int) (((int) (aa)) - preview.offset * 2) / 2;
        RelativeLayout.LayoutParams promptPara = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, da);
        promptPara.addRule(RelativeLayout.ABOVE, 3);
        promptPara.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        prompt.addView(promptText);

        // 闪光灯
        preview.flashlightIcon = new ImageView(this.getContext());
        Drawable closeLightDrawable = this.getResources().getDrawable(
                R.drawable.nolight_img);
        preview.flashlightIcon.setImageDrawable(closeLightDrawable);
        // The flashlight icon forwards taps to preview.toggleFlash.
        preview.flashlightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                preview.toggleFlash();
            }
        });
        RelativeLayout flashLightContainer = new RelativeLayout(getContext());
        flashLightContainer.setBackgroundColor(this.getResources().getColor(
                R.color.white));
        flashLightContainer.setGravity(Gravity.CENTER);
        flashLightContainer.addView(preview.flashlightIcon);
        flashLightContainer.setId(3);
        RelativeLayout.LayoutParams flashLightParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, da);
        flashLightParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

        promptPara.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        pl.addView(prompt, promptPara);
        pl.addView(flashLightContainer, flashLightParam);

        addView(pl, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // 扫描线
        preview.scanLine = new ImageView(getContext());
        preview.scanLine.setImageResource(R.drawable.preview_scan_line);
        preview.scanLine.setScaleType(ImageView.ScaleType.FIT_XY);

        // previewRect receives the scan-line drawable's padding. The line is narrowed by the left
        // and right padding. The animation travels scanWidth less the top and bottom padding,
        // repeats forever, and takes 3000 ms per pass. The line is not added here; onLayout
        // inserts it.
        preview.previewRect = new Rect();
        preview.scanLine.getDrawable().getPadding(preview.previewRect);
        preview.layoutParams = new RelativeLayout.LayoutParams(scanWidth
                - preview.previewRect.left - preview.previewRect.right,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        preview.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        preview.layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        preview.scanAnimation = new TranslateAnimation(0, 0, 0,
                scanWidth - preview.previewRect.top - preview.previewRect.bottom);
        preview.scanAnimation.setRepeatCount(Animation.INFINITE);
        preview.scanAnimation.setDuration(3000);
    }

    // 把scanLine 这个view的绘制区域强制设置在previewIcon的内部
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret;
        if (child == preview.scanLine) {
            // Saving and then restoring to the saved count keeps the clip from leaking onto
            // children drawn later.
            int save = canvas.save();
            canvas.clipRect(preview.previewIcon.getLeft(),
                    preview.previewIcon.getTop(), preview.previewIcon.getRight(),
                    preview.previewIcon.getBottom());
            ret = super.drawChild(canvas, child, drawingTime);
            canvas.restoreToCount(save);
        } else {
            ret = super.drawChild(canvas, child, drawingTime);
        }
        return ret;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when bounds change. The top margin puts the line one drawable height above the
        // frame, so the clipped line enters from the frame's top edge. Index 0 draws it beneath
        // the other children, and addViewInLayout adds it without asking for another layout.
        // Removing it first keeps it from being added twice.
        if (changed) {
            removeView(preview.scanLine);
            preview.layoutParams.topMargin = preview.previewIcon.getTop()
                    - preview.scanLine.getDrawable()
                            .getIntrinsicHeight();
            addViewInLayout(preview.scanLine, 0,
                    preview.layoutParams);
        }
    }

    final UPCameraScanpanPreview preview;
}
