/*
 * Runs TSM task lists against the embedded secure element, handling two kinds of item. Remote
 * items run through the apduHelper service binding, and each result is posted back as request 21.
 * Local items go through the base class's executeApduTasks, after which all channels are closed.
 * Progress is posted after each item. A failing item stops the list only when it is blocked,
 * except for the 90202008 code, which always stops it. compareInfo checks the platform, an agent
 * app and NFC, connects what is missing, checks status and then delegates to the base comparison.
 */
package com.unionpay.tsm.ese.samsung;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.unionpay.tsm.TsmRequestBase;
import com.unionpay.tsm.data.UPApduTaskListItem;
import com.unionpay.tsm.data.io.UPResponseHead;
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.data.param.UPRemoteCallbackParam;
import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmUtils;

public final class SamsungSeTaskManager extends TsmRequestBase {
   private static SamsungSeTaskManager instance = null;
   /**
    * Service helper that runs remote items and answers status and SE id alias queries; it is bound
    * once in the constructor.
    */
   private SamsungSeCore apduHelper;

   private SamsungSeTaskManager(Context context) {
      super(context, SamsungSeManager.getInstance());
      this.apduHelper = new SamsungSeCore(context);
      // Connect is called with a null callback, so no readiness notice arrives. compareInfo
      // re-checks the connection before relying on it.
      this.secureElement.connect(null, this.context);
      this.apduHelper.bind();
   }

   /**
    * Lazily creates the single instance. Later calls ignore their Context.
    */
   public static final synchronized SamsungSeTaskManager getInstance(Context context) {
      if(instance == null) {
         instance = new SamsungSeTaskManager(context);
      }

      return instance;
   }

   private String transmitApduSafe(String serviceId, String functionCallIdentifier) {
      // Default result returned when the remote call throws, so callers always get a non-null
      // string to test.
      String commandResp = "10300002";

      try {
         commandResp = this.apduHelper.executeRemote(serviceId, functionCallIdentifier);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return commandResp;
   }

   @Override
   protected final Bundle executeTaskList(int requestCode, String seId, String functionDescription, String serviceId, UPApduTaskListItem[] taskList, UPResponseHead responseHead) {
      Bundle result;
      // The whole list runs under lock, so only one task list executes at a time.
      synchronized(this.lock) {
         result = this.newResultBundle();
         int currentPercent = 0;

         for(UPApduTaskListItem item : taskList) {
            if(item.getRemote()) {
               String agentResult = this.transmitApduSafe(item.getServiceId(), item.getFunctionCallIdentifier());
               UPRemoteCallbackParam param = new UPRemoteCallbackParam();
               param.setSeID(seId);
               param.setAgentResult(agentResult);
               param.setFunctionCallIdentifier(item.getFunctionCallIdentifier());
               param.setServiceID(item.getServiceId());
               // The response head's destination numbers and times become the source fields of the
               // callback message, and its source values become the destination fields.
               param.setTransNoSrc(responseHead.getTransNoDestination());
               param.setTransNoDest(responseHead.getTransNoSource());
               param.setTransTimeSrc(responseHead.getTransTimeDestination());
               param.setTransTimeDest(responseHead.getTransTimeSource());
               // The result is reported to the server before it is inspected, so failing items are
               // reported too.
               this.postRequest(21, this.buildMessage(21, param));
               // A result starting with 90202008 ends the list with 10022, even for items that are
               // not blocked.
               if(agentResult.startsWith("90202008")) {
                  result.putString("resp", "10022");
                  return result;
               }

               // Any result other than one starting with 00000001 stops the list only for a
               // blocked item. A non-blocked failure continues and still adds its percent.
               if(!agentResult.startsWith("00000001") && item.getBlocked()) {
                  String errorMsg = SamsungSeCore.getErrorMessage(agentResult);
                  result.putString("resp", agentResult);
                  result.putString("msg", errorMsg);
                  return result;
               }
            } else {
               int percent = item.getPercent();
               String taskId = item.getId();
               item.getBlocked();
               // Runs the local task with progress starting at currentPercent and spanning this
               // item's percent.
               Bundle taskResult = this.executeApduTasks(requestCode, functionDescription, serviceId, currentPercent, percent, 0, taskId, emptyStrings, null, responseHead.getTransNoDestination(), responseHead.getTransNoSource(), responseHead.getTransTimeDestination(), responseHead.getTransTimeSource());
               // Channels are closed after every local task, so the next item starts with a fresh
               // SELECT.
               this.secureElement.closeAllChannels();
               String resp = taskResult.getString("resp");
               // "0000" is the success code. A failing blocked item returns its resp and msg.
               if(!"0000".equals(resp) && item.getBlocked()) {
                  taskResult.getString("msg");
                  result.putString("resp", resp);
                  result.putString("msg", taskResult.getString("msg"));
                  return result;
               }
            }

            // With items of 30 and 70 percent, progress posts 30 and then 100.
            currentPercent += item.getPercent();
            this.postMessage(2, requestCode, currentPercent, functionDescription, serviceId, "", "");
         }
      }

      // Reached only when no item stopped the list.
      return result;
   }

   /**
    * Prerequisites are checked in order, and the first failure decides the code: API below 15
    * gives 10017, the agent app missing gives 10019, the helper unavailable gives 10023, and NFC
    * off gives 10024.
    */
   @Override
   public final Bundle compareInfo(UPInfoCompareParam param) {
      Bundle result = this.newResultBundle();
      if(Build.VERSION.SDK_INT < 15) {
         result.putString("resp", "10017");
      } else if(!UPTsmUtils.isAppInstalled(this.context, "com.quavotix.android.agent")) {
         result.putString("resp", "10019");
      } else if(this.apduHelper.isUnavailable()) {
         result.putString("resp", "10023");
      } else if(!UPTsmUtils.isNfcEnable(this.context)) {
         result.putString("resp", "10024");
      } else {
         boolean isConnecting = false;
         if(!this.secureElement.isConnected()) {
            this.secureElement.connect(null, this.context);
            isConnecting = true;
         }

         if(!this.apduHelper.isBound()) {
            this.apduHelper.bind();
            isConnecting = true;
         }

         // The caller's thread waits 3000 ms on its own monitor. Nothing notifies it, so the full
         // delay passes before the connections are re-checked.
         if(isConnecting) {
            try {
               synchronized(Thread.currentThread()) {
                  Thread.currentThread().wait(3000L);
               }
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }

         // Both the service and the binding must be up; otherwise the result is 10021.
         if(this.secureElement.isConnected() && this.apduHelper.isBound()) {
            try {
               String checkResp = this.apduHelper.checkStatus();
               TsmLogger.logDebug("checkResp:" + checkResp);
               // A status starting with 90202008 maps to 10022. Any other status not starting with
               // 00000001, or a RemoteException, maps to 10018.
               if(checkResp.startsWith("90202008")) {
                  result.putString("resp", "10022");
                  return result;
               }

               if(!checkResp.startsWith("00000001")) {
                  result.putString("resp", "10018");
                  return result;
               }
            } catch (RemoteException e) {
               e.printStackTrace();
               result.putString("resp", "10018");
               return result;
            }

            // An empty SE id is completed with the alias from the helper before the base
            // comparison runs.
            if(TextUtils.isEmpty(param.getSeID())) {
               try {
                  param.setSeIDAlias(this.apduHelper.getSeIdAlias());
               } catch (RemoteException e) {
                  e.printStackTrace();
                  result.putString("resp", "10018");
                  return result;
               }
            }

            result = super.compareInfo(param);
         } else {
            result.putString("resp", "10021");
         }
      }

      return result;
   }
}
