package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.unionpay.client3.iccard.UPActivityICCardBase;
import com.unionpay.data.KeyValue;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.data.io.result.UPDeviceModelCheckResult;
import com.unionpay.tsm.data.io.result.UPInfoCompareResult;
import com.unionpay.tsm.data.param.UPAccountInfoInquiryParam;
import com.unionpay.tsm.data.param.UPAppApplyParam;
import com.unionpay.tsm.data.param.UPAppDataUpdateParam;
import com.unionpay.tsm.data.param.UPAppDeleteParam;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPAppSearchParam;
import com.unionpay.tsm.data.param.UPBindCardBalanceParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetActivationStateParam;
import com.unionpay.tsm.data.param.UPGetAppInfoParam;
import com.unionpay.tsm.data.param.UPGetAppListParam;
import com.unionpay.tsm.data.param.UPGetApplyListParam;
import com.unionpay.tsm.data.param.UPGetBatchPanParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPGetSeAppListParam;
import com.unionpay.tsm.data.param.UPGetTransElementsParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.ese.samsung.SamsungSeCore;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

/**
 * Base screen for secure-element card features. Before a subclass loads anything the SE is set
 * up: the device model check (17) when no SE type is stored, the SE connection, and the SE info
 * compare (15), whose result a subclass takes as its signal to load. Each TSM operation goes
 * through the SE layer's SeManager and comes back on the main thread as
 * onRequestResult/onRequestError with the older type code of the operation.
 *
 * <p>Built on the current SE layer (the older application had SE managers and TSM listeners of
 * its own per phone maker; SeManager now picks them from the stored SE type): the SE type is the
 * value of dataManager.getSeInfo() and the SE id its key. Older type codes map onto the SE
 * layer's operations: 10001 card info (1003), 10002 recharge (1004), 10003 PIN balance (1005),
 * 10004 default card (1006), 10005 set default card (1007), 10006 transaction records (1008),
 * 10008 card numbers (1010), 10009 application active (1011), 10010 activation states (1012),
 * 10011 deposit (1013), 10012 overdraw (1014), 10013 metro records (1015); server operations keep
 * their number.
 */
public class UPActivityTsmBase extends UPActivityICCardBase {

    /** The SE connection; an internal step, not seen by subclasses. */
    private static final int CONNECT = 1002;

    private static final SparseIntArray LOCAL_OPS = new SparseIntArray();
    private static final SparseIntArray LOCAL_TYPES = new SparseIntArray();

    static {
        int[][] pairs = {{10001, 1003}, {10002, 1004}, {10003, 1005}, {10004, 1006}, {10005, 1007},
                {10006, 1008}, {10008, 1010}, {10009, 1011}, {10010, 1012}, {10011, 1013},
                {10012, 1014}, {10013, 1015}};
        for (int[] pair : pairs) {
            LOCAL_OPS.put(pair[0], pair[1]);
            LOCAL_TYPES.put(pair[1], pair[0]);
        }
    }

    protected UPTSMDataEngine tsmDataEngine;
    protected SeManager tsmManager;

    /**
     * Cleared by disableDeviceCheck(), which a subclass must call before super.onCreate: the SE id
     * is then read from the chip instead of being compared with the server.
     */
    private boolean autoQueryEnabled = true;
    private TsmMessage mPendingMessage = null;

