/*
 * Static checks and requests for NFC host card emulation. They cover whether the device can do it,
 * whether NFC is switched on, and whether ApduService is the default payment service, plus a way
 * to ask the user to make it so. Readiness of the wallet client is left to HceWalletManager. The
 * singleton holds no state, so the static methods work without it.
 */
package com.unionpay.utils.hce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;

import com.unionpay.activity.hce.UPActivityHceSettingCheck;

public final class NfcHceHelper
{
    private static NfcHceHelper instance;
    static final String TAG = UPActivityHceSettingCheck.class.getSimpleName();

    public static synchronized NfcHceHelper getInstance()
    {
        if (instance == null) {
            instance = new NfcHceHelper();
        }
        return instance;
    }


    /**
     * Opens the system dialog that asks the user to make ApduService the default tap-to-pay
     * service; the answer comes back to the activity's onActivityResult with request code 10000.
     */
    @SuppressLint("NewApi")
    public static void requestDefaultPaymentService(Activity activity)
    {
        ComponentName n = new ComponentName(activity,ApduService.class);
        Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
        intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
        intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT,n);
        activity.startActivityForResult(intent, 10000);

    }

    @SuppressLint("NewApi")
    public static boolean isHceSupported(Context context)
    {
        boolean ret = false;
        // HCE and the CardEmulation API first appeared in API level 19, so older releases are
        // reported unsupported without touching NFC.
        if (Build.VERSION.SDK_INT < 19) ret = false;
        else
        {
            // Both must hold: a device that reports the HCE feature but returns no default adapter
            // still gives false.
            boolean flag = context.getPackageManager().hasSystemFeature("android.hardware.nfc.hce");
            Object object = (NfcManager)context.getSystemService("nfc");
            boolean defaultAdapter;
            if (((NfcManager) (object)).getDefaultAdapter() != null)  defaultAdapter = true;
            else defaultAdapter = false;
            ret = flag && defaultAdapter;
        }

        return ret;
    }

    public static boolean isServiceReady()
    {
        return  HceWalletManager.getInstance().isClientReady();
    }

    @SuppressLint("NewApi")
    public static boolean isNfcEnabled(Context context)
    {
        boolean ret = false;
        NfcManager nfcManager = (NfcManager)context.getSystemService("nfc");
        NfcAdapter nfcAdapter = nfcManager.getDefaultAdapter();
        // A device without an NFC adapter reports false instead of failing.
        if (nfcAdapter != null)
        {
            ret =  nfcAdapter.isEnabled();
        }
        return ret;
    }


    @SuppressLint("NewApi")
    public static boolean isDefaultPaymentService(Context context)
    {
        boolean flag = false;
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter == null) flag = false;
        else
        {
            CardEmulation cardEmulation = CardEmulation.getInstance(nfcAdapter);
            // "payment" is the same category string as CATEGORY_PAYMENT, so this checks exactly
            // the setting that requestDefaultPaymentService asks the user to change.
            flag = cardEmulation.isDefaultServiceForCategory(new ComponentName(context, ApduService.class), "payment");
        }
        return flag;
    }
}
