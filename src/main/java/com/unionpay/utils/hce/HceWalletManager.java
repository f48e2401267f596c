/*
 * Connects the app's HCE payment screens and the card emulation service to a single CPSClient,
 * held in a process-wide singleton. Callers register listener objects through the setters and then
 * call the card operations (apply, activate, revoke, set default). Each operation first checks
 * isClientReady; when the client is not up, it reports failure to the matching listener instead of
 * calling the client. The client answers through the CPSApplicationInterface callbacks, which
 * route each event or error to the stored listeners. For contactless payment, processCommandApdu2
 * starts a transaction on the default card with the first APDU and feeds every APDU to it, and the
 * transaction callbacks clear it once it ends.
 */
package com.unionpay.utils.hce;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gieseckedevrient.android.hceclient.CPSApplicationInterface;
import com.gieseckedevrient.android.hceclient.CPSApplyCardInformation;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;
import com.gieseckedevrient.android.hceclient.CPSError;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard.PaymentMode;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UpPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public final class HceWalletManager implements CPSClient.OnInitializeListener, CPSApplicationInterface {

    /**
     * Created on the first getInstance call and then kept for the life of the process; nothing in
     * this class sets it back to null.
     */
    private static HceWalletManager instance;
    
    /**
     * Created lazily by initClient once a context is known, and set back to null by closeClient. A
     * null value means no client exists, which isClientReady reports as not ready.
     */
    private CPSClient cpClient; // the client object

    /**
     * Synchronized so that two threads asking at the same moment get the same object.
     */
    public static synchronized HceWalletManager getInstance() {
        if (instance == null)
            instance = new HceWalletManager();
        return instance;
    }

    public static boolean isSimulated() {
        return false;
    }

    /** Brings the HCE client up once an app context is known, so its cards are there to show. */
    public static void updateState() {
        HceWalletManager manager = getInstance();
        // Without a context, initClient cannot create the client and initializeClient would then
        // use a null cpClient, so the call is skipped.
        if (manager.appContext != null) {
            manager.initializeClient();
        }
    }

    /**
     * Set at most once by setAppContext; the first non-null value is kept and used to create the
     * client and to start HceClientService.
     */
    private Context appContext;
    public String statusMessage = "";

    /**
     * Each listener slot holds one listener at a time. A setter replaces the previous one, and
     * passing null turns that kind of report off; every use checks the slot for null first.
     */
    private HceCardCallback cardDeletedCallback;
    private HceResultListener activationCodeCallback;
    private HceStatusListener cardActivationCallback;
    private HceCardListener cardAddedCallback;
    private HceTransactionListener paymentCallback;
    private HceMarker profileCallback;
    private HceErrorListener initCallback;
    /**
     * The transaction for the current tap, if any. startTransaction creates it. It is cleared on
     * success, an application abort or a transaction error, or when abortTransaction aborts a
     * started one; while it is set, further APDUs reuse it.
     */
    private CPSPaymentTransaction paymentTransaction;

    /**
     * Throws an assertion error rather than returning null when no context was set, so callers
     * such as getUserId need setAppContext to have run first.
     */
    private synchronized Context getAppContext() {
        Assert.assertTrue("Application context is not set.", appContext != null);
        return appContext;
    }

    private ArrayList<HceStateListener> listeners;
    /**
     * Calls onCancel2 on each registered state listener in list order, and does nothing while the
     * list is null.
     */
    private void notifyListeners() {
        if (listeners != null) for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCancel2();
        }
    }

    /**
     * Creates the client only when a context exists and no client exists yet, so repeated calls
     * reuse one client. Passing this makes the manager the receiver of the client's events.
     */
    private synchronized void initClient() {
        if (this.appContext != null) {
            if (this.cpClient == null) {
                this.cpClient = CPSClientImpl.factory(this.appContext,
                        this);
            }
        }
    }

    /**
     * Only a client that finished initialization is torn down: any started transaction is aborted
     * first, then the client and service are closed.
     */
    private synchronized void abortAndClose() {
        if (this.cpClient != null && this.cpClient.isInitialized()) {
            abortTransaction();
            closeClient();
        }
    }

    /**
     * Closes the client and drops the reference so the next initClient builds a fresh one, then
     * stops HceClientService if an instance of it is available.
     */
    private synchronized void closeClient() {
        if (this.cpClient != null) {
            UPLog.v("WalletHce", "closeCpClient() closing the client.");
            this.cpClient.close();
            this.cpClient = null;
        }

        if (HceClientService.getInstance2() != null) {
            UPLog.v("WalletHce", "closeCpClient() closing the CpClientService.");
            HceClientService.getInstance2().stopService();
        }
    }

    /**
     * Begins a contactless transaction on the default payment card unless one is already in
     * progress. Each failure path reports a reason through onTransactionCancel and leaves
     * paymentTransaction null, so the next APDU tries again. For example, a default card in any
     * state other than READY gives "payment card is not ready." and no transaction.
     */
    private synchronized void startTransaction() {
        UPLog.v("WalletHce", "mPaymentCallback = " + paymentCallback);

        if (!isClientReady()) {

            if (paymentCallback != null) {
                paymentCallback.onTransactionCancel(
                        "CP Client is not initialized.");
            }
            return;
        }
        // An existing transaction is kept, so all APDUs of one tap go to the same transaction
        // until a completion or error event clears it.
        if (this.paymentTransaction == null) {

            CPSPaymentCard localPaymentCard = getCpClient().getDefaultPaymentCard();
            if (localPaymentCard != null) {
                if (localPaymentCard.getState() != CPSPaymentCard.CardState.READY) {
                    if (paymentCallback != null)
                        paymentCallback.onTransactionCancel(
                                "payment card is not ready.");
                    return;
                }
                // The transaction is only started once the card is ready.
                this.paymentTransaction = localPaymentCard
                        .startPaymentTransaction(PaymentMode.CONTACTLESS_PAYMENT);
                if (this.paymentTransaction != null) {
                    if (paymentCallback != null)
                        paymentCallback.onTransaction(this.paymentTransaction);
                } else {
                    if (paymentCallback != null)
                        if (paymentCallback != null)
                            paymentCallback.onTransactionCancel(
                                    "could not start a transaction.");
                }
            } else {
                if (paymentCallback != null)
                    paymentCallback.onTransactionCancel(
                            "Please select a payment card for transaction.");
            }
        } else {
            UPLog.v("WalletHce", "transaction has been start");
        }
    }

    private synchronized boolean checkNetworkState() {
        return false;
    }

    /**
     * Finds the client card whose id, passed through HashUtils.sha1Hex, equals the id HceCardStore
     * returns for the given PAN, so the stored id must be in that hashed form. Returns null when
     * the client is not ready, the PAN is empty, no id is stored or no card matches.
     */
    public final CPSPaymentCard findPaymentCard(Context paramActivity,String paramString) {
        // The application context, not the given one, is what gets kept, so the stored context is
        // not tied to one screen.
        setAppContext(paramActivity.getApplicationContext());
        if (isClientReady() && !TextUtils.isEmpty(paramString)) {
            CPSClient localClient = getCpClient();
            localClient.isInitialized();
            localClient.getState();
            List<? extends CPSPaymentCard> paymentCards = localClient.getPaymentCards();
            HceCardStore.getInstance();
            String cardId = HceCardStore.getCardIdByPan(paramActivity, paramString);
            if (cardId != null) {
                Iterator<? extends CPSPaymentCard> it = paymentCards
                        .iterator();
                while (it.hasNext()) {
                    CPSPaymentCard localObject = it.next();
                    if (HashUtils.sha1Hex(
                            localObject.getCardId()).equals(cardId))
                        return localObject;
                }
            }
        }
        return null;
    }

    public final synchronized void clearProfileCallback() {
        this.profileCallback = null;
    }

    /**
     * Only the first non-null context is kept; later calls, including ones with a different
     * context, are ignored.
     */
    public final synchronized void setAppContext(Context appContext) {
        if (this.appContext == null)
            this.appContext = appContext;
    }

    /**
     * Hands the card application data to the client. Any CARD_ADDED event or error the client
     * reports is then passed to cardAddedCallback.
     */
    public final void requestCloudCard2(CPSApplyCardInformation localObject) {
        if (!isClientReady()) {
            if (cardAddedCallback != null) {
                cardAddedCallback.onFailure(
                        "CP Client is not initialized.");
            }
        } else {
            CPSClient localCPSClient = getCpClient();
            localCPSClient.applyCard((CPSApplyCardInformation)localObject);
        }
        UPLog.v("WalletHce", "requestCloudCard() end.");
    }

    public final synchronized void setCardActivationCallback(HceStatusListener cardActivationCallback) {
        this.cardActivationCallback = cardActivationCallback;
    }

    public final synchronized void setActivationCodeCallback(HceResultListener activationCodeCallback) {
        this.activationCodeCallback = activationCodeCallback;
    }

    public final synchronized void setCardAddedCallback(HceCardListener cardAddedCallback) {
        this.cardAddedCallback = cardAddedCallback;
    }

    public final synchronized void setCardDeletedCallback(HceCardCallback callback) {
        this.cardDeletedCallback = callback;
    }

    public final synchronized void setInitCallback(HceErrorListener initCallback) {
        this.initCallback = initCallback;
    }

    public final synchronized void setPaymentCallback(HceTransactionListener paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    /**
     * Asks the client to activate a card with the auth token. CARD_ACTIVATED then calls
     * cardActivationCallback.onFinish, and errors call its onError.
     */
    public final void activateCard2(String param1Activity, String authToken) {
        if (!isClientReady()) {
            if (cardActivationCallback != null) {
                cardActivationCallback.onError(
                        "CP Client is not initialized.");
            }
        } else {
            CPSClient  client = getCpClient();
            client.activateCard(param1Activity, authToken);
        }
    }

    /**
     * Returns the client's own result, or false without calling it when the client is not ready.
     */
    public final boolean setDefaultCard(CPSPaymentCard paymentCard) {
        if (!isClientReady()) {
            return false;
        } else {
            boolean flag = getCpClient().setDefaultPaymentCard(paymentCard);
            return flag;
        }
    }

    /**
     * Matches the raw card id, unlike findPaymentCard, which compares hashed ids. Returns false
     * when the client is not ready, the id is empty or no card has that id.
     */
    public final boolean setDefaultCardById(String cardId) {
        if (!isClientReady() || TextUtils.isEmpty(cardId)) {
            return false;
        }
        List<? extends CPSPaymentCard> paymentCards = getCpClient().getPaymentCards();
        for (CPSPaymentCard hceCard : paymentCards) {
            if (hceCard.getCardId().equals(cardId)) {
                return getCpClient().setDefaultPaymentCard(hceCard);
            }
        }
        return false;
    }

    /**
     * Answers one command APDU from the card emulation service. The first APDU starts a
     * transaction on the default card; each APDU is then handed to that transaction and its
     * response returned. Returns null when the client is not ready or no transaction could be
     * started, and in both cases the payment listener gets a cancel reason.
     */
    public final byte[] processCommandApdu2(byte[] apdu) {
        byte[] response = null;
        String responseStr = null;
        String apduStr = HashUtils.bytesToHexString(apdu);
        UPLog.v("WalletHce", "processCommandApdu() apduAsHexString: " + apduStr);
        if (paymentCallback != null) {
            paymentCallback.onTransactionError(apduStr);
        }
        if (!isClientReady()) {
            if (paymentCallback != null) {
                paymentCallback.onTransactionCancel("CP Client is not initialized.");
            }
        } else {
            // Does nothing when a transaction is already in progress, so only the first APDU of a
            // tap creates one.
            startTransaction();      //开始一个交易
            if (paymentTransaction != null) {
                UPLog.v("WalletHce", "processCommandApdu() passing the APDU to the CP client.");
                response = paymentTransaction.processCommandApdu(apdu);
                responseStr = HashUtils.bytesToHexString(response);
                if (paymentCallback != null) {
                    paymentCallback.onTransactionError(apduStr);
                }
            }
        }
        UPLog.v("WalletHce", "processCommandApdu() end. response: " + responseStr);
        return response;
    }

    /**
     * Uses the same raw id match as setDefaultCardById, returning the card itself or null.
     */
    public final CPSPaymentCard getPaymentCardById(String cardId) {
        if (!isClientReady() || TextUtils.isEmpty(cardId)) {
            return null;
        }
        List<? extends CPSPaymentCard> cards = getCpClient().getPaymentCards();
        for (CPSPaymentCard card : cards) {
            if (card.getCardId().equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Revokes every card the client holds, then clears the stored wallet preferences (groups 4 and
     * 5, plus the token key in group 1). Any exception is swallowed, so the caller gets no sign of
     * failure.
     */
    public final void removeAllCards(Context paramActivity) {
        CPSPaymentCard hceCard;

        try {
            setAppContext(paramActivity);
            List<? extends CPSPaymentCard>  cardList;

            // Replaces any deleted-card listener with one that ignores results, so deletions and
            // failures during this bulk removal reach no screen.
            setCardDeletedCallback(new HceCardCallback() {

                @Override
                public void onCardReady(CPSPaymentCard localHceCard) {

                }

                @Override
                public void onFailure(String paramHceError) {

                }

            });
            // When the client is not ready, nothing is revoked and the preferences are left
            // untouched.
            if (!isClientReady())
                return;
            cardList = getCpClient().getPaymentCards();
            for (Iterator<? extends CPSPaymentCard> it = cardList.iterator(); it.hasNext();) {
                hceCard = (CPSPaymentCard) it.next();
                revokeCard2(hceCard.getCardId());
            }
            // Cleared right after the revoke requests are issued, without waiting for CARD_DELETED
            // events.
            UpPreferences.clear(paramActivity, 4);
            UpPreferences.clear(paramActivity, 5);
            UpPreferences.remove(paramActivity, "token", 1);
        } catch (Exception e) {

        }

    }

    /**
     * Creates the client if needed and, if it has not finished initializing, starts initialization
     * against the registration URL; the result arrives in onInitializeCompleted. A context must be
     * set first, because with no client the isInitialized call below fails.
     */
    public final synchronized void initializeClient() {
        initClient();
        if (!this.cpClient.isInitialized()) {
            String serverUrl = "https://203.0.113.80:8085/appgw/clientService/clientRegister";
            // the setting unionpay.backend (the backend stand-in's address) points runs at this machine
            String backend = System.getProperty("unionpay.backend");
            // When the system property is set, it replaces everything before the "/appgw/" path.
            // For a value P, the URL becomes P followed by "/appgw/clientService/clientRegister".
            if (backend != null) {
                serverUrl = backend + serverUrl.substring(serverUrl.indexOf("/appgw/"));
            }

            this.cpClient.initialize(serverUrl, this);
        }
    }

    /**
     * Passes the activation code to the client; CARD_ACTIVATION_CODE_APPLIED then calls
     * activationCodeCallback.onSuccess.
     */
    public final void applyActivationCode2(String param1String) {
        if (!isClientReady()) {
            if (this.activationCodeCallback != null) {
                activationCodeCallback.onFailure(
                        "CP Client is not initialized.");
            }
        } else {
            CPSClient localObject = getCpClient();
            ((CPSClient)localObject).applyActivationCode(param1String);
        }
    }

    /**
     * Asks the client to revoke the card with the given id; CARD_DELETED events and errors go to
     * cardDeletedCallback.
     */
    public final void revokeCard2(String param1Activity) {
        if (!isClientReady()) {
            if (this.cardDeletedCallback != null) {
                cardDeletedCallback.onFailure(
                        "CP Client is not initialized.");
            }
        } else {
            CPSClient localObject = getCpClient();
            ((CPSClient)localObject).revokeCard(param1Activity);
        }
    }

    /**
     * Calls getCpClient first, so a missing client is created and a stopped one is started before
     * the check.
     */
    public final synchronized boolean isClientReady() {
        getCpClient();
        // A null client yields false here, so callers gating on this report it as not initialized.
        return (this.cpClient != null) && (this.cpClient.isInitialized());
    }

    /**
     * Returns the CP client, starting it and the client service if it is not
     * ready.
     */
    public final synchronized CPSClient getCpClient() {

        initClient();
        // Stays null when no context is set, so callers of this method must check for null.
        if (this.cpClient == null) {
            return null;
        }
        if (!this.cpClient.isInitialized()) {
            abortAndClose();
        }
        // Starts the client only when it is not already READY. The service is started only when
        // that start returns ERROR_NONE, so a failed start leaves the service as it was.
        if ((this.cpClient.getState() != CPSClient.ClientState.READY) && (this.cpClient.start() == CPSError.ERROR_NONE)) {

            UPLog.v("WalletHce", "getRunningCpClient() start successful. Starting also the CpClientService.");
            Intent localIntent = new Intent(this.appContext, HceClientService.class);
            this.appContext.startService(localIntent);
        }
        return this.cpClient;
    }

    /**
     * Only a STARTED transaction is aborted and forgotten; a transaction in any other state stays
     * in paymentTransaction.
     */
    public final synchronized void abortTransaction() {
        if (this.paymentTransaction != null)
            if (this.paymentTransaction.getState() == CPSPaymentTransaction.TransactionState.STARTED) {
                this.paymentTransaction
                        .abortPaymentTransaction(CPSPaymentTransaction.AbortReason.APPLICATION_ABORT);
                this.paymentTransaction = null;
            }
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final String getUserId() {
        // Prefers the value from DeviceInfo.getAppSecret. When that is empty, it falls back to the
        // "nonLoginId" string in preference group 1, which needs the context.
        return TextUtils.isEmpty(DeviceInfo.getAppSecret()) ? UpPreferences.getString2(
                getAppContext(), "nonLoginId",
                1) : DeviceInfo.getAppSecret();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onClientEvent(CPSApplicationInterface.ClientEvent clientEvent) {
        UPLog.v("WalletHce", "onClientEvent() begin. clientEvent: " + clientEvent);
        // Client state events are only logged; none of them changes manager state or reaches a
        // listener.
        switch (clientEvent) {
            case READY:
                UPLog.e("HCETEST", "READY");
                break;
            case INITIALIZING:
                UPLog.e("HCETEST", "INITIALIZING");
                break;
            case REVOKED:
                UPLog.e("HCETEST", "REVOKED");
                break;
            case SUSPENDED:
                UPLog.e("HCETEST", "SUSPENDED");
                break;
            default:
                break;
        }
        UPLog.v("WalletHce", "onClientEvent() end.");
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onInitializeCompleted(CPSError cardError, String error) {
        // Passes whatever initialization result the client reports to the listener registered
        // through setInitCallback.
        if (initCallback != null) {
            initCallback.onCardError(cardError, error);
        }
        UPLog.v("WalletHce", "onInitializeCompleted() end.");
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onOperationError(CPSError cardError, String error) {
        UPLog.v("WalletHce", "onOperationError = " + error);

        // The error names no card or transaction, so it goes to every registered card listener and
        // to the payment listener alike.
        if (cardAddedCallback != null) {
            cardAddedCallback.onFailure(error);
        }
        if (cardActivationCallback != null) {
            cardActivationCallback.onError(error);
        }
        if (cardDeletedCallback != null) {
            cardDeletedCallback.onFailure(error);
        }
        if (profileCallback != null) {
            HceMarker marker = profileCallback;
        }

        if (paymentCallback != null) {
            paymentCallback.onTransactionCancel(error);
        }
    }

    @Override
    /**
     * {@inheritDoc}
     * 
     * @param operationEvent
     *            the operation event.
     */
    public final void onOperationEvent(CPSApplicationInterface.OperationEvent operationEvent) {
        UPLog.v("WalletHce", "onOperationEvent() begin. event: " + operationEvent);
        // State listeners are notified for every operation event, before the event type is
        // examined.
        notifyListeners();
        switch (operationEvent) {
            case OPERATION_PENDING_NO_NETWORK:
                // no network available.
                UPLog.w("WalletHce", "onOperationEvent() no network available.");
                checkNetworkState();
                break;
            case OPERATION_COMPLETED:

                break;
            case ALL_OPERATIONS_COMPLETED:

                break;
            default:
                break;
        }
        UPLog.v("WalletHce", "onOperationEvent() end.");
    }

    @Override
    public final void onPaymentCardError(CPSError ERROR_GENERAL,
                                         CPSPaymentCard paramHceCard, String error) {
        UPLog.v("WalletHce", "onPaymentCardError = " + error);

        // Sent to the add, activate and delete listeners; unlike onOperationError, the payment
        // listener is not told.
        if (cardAddedCallback != null) {
            cardAddedCallback.onFailure(error);
        }
        if (cardActivationCallback != null) {
            cardActivationCallback.onError(error);
        }
        if (cardDeletedCallback != null) {
            cardDeletedCallback.onFailure(error);
        }
        if (profileCallback != null) {
            HceMarker marker = profileCallback;
        }
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onPaymentCardEvent(CPSApplicationInterface.PaymentCardEvent paymentCardEvent, CPSPaymentCard CPSPaymentCard) {
        UPLog.v("WalletHce", "onPaymentCardEvent() begin. paymentCardEvent: " + paymentCardEvent + ", HcePaymentCard ID: " + (CPSPaymentCard == null ? "" : CPSPaymentCard.getCardId()));
        // Each card event goes to the listener of the operation that caused it. Add, activate,
        // suspend, resume and delete also notify the state listeners; activation-code and profile
        // events do not.
        switch (paymentCardEvent) {
            case CARD_ACTIVATION_CODE_APPLIED:
                if (activationCodeCallback != null) {
                    activationCodeCallback.onSuccess();
                }
                break;
            case CARD_ADDED:
                // a card was added
                if (cardAddedCallback != null) {
                    cardAddedCallback.onCardReady(CPSPaymentCard);
                }
                notifyListeners();
                break;
            case CARD_ACTIVATED:

                if (cardActivationCallback != null) {
                    cardActivationCallback.onFinish();
                }
                notifyListeners();
                break;
            case CARD_SUSPENDED:

                if ((paymentCallback != null) && (CPSPaymentCard != null)
                        && (CPSPaymentCard.isDefaultCard())) {
                    HceTransactionListener listener = paymentCallback;
                }
                notifyListeners();
                break;
            case CARD_RESUMED:
                // A resumed card that is the default ends the current payment screen through
                // onTransactionFinish; for other cards, only the state listeners are notified.
                if ((paymentCallback != null) && (CPSPaymentCard != null) && (CPSPaymentCard.isDefaultCard())) {
                    UPLog.w("WalletHce", "onPaymentCardEvent() the activate card is being used. Closing paymentCardActivity.");
                    paymentCallback.onTransactionFinish();
                }
                notifyListeners();
                break;
            case CARD_DELETED:
                // The deleted card is passed to onCardReady of the deleted-card listener; a null
                // card is not reported.
                if (cardDeletedCallback != null && CPSPaymentCard != null) {
                    cardDeletedCallback.onCardReady(CPSPaymentCard);
                }
                notifyListeners();
                break;
            case CARD_PROFILE_UPDATED:
                if (profileCallback != null && CPSPaymentCard != null) {
                    HceMarker marker = profileCallback;
                }
                break;
            default:
                break;
        }
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onPaymentTransactionError(CPSError ERROR_GENERAL, CPSPaymentTransaction paramHceTransaction, String error) {
        UPLog.v("WalletHce", "onPaymentTransactionError() begin. HceError: " + ERROR_GENERAL + ", errorMessage: " + error);


        // The listener receives the failed transaction first and then the cancel reason, in that
        // order.
        if (paymentCallback != null) {
            paymentCallback.onTransaction(paramHceTransaction);
            paymentCallback.onTransactionCancel(error);
        }

        // Clearing the transaction lets the next APDU start a new one instead of feeding the
        // failed one.
        this.paymentTransaction = null;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public final void onPaymentTransactionEvent(CPSApplicationInterface.PaymentTransactionEvent paymentTransactionEvent, CPSPaymentTransaction hceTransaction) {
        UPLog.v("WalletHce", "onPaymentTransactionEvent() begin. paymentTransactionEvent: " + paymentTransactionEvent);

        // Both completion outcomes pass the transaction to the listener and clear it, so the next
        // tap begins a new transaction.
        switch (paymentTransactionEvent) {
            case TRANSACTION_COMPLETED_APPLICATION_ABORTED:
                if (paymentCallback != null) {
                    paymentCallback.onTransaction(hceTransaction);
                }
                this.paymentTransaction = null;
                break;

            case TRANSACTION_COMPLETED_SUCCESS:
                if (paymentCallback != null) {
                    paymentCallback.onTransaction(hceTransaction);
                }
                this.paymentTransaction = null;
                break;

            // A transaction suspended for a PIN is not cleared, so later APDUs keep going to it.
            case TRANSACTION_SUSPENDED_PIN_IS_REQUIRED:

                if (paymentCallback != null) {
                    HceTransactionListener listener = paymentCallback;
                    break;
                }
                String cardId = hceTransaction.getPaymentCard().getCardId();
                break;
            default:
                break;
        }
        UPLog.v("WalletHce", "onPaymentTransactionEvent() end.");
    }

    @Override
    public final void pushNotificationIdArrived(){
        // The arrival of a push notification id is signalled to the init listener through
        // onCancel.
        if (initCallback != null) {
            initCallback.onCancel();
        }
    }
}
