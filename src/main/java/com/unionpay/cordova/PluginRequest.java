package com.unionpay.cordova;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;

/**
 * One plug-in call, handed from the Cordova thread to the plug-in's handler on the UI thread.
 */
final class PluginRequest {
    /**
     * All fields are final, so the UI thread sees them fully set once the request is handed over.
     */
    final CordovaPlugin plugin;
    final String action;
    final CordovaArgs args;
    final CallbackContext callback;

    PluginRequest(CordovaPlugin plugin, String action, CordovaArgs args, CallbackContext callback) {
        this.plugin = plugin;
        this.action = action;
        this.args = args;
        this.callback = callback;
    }
}
