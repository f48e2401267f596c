/*
 * Runs secure-element operations for this platform on top of the shared request base. It executes
 * lists of APDU tasks with progress reporting and checks that the environment is ready before
 * comparing device info. The singleton connects the secure element and binds the wallet and card
 * services when it is created. Before comparing info, it connects or binds again if needed, waits
 * briefly, and fills a missing SE id with the CPLC read through the service manager.
 */
package com.unionpay.tsm.ese.huawei;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.tsm.TsmRequestBase;
import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponseHead;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.utils.UPTsmUtils;

public final class HuaweiSeManager extends TsmRequestBase
{
  private static HuaweiSeManager instance = null;
  private HuaweiServiceManager serviceManager = null;

  /**
   * Connecting and binding happen here so the asynchronous callbacks have a chance to arrive
   * before the first operation.
   */
  private HuaweiSeManager(Context context) {
    super(context, HuaweiSeEngine.getInstance());
    this.secureElement.connect(null, super.context);
    this.serviceManager = HuaweiServiceManager.getInstance(context);
    this.serviceManager.bindServices();
  }

  public static final synchronized HuaweiSeManager getInstance(Context context) {
    if (instance == null) {
      instance = new HuaweiSeManager(context);
    }
    return instance;
  }

  @Override
  protected final Bundle executeTaskList(int opType, String aid, String paymentCardId, String extra, UPApduTaskListItem[] taskList, UPResponseHead response) {
    synchronized (super.lock) {
      Bundle result = newResultBundle();
      int sequence = 0;
      
      for(int i = 0; i < taskList.length; ++i) {
        UPApduTaskListItem taskListItem = taskList[i];
        int taskWeight = taskListItem.getPercent();
        String taskId = taskListItem.getId();
        boolean isBlockingTask = taskListItem.getBlocked();

        // Each call starts at the running percentage, so the task's progress is reported within
        // its share of the total.
        result = super.executeApduTasks(opType, paymentCardId, extra,
            sequence, taskWeight, 0, taskId, super.emptyStrings, null,
            response.getTransNoDestination(), response.getTransNoSource(),
        response.getTransTimeDestination(), response.getTransTimeSource());

        // Closing channels after every task means the next task opens its own channels.
        super.secureElement.closeAllChannels();

        // a failed blocking task stops the remaining tasks
        if(!"0000".equals(result.getString("resp")) &&
            isBlockingTask) {
          return result;
        }

        // Progress accumulates task weights: tasks weighted 30 and 70 post 30 and then 100.
        sequence += taskListItem.getPercent();

        super.postMessage(2, opType, sequence, paymentCardId, extra, "", "");
      }

      return result;
    }
  }

  @Override
  public final Bundle compareInfo(UPInfoCompareParam params)
  {
    Bundle resultBundle = newResultBundle();
    boolean waitForBinder = false;
    
    if(Build.VERSION.SDK_INT < 15) {
      resultBundle.putString("resp", "10017");
    } else if(!UPTsmUtils.isNfcEnable(super.context)) {
      resultBundle.putString("resp", "10024");
    } else {
      if(!super.secureElement.isConnected()) {
        super.secureElement.connect(null, super.context);
        waitForBinder = true;
      }
      
      if(!serviceManager.isBound()) {
        serviceManager.bindServices();
        waitForBinder = true;
      }

      // give the services time to connect
      if(waitForBinder) {
        try {
          synchronized(Thread.currentThread()) {
            Thread.currentThread().wait(3000);
          }
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      if(!super.secureElement.isConnected()) {
        resultBundle.putString("resp", "10021");
      } else {
        if(TextUtils.isEmpty(params.getSeID())) {
          // Without a caller-supplied SE id, the CPLC string is used as an alias; it is empty if
          // the wallet service is unbound or fails.
          params.setSeIDAlias(serviceManager.getCplc());
        }

        resultBundle = super.compareInfo(params);
      }
    }

    return resultBundle;
  }
}
