/*
 * Drives one card transaction as a loop between the card manager and the secure channel.
 * handleResponse parses each {"outJson":{"outCode","outData"}} reply into the resultCode and
 * resultData fields, posts any terminal result and says whether to go on. run then reads those
 * fields to encode outData (raw, RSA, or AES with three flagged segments), waits for channelReady,
 * and sends the data through channelSession. It feeds the reply into a TlvMessage, whose steps are
 * relayed to cardManager.processCardResponse and back through handleResponse. waitForCard and
 * waitForDevice block this thread on its own monitor until another thread calls resumeTiming.
 * Every result is posted to controller.handler with what = Integer.MIN_VALUE.
 */
package com.pelledex.minipaynfc.paytask;

import android.os.Looper;
import android.os.SystemClock;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import com.pelledex.util.jwbaseutil.HexUtil;
import com.pelledex.util.jwbaseutil.LogUtil;
import com.pelledex.util.nfccardmanager.NfcCardUtils;
import cn.com.dalledor.core.msg.ResponseMessage;
import cn.com.dalledor.core.msg.TlvMessage;

/**
 * 和卡片交互的线程，其中可能有联机任务，所以需要单独开一个线程来做
 * 最后调用 Looper.loop(); 处理消息
 * 结果类型：36864 成功，36865 进度，36866 失败
 */
public final class PayThread extends Thread {

    /**
     * 线程的实现对象.
     */
    final PayTask controller;

    /**
     *结果码
     */
    int resultCode;

    /**
     * 结果数据.
     */
    String resultData;

    /**
     * 联机处理返回的Json.
     */
    String responseJson;

    /**
     * 卡片响应数据.
     */
    String cardResponse = null;

    /**
     * 第一条指令数据.
     */
    String command;

    public boolean finished;

    /**
     * 卡片结论数据.
     */
    String conclusion;

    /**
     * 结论提示数据.
     */
    String tips;

    /**
     * 交易线程构造函数.
     *
     * @param controller 控制对象
     * @param command 第一条指令数据.
     */
    public PayThread(final PayTask controller, final String command) {
        super();
        this.controller = controller;
        this.command = command;
    }

