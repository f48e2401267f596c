/*
 * Implements the SeChipManager contract over the Open Mobile API. connect creates an SEService and
 * reports readiness through a Handler. Message 1 is sent when serviceConnected fires or the
 * service is already connected; message 2 is sent when creating the service throws or a 3-second
 * watchdog finds no connection. A hex SELECT-by-name command opens a logical channel on the second
 * reader and stores it in one of three slots. Every other command is transmitted on the channel
 * already held in the requested slot, so a slot must be selected before other commands are sent on
 * it.
 */
package com.unionpay.tsm.ese.samsung;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.tsm.se.SeChipManager;
import com.unionpay.tsm.se.SeReadyCallback;
import com.unionpay.tsm.se.SeUtils;
import com.unionpay.tsm.utils.TsmLogger;

import java.io.IOException;
import java.util.Locale;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public final class SamsungSeManager implements SeChipManager, SEService.CallBack {
   /**
    * Created eagerly when the class loads and shared by every caller of getInstance.
    */
   private static SamsungSeManager instance = new SamsungSeManager();
   private SEService seService;
   /**
    * Logical channels indexed by slot number. A SELECT on a slot closes and replaces whatever it
    * held.
    */
   private Channel[] channels;
   /**
    * Pending readiness callback from connect. The handler clears it once message 1 or 2 arrives,
    * so it is acted on at most once.
    */
   SeReadyCallback callback;
   private Handler.Callback handlerCallback;
   Handler handler;

   private SamsungSeManager() {
      this.seService = null;
      this.channels = new Channel[3];
      // 1: service connected, 2: connection failed or timed out
      this.handlerCallback = new Handler.Callback() {
         @Override
         public final boolean handleMessage(Message msg) {
            switch(msg.what) {
            case 1:
               if(SamsungSeManager.this.callback != null) {
                  SamsungSeManager.this.callback.onReady();
                  SamsungSeManager.this.callback = null;
               }
               break;
            case 2:
               if(SamsungSeManager.this.callback != null) {
                  SeReadyCallback pendingCallback = SamsungSeManager.this.callback;
                  SamsungSeManager.this.callback = null;
               }
            }

            return true;
         }
      };
      // A Handler built without an explicit Looper uses the Looper of the thread that constructs
      // it, which here is the thread that loads this class. onReady is therefore delivered on that
      // thread.
      this.handler = new Handler(this.handlerCallback);
   }

   public static synchronized SamsungSeManager getInstance() {
      return instance;
   }

   private synchronized String transmitApdu(String apdu, int channel) throws ApduException {
      String respApdu = null;
      boolean isSelect = false;
      if(apdu != null) {
         // Upper-casing lets lowercase hex match the SELECT prefixes below.
         String transmitApdu = apdu.toUpperCase(Locale.CHINA);
         // Slot numbers above the array length fall back to slot 0.
         channel = channel > this.channels.length?0:channel;
         TsmLogger.logDebugTagged("apdu", "writeApdu:" + transmitApdu);
         isSelect = false;
         // SELECT by name (A4 04 00) is recognised only with class byte 00, 01 or 02.
         if(transmitApdu.startsWith("00A40400") || transmitApdu.startsWith("01A40400") || transmitApdu.startsWith("02A40400")) {
            isSelect = true;
         }

         if(isSelect) {
            // SELECT by AID: open a new logical channel for the AID taken from the command data (Lc bytes)
            this.closeChannel(channel);
            // Hex characters 8-9 hold Lc, and the AID is the next Lc bytes. For
            // "00A40400050102030405", Lc is 0x05, so substring(10, 20) yields the AID
            // "0102030405".
            byte[] aid = SeUtils.hexToBytes(transmitApdu.substring(10, (Integer.parseInt(transmitApdu.substring(8, 9), 16) * 16 + Integer.parseInt(transmitApdu.substring(9, 10), 16)) * 2 + 10));
            respApdu = this.openLogicalChannel2(aid, channel);
            TsmLogger.logDebugTagged("apdu", "resp:" + respApdu);
            // An empty select response, meaning no channel was opened, is turned into
            // ApduException.
            if(TextUtils.isEmpty(respApdu)) {
               throw new ApduException();
            }
         } else {
            try {
               byte[] command = SeUtils.hexToBytes(transmitApdu);
               if(command != null) {
                  // If the slot holds no channel, the resulting exception falls to the Throwable
                  // handler and null is returned. Only IOException becomes ApduException.
                  byte[] transmit = this.channels[channel].transmit(command);
                  respApdu = SeUtils.bytesToHex(transmit);
                  TsmLogger.logDebugTagged("apdu", "resp:" + respApdu);
               }
            } catch (IOException e) {
               e.printStackTrace();
               throw new ApduException();
            } catch (Throwable t) {
               t.printStackTrace();
            }
         }
      }

      return respApdu;
   }

   /**
    * Opens a new session on readers[1], used only when at least two readers exist, and selects aid
    * on a new logical channel. It returns the select response in hex, or "" when the channel is
    * null or anything throws.
    */
   private String openLogicalChannel2(byte[] aid, int channel) {
      try {
         Reader[] readers = this.seService.getReaders();
         if(readers.length >= 2) {
            Session session = readers[1].openSession();
            Channel logicalChannel = session.openLogicalChannel(aid);
            if(logicalChannel != null) {
               this.channels[channel] = logicalChannel;
               TsmLogger.logDebugTagged("SamsungMediaEngine", "open channel:" + logicalChannel);
               byte[] resp = logicalChannel.getSelectResponse();
               return SeUtils.bytesToHex(resp);
            }
         }
      } catch (Throwable t) {
         t.printStackTrace();
      }

      return "";
   }

   /**
    * Always uses slot 0 and maps ApduException to the empty string.
    */
   @Override
   public final String transmitApdu(String apdu) {
      try {
         return this.transmitApdu(apdu, 0);
      } catch (ApduException e) {
         e.printStackTrace();
         return "";
      }
   }

   @Override
   public final void closeChannel(int index) {
      // Out-of-range or empty slots are ignored. The slot is cleared even when close throws.
      if(index < this.channels.length && this.channels[index] != null) {
         try {
            this.channels[index].close();
            TsmLogger.logDebugTagged("SamsungMediaEngine", "close channel:" + index);
         } catch (Throwable t) {
            t.printStackTrace();
         }

         this.channels[index] = null;
      }

   }

   @Override
   public final void connect(SeReadyCallback callback, Context context) {
      // The callback is stored before any message is sent, so the handler finds it whichever path
      // runs.
      this.callback = callback;
      if(this.seService != null && this.seService.isConnected()) {
         this.handler.sendEmptyMessage(1);
      } else {
         try {
            // Passing this registers serviceConnected as the connection listener.
            this.seService = new SEService(context, this);
            // The watchdog waits 3000 ms on its own monitor, which nothing notifies, so it sleeps
            // the full time unless interrupted. It then posts message 2 only if the service is
            // still not connected.
            Thread timeoutThread = new Thread() {
               @Override
               public final void run() {
                  super.run();

                  try {
                     synchronized(this) {
                        this.wait(3000L);
                     }
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }

                  synchronized(SamsungSeManager.this) {
                     if(!SamsungSeManager.this.isConnected()) {
                        TsmLogger.logDebug("se service connection time out");
                        SamsungSeManager.this.handler.sendEmptyMessage(2);
                     }

                  }
               }
            };
            timeoutThread.start();
         } catch (Throwable t) {
            t.printStackTrace();
            // Any failure creating the service or starting the watchdog reports failure right
            // away.
            this.handler.sendEmptyMessage(2);
         }
      }

   }

   @Override
   public final byte[] transmitBytes(byte[] apdu, int channel) {
      // Kept when the transmission throws ApduException.
      byte[] result = SeUtils.DEFAULT_RESPONSE;

      try {
         result = SeUtils.hexToBytes(this.transmitApdu(SeUtils.bytesToHex(apdu), channel));
      } catch (ApduException e) {
         e.printStackTrace();
      }

      return result;
   }

   @Override
   public final boolean isConnected() {
      return this.seService != null && this.seService.isConnected();
   }

   @Override
   public final void closeAllChannels() {
      for(int i = 0; i < this.channels.length; ++i) {
         this.closeChannel(i);
      }

   }

   /**
    * Posts message 1 instead of calling the callback directly, so onReady runs on the handler's
    * thread.
    */
   public final void serviceConnected(SEService service) {
      this.handler.sendEmptyMessage(1);
   }
}
