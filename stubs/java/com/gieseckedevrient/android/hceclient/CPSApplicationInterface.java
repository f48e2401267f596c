/*
 * Stand-in for the G&D HCE client SDK (see CPSClientImpl): the wallet's side, told of every event.
 */
package com.gieseckedevrient.android.hceclient;

public interface CPSApplicationInterface {

    enum ClientEvent { READY, INITIALIZING, REVOKED, SUSPENDED }

    enum OperationEvent { OPERATION_PENDING_NO_NETWORK, OPERATION_COMPLETED, ALL_OPERATIONS_COMPLETED }

    enum PaymentCardEvent {
        CARD_ACTIVATION_CODE_APPLIED, CARD_ADDED, CARD_ACTIVATED, CARD_SUSPENDED, CARD_RESUMED, CARD_DELETED,
        CARD_PROFILE_UPDATED
    }

    enum PaymentTransactionEvent {
        TRANSACTION_COMPLETED_APPLICATION_ABORTED, TRANSACTION_COMPLETED_SUCCESS, TRANSACTION_SUSPENDED_PIN_IS_REQUIRED
    }

    String getUserId();

    void onClientEvent(ClientEvent event);

    void onOperationError(CPSError error, String message);

    void onOperationEvent(OperationEvent event);

    void onPaymentCardError(CPSError error, CPSPaymentCard card, String message);

    void onPaymentCardEvent(PaymentCardEvent event, CPSPaymentCard card);

    void onPaymentTransactionError(CPSError error, CPSPaymentTransaction transaction, String message);

    void onPaymentTransactionEvent(PaymentTransactionEvent event, CPSPaymentTransaction transaction);

    void pushNotificationIdArrived();
}
