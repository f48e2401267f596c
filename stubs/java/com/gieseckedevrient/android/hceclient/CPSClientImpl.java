/*
 * Stand-in for the Giesecke & Devrient HCE client SDK (com.gieseckedevrient.android.hceclient), which no
 * package serves. The client registers with its card provisioning server at the address the wallet
 * gives, then applies for cloud cards, has activation codes sent, activates and revokes cards there
 * (JSON POSTs next to the register address: applyCard, applyActivationCode, activateCard, revokeCard).
 * A card the server issues is a contactless PBOC application (com.unionpay.stub.card.PbocApplet) with
 * the number and key tokens the server gives. Server work runs off the caller's thread; the wallet
 * hears of results on the main thread. Cards and registration are kept for the process, as the SDK
 * keeps them on the device.
 */
package com.gieseckedevrient.android.hceclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unionpay.stub.card.PbocApplet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CPSClientImpl implements CPSClient {

    private static final List<CPSPaymentCard> CARDS = new ArrayList<>();
    static CPSPaymentCard defaultCard;
    private static String baseUrl;
    private static String clientId;
    private static CPSApplicationInterface application;

    private ClientState state = ClientState.STOPPED;

    private CPSClientImpl(CPSApplicationInterface app) {
        application = app;
    }

    public static CPSClient factory(Context context, CPSApplicationInterface app) {
        return new CPSClientImpl(app);
    }

    static void post(final Consumer<CPSApplicationInterface> event) {
        final CPSApplicationInterface app = application;
        if (app != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.accept(app));
        }
    }

    /** Posts the JSON to the provisioning server; the reply, or one with "error" when it cannot be had. */
    private static JsonObject call(String url, JsonObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; in != null && (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            String text = buf.toString("UTF-8");
            if (conn.getResponseCode() != 200 || text.isEmpty()) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "HTTP " + conn.getResponseCode());
                return error;
            }
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e.getMessage()));
            return error;
        }
    }

    private static String error(JsonObject reply) {
        return reply.has("error") ? reply.get("error").getAsString() : null;
    }

    /** Runs a server operation for a card off the caller's thread. */
    private void cardOperation(final String operation, final JsonObject body, final CPSPaymentCard card,
            final Consumer<JsonObject> onSuccess) {
        new Thread(() -> {
            body.addProperty("clientId", clientId);
            JsonObject reply = call(baseUrl + operation, body);
            String error = error(reply);
            if ("client not registered".equals(error) && register(baseUrl + "clientRegister", application.getUserId()) == null) {
                // the server forgot this client (it was restarted): registered again, the operation is retried once
                body.addProperty("clientId", clientId);
                reply = call(baseUrl + operation, body);
                error = error(reply);
            }
            final String failure = error;
            if (failure != null) {
                post(app -> {
                    if (card == null) {
                        app.onOperationError(CPSError.ERROR_GENERAL, failure);
                    } else {
                        app.onPaymentCardError(CPSError.ERROR_GENERAL, card, failure);
                    }
                });
            } else {
                onSuccess.accept(reply);
                post(app -> app.onOperationEvent(CPSApplicationInterface.OperationEvent.OPERATION_COMPLETED));
            }
        }).start();
    }

    private static synchronized CPSPaymentCard card(String cardId) {
        for (CPSPaymentCard card : CARDS) {
            if (card.cardId.equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    /** Registers the client with the provisioning server; null when done, else the error. */
    private static String register(String registerUrl, String userId) {
        JsonObject body = new JsonObject();
        body.addProperty("userId", userId);
        JsonObject reply = call(registerUrl, body);
        String error = error(reply);
        if (error == null) {
            synchronized (CPSClientImpl.class) {
                baseUrl = registerUrl.substring(0, registerUrl.lastIndexOf('/') + 1);
                clientId = reply.get("clientId").getAsString();
            }
        }
        return error;
    }

    @Override
    public void initialize(final String registerUrl, final OnInitializeListener listener) {
        state = ClientState.INITIALIZING;
        final String userId = application.getUserId();
        new Thread(() -> {
            final String error = register(registerUrl, userId);
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializeCompleted(
                    error == null ? CPSError.ERROR_NONE : CPSError.ERROR_GENERAL, error == null ? "" : error));
        }).start();
    }

    @Override
    public boolean isInitialized() {
        synchronized (CPSClientImpl.class) {
            return clientId != null;
        }
    }

    @Override
    public CPSError start() {
        if (!isInitialized()) {
            return CPSError.ERROR_GENERAL;
        }
        state = ClientState.READY;
        post(app -> app.onClientEvent(CPSApplicationInterface.ClientEvent.READY));
        return CPSError.ERROR_NONE;
    }

    @Override
    public void close() {
        state = ClientState.STOPPED;
    }

    @Override
    public ClientState getState() {
        return state;
    }

    @Override
    public synchronized List<CPSPaymentCard> getPaymentCards() {
        synchronized (CPSClientImpl.class) {
            return new ArrayList<>(CARDS);
        }
    }

    @Override
    public CPSPaymentCard getDefaultPaymentCard() {
        synchronized (CPSClientImpl.class) {
            return defaultCard;
        }
    }

    @Override
    public boolean setDefaultPaymentCard(CPSPaymentCard card) {
        synchronized (CPSClientImpl.class) {
            if (card == null || !CARDS.contains(card) || card.state != CPSPaymentCard.CardState.READY) {
                return false;
            }
            defaultCard = card;
            return true;
        }
    }

    @Override
    public void applyCard(CPSApplyCardInformation info) {
        JsonObject body = new JsonObject();
        body.addProperty("productCode", info.productCode);
        body.addProperty("pan", info.pan);
        body.addProperty("expiryDate", info.expiryDate);
        body.addProperty("verificationNumber", info.verificationNumber);
        body.addProperty("verificationPin", info.verificationPin);
        body.addProperty("cardHolderName", info.cardHolderName);
        body.addProperty("cardHolderID", info.cardHolderID);
        body.addProperty("cardHolderIDType", info.cardHolderIDType);
        body.addProperty("phoneNo", info.phoneNo);
        body.addProperty("mailBox", info.mailBox);
        body.addProperty("userId", application.getUserId());
        cardOperation("applyCard", body, null, reply -> {
            PbocApplet applet = new PbocApplet(reply.get("aid").getAsString(), reply.get("pan").getAsString(),
                    reply.get("expiry").getAsString(), 0);
            applet.contactless = true;
            CPSPaymentCard card = new CPSPaymentCard(reply.get("cardId").getAsString(), applet,
                    reply.get("bankPan").getAsString());
            synchronized (CPSClientImpl.class) {
                CARDS.add(card);
            }
            post(app -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_ADDED, card));
        });
    }

    @Override
    public void applyActivationCode(String cardId) {
        final CPSPaymentCard card = card(cardId);
        JsonObject body = new JsonObject();
        body.addProperty("cardId", cardId);
        cardOperation("applyActivationCode", body, card, reply -> post(app -> app.onPaymentCardEvent(
                CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATION_CODE_APPLIED, card)));
    }

    @Override
    public void activateCard(String cardId, String authToken) {
        final CPSPaymentCard card = card(cardId);
        JsonObject body = new JsonObject();
        body.addProperty("cardId", cardId);
        body.addProperty("authToken", authToken);
        cardOperation("activateCard", body, card, reply -> {
            synchronized (CPSClientImpl.class) {
                card.keyTokens = reply.get("keyTokens").getAsInt();
                card.state = CPSPaymentCard.CardState.READY;
            }
            post(app -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATED, card));
        });
    }

    @Override
    public void revokeCard(String cardId) {
        final CPSPaymentCard card = card(cardId);
        JsonObject body = new JsonObject();
        body.addProperty("cardId", cardId);
        cardOperation("revokeCard", body, card, reply -> {
            synchronized (CPSClientImpl.class) {
                CARDS.remove(card);
                if (defaultCard == card) {
                    defaultCard = null;
                }
            }
            post(app -> app.onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent.CARD_DELETED, card));
        });
    }
}
