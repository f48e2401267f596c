package com.unionpay.widget;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

final class UPCameraSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
    final UPCameraPreview preview;

    /**
     * Instantiates a new camera surface view. 创建新实例
     * 
     * @param p 相机预览
     * @param ctx 上下文
     */
    public UPCameraSurfaceView(UPCameraPreview p, Context ctx) {
        super(ctx);
        preview = p;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        preview.surfaceHolder = getHolder();
        preview.surfaceHolder.addCallback(this);
        // Push-buffer type is set because the camera preview fills this surface directly.
        preview.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w,
            int h) {
        // Does nothing until a surface exists.
        if (preview.surfaceHolder.getSurface() == null) {
            return;
        }

        // Stop preview before making changes
        try {
            if (preview.camera != null) {
                // The preview is stopped before it is reconfigured. Failures are ignored, for
                // example when the preview was not running.
                preview.camera.stopPreview();
            }
        } catch (Exception e) {
        }

        // Start preview with new settings
        try {
            if (preview.camera != null) {
                preview.camera.setPreviewDisplay(preview.surfaceHolder);
                preview.camera.setOneShotPreviewCallback(preview.previewCallback);
                // The surface is marked ready even when paused, so a later resume or a preview
                // request can go ahead.
                preview.surfaceReady = true;
                // While paused, the preview, autofocus and scan animation are not started.
                if (!preview.paused) {
                    preview.camera.startPreview();
                    preview.camera.autoFocus(preview.autoFocusCallback);
                    preview.scanLineView.startAnimation(preview.scanAnimation);
                    preview.previewing = true;
                }
            }
        } catch (Exception e) {
            // We cannot support the camera, notifying listener
            e.printStackTrace();
            // Reports an error only if a camera is still present.
            if (preview.listener != null && preview.camera != null) {
                preview.listener.onError();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        try {
            if (preview.camera != null) {
                preview.camera.setPreviewDisplay(holder);
            }
        } catch (Exception e) {
            // We cannot support the camera, notifying listener
            e.printStackTrace();
            if (preview.listener != null) {
                preview.listener.onError();
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed, mark it as not ready.
        preview.surfaceReady = false;
    }
}
