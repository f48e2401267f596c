/*
 * Contract for the messaging SDK: report its version, validate and decode a received intent, and
 * send text to a named package.
 */
package com.microsoft.bing.torque.openapisdk.api;

import android.content.Intent;

import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;
import com.microsoft.bing.torque.openapisdk.schema.ProcessedResult;

public interface ITorqueApi {
    String getSDKVersion();

    ProcessedResult processReceivedMessage(Intent intent);

    Constants$ReturnCodeEnum sendMessage(String str, String str2);
}
