/*
 * Exposes a bound Android service through which a caller lists the HCE payment cards held by the
 * wallet client and runs a contactless payment exchange on one of them. onBind hands out an
 * HceServiceBridge wrapping this service, and the static methods take a key that decrypts incoming
 * values and encrypts the JSON text passed to HceCallback.onResult. Card listings join each
 * CPSPaymentCard with the UPHceCardInfo stored in HceCardStore. A payment sends a PPSE command,
 * takes the AID from its TLV reply, selects that AID, then sends a GPO command built from the
 * select reply and the caller's data, and copies TLV fields of the final reply into JSON. Every
 * failure path ends in onError, and exceptions thrown by onError itself are swallowed.
 */
package com.unionpay.utils.hce;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.unionpay.mobile.android.hce.service.HceCallback;
import com.unionpay.network.model.UPHceCardInfo;
import com.unionpay.utils.IJniInterface;

import java.util.List;

import org.json.JSONObject;

public class HceBankService extends Service
{

    private String cache = "";

    /**
     * Uses the session key from IJniInterface rather than a caller-supplied key.
     */
    static String encryptWithSessionKey(String text)
    {
        return HceCrypto.encrypt(text, IJniInterface.getHceSessionKey());
    }

    /**
     * Only cards whose stored info has a non-empty bank, card type and issue code are listed, so
     * an empty array is still a valid, encrypted result. An uninitialized client gives onError and
     * no result.
     */
    static void queryCards(HceBankService service, String key, HceCallback callback)
    {
        try {
            JsonArray cards = new JsonArray();
            CPSClient client = HceWalletManager.getInstance().getCpClient();
            if (!client.isInitialized()) {
                callback.onError("");
                return;
            }
            for (CPSPaymentCard card : client.getPaymentCards()) {
                String cardId = card.getCardId();
                HceCardStore.getInstance();
                UPHceCardInfo info = HceCardStore.getCardInfo(service, cardId);
                if (info != null && !TextUtils.isEmpty(info.getBank()) && !TextUtils.isEmpty(info.getCardTp())
                        && !TextUtils.isEmpty(info.getCardIssueCode())) {
                    JsonObject object = new JsonObject();
                    object.addProperty("num", cardId);
                    object.addProperty("name", info.getBank());
                    object.addProperty("instNum", info.getCardIssueCode());
                    object.addProperty("type", info.getCardTp());
                    cards.add(object);
                }
            }
            callback.onResult(HceCrypto.encrypt(cards.toString(), key), "");
        } catch (Exception e) {
            // Guarded separately so an exception from the callback itself cannot escape this
            // method.
            try {
                callback.onError("");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The same key decrypts encryptedCardId and encryptedData and encrypts the outgoing result;
     * lengthSize and aidLength carry the parse of the 4F length field.
     */
    static void startPayment(String key, String encryptedCardId, String encryptedData, HceCallback callback)
    {
        try {
            int lengthSize = 1;
            int aidLength = 0;
            CPSPaymentCard card = null;
            List<CPSPaymentCard> paymentCards = HceWalletManager.getInstance().getCpClient().getPaymentCards();
            String cardId = HceCrypto.decrypt(encryptedCardId, key);
            // The loop does not stop at a match, so if two cards share an id the last one is used.
            for (CPSPaymentCard candidate : paymentCards) {
                if (candidate.getCardId().equals(cardId)) {
                    card = candidate;
                }
            }
            if (card == null) {
                callback.onError("");
                return;
            }
            // Only a card in READY state starts a transaction; any other state reports onError
            // with an empty message.
            if (card.getState() == CPSPaymentCard.CardState.READY) {
                new EmvTlvUtils();
                String aid = "";
                CPSPaymentTransaction transaction = card.startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
                if (transaction == null) {
                    card.getKeyTokensCount();
                    callback.onError("could not start a transaction.");
                } else {
                    byte[] ppseResponse = transaction.processCommandApdu(EmvTlvUtils.buildPpseCommand());
                    String ppseHex = HexUtils.toHexString(ppseResponse, ppseResponse.length);
                    // look up the AID (tag 4F) in the TLV data of the PPSE response
                    findAid: {
                        // If the PPSE status fails, parsing is skipped and aid keeps its
                        // empty-string value.
                        if (HexUtils.isSuccessStatus(ppseHex)) {
                            if (ppseHex != null) {
                                byte[] tlv = HexUtils.hexToBytes(ppseHex);
                                int offset = 0;
                                while (offset < tlv.length) {
                                    int tagSize;
                                    // All five low bits set marks a two-byte tag: 0x9F & 0x1F is
                                    // 0x1F, so two bytes, while 0x4F & 0x1F is 0x0F, so one byte.
                                    if ((byte) (tlv[offset] & 0x1f) == 31) {
                                        tagSize = 2;
                                    } else {
                                        tagSize = 1;
                                    }
                                    byte[] tag = new byte[tagSize];
                                    System.arraycopy(tlv, offset, tag, 0, tagSize);
                                    if (HexUtils.toHexString(tag, tagSize).compareToIgnoreCase("4F") == 0) {
                                        int lengthOffset = tagSize + offset;
                                        // With the high bit clear the byte is the length itself,
                                        // e.g. 0x07 gives 7. Otherwise its low seven bits count
                                        // the extra length bytes: 0x81 gives lengthSize 2 and one
                                        // length byte, 0x82 gives two big-endian bytes.
                                        if ((byte) (tlv[lengthOffset] & 0x80) != -128) {
                                            aidLength = tlv[lengthOffset] & 0xff;
                                        } else {
                                            lengthSize = (tlv[lengthOffset] & 0x7f) + 1;
                                            if (lengthSize == 2) {
                                                aidLength = tlv[lengthOffset + 1] & 0xff;
                                            } else if (lengthSize == 3) {
                                                int high = (tlv[lengthOffset + 1] & 0xff) << 8;
                                                aidLength = tlv[lengthOffset + 2] & 0xff | high;
                                            } else if (lengthSize == 4) {
                                                int high = (tlv[lengthOffset + 1] & 0xff) << 16 | (tlv[lengthOffset + 2] & 0xff) << 8;
                                                aidLength = tlv[lengthOffset + 3] & 0xff | high;
                                            }
                                        }
                                        byte[] aidBytes = new byte[aidLength];
                                        // The value begins after the tag and all lengthSize bytes,
                                        // which include the first length byte.
                                        System.arraycopy(tlv, lengthOffset + lengthSize, aidBytes, 0, aidLength);
                                        aid = HexUtils.toHexString(aidBytes, aidLength);
                                        break findAid;
                                    }
                                    // Bit 0x20 marks a constructed tag; only the tag and length
                                    // bytes are skipped so the next pass reads the first nested
                                    // TLV, e.g. tag 6F at offset 0 with length byte 0x1E moves
                                    // offset to 2.
                                    if ((tlv[offset] & 0x20) == 32) {
                                        // constructed tag: step into its value
                                        int lengthOffset = offset + tagSize;
                                        offset = (lengthOffset < tlv.length && (byte) (tlv[lengthOffset] & 0x80) == -128 ? (tlv[lengthOffset] & 0x7f) + 1
                                                : 1) + lengthOffset;
                                        continue;
                                    }
                                    int lengthOffset = offset + tagSize;
                                    int valueLength;
                                    int lengthBytes;
                                    // A primitive tag other than 4F is skipped whole: tag 84 at
                                    // offset 2 with length 0x0E gives offset 14 + 1 + 3 = 18.
                                    if (lengthOffset < tlv.length && (byte) (tlv[lengthOffset] & 0x80) == 0) {
                                        valueLength = tlv[lengthOffset] & 0xff;
                                        lengthBytes = 1;
                                    } else {
                                        // When the length byte lies past the end, lengthBytes and
                                        // valueLength are both 0, so offset becomes lengthOffset
                                        // and the loop ends.
                                        if (lengthOffset < tlv.length) {
                                            lengthBytes = (tlv[lengthOffset] & 0x7f) + 1;
                                        } else {
                                            lengthBytes = 0;
                                        }
                                        valueLength = lengthBytes == 2 && lengthOffset + 1 < tlv.length ? tlv[lengthOffset + 1] & 0xff
                                                : lengthBytes == 3 && lengthOffset + 2 < tlv.length
                                                ? (tlv[lengthOffset + 1] & 0xff) << 8 | tlv[lengthOffset + 2] & 0xff
                                                : lengthBytes == 4 && lengthOffset + 2 < tlv.length
                                                ? (tlv[lengthOffset + 1] & 0xff) << 16 | (tlv[lengthOffset + 2] & 0xff) << 8
                                                | tlv[lengthOffset + 3] & 0xff : 0;
                                    }
                                    offset = valueLength + lengthBytes + lengthOffset;
                                }
                            }
                            // Reached only when the whole reply was scanned without finding 4F; a
                            // found AID leaves through the labelled break before this line.
                            aid = null;
                        }
                    }
                    // SELECT is sent with whatever aid holds, whether parsed, empty or null.
                    byte[] selectResponse = transaction.processCommandApdu(EmvTlvUtils.buildSelectCommand(aid));
                    String selectHex = HexUtils.toHexString(selectResponse, selectResponse.length);
                    String paymentHex = "";
                    String data = HceCrypto.decrypt(encryptedData, key);
                    // The GPO is sent only after a successful SELECT; otherwise paymentHex stays
                    // empty.
                    if (HexUtils.isSuccessStatus(selectHex)) {
                        byte[] paymentResponse = transaction.processCommandApdu(EmvTlvUtils.buildGpoCommand(selectHex, data));
                        paymentHex = HexUtils.toHexString(paymentResponse, paymentResponse.length);
                    }
                    JSONObject result = new JSONObject();
                    // Without a successful GPO reply, an empty JSON object is still encrypted and
                    // delivered through onResult rather than onError.
                    if (HexUtils.isSuccessStatus(paymentHex)) {
                        EmvTlvUtils.fillTlvFields(paymentHex, result);
                    }
                    callback.onResult(HceCrypto.encrypt(result.toString(), key), "");
                }
            } else {
                callback.onError("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                callback.onError("");
            } catch (Exception ignored) {
            }
        }
    }

    static boolean isCallerAllowed()
    {
        return true;
    }

    /**
     * Each bind returns a new bridge holding this service instance.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new HceServiceBridge(this);
    }

}
