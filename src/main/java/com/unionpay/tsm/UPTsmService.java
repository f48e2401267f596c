/*
 * Bound service exposing one SE channel manager to remote clients through the ITsmConnection
 * binder. onCreate builds the manager and starts a thread that prepares a Looper and initializes
 * the SE. Each binder method handles only channel type 0; any other type gets an empty string,
 * null, or no action. onDestroy drops the manager, after which every call falls back to those same
 * defaults.
 */
package com.unionpay.tsm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.unionpay.client3.tsm.ITsmConnection$Stub;
import com.unionpay.client3.tsm.ITsmConnectionCallback;
import com.unionpay.client3.tsm.SeAppInfo;

import java.util.ArrayList;

public class UPTsmService extends Service {

	private final ITsmConnection$Stub mBinder = new ITsmConnection$Stub() {
		@Override
		public final void closeChannel(int channelType, int channelId) {
			SeChannelManager se = null;
			if (channelType == 0) {
				se = channelManager;
			}
			if (se != null) {
				se.closeChannel(channelId);
			}
		}

		@Override
		public final String sendApdu(int channelType, String apduString, int channelId) {
			SeChannelManager se = null;
			String result = "";
			if (channelType == 0) {
				se = channelManager;
			}
			if (se != null) {
				result = se.readCardData(apduString, channelId);
			}
			return result;
		}

		@Override
		public final SeAppInfo[] getSeApps(int type) {
			SeChannelManager se = null;
			SeAppInfo[] result = null;
			if (type == 0) {
				se = channelManager;
			}
			if (se != null) {
				result = se.getSeAppInfos();
			}
			return result;
		}
	};

	private ArrayList<ITsmConnectionCallback> callbacks;
	SeChannelManager channelManager;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		callbacks = new ArrayList<ITsmConnectionCallback>();
		channelManager = new SeChannelManager(getApplicationContext());
		Thread thread = new Thread() {

			@Override
			public void run() {
				Looper.prepare();
				// The field is read once into a local, so a null set by onDestroy before this runs
				// skips initialization.
				SeChannelManager se = channelManager;
				if (se != null) {
					se.initSe();
				}
			}
		};
		thread.start();
	}

	@Override
	public void onDestroy() {
		callbacks.clear();
		channelManager = null;
		super.onDestroy();
	}
}