    /**
     * 分析响应数据(JSON)，根据结果码进行处理.
     * 交易结束时启动复位线程并发送结果消息.
     *
     * @param response 响应数据(JSON)
     * @return 是否继续交易
     */
    private boolean handleResponse(final String response) {
        // Only outCode 2, outCode 4, outCode 3 without a PIN block, and exceptions return false.
        // Any other code returns true with resultCode/resultData set, so run decides what to send.
        boolean proceed = true;
        // 对象应答数据获取
        try {
            // A missing outJson, outCode or outData throws JSONException, which reaches the catch
            // below and ends the transaction with -6.
            JSONObject jsonResponse = new JSONObject(response);
            JSONObject jsonOutData = jsonResponse.getJSONObject("outJson");
            LogUtil.log("tradelog", "in:" + jsonOutData.optInt("outCode"));
            // 操作结果码
            this.resultCode = jsonOutData.getInt("outCode");
            // 结果数据
            this.resultData = jsonOutData.getString("outData");
            // outCode 2 is terminal: a ResetThread starts first, then the failure subcode is
            // chosen by outData. Card read and cryptogram step names map to 1879048193, and script
            // or external-auth errors map to 1879048194. Everything else maps to 1879048195.
            if (this.resultCode == 2) {
                new ResetThread(this.controller).start();
                if (this.resultData.equals("ERR_SELECTAID")
                        || this.resultData.equals("ERR_GPORESPONSE")
                        || this.resultData.equals("ERR_READAFL")
                        || this.resultData.equals("ERR_GETLOG")
                        || this.resultData.equals("ERR_CDOLGET")
                        || this.resultData.equals("ERR_GENERATEAC1")
                        || this.resultData.equals("ERR_GENERATEAC2")
                        || this.resultData.equals("ERR_GENERATEAC1RESPONSE")
                        || this.resultData.equals("ERR_15FILEDATA")
                        || this.resultData.equals("ERR_16FILEDATA")) {
                    String back = PayTask.buildResultJson(
                            36866,
                            1879048193,
                            this.resultData, null);
                    LogUtil.log("tradelog", "out:" + back);
                    controller.handler.obtainMessage(
                            Integer.MIN_VALUE, back).sendToTarget();
                } else if (this.resultData.equals("ERR_SCRIPTPUT")
                        || this.resultData.equals("ERR_PBOCEXAUTH")
                        || this.resultData.equals("未执行脚本")
                        || this.resultData.equals("执行脚本出错")) {
                    String back = PayTask.buildResultJson(
                            36866,
                            1879048194,
                            this.resultData, null);
                    LogUtil.log("tradelog", "out:" + back);
                    controller.handler.obtainMessage(
                            Integer.MIN_VALUE, back).sendToTarget();
                } else {
                    LogUtil.log("tradelog", "out data:" + this.resultData);
                    LogUtil.log("tradelog", "out tips:" + tips);
                    LogUtil.log("tradelog", "out conclusion:" + conclusion);
                    // Fallback order for the message: the last TLV conclusion if non-empty, then
                    // tips if outData is empty, then a check of outData's last two characters.
                    if (conclusion != null && !conclusion.isEmpty()) {
                        controller.handler.obtainMessage(
                                Integer.MIN_VALUE,
                                PayTask.buildResultJson(
                                        36866,
                                        1879048195,
                                        conclusion, null)).sendToTarget();
                    } else if (this.resultData == null || this.resultData.isEmpty()) {
                        controller.handler.obtainMessage(
                                Integer.MIN_VALUE,
                                PayTask.buildResultJson(
                                        36866,
                                        1879048195,
                                        tips, null)).sendToTarget();
                    } else {
                        try {
                            // Parses the last two characters as decimal. "...6985" gives 85, which
                            // is nonzero, so outData itself is sent. "...00" gives 0, so tips are
                            // sent. A non-decimal ending such as "6A" throws NumberFormatException
                            // and also sends tips.
                            Integer statusFlag = Integer.valueOf(this.resultData.substring(this.resultData.length() - 2, this.resultData.length()));
                            if (statusFlag != 0) {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36866,
                                                1879048195, resultData, null)).sendToTarget();
                            } else {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36866,
                                                1879048195, tips, null))
                                        .sendToTarget();
                            }
                        } catch (NumberFormatException e) {
                            controller.handler.obtainMessage(
                                    Integer.MIN_VALUE,
                                    PayTask.buildResultJson(
                                            36866,
                                            1879048195, tips, null))
                                    .sendToTarget();
                        }
                    }
                }
                // Every outCode 2 path ends the transaction, whichever message was sent.
                proceed = false;
            } else if (this.resultCode == 3) {
                // outCode 3 posts progress 4, then blocks in waitForCard until resumeTiming is
                // called.
                controller.handler.obtainMessage(
                        Integer.MIN_VALUE,
                        PayTask.buildResultJson(
                                36865, 4,
                                "", null)).sendToTarget();
                waitForCard();
                // With a PIN block, signData's reply replaces resultCode/resultData and proceed
                // stays true. run then handles the new code, including a terminal 2.
                if (controller.pinBlock != null && !controller.pinBlock.isEmpty()) {
                    controller.handler.obtainMessage(
                            Integer.MIN_VALUE,
                            PayTask.buildResultJson(
                                    36865, 1,
                                    "正在联机处理，请不要移动卡片", null)).sendToTarget();
                    responseJson = this.controller.cardManager.signData(controller.pinBlock);
                    controller.recordOnlineTime();
                    jsonOutData = new JSONObject(responseJson).getJSONObject("outJson");
                    // 操作结果码
                    this.resultCode = jsonOutData.getInt("outCode");
                    // 结果数据
                    this.resultData = jsonOutData.getString("outData");
                } else {
                    // Without a PIN block the card is reset and the transaction stops after a
                    // one-second pause.
                    new ResetThread(this.controller).start();
                    SystemClock.sleep(1000);
                    proceed = false;
                }
            } else if (this.resultCode == 4) {
                // outCode 4 is a read failure: it posts retry text with 1879048193 and resets.
                controller.handler.obtainMessage(
                        Integer.MIN_VALUE,
                        PayTask.buildResultJson(
                                36866,
                                1879048193, "刷卡失败请重试", null))
                        .sendToTarget();
                new ResetThread(controller).start();
                proceed = false;
            } else if (this.resultCode == 8) {
                // outCode 8 posts progress 5 with outData, blocks in waitForDevice, then replaces
                // resultCode/resultData with getChannelCode's reply.
                controller.handler.obtainMessage(
                        Integer.MIN_VALUE,
                        PayTask.buildResultJson(
                                36865, 5,
                                resultData, null)).sendToTarget();
                waitForDevice();
                controller.handler.obtainMessage(
                        Integer.MIN_VALUE,
                        PayTask.buildResultJson(
                                36865, 1,
                                "正在联机处理，请不要移动卡片", null)).sendToTarget();
                responseJson = this.controller.cardManager.getChannelCode();
                jsonOutData = new JSONObject(responseJson).getJSONObject("outJson");
                // 操作结果码
                this.resultCode = jsonOutData.getInt("outCode");
                // 结果数据
                this.resultData = jsonOutData.getString("outData");
            }
            // Codes 0, 1, 6 and 7, and any unlisted code, return true unchanged. run rejects
            // unlisted ones as "响应异常".
            return proceed;
        } catch (Exception e) {
            // 交易异常，结束交易
            controller.handler.obtainMessage(
                    Integer.MIN_VALUE,
                    PayTask.buildResultJson(
                    36866,
                    -6, "交易异常，请重试", null))
                    .sendToTarget();
            // Any exception here, including one from signData, getChannelCode or their JSON, posts
            // -6, resets the card and stops the caller's loop.
            new ResetThread(this.controller).start();
            return false;
        }
    }

    /**
     * 等待刷卡，更新第三个时间节点，并等待通知.
     */
    private synchronized void waitForCard() {
        // Must be synchronized so wait() holds this thread's monitor. thirdDate marks when the
        // wait began so resumeTiming can measure it. An interrupt only logs and returns as if
        // resumed.
        try {
            this.controller.thirdDate = new Date(System.currentTimeMillis());
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待设备，更新第三个时间节点，并等待通知.
     */
    private synchronized void waitForDevice() {
        try {
            // Same mechanism as waitForCard, used for outCode 8 instead of outCode 3.
            this.controller.thirdDate = new Date(System.currentTimeMillis());
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 累计界面交互时间，并唤醒交易线程.
     */
    public final synchronized void resumeTiming() {
        // Adds the UI wait to startMillis. With thirdDate at 10000, now 13500 and startMillis 200,
        // startMillis becomes 3700. It relies on thirdDate having been set by one of the wait
        // methods.
        this.controller.startMillis = System.currentTimeMillis()
                - this.controller.thirdDate.getTime()
                + this.controller.startMillis;
        // Wakes the transaction thread. If this runs before wait() is entered, nothing is waiting
        // and the later wait blocks until the next call.
        notifyAll();
    }

    /**
     * 交易线程从这里开始执行.
     */
    @Override
    public final void run() {
        // 需要打开loop
        Looper.prepare();
        // resultCode defaults to 0 and is package-visible, so this branch runs only if resultCode
        // was set to 2 before start.
        if (this.resultCode == 2) {
            new ResetThread(controller).start();
            controller.handler.obtainMessage(
                    Integer.MIN_VALUE,
                    PayTask.buildResultJson(
                            36866,
                            -2,
                            this.resultData, null)).sendToTarget();
            return;
        }
        // The constructor's command is the first JSON reply fed into handleResponse.
        String InitBack = this.command;
        try {
            outer:
            while (this.handleResponse(InitBack)) {
                byte[] sendData;
                int cardStatus;
                if (this.resultCode == 0) {
                    // outCode 0 sends outData as raw bytes in channel mode 1.
                    cardStatus = 1;
                    // 直接转为字节
                    sendData = HexUtil.hexToBytes(this.resultData);
                } else if (this.resultCode == 1) {
                    // outCode 1 sends outData RSA-encrypted with the controller's modulus and
                    // exponent, in channel mode 0.
                    cardStatus = 0;
                    // 卡片数据，RSA加密后给消息
                    String encryptedCardData = NfcCardUtils
                            .rsaEncrypt(this.resultData, controller.rsaModulus,
                                    controller.rsaExponent);
                    sendData = HexUtil.hexToBytes(encryptedCardData);
                } else if (this.resultCode == 6) {
                    // outCode 6 opens the encrypted session. A fresh AES key is cached in
                    // cachedBytes for this send, for the reply decryption and for later outCode 7
                    // sends.
                    cardStatus = 2;
                    // 初始化VPN，需要先生成AES密钥
                    String input = AesKeyGenerator.generateKey();
                    // 先缓存AES密钥
                    controller.cachedBytes = HexUtil.hexToBytes(input);
                    // 组装三段数据：标识1+会话密钥，标识2+RSA加密的AES密钥，标识3+AES加密的数据
                    byte[] desFlag = new byte[]{0x01};
                    byte[] desFlagAid = controller.disturb(desFlag,
                            controller.sessionKey);
                    // The one-byte flag array is reused, set to 0x02 and then 0x03 after each
                    // disturb call.
                    desFlag[0] = 0x02;
                    // RSA加密AES
                    String encryptData = NfcCardUtils
                            .rsaEncrypt(input, controller.rsaModulus,
                                    controller.rsaExponent);
                    byte[] desAes = controller.disturb(desFlag,
                            HexUtil.hexToBytes(encryptData));
                    desFlag[0] = 0x03;
                    byte[] baseData = HexUtil.hexToBytes(this.resultData);
                    // AES加密
                    byte[] cardEncrypt = NfcCardUtils
                            .aesEncrypt(baseData, controller.cachedBytes);
                    byte[] desTotal = controller.disturb(desFlag,
                            cardEncrypt);
                    // 三段数据组合
                    sendData = new byte[desFlagAid.length + desAes.length
                            + desTotal.length];
                    // 第一段
                    System.arraycopy(desFlagAid, 0, sendData, 0,
                            desFlagAid.length);
                    // 第二段
                    System.arraycopy(desAes, 0, sendData, desFlagAid.length,
                            desAes.length);
                    // 第三段
                    System.arraycopy(desTotal, 0, sendData, desFlagAid.length
                                    + desAes.length,
                            desTotal.length);
                    // 一共发送以上三段
                    LogUtil.log("desvpn", HexUtil.bytesToHex(sendData));
                } else if (this.resultCode == 7) {
                    // 组装加密数据
                    byte[] desFlag = new byte[]{0x00};
                    // outCode 7 reuses the key cached by an earlier outCode 6, with flag 0x00 and
                    // channel mode 2.
                    byte[] baseData = HexUtil.hexToBytes(this.resultData);
                    // AES加密
                    byte[] cardEncrypt = NfcCardUtils
                            .aesEncrypt(baseData, controller.cachedBytes);
                    byte[] desTotal = controller.disturb(desFlag,
                            cardEncrypt);
                    cardStatus = 2;
                    sendData = new byte[desTotal.length];
                    System.arraycopy(desTotal, 0, sendData, 0, desTotal.length);
                } else {
                    // An unrecognised outCode ends the outer loop. The looper still starts
                    // afterwards.
                    controller.handler.obtainMessage(
                            Integer.MIN_VALUE,
                            PayTask.buildResultJson(
                                    36866,
                                    -2,
                                    "响应异常", null)).sendToTarget();
                    break;
                }
                // 等待连接
                while (!controller.channelReady) {
                    // Polls every 20 ms until ChannelInitThread2 sets channelReady. If the
                    // handshake failed it never becomes true and this loop keeps sleeping.
                    Thread.sleep(20L);
                }
                // 通过安全通道传输数据
                byte[] rsaCxecuteDataBytes = controller.channelSession
                        .sendData(cardStatus, // 指令模式
                                sendData, // 要发送的数据
                                sendData.length); // 数据长度
                // VPN数据的回复需要解密
                if (this.resultCode == 6
                        || this.resultCode == 7) {
                    // Replies to mode 6 and 7 sends are AES-decrypted with the same cached key.
                    rsaCxecuteDataBytes = NfcCardUtils.aesDecrypt(
                            rsaCxecuteDataBytes,
                            controller.cachedBytes);
                }
                // A null channel reply or a failed decryption reported as null ends the
                // transaction with a VPN failure.
                if (rsaCxecuteDataBytes == null) {
                    controller.handler.obtainMessage(
                            Integer.MIN_VALUE,
                            PayTask.buildResultJson(
                                    36866,
                                    1879048195,
                                    "VPN联机异常", null)).sendToTarget();
                    break;
                }
                LogUtil.log("dataforminipay", HexUtil.bytesToHex(rsaCxecuteDataBytes));
                // The channel reply seeds the TLV message. Each process call takes the card's last
                // data and status word and returns the next step.
                TlvMessage msgSend = new TlvMessage(1);
                msgSend.loadResponse(rsaCxecuteDataBytes);
                ResponseMessage responseData = new ResponseMessage();
                // The first step passes null data with status 90 00, since the second byte
                // defaults to zero.
                byte[] statusCode = new byte[2];
                statusCode[0] = (byte) 0x90;
                byte[] msg = null;
                while (true) {
                    responseData = msgSend.process(msg, statusCode);
                    // conclusion and tips are refreshed on every step, and handleResponse uses
                    // them as fallback text on outCode 2.
                    conclusion = new String(msgSend.getStatusData(), "utf-8");
                    tips = new String(responseData.getStatus(), "utf-8");
                    if (responseData.isDone()) {
                        // Status byte 0x02 is success. Trade time = secondDate - firstDate -
                        // startMillis: 9000 - 0 - 3000 = 6000. The logged total adds startMillis
                        // and the handshake's lastMillis, so 6000 + 3000 + 350 = 9350.
                        if (msgSend.getStatusByte() == 0x02) {
                            controller.secondDate = new Date(System
                                    .currentTimeMillis());
                            long startMillis = controller.secondDate.getTime()
                                    - controller.firstDate.getTime()
                                    - controller.startMillis;
                            LogUtil.log("timecheck",
                                    "交易时间:" + String.valueOf(startMillis));
                            LogUtil.log(
                                    "timecheck",
                                    "界面交互时间:"
                                            + String.valueOf(controller.startMillis));
                            LogUtil.log(
                                    "timecheck", "交易总时间:"
                                            + String.valueOf(startMillis
                                            + controller.startMillis
                                            + controller.lastMillis));
                            String back = conclusion;
                            new ResetThread(controller).start();
                            // tradeType picks the success subcode: 101 gives 1, 102 gives 2 and
                            // 104 gives 6. 103 parses a balance, and any other type fails with -6.
                            if (controller.tradeType == 101) {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36864,
                                                1,
                                                "主账户消费成功", null)).sendToTarget();
                                break outer;
                            } else if (controller.tradeType == 102) {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36864,
                                                2,
                                                "电子现金圈存成功",
                                                null)).sendToTarget();
                                break outer;
                            } else if (controller.tradeType == 104) {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36864,
                                                6,
                                                "转账成功", null)).sendToTarget();
                                break outer;
                            } else if (controller.tradeType == 103) {
                                HashMap<String, String> queryResult = new HashMap<String, String>();
                                try {
                                    // For a query, conclusion must be JSON with a boolean "deb"
                                    // and strings "avl" and "ldg". deb selects DebitCard or
                                    // CreditCard, avl goes to UsedAmount and ldg to HostAmount.
                                    JSONObject balValue = new JSONObject(back);
                                    if (balValue.getBoolean("deb")) {
                                        queryResult.put("CardType",
                                                "DebitCard");
                                        if (balValue.getString("avl").equals(
                                                "000000000000")) {
                                            queryResult.put("UsedAmount",
                                                    balValue.getString("avl"));
                                        } else {
                                            queryResult.put("UsedAmount",
                                                    balValue.getString("avl"));
                                        }
                                        queryResult.put("HostAmount", balValue
                                                .getString("ldg"));
                                    } else {
                                        queryResult
                                                .put("CardType", "CreditCard");
                                        queryResult.put("UsedAmount", balValue
                                                .getString("avl"));
                                        queryResult.put("HostAmount", balValue
                                                .getString("ldg"));
                                    }
                                    controller.handler
                                            .obtainMessage(
                                                    Integer.MIN_VALUE,
                                                    PayTask.buildResultJson(
                                                            36864,
                                                            3,
                                                            "主账户查询成功", queryResult))
                                            .sendToTarget();
                                    break outer;
                                } catch (Exception e) {
                                    // A malformed balance JSON reports -6. The reset thread has
                                    // already been started above.
                                    e.printStackTrace();
                                    controller.handler.obtainMessage(
                                            Integer.MIN_VALUE,
                                            PayTask.buildResultJson(
                                                    36866,
                                                    -6,
                                                    "交易异常，请重试", null))
                                            .sendToTarget();
                                    break outer;
                                }
                            } else {
                                controller.handler.obtainMessage(
                                        Integer.MIN_VALUE,
                                        PayTask.buildResultJson(
                                                36866,
                                                -6,
                                                "交易类型错误", null)).sendToTarget();
                                break outer;
                            }
                        } else if (msgSend.getStatusByte() == 0x03) {
                            // Status byte 0x03 is failure, reported with the conclusion text.
                            controller.handler.obtainMessage(
                                    Integer.MIN_VALUE,
                                    PayTask.buildResultJson(
                                            36866,
                                            1879048195,
                                            conclusion, null)).sendToTarget();
                            break outer;
                        }
                        // Any other finished status wraps the built TLV message as a new reply.
                        // Breaking the inner loop hands it to handleResponse at the top of the
                        // outer loop.
                        InitBack = NfcCardUtils.buildResult(
                                7,
                                HexUtil.bytesToHex(msgSend.build()));
                        break;
                    }

                    // A non-empty step status is shown as progress 3 before the card exchange.
                    if (responseData.getStatus().length != 0) {
                        LogUtil.log("tips", tips);
                        controller.handler.obtainMessage(
                                Integer.MIN_VALUE,
                                PayTask.buildResultJson(
                                        36865, 3, tips, null)).sendToTarget();
                    }

                    // The step's data goes to the card as hex. The card manager's reply goes
                    // through handleResponse, which may post a result and end the transaction.
                    cardResponse = HexUtil.bytesToHex(responseData.getData());
                    if (!this.handleResponse(this.controller.cardManager.processCardResponse(cardResponse))) {
                        break outer;
                    }
                    // outCode 2 can still arrive here after handleResponse returned true, when
                    // signData or getChannelCode replaced the code.
                    if (this.resultCode == 2) {
                        new ResetThread(controller).start();
                        controller.handler.obtainMessage(
                                Integer.MIN_VALUE,
                                PayTask.buildResultJson(
                                        36866,
                                        1879048195,
                                        this.resultData, null)).sendToTarget();
                        break outer;
                    }
                    // 末尾四位是状态字，其余为数据
                    msg = HexUtil.hexToBytes(this.resultData.substring(0, this.resultData.length() - 4));
                    statusCode = HexUtil.hexToBytes(this.resultData.substring(this.resultData.length() - 4, this.resultData.length()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception escaping the loop, including encoding or TLV errors, reports -6 before
            // the looper starts.
            controller.handler.obtainMessage(
                    Integer.MIN_VALUE,
                    PayTask.buildResultJson(
                            36866,
                            -6, "交易异常，请重试",
                            null)).sendToTarget();
        }
        // 等待消息处理
        Looper.loop();
    }
}
