/*
 * Background service that keeps a static handle to its running instance and, on each start
 * request, asks the shared HceWalletManager for its CP client. Every lifecycle step and the lookup
 * lock on the class, so getInstance2 sees either the instance set in onCreate or null after
 * onDestroy, never one mid-setup. It offers no binding; callers start it and may later end it with
 * stopService.
 */
package com.unionpay.utils.hce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class HceClientService extends Service
{

    private static HceClientService instance;
    private HceWalletManager hceManager;

    /**
     * Returns null before onCreate has run or after onDestroy has cleared it; the log line marks
     * that case.
     */
    public static HceClientService getInstance2()
    {
        HceClientService hceClientService;
        synchronized (HceClientService.class)
        {
            Log.v("CpClientService", (new StringBuilder()).append("getInstance()").append(instance != null ? "" : " instance is null").toString());
            hceClientService = instance;
        }
        return hceClientService;
    }

    protected final void stopService()
    {
        synchronized (HceClientService.class)
        {
            Log.v("CpClientService", "stop() begin.");
            stopSelf();
            Log.v("CpClientService", "stop() end.");
        }
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        synchronized (HceClientService.class)
        {
            Log.v("CpClientService", "onCreate()");
            super.onCreate();
            instance = this;
            // Taking the manager here lets onStartCommand use it, since the system runs onCreate
            // before the first start request.
            hceManager = HceWalletManager.getInstance();
            Log.v("CpClientService", "onCreate() end");
        }
    }

    public void onDestroy()
    {
        synchronized (HceClientService.class)
        {
            Log.v("CpClientService", "onDestroy() begin");
            super.onDestroy();
            instance = null;
            hceManager = null;
            Log.v("CpClientService", "onDestroy() end");
        }
    }

    public int onStartCommand(Intent intent, int i, int j)
    {
        synchronized (HceClientService.class)
        {
            Log.v("CpClientService", "onStartCommand() begin. start id: " + j + ", intent: " + intent);
            try
            {
                // The return value is dropped; the call is made only for its effect, and any
                // failure is logged instead of crashing the service.
                hceManager.getCpClient();
            }
            catch (Exception exception)
            {
                Log.e("CpClientService", "onStartCommand() could not start the CP Client. Exception: " + exception);
            }
            Log.v("CpClientService", "onStartCommand() end.");
        }
        // 1 is START_STICKY, so the system recreates the service after killing it.
        return 1;
    }
}
