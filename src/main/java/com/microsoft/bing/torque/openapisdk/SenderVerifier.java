/*
 * Static helpers that identify and vet the other app in an exchange. getSenderPackage reads the
 * package that created the PendingIntent carried in an incoming intent's extras.
 * getSenderSignature looks up an installed package and hashes its signing certificate with md5Hex,
 * and isOfficialSignature checks that hash against an allow-list. Callers chain them in that order
 * and treat a null from either lookup as a failure before comparing.
 */
package com.microsoft.bing.torque.openapisdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SenderVerifier {
    private static final String LOG_TAG = SenderVerifier.class.getName();

    /**
     * Scans installed apps for an exact package-name match, then returns the MD5 hex of the first
     * signature whose hash is non-empty. It returns null for a null context or PackageManager, for
     * a package that isn't installed, or when every hash came back empty.
     */
    public static String getSenderSignature(Context context, String str) {
        if (context == null || context.getPackageManager() == null) {
            return null;
        }
        for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
            if (applicationInfo.packageName.equals(str)) {
                try {
                    // Flag 64 is PackageManager.GET_SIGNATURES, which makes the returned
                    // PackageInfo fill in its signatures array.
                    for (Signature signature : context.getPackageManager().getPackageInfo(applicationInfo.packageName, 64).signatures) {
                        String strMd5Hex = md5Hex(signature.toByteArray());
                        if (!strMd5Hex.equals("")) {
                            return strMd5Hex;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.toString();
                }
            }
        }
        return null;
    }

    /**
     * Returns the creator package of the PendingIntent stored under the SenderPendingIntent key,
     * as IntentSender.getTargetPackage reports it. It returns null when the intent, its extras,
     * the parcelable or that package is absent.
     */
    public static String getSenderPackage(Intent intent) {
        String targetPackage = null;
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                PendingIntent pendingIntent = (PendingIntent) extras.getParcelable("SenderPendingIntent");
                if (pendingIntent != null && pendingIntent.getIntentSender() != null && pendingIntent.getIntentSender().getTargetPackage() != null) {
                    targetPackage = pendingIntent.getIntentSender().getTargetPackage();
                }
            }
        }
        return targetPackage;
    }

    /**
     * Each digest byte becomes two lowercase hex digits, high nibble first, so an MD5 result is 32
     * characters long. If MD5 is unavailable, the error is logged and an empty string is returned.
     */
    public static final String md5Hex(byte[] bArr) {
        char[] cArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bArr);
            byte[] bArrDigest = messageDigest.digest();
            int length = bArrDigest.length;
            char[] cArr2 = new char[length * 2];
            int i = 0;
            for (int i2 = 0; i2 < length; i2++) {
                byte b = bArrDigest[i2];
                int i3 = i + 1;
                // For byte -89 (0xA7), (b >>> 4) & 15 is 10, giving 'a', and b & 15 is 7, giving
                // '7'.
                cArr2[i] = cArr[(b >>> 4) & 15];
                i = i3 + 1;
                cArr2[i3] = cArr[b & 15];
            }
            return new String(cArr2);
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, e.toString());
            return "";
        }
    }

    /**
     * Exact, case-sensitive match of the hash against each entry; false if either argument is null
     * or no entry matches.
     */
    public static boolean isOfficialSignature(String str, String[] strArr) {
        boolean z = false;
        if (str != null && strArr != null) {
            for (int i = 0; i < strArr.length; i++) {
                if (str.equals(strArr[i])) {
                    return true;
                }
            }
        }
        return z;
    }
}
