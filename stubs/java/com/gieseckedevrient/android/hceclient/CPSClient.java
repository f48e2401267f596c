/*
 * Stand-in for the G&D HCE client SDK (see CPSClientImpl): the client API.
 */
package com.gieseckedevrient.android.hceclient;

import java.util.List;

public interface CPSClient {

    enum ClientState { INITIALIZING, STOPPED, READY }

    interface OnInitializeListener {
        void onInitializeCompleted(CPSError error, String message);
    }

    void initialize(String registerUrl, OnInitializeListener listener);

    boolean isInitialized();

    CPSError start();

    void close();

    ClientState getState();

    List<CPSPaymentCard> getPaymentCards();

    CPSPaymentCard getDefaultPaymentCard();

    boolean setDefaultPaymentCard(CPSPaymentCard card);

    void applyCard(CPSApplyCardInformation information);

    void applyActivationCode(String cardId);

    void activateCard(String cardId, String authToken);

    void revokeCard(String cardId);
}
