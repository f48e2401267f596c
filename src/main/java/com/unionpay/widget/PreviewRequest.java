package com.unionpay.widget;

/**
 * 预览回调请求
 */
public interface PreviewRequest {
    
    /**
     * 请求一次预览回调
     */
    void requestPreview();
}
