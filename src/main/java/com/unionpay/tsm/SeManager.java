/*
 * Picks a secure-element task handler and PBOC manager for the device and runs SE operations in
 * the background. The constructor fetches the shared data engine, then initVendorManagers reads
 * the vendor code stored there and assigns the matching pair, and the getters hand that pair out.
 * executeTask submits an SeOperationTask with the operation code and arguments to TaskExecutor,
 * and an IOException from that call is reported to the listener. Both handlers stay null until
 * initVendorManagers has run for this instance, so it must come before getSeHandler or
 * getPbocManager are used.
 */
package com.unionpay.tsm;

import android.content.Context;
import android.os.Bundle;

import com.unionpay.data.KeyValue;
import com.unionpay.data.UPDataEngine;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.tsm.ese.huawei.HuaweiPbocManager;
import com.unionpay.tsm.ese.huawei.HuaweiSeManager;
import com.unionpay.tsm.ese.meitu.EsePbocManager;
import com.unionpay.tsm.ese.meitu.NfcPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungPbocManager;
import com.unionpay.tsm.ese.samsung.SamsungSeTaskManager;
import com.unionpay.tsm.ese.zte.ZtePbocManager;
import com.unionpay.tsm.ese.zte.ZteApduTaskManager;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.utils.TaskExecutor;

import java.io.IOException;

public final class SeManager
{

	Context context;
	ICCardCallback listener;
	TsmRequestBase seHandler;
	UPDataEngine dataEngine;
	AbsPBOCManager pbocManager;

	public SeManager(Context context)
	{
		this.context = context;
		this.dataEngine = UPDataEngine.getInstance(context);
	}

	// Selects the vendor-specific SE handler and PBOC manager by the device's vendor code;
	// SE support is turned off for unknown vendors.
	static void initVendorManagers(SeManager manager)
	{
		KeyValue seInfo = manager.dataEngine.getSeInfo();
		// If TSM support is off or no SE info is stored, both handlers stay null and the support
		// flag is left as it is.
		if (manager.dataEngine.isTsmSupported() && seInfo != null)
		{
			String vendor = seInfo.getValue();
			if ("02".equalsIgnoreCase(vendor))
			{
				manager.seHandler = SamsungSeTaskManager.getInstance(manager.context);
				manager.pbocManager = SamsungPbocManager.getInstance(manager.context);
			}
			else if ("03".equalsIgnoreCase(vendor))
			{
				manager.seHandler = ZteApduTaskManager.getInstance(manager.context);
				manager.pbocManager = ZtePbocManager.getInstance(manager.context);
			}
			else if ("04".equalsIgnoreCase(vendor))
			{
				manager.seHandler = HuaweiSeManager.getInstance(manager.context);
				manager.pbocManager = HuaweiPbocManager.getInstance(manager.context);
			}
			else if ("13".equalsIgnoreCase(vendor))
			{
				manager.seHandler = NfcPbocManager.getInstance(manager.context);
				manager.pbocManager = EsePbocManager.getInstance(manager.context);
			}
			else
			{
				manager.dataEngine.setTsmSupported(false);
			}
		}
	}

	public final TsmRequestBase getSeHandler()
	{
		return seHandler;
	}

	public final void executeTask(int op, Object ... args)
	{
		try
		{
			TaskExecutor.executeTask(new SeOperationTask(this, op), args);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// The listener is optional; without one the IOException is only printed, and with one
			// it gets resp code 10001 and an empty msg under the same op.
			if (listener != null)
			{
				Bundle data = new Bundle();
				data.putString("resp", "10001");
				data.putString("msg", "");
				listener.onResult(op, data);
			}
		}
	}

	public final void setListener(ICCardCallback listener)
	{
		this.listener = listener;
	}

	public final AbsPBOCManager getPbocManager()
	{
		return pbocManager;
	}

}
