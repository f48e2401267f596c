/*
 * Dispatches messages posted to the main looper. Code 1 re-uploads the stored token when one
 * exists. Separately, a PushAction in obj whose type equals the service's current push type is
 * routed by its key to token or payload handling.
 */
package com.unionpay.push;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unionpay.push.model.PushAction;

final class PushActionHandler extends Handler {
    final UPPushService service;
    
    PushActionHandler(UPPushService service, Looper l) {
        super(l);
        this.service = service;
    }
    
    @Override
    public final void handleMessage(final Message paramMessage) {
        if (paramMessage.what == 1 && service.token != null) {
            service.uploadDeviceToken(service.token);
        }
        PushAction pushAction = (PushAction) paramMessage.obj;
        // Actions from any provider other than the active pushType are dropped. An obj that is not
        // a PushAction would throw at the cast above.
        if (pushAction != null && pushAction.getType() == service.pushType) {
            if ("token".equals(pushAction.getKey())) {
                service.onTokenReceived(pushAction.getContent());
            } else if ("push".equals(pushAction.getKey())) {
                service.onPushPayload(pushAction.getContent());
            }
        }
    }
}
