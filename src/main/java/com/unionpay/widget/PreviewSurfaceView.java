/*
 * A SurfaceView that gives UPCameraScanpanPreview its camera preview surface. It stores its holder
 * in the preview's surfaceHolder. Through the holder callbacks it binds the preview's camera to
 * the surface and, unless paused, starts preview, autofocus and the scan-line animation. On
 * destroy it clears surfaceReady. All state lives in the shared preview fields.
 */
package com.unionpay.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

final class PreviewSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {

    public PreviewSurfaceView(UPCameraScanpanPreview upCameraScanpanPreview,
            Context context) {
        super(context);
        preview = upCameraScanpanPreview;
        // Published before the callback is added so surfaceChanged can read it from the preview.
        this.preview.surfaceHolder = this.getHolder();
        this.preview.surfaceHolder.addCallback(this);
        // Push-buffer type is what camera preview needed on older Android; newer releases set it
        // automatically and ignore this call.
        this.preview.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @SuppressWarnings({ "deprecation", "deprecation" })
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        if (this.preview.surfaceHolder.getSurface() == null) {
            return;
        }

        // Stops any running preview before re-binding the display. The exception is ignored
        // because the camera may not be previewing yet.
        try {
            if (preview.camera != null) {
                preview.camera.stopPreview();
            }
        } catch (Exception e) {
        }

        try {
            if (preview.camera != null) {
                this.preview.camera.setPreviewDisplay(this.preview.surfaceHolder);
                // surfaceReady is set even while paused, so it records only that the surface is
                // bound.
                preview.camera.setOneShotPreviewCallback(this.preview.previewCallback);
                preview.surfaceReady = true;
                // Preview, autofocus, scan animation and the previewing flag are started together,
                // and only when not paused.
                if (preview.paused != true) {
                    preview.camera.startPreview();
                    this.preview.camera
                            .autoFocus(this.preview.autoFocusCallback);
                    this.preview.scanLine
                            .startAnimation(this.preview.scanAnimation);
                    preview.previewing = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (preview.listener != null) {
                if (preview.camera != null) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (this.preview.camera != null) {
                this.preview.camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.preview.listener != null) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Marks the surface unusable; the camera itself is left untouched here.
        this.preview.surfaceReady = false;
    }

    final UPCameraScanpanPreview preview;
}
