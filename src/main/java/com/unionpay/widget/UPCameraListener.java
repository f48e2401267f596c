package com.unionpay.widget;

import com.unionpay.ui.PreviewFrame;

/**
 * 相机监听器接口
 */
public interface UPCameraListener {

    /**
     * 预览出错时被调用
     */
    void onError();

    /**
     * 回传结果时被调用
     * 
     * @param frame 结果数据
     */
    void onResult(PreviewFrame frame);
}
