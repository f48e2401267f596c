/*
 * Runs the terminal side of a card payment session: it turns a JSON trade request into a hex
 * command string and then answers a sequence of hex APDU-style commands by driving the
 * CardManager. parseResponse reads the trade type and sets paddedAmount, the expected card number
 * and the merchant fields that the later handlers read. buildRequest splits each command into
 * instruction, p1, p2 and data, then dispatches to one handler per trade kind: purchase, balance
 * query, load and transfer. Each handler runs three phases selected by p1/p2: start the card
 * transaction, return the auth data, then apply the host response. signData and the auth-data
 * phase can arrive in either order and are matched through pinVerified, stage and cardData.
 * responseTags carries the card's latest tag map between phases.
 */
package com.pelledex.minipaynfc.direction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelledex.util.jwbaseutil.DataUtil;
import com.pelledex.util.jwbaseutil.LogUtil;
import com.pelledex.util.nfccardmanager.CardManager;
import com.pelledex.util.nfccardmanager.CardManagerConstants;
import com.pelledex.util.nfccardmanager.NfcCardUtils;

/**
 * Subclasses supply the protected terminal fields (terminalId, merchantCode, acquirerCode,
 * cardAppId, terminalModel, defaultUserId, certData, certSignature), which this class reads but
 * never assigns. They must be set before buildRequest or parseResponse reaches code that calls
 * length() or substring on them.
 */
public abstract class NfcTradeApduHandler {
    /**
     * Set by signData when the PIN block arrives before the auth-data command. It is cleared by
     * 7E10 00 00 and at the start of every host-response phase, so each auth-data build needs a
     * fresh PIN.
     */
    private boolean pinVerified;
    /**
     * Hex card number from the request's expectPan, padded with F to an even length so it can be
     * compared directly with the card's tag 5A value in buildAuthData.
     */
    private String expectedCardNo;
    private CardManager cardManager;
    /**
     * Tag-to-hex-value map from the most recent startTransaction or completeTransaction call.
     * buildAcRequest and buildAuthData read it, so the start phase must run before the auth-data
     * phase.
     */
    private HashMap<String, String> responseTags;
    /**
     * Set to 101 through 104 by parseResponse, one value per trade type.
     */
    private int commandType;
    /**
     * Holds typeFifth after an auth-data command arrived without a PIN. signData then builds the
     * auth data itself and resets this to typeNone.
     */
    private int stage;
    /**
     * PIN-block hex handed to signData. buildAuthData writes it as the value of tag 99.
     */
    private String cardData;
    /**
     * Taken from out_merchant_name in a purchase request and written, GBK encoded, into tag 9F4E
     * by the purchase start phase.
     */
    private String merchantName;
    /**
     * AC request plus 9000 saved by the transfer start phase, which returns a confirmation text
     * instead of the AC. getChannelCode hands it back later.
     */
    private String lastResponse;
    protected String terminalId;
    protected String merchantCode;
    protected String acquirerCode;
    protected String cardAppId;
    protected String terminalModel;
    protected String defaultUserId;
    protected String certData;
    protected String certSignature;
    /**
     * Hex of merId, cut or right-padded with '0' to exactly 40 characters. The load start phase
     * overwrites it with 40 zeros.
     */
    protected String paddedMerchantId;
    /**
     * Built in the balance-query host phase from 12 characters of the command data, prefixed with
     * D or C depending on a marker near the data's end.
     */
    protected String cardIdentity;
    /**
     * Amount as 12 zero-padded digits, for example "150" becomes "000000000150". It is written
     * under 9F02 (length 06, since 12 hex chars are 6 bytes) and compared as an integer in the
     * load phase.
     */
    protected String paddedAmount;
    /**
     * Stage values. The shown code only moves stage between typeNone and typeFifth.
     */
    private final int typeNone = 0;
    private final int typeFirst = 1;
    private final int typeSecond = 2;
    private final int typeThird = 3;
    private final int typeFourth = 4;
    private final int typeFifth = 5;
    private final int modeFirst = 0;
    private final int modeSecond = 1;
    private final int modeThird = 2;
    private final String cvmResults = "020300";
    private final String terminalSerialHex = "3032303030303034";
    private final String terminalTypeHex = "34";
    private final String appVersion = "008C";
    /**
     * Appended unchanged as the last element of every auth-data string.
     */
    private final String extensionTag = "FF04020510";
    private final String walletName = "银联钱包";
    /**
     * Sentinel that buildAuthData returns on a card mismatch. authDataResult and signData compare
     * against it by value to turn it into an error result.
     */
    private final String cardMismatch = "交易卡号与指定卡号不符";

    protected NfcTradeApduHandler(CardManager cardManager) {
        this.cardManager = cardManager;
    }

