package com.unionpay.clientbase;

import android.app.Application;

import com.tendcloud.tenddata.TCAgent;
import com.unionpay.tsm.utils.TsmConfig;
import com.unionpay.tsm.utils.TsmContextHelper;
import com.unionpay.tsm.utils.UPTsmMessageFactory;
import com.unionpay.utils.ApplicationHolder;
import com.unionpay.utils.ContextHelper;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.UPMessageFactory;

public class UPApplication extends Application{

    static {
        System.loadLibrary("upclient3");
        System.loadLibrary("uptsm");
    }

    @Override
    public void onCreate(){
        super.onCreate();
        ApplicationHolder.getInstance().init(this);
        if (!UPMessageFactory.initJNIEnv(this)){
            throw new RuntimeException();
        }
        ServerUrls.init(this.getApplicationContext());

        if (!UPTsmMessageFactory.initJNIEnv(this)){
            throw new RuntimeException();
        }

        TsmConfig.init(this.getApplicationContext(), ServerUrls.debug);
        DeviceUtils.init(this.getApplicationContext());
        TsmContextHelper.init(this.getApplicationContext());
        ContextHelper.init(this.getApplicationContext());
        ResourceUtils.init(this.getApplicationContext());
        DeviceUtils.setVid(PrefUtils.getString(this.getApplicationContext(), "vid", "0000", 1));

        TCAgent.LOG_ON = ServerUrls.debug;
        TCAgent.init(this, ActivityEvents.appId, DeviceUtils.getChannel());
        TCAgent.setReportUncaughtExceptions(true);
    }
}
