package com.unionpay.tsm.ese.samsung;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavotix.android.agent.SKMSAgent;
import com.quavotix.android.agent.SKMSAgent$Stub;
import com.quavotix.android.agent.SKMSData;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.utils.TsmLogger;

/**
 * Talks to Samsung's SKMS agent app, which manages the eSE for its TSM. Each job answers with an
 * 8-digit status ("00000001" success, "90202008" agent too old) followed by its data.
 */
public final class SamsungSeCore {

	static final String AGENT_PACKAGE = "com.quavotix.android.agent";
	public static final Uri MARKET_URI = Uri.parse("market://details?id=" + AGENT_PACKAGE);

	private final Context context;
	private SKMSAgent agent;
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			TsmLogger.logDebugTagged("SamsungSeCore", "agent connected");
			agent = SKMSAgent$Stub.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			agent = null;
		}
	};

	public SamsungSeCore(Context context) {
		this.context = context;
	}

	public void bind() {
		Intent intent = new Intent("com.quavotix.android.agent.SKMSAgent");
		intent.setPackage(AGENT_PACKAGE);
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	public boolean isBound() {
		return agent != null;
	}

	/**
	 * The agent is installed but switched off, so it cannot serve.
	 */
	public boolean isUnavailable() {
		try {
			return !context.getPackageManager().getApplicationInfo(AGENT_PACKAGE, 0).enabled;
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	public String checkStatus() throws RemoteException {
		return agent.jobExecutorManager(new SKMSData("checkStatus", null, null));
	}

	/**
	 * The SE id alias the agent reads from the eSE; "" when the agent fails.
	 */
	public String getSeIdAlias() throws RemoteException {
		String result = agent.jobExecutorManager(new SKMSData("getSeIdAlias", null, null));
		return result != null && result.startsWith("00000001") ? result.substring(8) : "";
	}

	/**
	 * Has the agent run a remote TSM task; gives back its status.
	 */
	public String executeRemote(String serviceId, String functionCallIdentifier) throws RemoteException {
		return agent.jobExecutorManager(new SKMSData("executeRemote", serviceId, functionCallIdentifier));
	}

	/**
	 * The message key for a failed agent status.
	 */
	public static String getErrorMessage(String agentResult) {
		return UPTsmStatus.getLocalErrorMsg(agentResult != null && agentResult.startsWith("90202008")
				? UPTsmStatus.ERROR_AGENT_NEED_UPDATE : UPTsmStatus.ERROR_REMOTE_AGENT);
	}
}
