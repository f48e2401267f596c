/*
 * Compares card information against the secure element over NFC, first checking that the API
 * level, the NFC switch and the secure-element connection allow it, then hands the comparison to
 * the base request class. It shares the SeServiceManager singleton with EsePbocManager and starts
 * connecting to it when the single instance is built.
 */
package com.unionpay.tsm.ese.meitu;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.tsm.TsmRequestBase;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.ese.EseManager;
import com.unionpay.tsm.utils.UPTsmUtils;

/**
 * nfc pboc交互管理器
 */
public final class NfcPbocManager extends TsmRequestBase {
	private static NfcPbocManager instance = null;

	private NfcPbocManager(Context context) {
		super(context, SeServiceManager.getInstance());
		// Connects with no callback so the service starts binding early; compareInfo checks
		// isConnected and reconnects if needed.
		this.secureElement.connect(null, this.context);
	}

	public synchronized static final NfcPbocManager getInstance(Context context) {
		if (instance == null) {
			instance = new NfcPbocManager(context);
		}
		return instance;
	}

	@Override
	public Bundle compareInfo(UPInfoCompareParam param) {
		Bundle result = newResultBundle();
		// Each failed precondition has its own code: below API 15 gives 10017, NFC switched off
		// gives 10024, and no service connection after waiting gives 10021.
		if (Build.VERSION.SDK_INT < 15) {
			result.putString("resp", "10017");
		} else {
			if (UPTsmUtils.isNfcEnable(context)) {
				boolean needWait = false;
				if (!secureElement.isConnected()) {
					needWait = true;
					secureElement.connect(null, context);
				}
				if (needWait) {
					try {
						// Blocks the calling thread for up to 3 seconds so the reconnect has time
						// to finish before isConnected is checked again.
						synchronized (Thread.currentThread()) {
							Thread.currentThread().wait(3000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				boolean preIsOpen = secureElement.isConnected();
				if (!preIsOpen) {
					result.putString("resp", "10021");
				} else {
					// When the caller gave no SE ID, the chip's CPLC from EseManager is used as
					// its alias.
					if (TextUtils.isEmpty(param.getSeID())) {
						param.setSeIDAlias(EseManager.getInstance(context).getCplc());
					}
					result = super.compareInfo(param);
				}
			} else {// nfc功能未开启
				result.putString("resp", "10024");
			}
		}
		return result;
	}
}
