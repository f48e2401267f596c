/*
 * Base Activity that claims NFC tag discoveries while it is in the foreground, on devices where
 * NfcUtils reports NFC support. onCreate builds one tech-discovered filter and five
 * single-technology tech lists. onResume hands them to foreground dispatch with a PendingIntent
 * that reopens this same class, and onPause turns dispatch off again.
 */
package com.unionpay.nfclibrary.base;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Bundle;

import com.unionpay.nfclibrary.utils.NfcUtils;

public class BaseActivity extends Activity {
    private IntentFilter[] techFilters;
    private PendingIntent pendingIntent;
    private String[][] techLists;

    @Override
	public void onPause() {
        super.onPause();
        if (NfcUtils.isNfcSupported(this)) {
            // Dispatch is turned off here so that tags found after the activity leaves the
            // foreground are no longer routed to it.
            NfcAdapter.getDefaultAdapter(this).disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NfcUtils.isNfcSupported(this)) {
            // FLAG_ACTIVITY_SINGLE_TOP lets a tag intent reach the running instance through
            // onNewIntent instead of stacking a new copy of the activity.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            NfcAdapter.getDefaultAdapter(this).enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NfcUtils.isNfcSupported(this)) {
            techFilters = new IntentFilter[] {
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
            // Each inner array is one alternative, so a tag matches when it supports any one of
            // these five technologies.
            techLists = new String[][] {
                new String[] { NfcA.class.getName() },
                new String[] { NfcB.class.getName() },
                new String[] { IsoDep.class.getName() },
                new String[] { Ndef.class.getName() },
                new String[] { MifareClassic.class.getName() } };
        }
    }

    /**
     * Reader-mode flag set that combines NFC-A polling with skipping the NDEF check.
     */
    public static int defaultFlags = NfcAdapter.FLAG_READER_NFC_A|
    		NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
    protected String nfcTag = "NfcTag";
}
