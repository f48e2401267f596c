package com.unionpay.utils.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Message;
import android.os.Messenger;

import com.gieseckedevrient.android.hceclient.CPSError;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSApplyCardInformation;
import com.unionpay.mobile.android.hce.service.HceCallback;
import com.unionpay.mobile.android.hce.service.HceServiceBase;
import com.unionpay.stub.backend.AppgwBase;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.stub.card.PbocApplet;
import com.unionpay.stub.card.StandInBank;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HceJobTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Cleared with each test instance, and shared by all of one test's callbacks in the order they
     * fire.
     */
    private final List<Object> events = new ArrayList<>();

    private CPSPaymentCard applyActivateAndSetDefault(String pan, String pin) {
        HceWalletManager hwm = HceWalletManager.getInstance();
        hwm.setAppContext(context);
        hwm.setInitCallback(new HceErrorListener() {
            public void onCancel() {
            }

            public void onCardError(CPSError error, String msg) {
                events.add(error);
            }
        });
        hwm.initializeClient();
        TestBackend.await(() -> hwm.getCpClient().isInitialized());
        hwm.setCardAddedCallback(new HceCardListener() {
            public void onCardReady(CPSPaymentCard card) {
                events.add(card);
            }

            public void onFailure(String msg) {
                events.add(msg);
            }
        });
        CPSApplyCardInformation info = new CPSApplyCardInformation();
        info.pan = IJniInterface.encryptHceMsg(pan);
        info.verificationPin = IJniInterface.encryptHceMsg(pin);
        hwm.requestCloudCard2(info);
        // Waits for either the card or a failure message.
        TestBackend.await(() -> events.stream().anyMatch(e -> e instanceof CPSPaymentCard || e instanceof String));
        // The last event is expected to be the card; if a failure message came last, this cast
        // fails.
        CPSPaymentCard card = (CPSPaymentCard) events.get(events.size() - 1);
        // A newly added card stays inactivated until the activation code is used.
        assertEquals(CPSPaymentCard.CardState.INACTIVATED, card.getState());

        hwm.setActivationCodeCallback(new HceResultListener() {
            public void onFailure(String msg) {
            }

            public void onSuccess() {
                events.add("code sent");
            }
        });
        hwm.applyActivationCode2(card.getCardId());
        TestBackend.await(() -> events.contains("code sent"));
        hwm.setCardActivationCallback(new HceStatusListener() {
            public void onError(String msg) {
            }

            public void onFinish() {
                events.add("activated");
            }
        });
        hwm.activateCard2(card.getCardId(), AppgwBase.activationCode(card.getCardId()));
        TestBackend.await(() -> events.contains("activated"));
        assertTrue(hwm.setDefaultCardById(card.getCardId()));
        return card;
    }

    @Test
    public void cloudCardIsAppliedActivatedSetDefaultAndPaysApduByApdu() throws Exception {
        TestBackend.start();
        StandInBank.Account account = StandInBank.openAccount("6222020000000123", "246802", "Han Mei", "", "13900001111", 0);
        CPSPaymentCard card = applyActivateAndSetDefault(account.pan, account.pin);

        List<byte[]> responses = new ArrayList<>();
        // The NFC service's messenger, reached as from another process so each reply is a new message.
        Messenger nfc = new Messenger(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // With no local interface the Messenger transacts through the parcel, so every
                // reply arrives as a new, unparcelled message.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("android.os.IMessenger");
                // A zero here means that no message was written, and nothing is recorded.
                if (data.readInt() != 0) {
                    responses.add(Message.CREATOR.createFromParcel(data).getData().getByteArray("data"));
                }
                return true;
            }
        });
        Messenger service = new Messenger(Robolectric.buildService(ApduService.class).create().get().onBind(new Intent()));
        String[] terminal = {"00A404000E325041592E5359532E444446303100", "00A4040008A00000033301010100",
                "80A8000023832100000000000000001000000000000000015600000000000156240102009000000001",
                "00B2010C00"};
        for (String apdu : terminal) {
            Message command = Message.obtain(null, 0);
            Bundle data = new Bundle();
            data.putByteArray("data", HexUtils.hexToBytes(apdu));
            command.setData(data);
            command.replyTo = nfc;
            // The reply count is taken before each send, so the next command goes out only after
            // its own reply has been recorded.
            int before = responses.size();
            service.send(command);
            TestBackend.await(() -> responses.size() > before);
        }
        // Only the third and fourth commands' replies are checked; the selects before them are
        // only needed to reach them.
        String gpo = HexUtils.toHexString(responses.get(2), responses.get(2).length);
        assertTrue(gpo.startsWith("77") && gpo.contains("9F26") && gpo.endsWith("9000"));
        assertTrue(HexUtils.isSuccessStatus(HexUtils.toHexString(responses.get(3), responses.get(3).length)));
        assertEquals(9, card.getKeyTokensCount());
        assertEquals("10.00", card.getPaymentTransactions().get(0).getPaymentAmount().toPlainString());
    }

    @Test
    public void bankServiceAnswersAnotherAppsSessionAndTransmit() throws Exception {
        TestBackend.start();
        StandInBank.Account account = StandInBank.openAccount("6222020000000456", "135246", "Li Lei", "", "13900002222", 0);
        CPSPaymentCard card = applyActivateAndSetDefault(account.pan, account.pin);
        // the card list sync keeps each cloud card's bank details under its hashed id
        UpPreferences.putString(context, HashUtils.sha1Hex(card.getCardId()),
                "{\"bank\":\"Stand-in Bank\",\"cardTp\":\"01\",\"issHeadCd\":\"0102\"}", 4);

        List<String> results = new ArrayList<>();
        HceCallback callback = new HceCallback.Stub() {
            public void onResult(String data, String extra) {
                results.add(data);
            }

            public void onError(String message) {
                results.add("error " + message);
            }
        };
        IBinder binder = Robolectric.buildService(HceBankService.class).create().get().onBind(new Intent());
        HceServiceBase.Remote plugin = HceServiceBase.asInterface(binder);
        // The session key arrives encrypted under the HCE session key. Every later payload is
        // encrypted or decrypted with this decrypted key.
        String key = HceCrypto.decrypt(plugin.startSession(callback), IJniInterface.getHceSessionKey());
        // The first callback result is the encrypted card list.
        TestBackend.await(() -> results.size() == 1);
        JSONArray cards = new JSONArray(HceCrypto.decrypt(results.get(0), key));
        // The card added in this test is taken to be the last entry in the list.
        JSONObject listed = cards.getJSONObject(cards.length() - 1);
        assertEquals(card.getCardId(), listed.getString("num"));
        assertEquals("0102", listed.getString("instNum"));

        String terminal = new JSONObject().put("9F66", "26000000").put("9F02", "000000000500").put("9F03", "000000000000")
                .put("9F1A", "0156").put("95", "0000000000").put("5F2A", "0156").put("9A", "240102").put("9C", "00")
                .put("9F37", "12345678").toString();
        plugin.transmit(HceCrypto.encrypt(card.getCardId(), key), HceCrypto.encrypt(terminal, key), callback);
        TestBackend.await(() -> results.size() == 2);
        JSONObject payment = new JSONObject(HceCrypto.decrypt(results.get(1), key));
        // 16 hex characters are 8 bytes.
        assertEquals(16, payment.getString("9F26").length());
        // track 2 carries the cloud card's own number, not the bank card's behind it
        assertNotEquals(account.pan, payment.getString("57").split("D")[0]);
    }
}