    /**
     * Transfer flow for instruction 7E4B. Its parameter named cla receives p1. Unlike the other
     * handlers, the start phase reads its data as TLV rather than at fixed offsets, and it returns
     * result code 8 with a confirmation text for the user instead of the AC.
     */
    private String processCommand(String cla, String p2, String szData) {
        String channelCode;
        if (cla.equals("00") && p2.equals("00")) {
            // Expected tags are 9A, 9F21, FF05 and FF06, with 9F02 optional.
            HashMap<String, String> temp = parseTlv(szData);
            // Without a 9F02 tag in the data, the 12-digit amount set by parseResponse for trade
            // type 04 is used.
            if (temp.get("9F02") != null)
                paddedAmount = temp.get("9F02");
            // The digit before '&' differs per handler (1 load, 2 purchase, 3 balance query, 4
            // here). The rest is tag, one-byte length and value in hex, so "9F0206" announces 6
            // bytes, i.e. the 12 amount digits.
            String tempdata = "4&9F0206" + paddedAmount;
            String temp5a = temp.get("9A");
            String temptime = temp.get("9F21");
            // Both 9A and 9F21 are declared as 3 bytes, so each value must be 6 hex characters.
            tempdata += "9A03" + temp5a + "9F2103" + temptime;
            try {
                // Length 14 hex is 20 bytes, so padTo40 forces the GBK hex of the name to exactly
                // 40 characters.
                tempdata += "9F4E14" + padTo40(DataUtil.bytesToHex(walletName.getBytes("GBK")));
            } catch (Exception e) {
                e.printStackTrace();
                return NfcCardUtils.buildResult(2, "转账组包异常：" + e.toString());
            }
            responseTags = cardManager.startTransaction(tempdata);
            // An error comes back inside the map under ResultCode rather than as an exception, so
            // the map is checked before any tag is read from it.
            if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
            } else {
                // Mode 0 requires the card's 9F27 to be 80 and returns an error code otherwise.
                String ac = buildAcRequest(responseTags, 0);
                if (CardManagerConstants.ERROR_CODES.contains(ac)) {
                    return NfcCardUtils.buildResult(2, ac);
                } else {
                    // Kept for getChannelCode, because this phase returns the confirmation text
                    // instead of the AC.
                    lastResponse = ac + "9000";
                    try {
                        // FF05 is decoded with the platform default charset and FF06 as GBK. A
                        // missing FF05 or FF06 leaves a null hex string for DataUtil.hexToBytes.
                        channelCode = "转账确认&转入卡号：" + new String(DataUtil.hexToBytes(temp.get("FF05"))) + "&持卡人姓名：" + new String(DataUtil.hexToBytes(temp.get("FF06")), "GBK") + "&转账金额：" +
                                DataUtil.formatAmount(paddedAmount);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return NfcCardUtils.buildResult(2, "转账数据异常：" + e.toString());
                    }
                    return NfcCardUtils.buildResult(8, channelCode);
                }
            }
        } else if (cla.equals("00") && p2.equals("01")) {
            // Set before the PIN check, so a PIN block arriving later through signData builds and
            // returns the auth data itself.
            stage = typeFifth;
            if (pinVerified)
                return authDataResult(buildAuthData(responseTags));
            else
                return NfcCardUtils.buildResult(3, "请输入PIN");
        } else if (cla.equals("01") && p2.equals("00")) {
            pinVerified = false;
            if (szData.substring(0, 2).equals("00")) {
                // Tag 8A from the host response must read "00" before the card is asked to
                // complete.
                String responseCode = extractAuthResponse(szData.substring(2));
                if (!responseCode.equals("00")) {
                    return NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码" + responseCode);
                } else {
                    // The card's completion tags replace responseTags, and mode 1 builds the final
                    // AC from them.
                    responseTags = cardManager.completeTransaction(szData.substring(2));
                    if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                        return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                    } else {
                        String ac = buildAcRequest(responseTags, 1);
                        // On an AC error the message shows the card's own tag 8A value, not the
                        // host's.
                        channelCode = CardManagerConstants.ERROR_CODES.contains(ac) ? NfcCardUtils.buildResult(2, "卡片拒绝联机，主机响应代码：" +
                                new String(DataUtil.hexToBytes(responseTags.get("8A")))) : NfcCardUtils.buildResult(7, ac + "9000");
                    }
                }
            } else {
                // Non-00 status: an auth code is shown if any TLV follows the two status
                // characters, otherwise a generic rejection.
                LogUtil.log("szData", szData);
                if(szData.length() > 2){
                    String responseCode = extractAuthResponse(szData.substring(2));
                    responseCode = NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码"+responseCode);
                    return responseCode;
                }else{
                    return NfcCardUtils.buildResult(2, "银联拒绝交易");
                }
            }
        } else {
            // Any p1/p2 pair other than 00/00, 00/01 or 01/00 is rejected.
            channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESP1P2");
        }
        return channelCode;
    }

    /**
     * Concatenates tags 5A, 5F34, 57, 99 and the extension trailer from the card's tags plus
     * cardData. Each variable length is written as hex characters divided by 2, for example a
     * 20-character 5A value gives "0A".
     */
    private String buildAuthData(HashMap<String, String> tlv) {
        StringBuilder builder = new StringBuilder();
        builder.append("5A");
        // This length is written before the mismatch check. On a mismatch the builder is discarded
        // and only the sentinel is returned.
        builder.append(String.format("%02X", (tlv.get("5A")).length() / 2));
        // Compared only when expectPan was supplied. The trailing F that parseResponse adds lets
        // an odd-length number match the card's padded 5A value.
        if (expectedCardNo != null && !expectedCardNo.equals(tlv.get("5A"))) {
            return cardMismatch;
        }
        builder.append(tlv.get("5A"));
        builder.append("5F34");
        // A missing 5F34 is written as a one-byte zero value, "0100".
        if (tlv.get("5F34") == null) {
            builder.append("01");
            builder.append("00");
        } else {
            builder.append(String.format("%02X", (tlv.get("5F34")).length() / 2));
            builder.append(tlv.get("5F34"));
        }
        builder.append("57");
        builder.append(String.format("%02X", (tlv.get("57")).length() / 2));
        builder.append(tlv.get("57"));
        // cardData is always set by this point: both call paths need signData to have run first,
        // once through pinVerified and once directly.
        builder.append("99");
        // Lengths below 128 bytes use one byte, longer ones use "82" plus two bytes. For 128 bytes
        // that gives "820080", for 300 bytes "82012C". Above 32768 bytes no length is written at all.
        if (cardData.length() / 2 < 128) {
            builder.append(String.format("%02X", cardData.length() / 2));
        } else if (cardData.length() / 2 >= 128 && cardData.length() / 2 <= 32768) {
            builder.append(String.format("82%04X", cardData.length() / 2));
        }
        builder.append(cardData);
        builder.append(extensionTag);
        return builder.toString();
    }

    /**
     * Builds the AC request: a one-byte decision prefix followed by a fixed tag list taken from
     * the card's tags. Failures come back as error-code strings rather than exceptions, and
     * callers test the result against ERROR_CODES.
     */
    private static String buildAcRequest(HashMap<String, String> tlv, int mode) {
        StringBuilder builder = new StringBuilder();
        String extra = null;
        if (mode == 0) {
            // Mode 0 serves the start phase of every handler and proceeds only when 9F27 is 80.
            if (!tlv.get("9F27").equals("80")) {
                return "ERR_GENERATEACREFUSECONNECTHOST";
            }
            builder.append("02");

        } else if (mode == 1) {
            // Mode 1 writes "00" only when 9F27 is 40 and DF31 is absent or exactly 2000000000,
            // and "01" otherwise. For example, 9F27=40 with DF31=2000000001 gives "01", and
            // 9F27=00 gives "01".
            if (!tlv.get("9F27").equals("40")) {
                builder.append("01");
            } else {
                String cvm;
                if ((cvm = tlv.get("DF31")) != null) {
                    if (cvm.equals("2000000000")) {
                        builder.append("00");
                    } else {
                        builder.append("01");
                    }
                } else {
                    builder.append("00");
                }
            }
            // DF31 is echoed at the very end with a fixed 5-byte length, so its value must be 10
            // hex characters.
            if (tlv.get("DF31") != null)
                extra = "DF31" + "05" + tlv.get("DF31");
        } else if (mode == 2) {
            builder.append("01");
        } else
            return "ERR_PARAMESVALUE";
        // Lengths of the fixed-size tags are literals, so each card value must already have that
        // size: 95 five bytes, 9F37 four, 82 two, and so on. Only 9F10 and 84 get computed
        // lengths.
        builder.append("9505");
        builder.append(tlv.get("95"));
        builder.append("9F3704");
        builder.append(tlv.get("9F37"));
        builder.append("8202");
        builder.append(tlv.get("82"));
        builder.append("9F3602");
        builder.append(tlv.get("9F36"));
        builder.append("9F2701");
        builder.append(tlv.get("9F27"));
        builder.append("9F2608");
        builder.append(tlv.get("9F26"));
        builder.append("9F10");
        builder.append(String.format("%02X", (tlv.get("9F10")).length() / 2));
        builder.append(tlv.get("9F10"));
        builder.append("84");
        builder.append(String.format("%02X", (tlv.get("84")).length() / 2));
        builder.append(tlv.get("84"));
        // Literals here and for 9F34, 9F35 and 9F1E equal the appVersion, cvmResults,
        // terminalTypeHex and terminalSerialHex fields, but those fields are not read. Changing
        // one of the fields does not change this output.
        builder.append("9F0902");
        builder.append("008C");
        builder.append("9C01");
        builder.append(tlv.get("9C"));
        builder.append("5F2A02");
        builder.append(tlv.get("5F2A"));
        builder.append("9A03");
        builder.append(tlv.get("9A"));
        builder.append("9F0206");
        builder.append(tlv.get("9F02"));
        builder.append("9F1A02");
        builder.append(tlv.get("9F1A"));
        builder.append("9F0306");
        builder.append(tlv.get("9F03"));
        builder.append("9F3303");
        builder.append(tlv.get("9F33"));
        builder.append("9F3403");
        builder.append("020300");
        builder.append("9F4104");
        builder.append("00000001");
        builder.append("9F3501");
        builder.append("34");
        builder.append("9F1E08");
        builder.append("3032303030303034");
        if (extra != null)
            builder.append(extra);
        return builder.toString();
    }

    /**
     * Balance-query flow for instruction 7E43. Start-phase data has fixed offsets: chars 0-12
     * amount, 12-18 date, 18-24 time. The AC is returned directly with result code 7.
     */
    private String processBalanceQuery(String cla, String p2, String szData) {
        String channelCode;
        if (cla.equals("00") && p2.equals("00")) {
            // At least 24 characters are needed for the three fixed fields read below.
            if (szData.length() < 24) {
                channelCode = NfcCardUtils.buildResult(2, "ERR_PARAMESVALUE");
            } else {
                String balanceTemp = "3&9F0206" + szData.substring(0, 12);
                String dateTemp = "9A03" + szData.substring(12, 18);
                String timeTemp = "9F2103" + szData.substring(18, 24);
                balanceTemp += dateTemp + timeTemp;
                try {
                    balanceTemp += "9F4E14" + padTo40(DataUtil.bytesToHex(walletName.getBytes("GBK")));
                } catch (Exception e) {
                    return NfcCardUtils.buildResult(2, "查询主账户余额组包异常：" + e.toString());
                }
                responseTags = cardManager.startTransaction(balanceTemp);
                if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                    return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                } else {
                    String ac = buildAcRequest(responseTags, 0);
                    if (CardManagerConstants.ERROR_CODES.contains(ac)) {
                        return NfcCardUtils.buildResult(2, ac);
                    } else {
                        return NfcCardUtils.buildResult(7, ac + "9000");
                    }
                }
            }
        } else if (cla.equals("00") && p2.equals("01")) {
            stage = typeFifth;
            if (pinVerified)
                return authDataResult(buildAuthData(responseTags));
            else
                return NfcCardUtils.buildResult(3, "请输入PIN");
        } else if (cla.equals("01") && p2.equals("00")) {
            pinVerified = false;
            LogUtil.log("7E43", szData);
            if (szData.substring(0, 2).equals("00")) {
                String responseCode = extractAuthResponse(szData.substring(14));
                if (!responseCode.equals("00")) {
                    return NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码" + responseCode);
                } else {
                    cardIdentity = szData.substring(2, 14);
                    // An 8-character marker starting 26 characters before the end; for example,
                    // with 80 characters it is chars 54 to 62. FF010101 prefixes D. FF010102
                    // prefixes C and appends the last 12 characters. Any other marker keeps the 12
                    // characters alone.
                    String mode = szData.substring(szData.length() - 26, szData.length() - 26 + 8);
                    if (mode.equals("FF010101")) {
                        cardIdentity = "D" + cardIdentity;
                    } else if (mode.equals("FF010102")) {
                        cardIdentity = "C" + cardIdentity + szData.substring(szData.length() - 12, szData.length());
                    }
                    // The prefix is removed so completeTransaction receives only the host TLV.
                    szData = szData.substring(14);
                    LogUtil.log("7E43", szData);
                    responseTags = cardManager.completeTransaction(szData);
                    if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                        return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                    } else {
                        String ac = buildAcRequest(responseTags, 1);
                        channelCode = CardManagerConstants.ERROR_CODES.contains(ac) ? NfcCardUtils.buildResult(2, "卡片拒绝联机，主机响应代码：" +
                                new String(DataUtil.hexToBytes(responseTags.get("8A")))) : NfcCardUtils.buildResult(7, ac + "9000");
                    }
                }
            } else {
                LogUtil.log("szData", szData);
                // More than 14 characters means TLV follows the prefix, so its tag 8A can be
                // reported.
                if(szData.length() > 14){
                    szData = NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码" + extractAuthResponse(szData.substring(14)));
                }else{
                    szData = NfcCardUtils.buildResult(2, "银联拒绝交易");
                }
                return szData;
            }
        } else {
            channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESP1P2");
        }
        return channelCode;
    }

    /**
     * Load flow for instruction 7E40. The amount comes from paddedAmount set by parseResponse, not
     * from the data. The data supplies date and time at 12-24 and a minimum amount at 30-42, so at
     * least 42 characters are needed.
     */
    private String processLoadCommand(String cla, String p2, String szData) {
        String channelCode;
        if (cla.equals("00") && p2.equals("00")) {
            if (szData.length() < 42) {
                channelCode = NfcCardUtils.buildResult(2, "ERR_PARAMESVALUE");
            } else {
                paddedMerchantId = "0000000000000000000000000000000000000000";
                String transferMoneyTemp = paddedAmount;
                String dateTemp = "9A03" + szData.substring(12, 18);
                String timeTemp = "9F2103" + szData.substring(18, 24);
                // Both values are read from the card before the range check, and an error code
                // from either one stops the phase.
                String balance = cardManager.readCardData(9);
                String loseBalance = cardManager.readCardData(1);
                String cunmoney = szData.substring(30, 42);
                if (CardManagerConstants.ERROR_CODES.contains(balance) || CardManagerConstants.ERROR_CODES.contains(loseBalance)) {
                    channelCode = NfcCardUtils.buildResult(2, "获取卡片脱机金额或余额失败");
                    return channelCode;
                }
                // Integer.valueOf accepts the leading zeros, so "000000005000" becomes 5000.
                int inMoney = Integer.valueOf(paddedAmount);
                int bal = Integer.valueOf(balance);
                int lose = Integer.valueOf(loseBalance);
                // The amount must be at least cunmoney and at most bal - lose. For example, bal
                // 100000 and lose 98000 allow at most 2000, so an amount of 5000 fails and the
                // message shows the range cunmoney to 2000, formatted.
                if (inMoney < Integer.valueOf(cunmoney) || bal - lose < inMoney) {
                    channelCode = NfcCardUtils.buildResult(2, "圈存金额应在：" + DataUtil.formatAmount(cunmoney) + "~" + DataUtil.formatAmount(String.valueOf(bal - lose)));
                    return channelCode;
                }
                String temp = "1&" + "9F0206" + transferMoneyTemp + dateTemp + timeTemp;
                // This local copy has the same text as the field it shadows.
                String walletName = "银联钱包";
                try {
                    temp = temp + "9F4E14" + padTo40(DataUtil.bytesToHex(walletName.getBytes("GBK")));
                } catch (Exception e) {
                    e.printStackTrace();
                    return NfcCardUtils.buildResult(2, "圈存异常：" + e.toString());
                }
                responseTags = cardManager.startTransaction(temp);
                // As in the other handlers, an error map ends the call before buildAcRequest.
                if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                    return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                }
                temp = buildAcRequest(responseTags, 0);
                if (CardManagerConstants.ERROR_CODES.contains(temp)) {
                    channelCode = NfcCardUtils.buildResult(2, temp);
                } else {
                    // The 12-digit amount is prefixed before the AC, for example "000000005000"
                    // followed by the AC and 9000.
                    return NfcCardUtils.buildResult(7, paddedAmount + temp + "9000");
                }
            }
        } else if (cla.equals("00") && p2.equals("01")) {
            stage = typeFifth;
            if (pinVerified)
                return authDataResult(buildAuthData(responseTags));
            else
                return NfcCardUtils.buildResult(3, "请输入PIN");
        } else if (cla.equals("01") && p2.equals("00")) {
            pinVerified = false;
            if (szData.substring(0, 2).equals("00")) {
                String responseCode = extractAuthResponse(szData.substring(2));
                if (!responseCode.equals("00")) {
                    return NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码" + responseCode);
                } else {
                    responseTags = cardManager.completeTransaction(szData.substring(2));
                    if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                        return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                    } else {
                        String ac = buildAcRequest(responseTags, 1);
                        channelCode = CardManagerConstants.ERROR_CODES.contains(ac) ? NfcCardUtils.buildResult(2, "卡片拒绝联机，主机响应代码：" +
                                new String(DataUtil.hexToBytes(responseTags.get("8A")))) : NfcCardUtils.buildResult(7, ac + "9000");
                    }
                }
            } else {
                LogUtil.log("szData", szData);
                if(szData.length() > 2){
                    String responseCode = extractAuthResponse(szData.substring(2));
                    responseCode = NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码"+responseCode);
                    return responseCode;
                }else{
                    return NfcCardUtils.buildResult(2, "银联拒绝交易");
                }
            }
        } else {
            channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESP1P2");
        }
        return channelCode;
    }

    /**
     * Purchase flow for instruction 7E41. It uses the same fixed offsets as the balance query, but
     * writes merchantName rather than the wallet name into 9F4E.
     */
    private String processPurchaseCommand(String cla, String p2, String szData) {
        String channelCode;
        if (cla.equals("00") && p2.equals("00")) {
            if (szData.length() < 24) {
                channelCode = NfcCardUtils.buildResult(2, "ERR_PARAMESVALUE");
            } else {
                String tempdata;
                String dateTemp = "9A03" + szData.substring(12, 18);
                String timeTemp = "9F2103" + szData.substring(18, 24);
                tempdata = "2&9F0206" + szData.substring(0, 12) + dateTemp + timeTemp;
                // If encoding throws here, it is only printed and the transaction starts without
                // the 9F4E element.
                try {
                    tempdata += "9F4E14" + padTo40(DataUtil.bytesToHex(merchantName.getBytes("GBK")));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                responseTags = cardManager.startTransaction(tempdata);
                if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                    return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                } else {
                    String ac = buildAcRequest(responseTags, 0);
                    channelCode = CardManagerConstants.ERROR_CODES.contains(ac) ? NfcCardUtils.buildResult(2, ac) : NfcCardUtils.buildResult(7, ac + "9000");
                }
            }
        } else if (cla.equals("00") && p2.equals("01")) {
            stage = typeFifth;
            if (pinVerified)
                return authDataResult(buildAuthData(responseTags));
            else
                return NfcCardUtils.buildResult(3, "请输入PIN");
        } else if (cla.equals("01") && p2.equals("00")) {
            pinVerified = false;
            if (szData.substring(0, 2).equals("00")) {
                String responseCode = extractAuthResponse(szData.substring(2));
                if (!responseCode.equals("00")) {
                    return NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码" + responseCode);
                } else {
                    responseTags = cardManager.completeTransaction(szData.substring(2));
                    if (CardManagerConstants.ERROR_CODES.contains(responseTags.get("ResultCode"))) {
                        return NfcCardUtils.buildResult(2, responseTags.get("ResultCode"));
                    } else {
                        String ac = buildAcRequest(responseTags, 1);
                        channelCode = CardManagerConstants.ERROR_CODES.contains(ac) ? NfcCardUtils.buildResult(2, "卡片拒绝联机，主机响应代码：" +
                                new String(DataUtil.hexToBytes(responseTags.get("8A")))) : NfcCardUtils.buildResult(7, ac + "9000");
                    }
                }
            } else {
                LogUtil.log("szData", szData);
                if(szData.length() > 2){
                    String responseCode = extractAuthResponse(szData.substring(2));
                    responseCode = NfcCardUtils.buildResult(2, "发卡行拒绝交易授权码"+responseCode);
                    return responseCode;
                }else{
                    return NfcCardUtils.buildResult(2, "银联拒绝交易");
                }
            }
        } else {
            channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESP1P2");
        }
        return channelCode;
    }

    // 解析tlv格式的数据，只将值保留，并将值放入HashMap中，以tag作为key
    private HashMap<String, String> parseTlv(String strTlv) {
        // Tags inside constructed elements are added to the same flat map, so a nested tag
        // overwrites an earlier one with the same name. The loop stops once every byte has been
        // consumed.
        HashMap<String, String> tags = new HashMap<>();
        byte[] tlvData = DataUtil.hexToBytes(strTlv);
        while (tlvData.length > 0) {
            byte[] temp = DataUtil.subBytes(tlvData, 0, 1);
            boolean flag = false;
            // Bit 0x20 of the first tag byte marks a constructed element whose value is parsed
            // recursively. FF is excluded so that tags such as FF05 and FF06 are stored as plain
            // values.
            if (DataUtil.toBoolean(DataUtil.bytesToInt(temp) & 0b00100000))
                flag = true;
            if (temp[0] == (byte) 0xff)
                flag = false;
            int tagLength = 1;
            // Low five bits all set mean a two-byte tag: 0x9F & 0x1F is 0x1F, so "9F02" is read
            // whole, while 0x5A & 0x1F is 0x1A, so "5A" is one byte.
            if ((DataUtil.bytesToInt(temp) & 0b00011111) == 0b00011111)
                tagLength = 2;
            byte[] tag = DataUtil.subBytes(tlvData, 0, tagLength);
            byte[] tempData = DataUtil.subBytes(tlvData, tagLength, tagLength + 1);
            int contentStart = tagLength + 1;
            int contentEnd = DataUtil.bytesToInt(tempData);
            // Above 128, the low bits count the length bytes that follow. "82 01 2C" shifts the
            // value start by 2 and reads 300. A byte of exactly 0x80 is not above 128 and is read
            // as length 128.
            if (contentEnd > 128) {
                contentStart += contentEnd - 128;
                contentEnd = DataUtil.bytesToInt(DataUtil.subBytes(tlvData, tagLength + 1, tagLength + 1 + contentEnd - 128));
            }
            contentEnd += contentStart;
            byte[] content = DataUtil.subBytes(tlvData, contentStart, contentEnd);
            // The remaining input starts right after this element's value.
            tlvData = DataUtil.subBytes(tlvData, contentEnd, tlvData.length);
            if (flag) {
                tags.putAll(parseTlv(DataUtil.bytesToHex(content)));
            } else {
                String tagTemp = DataUtil.toHexString(tag, tag.length);
                tags.put(tagTemp, DataUtil.toHexString(content, content.length));
            }
        }
        return tags;
    }

    //解析得到授权码
    private static String extractAuthResponse(String szData) {
        // Walks the tags with the same rules as parseTlv and stops at the first 8A, returning its
        // value bytes as a default-charset string. For example, 8A 02 3030 gives "00". It returns
        // null when no 8A is found.
        byte[] data = DataUtil.hexToBytes(szData);
        while (data.length > 0) {
            byte[] temp = DataUtil.subBytes(data, 0, 1);
            boolean flag = false;
            if (DataUtil.toBoolean(DataUtil.bytesToInt(temp) & 0b00100000))
                flag = true;
            if (temp[0] == (byte) 0xff)
                flag = false;
            int tagLength = 1;
            if ((DataUtil.bytesToInt(temp) & 0b00011111) == 0b00011111)
                tagLength = 2;
            byte[] tag = DataUtil.subBytes(data, 0, tagLength);
            byte[] tempData = DataUtil.subBytes(data, tagLength, tagLength + 1);
            int contentStart = tagLength + 1;
            int contentEnd = DataUtil.bytesToInt(tempData);
            if (contentEnd > 128) {
                contentStart += contentEnd - 128;
                contentEnd = DataUtil.bytesToInt(DataUtil.subBytes(data, tagLength + 1, tagLength + 1 + contentEnd - 128));
            }
            contentEnd += contentStart;
            byte[] content = DataUtil.subBytes(data, contentStart, contentEnd);
            if (flag) {
                // 构造型tag：继续在其值内部查找
                szData = DataUtil.bytesToHex(content);
                data = DataUtil.hexToBytes(szData);
            } else {
                String tagTemp = DataUtil.toHexString(tag, tag.length);
                String conetntTemp = DataUtil.toHexString(content, content.length);
                if (tagTemp.equals("8A")) {
                    return new String(DataUtil.hexToBytes(conetntTemp));
                } else {
                    // Skips a non-8A element and continues with the bytes after it.
                    data = DataUtil.subBytes(data, contentEnd, data.length);
                }
            }
        }
        return null;
    }

    // Wraps auth data as a result; a card number mismatch becomes an error result.
    private String authDataResult(String message) {
        if (message.equals(cardMismatch))
            return NfcCardUtils.buildResult(2, message);
        return NfcCardUtils.buildResult(7, message + "9000");
    }

    // 转格式并落位
    private static String padTo40(String input) {
        // Keeps exactly 40 hex characters (20 bytes). The four-character wallet name is 8 bytes in
        // GBK, so its 16 hex characters get 24 '0' characters appended. Longer input is cut at 40.
        StringBuilder builder;
        if (input.length() > 40)
            return input.substring(0, 40);
        else if (input.length() < 40) {
            builder = new StringBuilder();
            for (int i = 0; i < 40 - input.length(); i++)
                builder.append("0");
            input += builder.toString();
        }

        return input;
    }

    /**
     * lastResponse is set only by the transfer start phase, so this returns its AC only after that
     * phase has run.
     */
    public String getChannelCode() {
        return NfcCardUtils.buildResult(7, lastResponse);
    }

    /**
     * Command layout: chars 0-4 instruction, 4-6 p1, 6-8 p2, 8-10 skipped, data from 10. For
     * example, "7E41000018..." selects purchase with p1 00 and p2 00. Fewer than 10 characters is
     * rejected.
     */
    protected String buildRequest(String szApdu) {
        String channelCode;
        if (szApdu.length() < 10) {
            return NfcCardUtils.buildResult(2, "ERR_TRADEAPDU");
        } else {
            String szIns = szApdu.substring(0, 4);
            String p1 = szApdu.substring(4, 6);
            String p2 = szApdu.substring(6, 8);
            String szData = szApdu.substring(10);
            // Each instruction matches only in its all-uppercase form or the single lowercase
            // spelling listed.
            if (szIns.equals("7E10") || szIns.equals("7e10")) {
                if (p1.equals("00")) {
                    if (p2.equals("00")) {
                        // Session reset: clears any PIN left from earlier and answers 5F with
                        // 9000.
                        pinVerified = false;
                        return NfcCardUtils.buildResult(7, "5F" + "9000");
                    } else if (p2.equals("01")) {
                        // Numbered fields 01 to 09, each a one-byte length then its value. Text
                        // fields are hex-encoded with their length counted in characters, for
                        // example terminalId "12345678" gives "0108" plus 16 hex characters. Field
                        // 07 takes the first 8 characters of terminalId. Fields 08 and 09 are
                        // already hex, so their length is half the string.
                        String message = "01" + String.format("%02X", terminalId.length()) + DataUtil.stringToHex(terminalId) +
                                "02" + String.format("%02X", merchantCode.length()) + DataUtil.stringToHex(merchantCode) +
                                "03" + String.format("%02X", acquirerCode.length()) + DataUtil.stringToHex(acquirerCode) +
                                "04";

                        // Field 04 is read from the card here. The three NFC setup errors listed
                        // return result code 4, and any other error code returns 2.
                        String szPublicKey = cardManager.readCardData(2);
                        if (CardManagerConstants.ERROR_CODES.contains(szPublicKey)) {
                            if(szPublicKey.equals("ERR_NFCCONNECT")||szPublicKey.equals("ERR_NFCENVIRONMENT")||szPublicKey.equals("ERR_NFCINIT"))
                            return NfcCardUtils.buildResult(4, szPublicKey);
                            return NfcCardUtils.buildResult(2, szPublicKey);
                        }
                        message += String.format("%02X", szPublicKey.length()) + DataUtil.stringToHex(szPublicKey)
                                + "05" + String.format("%02X", cardAppId.length()) + DataUtil.stringToHex(cardAppId)
                                + "06" + String.format("%02X", terminalModel.length()) + DataUtil.stringToHex(terminalModel)
                                + "07" + String.format("%02X", terminalId.substring(0, 8).length()) +
                                DataUtil.stringToHex(terminalId.substring(0, 8))
                                + "08" + String.format("%02X", certData.length() / 2) + certData
                                + "09" + String.format("%02X", certSignature.length() / 2) + certSignature;
                        return NfcCardUtils.buildResult(7, (message.toUpperCase()) + "9000");
                    }
                }
                channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESP1P2");
            } else if (szIns.equals("7E14") || szIns.equals("7e14")) {
                // p1 DD reports a PIN error. Any other p1 is echoed back after "90".
                if (p1.equals("DD")) {
                    channelCode = NfcCardUtils.buildResult(2, "ERR_VERIFYPIN");
                } else {
                    channelCode = NfcCardUtils.buildResult(7, "90" + p1);
                }
            } else if (szIns.equals("7E41") || szIns.equals("7e41")) {
                // Each handler receives p1 in the parameter it names cla.
                channelCode = processPurchaseCommand(p1, p2, szData);
            } else if (szIns.equals("7E43") || szIns.equals("7e43")) {
                channelCode = processBalanceQuery(p1, p2, szData);
            } else if (szIns.equals("7E40") || szIns.equals("7e40")) {
                channelCode = processLoadCommand(p1, p2, szData);
            } else if (szIns.equals("7E42") || szIns.equals("7e42")) {
                // Balance reply: the card value is zero-padded to 12 digits. An error code here
                // is returned as an error result.
                String cardBalance = cardManager.readCardData(1);
                // The card value is parsed as an int, so it must be all digits within int range.
                channelCode = CardManagerConstants.ERROR_CODES.contains(cardBalance) ? NfcCardUtils.buildResult(2, cardBalance)
                        : NfcCardUtils.buildResult(7, String.format("%012d", Integer.valueOf(cardBalance)) + "9000");
            } else if (szIns.equals("7E21") || szIns.equals("7e21")) {
                // Acknowledged with 9000 and no other action.
                channelCode = NfcCardUtils.buildResult(7, "9000");
            } else if (szIns.equals("7E4B") || szIns.equals("7e4b")) {
                channelCode = processCommand(p1, p2, szData);
            } else {
                channelCode = NfcCardUtils.buildResult(2, "ERR_APDUPARAMESCLAINS");
            }
            return channelCode;
        }
    }

    /**
     * Turns the JSON request into a hex command: "CMD" as hex, a two-byte code per trade type (02
     * to 0300, 03 to 0400, 01 to 0500, 04 to 0900), a hex query string, then a common trailer with
     * the encoded terminal info. Any exception, including a missing required field or a
     * non-numeric amount, ends in an error result carrying ERR_PARAMESVALUE.
     */
    protected String parseResponse(String strData) {
        String channelCode = "ERR_PARAMESVALUE";
        try {
            JSONObject node = new JSONObject(strData);
            String transactionType = node.getString("trade_type");
            if (node.has("expectPan")) {
                expectedCardNo = node.getString("expectPan");
                // For example, a 19-digit expectPan becomes 20 characters ending in F, matching a
                // hex 5A value of 10 bytes.
                if (expectedCardNo.length() % 2 == 1) {
                    expectedCardNo += 'F';
                }
            }
            StringBuilder command = new StringBuilder();
            if (transactionType.equals("02")) {
                String transactionAmount = node.getString("trade_amount");
                String transactionDate = DataUtil.getCurrentDate();
                String transactionTime = DataUtil.getCurrentTime();
                // The value written after "&orderNumber=" is trade_amount. The amount is also kept
                // as 12 digits, so "100" becomes "000000000100" for the later phases.
                commandType = 102;
                command.append(DataUtil.stringToHex("CMD"));
                String transactionUserId;
                command.append("0300");
                command.append(DataUtil.stringToHex("userId="));
                // A missing userID raises JSONException, and that and an empty value both fall
                // back to defaultUserId.
                try {
                    transactionUserId = node.getString("userID");
                    if (transactionUserId == null || transactionUserId.isEmpty())
                        command.append(DataUtil.stringToHex(defaultUserId));
                    else
                        command.append(DataUtil.stringToHex(transactionUserId));
                } catch (JSONException jsonException) {
                    command.append(DataUtil.stringToHex(defaultUserId));
                }
                command.append(DataUtil.stringToHex("&terminalId="));
                command.append(DataUtil.stringToHex(terminalId));
                command.append(DataUtil.stringToHex("&orderNumber="));
                command.append(DataUtil.stringToHex(transactionAmount));
                paddedAmount = String.format("%012d", Integer.valueOf(transactionAmount));
                command.append(DataUtil.stringToHex("&orderTime="));
                command.append(DataUtil.stringToHex(transactionDate + transactionTime));
            } else if (transactionType.equals("03")) {                  // 余额查询
                commandType = 103;
                command.append(DataUtil.stringToHex("CMD"));
                command.append("0400");
                paddedAmount = "000000000000";
                String transactionUserId;
                command.append(DataUtil.stringToHex("userId="));
                try {
                    transactionUserId = node.getString("userID");
                    if (transactionUserId == null || transactionUserId.isEmpty())
                        command.append(DataUtil.stringToHex(defaultUserId));
                    else
                        command.append(DataUtil.stringToHex(transactionUserId));
                } catch (JSONException jsonException) {
                    command.append(DataUtil.stringToHex(defaultUserId));
                }
                command.append(DataUtil.stringToHex("&terminalId="));
                command.append(DataUtil.stringToHex(terminalId));
            } else if (transactionType.equals("01")) {                  // 商户交易消费
                // Purchase needs merId, trade_amount, trade_time, orderNumber, transNumber and
                // out_merchant_name. getString throws for any missing one and the outer catch
                // returns the error result.
                String merchantId = node.getString("merId");
                String transactionAmount = node.getString("trade_amount");
                String transactionDate = node.getString("trade_time");
                String orderNumber = node.getString("orderNumber");
                String transactionNumber = node.getString("transNumber");
                String requestSource = node.getString("out_merchant_name");
                commandType = 101;
                command.append(DataUtil.stringToHex("CMD"));
                command.append("0500");
                command.append(DataUtil.stringToHex("acqCode="));
                command.append(DataUtil.stringToHex(""));
                command.append(DataUtil.stringToHex("&merId="));
                command.append(DataUtil.stringToHex(merchantId));
                // For example, a 15-character merId gives 30 hex characters and 10 padding zeros.
                paddedMerchantId = DataUtil.stringToHex(merchantId);
                if (paddedMerchantId.length() > 40) {
                    paddedMerchantId = paddedMerchantId.substring(0, 40);
                } else if (paddedMerchantId.length() < 40) {
                    StringBuilder builderTemp = new StringBuilder();
                    for (int i = 40 - paddedMerchantId.length(); i > 0; i--)
                        builderTemp.append('0');
                    paddedMerchantId += builderTemp.toString();
                }
                merchantName = requestSource;
                command.append(DataUtil.stringToHex("&orderAmount="));
                command.append(DataUtil.stringToHex(transactionAmount));
                command.append(DataUtil.stringToHex("&orderNumber="));
                command.append(DataUtil.stringToHex(orderNumber));
                command.append(DataUtil.stringToHex("&orderTime="));
                command.append(DataUtil.stringToHex(transactionDate));
                command.append(DataUtil.stringToHex("&transNumber="));
                command.append(DataUtil.stringToHex(transactionNumber));
                command.append(DataUtil.stringToHex("&userId="));
                String transactionUserId;
                try {
                    transactionUserId = node.getString("userID");
                    if (transactionUserId == null || transactionUserId.isEmpty())
                        command.append(DataUtil.stringToHex(defaultUserId));
                    else
                        command.append(DataUtil.stringToHex(transactionUserId));
                } catch (JSONException jsonException) {
                    command.append(DataUtil.stringToHex(defaultUserId));
                }
                // When ranNo is present, disId and disAmount must be present as well.
                if (node.has("ranNo")) {
                    String disCode = node.getString("ranNo");
                    command.append(DataUtil.stringToHex("&rcode="));
                    command.append(DataUtil.stringToHex(disCode));
                    String disId = node.getString("disId");
                    String disAmount = node.getString("disAmount");
                    command.append(DataUtil.stringToHex("&discountId="));
                    command.append(DataUtil.stringToHex(disId));
                    command.append(DataUtil.stringToHex("&discountAmount="));
                    command.append(DataUtil.stringToHex(disAmount));
                }
            } else if (transactionType.equals("04")) {
                String transactionAmount = node.getString("trade_amount");
                String transferInCardNo = node.getString("transferInCardNo");
                DataUtil.getCurrentDate();
                DataUtil.getCurrentTime();
                commandType = 104;
                command.append(DataUtil.stringToHex("CMD"));
                command.append("0900");
                String transactionUserId;
                command.append(DataUtil.stringToHex("userId="));
                try {
                    transactionUserId = node.getString("userID");
                    if (transactionUserId == null || transactionUserId.isEmpty())
                        command.append(DataUtil.stringToHex(defaultUserId));
                    else
                        command.append(DataUtil.stringToHex(transactionUserId));
                } catch (JSONException jsonException) {
                    command.append(DataUtil.stringToHex(defaultUserId));
                }
                command.append(DataUtil.stringToHex("&terminalId="));
                command.append(DataUtil.stringToHex(terminalId));
                command.append(DataUtil.stringToHex("&transferInCardNo="));
                command.append(DataUtil.stringToHex(transferInCardNo));
                // Integer.valueOf limits trade_amount to digits within int range before padding to
                // 12.
                paddedAmount = String.format("%012d", Integer.valueOf(transactionAmount));
            } else
                return NfcCardUtils.buildResult(2, channelCode);
            command.append(DataUtil.stringToHex("&rich=true"));
            command.append(DataUtil.stringToHex("&mpaychnl=1604"));
            command.append(DataUtil.stringToHex("&tinfo="));
            // Same field layout as the 7E10 reply, but field 04 is 16 literal zero characters
            // instead of a value read from the card, so its length byte is "10".
            String temp = "01" + String.format("%02X", terminalId.length()) + DataUtil.stringToHex(terminalId) +
                    "02" + String.format("%02X", merchantCode.length()) + DataUtil.stringToHex(merchantCode) +
                    "03" + String.format("%02X", acquirerCode.length()) + DataUtil.stringToHex(acquirerCode) +
                    "04" + String.format("%02X", "0000000000000000".length()) + DataUtil.stringToHex("0000000000000000")
                    + "05" + String.format("%02X", cardAppId.length()) + DataUtil.stringToHex(cardAppId)
                    + "06" + String.format("%02X", terminalModel.length()) + DataUtil.stringToHex(terminalModel)
                    + "07" + String.format("%02X", terminalId.substring(0, 8).length()) +
                    DataUtil.stringToHex(terminalId.substring(0, 8))
                    + "08" + String.format("%02X", certData.length() / 2) + certData
                    + "09" + String.format("%02X", certSignature.length() / 2) + certSignature;

            // The encoded bytes become a default-charset String, are URL-encoded as UTF-8, then
            // turned to hex before being appended as the tinfo value.
            byte[] terminalInfo = TerminalInfoEncoder.encode(DataUtil.hexToBytes(temp));
            try {
                temp = DataUtil.bytesToHex(URLEncoder.encode(new String(terminalInfo), "utf-8").getBytes());
                command.append(temp);
            } catch (UnsupportedEncodingException e) {
                return NfcCardUtils.buildResult(2, channelCode);
            }
            // The whole command is uppercased and returned with result code 6.
            channelCode = NfcCardUtils.buildResult(6, command.toString().toUpperCase());
        } catch (Exception e) {
            channelCode = NfcCardUtils.buildResult(2, channelCode);
        }
        return channelCode;
    }

    /**
     * Called with the PIN block once the PIN is entered. After the auth-data command (stage 5) it
     * builds that data at once. Before that it only records that a PIN exists. The stage is
     * reset once that data is built.
     */
    public final String signData(String szData) {
        String message;
        // Overwritten on every call, whether or not the auth data is built now.
        cardData = szData;
        if (stage == typeFifth) {
            stage = typeNone;
            // An error code coming from buildAuthData or the card-mismatch sentinel both become
            // result code 2.
            if (CardManagerConstants.ERROR_CODES
                    .contains((message = buildAuthData(responseTags))) || message.equals(cardMismatch)) {
                return NfcCardUtils.buildResult(2, message);
            } else {
                return NfcCardUtils.buildResult(7, message + "9000");
            }
        } else {
            // Marks the PIN as present so the next auth-data phase builds at once. The
            // acknowledgement uses result code 2 with the text STR_OK.
            pinVerified = true;
            return NfcCardUtils.buildResult(2, "STR_OK");
        }
    }
}
