/*
 * Static helpers that check whether the device declares the NFC system feature and whether a
 * discovered tag lists a given tag technology.
 */
package com.unionpay.nfclibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;

public final class NfcUtils
{
  public static String TAG = "NfcUtil";

  public static boolean isNfcSupported(Context paramContext)
  {
    PackageManager localPackageManager = paramContext.getPackageManager();
    // A missing package manager is treated as no NFC support rather than as an error.
    if (localPackageManager == null)
      return false;
    return localPackageManager.hasSystemFeature("android.hardware.nfc");
  }

  public static <T extends TagTechnology> boolean hasTechnology(Class<T> paramClass, Tag paramTag)
  {
    // Technologies are matched by the class's fully qualified name, which is the form
    // Tag.getTechList reports; the tag must be non-null.
    String[] arrayOfString = paramTag.getTechList();
    for (String str : arrayOfString)
      if (str.equals(paramClass.getName()))
        return true;
    return false;
  }
}
