/*
 * Implements a two-way exchange with the com.microsoft.bing.torque and com.microsoft.cortana
 * packages. Outgoing text goes out only after the receiver's installed signature matches its
 * allow-list. It is encrypted by a native routine and put in a broadcast intent addressed to the
 * receiver, together with a PendingIntent naming this app. Incoming intents take the reverse path:
 * the sender package is read from that PendingIntent and its signature is checked the same way.
 * The payload is then natively decrypted, decoded as UTF-8 and parsed into a TorqueMessage. Each
 * failed check stops processing and is reported as a return code.
 */
package com.microsoft.bing.torque.openapisdk.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.bing.torque.openapisdk.Constants;
import com.microsoft.bing.torque.openapisdk.Constants$ReturnCodeEnum;
import com.microsoft.bing.torque.openapisdk.SenderVerifier;
import com.microsoft.bing.torque.openapisdk.schema.ProcessedResult;
import com.microsoft.bing.torque.openapisdk.schema.TorqueMessage;

public class TorqueApiImpl implements ITorqueApi {
    /**
     * Used for package and signature lookups and for creating and sending intents; it is stored as
     * given, with no null check.
     */
    private Context context;
    private static final String LOG_TAG = TorqueApiImpl.class.getName();

    /**
     * Both native methods come from the library loaded in the static block, which runs during
     * class initialization, before any instance can call them.
     */
    private native byte[] thirdPartyReceiveDecrypt(byte[] bArr);

    private native byte[] thirdPartySendEncrypt(byte[] bArr);

    static {
        System.loadLibrary("TORQUE_OPENAPI_NDK");
    }

    public TorqueApiImpl(Context context) {
        this.context = context;
    }

    @Override // com.microsoft.bing.torque.openapisdk.api.ITorqueApi
    public String getSDKVersion() {
        return "2.0";
    }

