package com.unionpay.tsm;

import android.content.Context;
import android.os.Bundle;

import com.unionpay.data.SeInfo;
import com.unionpay.data.UPDataEngine;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.tsm.ese.huawei.HuaweiPBOCManager;
import com.unionpay.tsm.ese.huawei.HuaweiSeHandler;
import com.unionpay.tsm.ese.meitu.MeituPBOCManager;
import com.unionpay.tsm.ese.meitu.MeituSeHandler;
import com.unionpay.tsm.ese.samsung.SamsungPBOCManager;
import com.unionpay.tsm.ese.samsung.SamsungSeHandler;
import com.unionpay.tsm.ese.zte.ZtePBOCManager;
import com.unionpay.tsm.ese.zte.ZteSeHandler;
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
		SeInfo seInfo = manager.dataEngine.getSeInfo();
		if (manager.dataEngine.isSeEnabled() && seInfo != null)
		{
			String vendor = seInfo.getVendorCode();
			if ("02".equalsIgnoreCase(vendor))
			{
				manager.seHandler = SamsungSeHandler.getInstance(manager.context);
				manager.pbocManager = SamsungPBOCManager.getInstance(manager.context);
			}
			else if ("03".equalsIgnoreCase(vendor))
			{
				manager.seHandler = ZteSeHandler.getInstance(manager.context);
				manager.pbocManager = ZtePBOCManager.getInstance(manager.context);
			}
			else if ("04".equalsIgnoreCase(vendor))
			{
				manager.seHandler = HuaweiSeHandler.getInstance(manager.context);
				manager.pbocManager = HuaweiPBOCManager.getInstance(manager.context);
			}
			else if ("13".equalsIgnoreCase(vendor))
			{
				manager.seHandler = MeituSeHandler.getInstance(manager.context);
				manager.pbocManager = MeituPBOCManager.getInstance(manager.context);
			}
			else
			{
				manager.dataEngine.setSeEnabled(false);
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