    private final ICCardCallback seCallback = new ICCardCallback() {
        @Override
        public void onResult(int action, Bundle data) {
            onSeResult(action, data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tsmDataEngine = UPTSMDataEngine.getInstance(getApplicationContext());
        tsmManager = new SeManager(getApplicationContext());
        tsmManager.setListener(seCallback);
        // The steps start once the subclass has set its views (onPostCreate).
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        startSeSetup();
    }

    private void startSeSetup() {
        if (!dataManager.isTsmSupported()) {
            onRequestError(new TsmMessage(17), "10017", "");
            return;
        }
        showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
        if (dataManager.getSeInfo() == null || TextUtils.isEmpty(dataManager.getSeInfo().getValue())) {
            sendRequest(new TsmMessage(17), null);
        } else {
            tsmManager.executeTask(CONNECT);
        }
    }

    /** The SE id as stored (the key of the SE info), or read from the chip when none is stored. */
    protected final String getSeId() {
        KeyValue info = dataManager.getSeInfo();
        String seId = info == null ? null : info.getKey();
        if (TextUtils.isEmpty(seId) && tsmManager.getPbocManager() != null) {
            seId = tsmManager.getPbocManager().getCardNumber();
            if (info != null) {
                info.setKey(seId);
            }
        }
        return seId;
    }

    /** The SE type ("02" Samsung, "03" ZTE, "04" Huawei, "13" eSE), the value of the SE info. */
    protected final String getSeType() {
        KeyValue info = dataManager.getSeInfo();
        return info == null ? "" : info.getValue();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 comes back from the agent install and 998 from the NFC settings screen; either way
        // the SE setup runs again if the step succeeded.
        if (999 == requestCode) {
            if (UPUtils.isAppInstalled(this, "com.quavotix.android.agent")) {
                startSeSetup();
            } else {
                dismissDialog();

                // Parking a type-15 message makes onLoaded retry the device check when the fail
                // view is reloaded.
                mPendingMessage = new TsmMessage(15);
                showToastMessage(LocalStrings.getString("error_agent_install_failed"));

                showFailView();
            }
        } else if (998 == requestCode) {
            if (UPTsmUtils.isNfcEnable(this)) {
                startSeSetup();
            } else {
                dismissDialog();
                mPendingMessage = new TsmMessage(15);
                showToastMessage(LocalStrings.getString("error_nfc_enable_failed"));
                showFailView();
            }
        }
    }

    /**
     * The data engine keeps its own temp state, so it is saved and restored in step with the
     * activity bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        tsmDataEngine.saveTempData();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        tsmDataEngine.getTempData();
    }

    /*
     * Each wrapper below only names an operation by its type code; results come back through
     * onRequestResult or onRequestError with the same type.
     */

    protected final void applyApp(UPAppApplyParam param) {
        sendRequest(new TsmMessage(7), param);
    }

    /** The PIN balance transaction of the card (10003). */
    protected final void bindCardBalance(UPBindCardBalanceParam param) {
        sendRequest(new TsmMessage(10003), param);
    }

    protected final void deleteApp(UPAppDeleteParam param) {
        sendRequest(new TsmMessage(6), param);
    }

    protected final void downloadApp(UPAppDownloadParam param) {
        sendRequest(new TsmMessage(11), param);
    }

    /** The TSM's menu configuration (banks, card types, states). */
    protected final void fetchSeInfo() {
        sendRequest(new TsmMessage(14), null);
    }

    protected final void getActivationState(UPGetActivationStateParam param) {
        sendRequest(new TsmMessage(10010), param);
    }

    protected final void getAppInfo(UPGetAppInfoParam param) {
        sendRequest(new TsmMessage(2), param);
    }

    protected final void getAppList2(UPGetAppListParam param) {
        sendRequest(new TsmMessage(1), param);
    }

    protected final void getApplyList(UPGetApplyListParam param) {
        sendRequest(new TsmMessage(3), param);
    }

    /** The card number, validity, balance and CVN2 read from the SE application (10001). */
    protected final void getLocalCardInfo(UPLocalCardInfoParam param) {
        sendRequest(new TsmMessage(10001), param);
    }

    /** The card numbers of the given applications, in their order (10008). */
    protected final void getBatchPan(UPGetBatchPanParam param) {
        sendRequest(new TsmMessage(10008), param);
    }

    protected final void getSeAppInfo(UPGetSeAppInfoParam param) {
        sendRequest(new TsmMessage(5), param);
    }

    protected final void getSeAppList(UPGetSeAppListParam param) {
        sendRequest(new TsmMessage(4), param);
    }

    protected final void getTransElements(UPGetTransElementsParam param) {
        sendRequest(new TsmMessage(19), param);
    }

    protected final void hideApply(UPHideApplyParam param) {
        sendRequest(new TsmMessage(9), param);
    }

    /** Whether the application is the active (default) one (10009). */
    protected final void activateCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10009), param);
    }

    /** The deposit (tag DF62) of a metro application (10011). */
    protected final void lockCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10011), param);
    }

    /** The overdraw (tag DF63) of a metro application (10012). */
    protected final void unlockCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10012), param);
    }

    /** The metro records of a metro application (10013). */
    protected final void resetCard(UPCardParam param) {
        sendRequest(new TsmMessage(10013), param);
    }

    protected final void syncMetroStationData(UPMetorStationDataSyncParam param) {
        sendRequest(new TsmMessage(22), param);
    }

    protected final void queryAccountInfo(UPAccountInfoInquiryParam param) {
        sendRequest(new TsmMessage(20), param);
    }

    /** The default card as the SE reports it (10004; Samsung SEs). */
    protected final void reloadAppList() {
        sendRequest(new TsmMessage(
                10004), null);
    }

    /** The card's transaction records read from the SE (10006). */
    protected final void unbindCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10006), param);
    }

    /** The e-cash load (10002): amount in fen, PIN, merchant and signature when there are any. */
    protected final void recharge(UPRechargeParam param) {
        sendRequest(new TsmMessage(10002), param);
    }

    protected final void searchApp(UPAppSearchParam param) {
        sendRequest(new TsmMessage(10), param);
    }

    /**
     * Makes the card the default one (10005): a UPCardParam, or on a ZTE SE a
     * UPSetDefaultCardParam naming the card to turn off and the one to turn on.
     */
    protected final void setDefaultCard(Object param) {
        sendRequest(new TsmMessage(10005), param);
    }

    protected final void requestPhoneAuthCode(UPPhoneAuthCodeParam param) {
        sendRequest(new TsmMessage(16), param);
    }

    protected final void updateAppData(UPAppDataUpdateParam param) {
        sendRequest(new TsmMessage(12), param);
    }

    /**
     * Must be called before super.onCreate to take effect there.
     */
    public final void disableDeviceCheck() {
        autoQueryEnabled = false;
    }

    private void sendRequest(TsmMessage message, Object param) {
        int type = message.getType();
        int op = LOCAL_OPS.get(type, type);
        if (param == null) {
            tsmManager.executeTask(op);
        } else {
            tsmManager.executeTask(op, param);
        }
    }

    /**
     * The SE layer's answer: the SE's own operations give their Bundle as it is, the TSM server's
     * give "resp" "0000" and the parsed body in "msg", or the error code and text.
     */
    final void onSeResult(int op, Bundle data) {
        if (isFinishing()) {
            return;
        }
        if (CONNECT == op) {
            if (data != null && "0000".equals(data.getString("resp"))) {
                compareSeInfo();
            } else {
                onRequestError(new TsmMessage(15), "10024", "");
            }
            return;
        }
        int type = LOCAL_TYPES.get(op, op);
        TsmMessage message = new TsmMessage(type);
        if (op > 1000) {
            onRequestResult(message, data);
            return;
        }
        String resp = data == null ? "10001" : data.getString("resp");
        if ("0000".equals(resp)) {
            onRequestResult(message, data.get("msg"));
        } else {
            Object msg = data == null ? null : data.get("msg");
            onRequestError(message, resp, msg instanceof String ? (String) msg : "");
        }
    }

    /**
     * The SE info compare (15); without the device check the id read from the chip is taken as it
     * is and a local type-15 result with null is passed on.
     */
    private void compareSeInfo() {
        if (!autoQueryEnabled) {
            getSeId();
            onRequestResult(new TsmMessage(15), null);
        } else {
            sendRequest(new TsmMessage(15), null);
        }
    }

    /**
     * Type 17 is the device model check and type 15 the info compare; each success moves on to the
     * next step of setup. Subclasses call this first and start loading on type 15.
     */
    protected void onRequestResult(TsmMessage message, Object result) {
        int type = message.getType();

        if (17 == type) {
            UPDeviceModelCheckResult res = (UPDeviceModelCheckResult) result;
            KeyValue info = new KeyValue();
            // The SE type only; the SE id comes with the type-15 result.
            info.setValue(res.getSeIdAliasTpye());
            dataManager.setSeInfo(info);
            dataManager.setTsmSupported(true);
            tsmManager.executeTask(CONNECT);
        } else if (15 == type) {
            // A null result leaves the stored SE info as it was.
            if (result instanceof UPInfoCompareResult) {
                UPInfoCompareResult infoRes = (UPInfoCompareResult) result;
                dataManager.getSeInfo().setKey(infoRes.getSeId());
                dataManager.setTsmSupported(true);
                tsmDataEngine.setResourceList(infoRes.getResourceList());
            }
            dismissDialog();
        }
    }

    /**
     * Without a message, the text comes from the local table for the error code.
     */
    protected void onRequestError(TsmMessage message, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = LocalStrings.getString(UPTsmStatus.getLocalErrorMsg(errorCode));
        }
        int type = message.getType();

        if (17 == type || 15 == type) {
            dismissDialog();
            if ("10017".equals(errorCode)) {
                // The device is unsupported: the SE flag is turned off, the TSM's page for
                // unsupported devices opens with the app name, and this screen closes.
                dataManager.setTsmSupported(false);
                String page = dataManager.getTsmUnsupportedPage();
                if (TextUtils.isEmpty(page)) {
                    page = TsmConstants.NOT_SUPPORT_URL;
                }
                UPAppInfo info = dataManager.getAppInfo(getIntent().getStringExtra("appId"));
                openWebPage(page, info != null ? info.getName()
                        : LocalStrings.getString("title_tsm_not_support"), false);
                showMessage(errorMsg);
                finish();
            } else if ("10019".equals(errorCode)) {
                // "10019" means install the agent and "10023" or "10022" update it.
                showConfirmDialog(9999,
                        (CharSequence) LocalStrings.getString("agent_install_message"));
            } else if ("10023".equals(errorCode)) {
                showConfirmDialog(9999,
                        (CharSequence) LocalStrings.getString("agent_update_message"));
            } else if ("10022".equals(errorCode)) {
                showConfirmDialog(9998,
                        (CharSequence) LocalStrings.getString("agent_update_message"));
            } else if ("10024".equals(errorCode) && !UPTsmUtils.isNfcEnable(this)) {
                // NFC is off: the settings screen is offered.
                showDialogWithButtons(9997, LocalStrings.getString("nfc_not_enable_message"),
                        LocalStrings.getString("btn_goto_setting"), LocalStrings.getString("btn_cancel"));
            } else {
                mPendingMessage = message;
                showFailView();
                showToastMessage(errorMsg);
            }
        } else if (20 == type) {
            dismissDialog();
        } else if ("10001".equals(errorCode)) {
            showToastMessage(errorMsg);
        } else if (!"1608".equals(errorCode)) {
            showDialogWithButtons(0, errorMsg, LocalStrings.getString("btn_ok"), null);
        }
    }

    @Override
    protected void onLoaded() {
        super.onLoaded();
        // Only a pending device check (17) or info compare (15) is resent on reload; other types
        // are left to subclasses.
        if (mPendingMessage != null) {
            int type = mPendingMessage.getType();
            mPendingMessage = null;
            if (17 == type || 15 == type) {
                showLoadingIndicator();
                startSeSetup();
            }
        }
    }

    @Override
    protected void onItemSelected(int which) {
        super.onItemSelected(which);
        if (9999 == which) {
            showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
            // The bundled agent.apk is copied out before it is installed; if the copy fails, the
            // same retry path as a failed install is used.
            if (copyAssetToFile("agent.apk")) {
                installApk("agent.apk");
            } else {
                dismissDialog();

                mPendingMessage = new TsmMessage(15);
                showToastMessage(LocalStrings.getString("error_agent_install_failed"));

                showFailView();
            }
        } else if (9998 == which) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(SamsungSeCore.MARKET_URI);
            startActivity(intent);
            finish();
        } else if (9997 == which) {
            // Started for result so that request 998 can check NFC again when the user comes
            // back.
            startActivityForResult(new Intent(Settings.ACTION_NFC_SETTINGS), 998);
        } else if (9996 == which) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    @Override
    protected void onCancelButton(int id) {
        super.onCancelButton(id);
        // 9999, 9998 and 9997 are the agent install, agent update and NFC dialogs; dismissing any
        // of them closes the screen.
        if (9999 == id) {
            finish();
        } else if (9998 == id) {
            finish();
        } else if (9997 == id) {
            finish();
        }
    }

    /** The SE screens read no IC card of their own. */
    @Override
    protected final void startCardRead() {
    }

    @Override
    protected final boolean shouldFinishOnNoCard() {
        return false;
    }

}
