/*
 * Asks the camera for one preview callback through the preview's shared callback, but only while a
 * camera exists, preview is running and the surface is ready; otherwise the request does nothing.
 */
package com.unionpay.widget;

/**
 * 当相机预览和界面都准备好时请求一次预览回调
 */
public final class PreviewRequester implements PreviewRequest {
    final UPCameraPreview preview;

    /**
     * Instantiates a new preview requester.
     * 
     * @param p 相机预览
     */
    public PreviewRequester(UPCameraPreview p) {
        preview = p;
    }

    @Override
    public final void requestPreview() {
        if (preview.camera != null && preview.previewing
                && preview.surfaceReady) {
            preview.camera.setOneShotPreviewCallback(preview.previewCallback);
        }
    }
}