    @Override // com.microsoft.bing.torque.openapisdk.api.ITorqueApi
    public final ProcessedResult processReceivedMessage(Intent intent) {
        ProcessedResult processedResult = new ProcessedResult();
        if (intent == null) {
            processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedIntentIsNull);
        } else {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedIntentBundleIsNull);
            } else {
                String senderPackage = SenderVerifier.getSenderPackage(intent);
                // An empty package name is treated the same as no package.
                if (senderPackage == null || senderPackage.equals("")) {
                    processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNull);
                    return processedResult;
                } else if (senderPackage.equals("com.microsoft.bing.torque")) {
                    // Null here means no installed app with that package name yielded a signature
                    // hash.
                    String senderSignature = SenderVerifier.getSenderSignature(this.context, "com.microsoft.bing.torque");
                    if (senderSignature == null) {
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNotInstalled);
                        return processedResult;
                    } else if (!SenderVerifier.isOfficialSignature(senderSignature, Constants.TORQUE_SIGNATURES)) {
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNotOfficial);
                        return processedResult;
                    }
                } else if (!senderPackage.equals("com.microsoft.cortana")) {
                    processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsInvalidSender);
                    return processedResult;
                } else {
                    String senderSignature2 = SenderVerifier.getSenderSignature(this.context, "com.microsoft.cortana");
                    if (senderSignature2 == null) {
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNotInstalled);
                        return processedResult;
                    } else if (!SenderVerifier.isOfficialSignature(senderSignature2, Constants.CORTANA_SIGNATURES)) {
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNotOfficial);
                        return processedResult;
                    }
                }
                // The payload is read from the ByteArrayExtra key, the same key sendMessage
                // writes, and it must be a byte array for the cast to hold.
                byte[] bArrThirdPartyReceiveDecrypt = thirdPartyReceiveDecrypt((byte[]) extras.getSerializable("ByteArrayExtra"));
                if (bArrThirdPartyReceiveDecrypt == null || bArrThirdPartyReceiveDecrypt.length == 0) {
                    processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorDecryptedReceivedMessageIsEmpty);
                } else {
                    String str;
                    try {
                        // A decoding failure is reported with the same code as an empty
                        // decryption.
                        str = new String(bArrThirdPartyReceiveDecrypt, "UTF8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.ErrorDecryptedReceivedMessageIsEmpty);
                        return processedResult;
                    }
                    TorqueMessage torqueMessage = new TorqueMessage();
                    // When the parser returns anything other than Succeed, its code is passed
                    // through unchanged.
                    Constants$ReturnCodeEnum returnCodeEnumParseJson = torqueMessage.parseJson(str);
                    if (returnCodeEnumParseJson.equals(Constants$ReturnCodeEnum.Succeed)) {
                        processedResult.setTorqueMessage(torqueMessage);
                        processedResult.setSenderPackageName(senderPackage);
                        processedResult.setReturnCodeEnum(Constants$ReturnCodeEnum.Succeed);
                    } else {
                        processedResult.setReturnCodeEnum(returnCodeEnumParseJson);
                    }
                }
            }
        }
        return processedResult;
    }

    @Override // com.microsoft.bing.torque.openapisdk.api.ITorqueApi
    public final Constants$ReturnCodeEnum sendMessage(String str, String str2) {
        if (str != null && !str.equals("")) {
            if (str.equals("com.microsoft.bing.torque")) {
                String senderSignature = SenderVerifier.getSenderSignature(this.context, "com.microsoft.bing.torque");
                if (senderSignature == null) {
                    return Constants$ReturnCodeEnum.ErrorMessageReceiverIsNotInstalled;
                }
                if (!SenderVerifier.isOfficialSignature(senderSignature, Constants.TORQUE_SIGNATURES)) {
                    return Constants$ReturnCodeEnum.ErrorMessageReceiverIsNotOfficial;
                }
            } else if (!str.equals("com.microsoft.cortana")) {
                return Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsInvalidSender;
            } else {
                String senderSignature2 = SenderVerifier.getSenderSignature(this.context, "com.microsoft.cortana");
                if (senderSignature2 == null) {
                    return Constants$ReturnCodeEnum.ErrorMessageReceiverIsNotInstalled;
                }
                if (!SenderVerifier.isOfficialSignature(senderSignature2, Constants.CORTANA_SIGNATURES)) {
                    return Constants$ReturnCodeEnum.ErrorMessageReceiverIsNotOfficial;
                }
            }
            // The text is checked only after the receiver passes, so a bad receiver is reported
            // even when the text is null.
            if (str2 == null) {
                return Constants$ReturnCodeEnum.ErrorMessageToBeSentIsNull;
            }
            byte[] bArrThirdPartySendEncrypt = thirdPartySendEncrypt(str2.getBytes());
            if (bArrThirdPartySendEncrypt.length == 0) {
                return Constants$ReturnCodeEnum.ErrorEncryptMessageToToBeSentFailed;
            }
            Intent intent = new Intent("com.microsoft.bing.torque.openapi.Intent.ACTION_THIRD_PARTY_SEND_TO_TORQUE");
            Bundle bundle = new Bundle();
            bundle.putSerializable("ByteArrayExtra", bArrThirdPartySendEncrypt);
            // Wraps an empty intent for this app's own package, so the receiver can recover this
            // package name through getSenderPackage. The flags are FLAG_UPDATE_CURRENT (134217728)
            // and FLAG_IMMUTABLE (67108864).
            PendingIntent activity = PendingIntent.getActivity(this.context, 0, new Intent().setPackage(this.context.getPackageName()), 134217728 | 67108864);
            bundle.putParcelable("SenderPendingIntent", activity);
            intent.putExtras(bundle);
            // setPackage limits delivery of the broadcast to the named receiver package.
            intent.setPackage(str);
            this.context.sendBroadcast(intent);
            return Constants$ReturnCodeEnum.Succeed;
        }
        return Constants$ReturnCodeEnum.ErrorReceivedMessageSenderIsNull;
    }
}
