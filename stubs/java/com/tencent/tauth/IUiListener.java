/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.tauth; not served). It records each share it is
 * given and hands it to a QQ client when one is installed; without one it reports an error.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
