package com.unionpay.client3.tsm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.unionpay.client3.iccard.UPActivityICCardBase;
import com.unionpay.data.SeInfo;
import com.unionpay.data.UPAppInfo;
import com.unionpay.io.HttpClient;
import com.unionpay.tsm.TsmEvent;
import com.unionpay.tsm.TsmEventListener;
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
import com.unionpay.tsm.data.param.UPInfoCompareParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.data.param.UPPhoneAuthCodeParam;
import com.unionpay.tsm.data.param.UPRechargeParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.ese.huawei.HuaweiSeManager;
import com.unionpay.tsm.ese.huawei.HuaweiTsmListener;
import com.unionpay.tsm.ese.samsung.SamsungConstants;
import com.unionpay.tsm.ese.samsung.SamsungSeManager;
import com.unionpay.tsm.ese.samsung.SamsungTsmListener;
import com.unionpay.tsm.ese.zte.ZteSeManager;
import com.unionpay.tsm.ese.zte.ZteTsmListener;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.TsmConstants;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;

import java.io.IOException;

/**
 * Base screen for secure-element card features: picks the SE manager and listener from the stored
 * alias type, routes each TSM operation through one background call, and turns failures into
 * dialogs, retry views or a redirect to the web page.
 */
public class UPActivityTsmBase extends UPActivityICCardBase {

    protected UPTSMDataEngine tsmDataEngine;
    protected AbsPBOCManager seManager;
    public TsmEventListener tsmListener;

    /**
     * Cleared by disableDeviceCheck(), which a subclass must call before super.onCreate, because
     * onCreate reads it at once.
     */
    private boolean autoQueryEnabled = true;
    private boolean cardReady = false;
    private TsmMessage mPendingMessage = null;

    /**
     * The callback holds a reference to this activity, so every message sent below is handled on
     * the main thread that owns this handler.
     */
    private Handler.Callback handlerCallback = new HandlerCallback(this);
    private Handler handler = new Handler(handlerCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tsmDataEngine = UPTSMDataEngine.getInstance(getApplicationContext());

        // With the SE off and auto query on, the handler gets what=2 with resp "10017", the same
        // code onRequestError treats as device unsupported.
        if (!dataManager.isSeEnabled() && autoQueryEnabled) {
            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putString("resp", "10017");
            msg.setData(data);
            msg.what = 2;
            handler.sendMessage(msg);
        } else if (dataManager.isSeEnabled()) {
            boolean validate = true;
            String seIDAliasType = dataManager.getSeInfo().getAliasType();
            // Alias type "02" selects Samsung, "03" ZTE and "04" Huawei; any other value turns the
            // SE flag off and leaves seManager and tsmListener null.
            if ("02".equalsIgnoreCase(seIDAliasType)) {
                tsmListener = SamsungTsmListener
                        .getInstance(getApplicationContext());
                seManager = SamsungSeManager
                        .getInstance(getApplicationContext());
            } else if ("03".equalsIgnoreCase(seIDAliasType)) {
                tsmListener = ZteTsmListener
                        .getInstance(getApplicationContext());
                seManager = ZteSeManager.getInstance(getApplicationContext());
            } else if ("04".equalsIgnoreCase(seIDAliasType)) {
                tsmListener = HuaweiTsmListener
                        .getInstance(getApplicationContext());
                seManager = HuaweiSeManager.getInstance(getApplicationContext()); 
            } else {
                validate = false;
                dataManager.setSeEnabled(false);
            }

            if (validate) {
                SeInfo seInfo = dataManager.getSeInfo();
                // What 3 runs when no SE info is stored yet, what 4 when the id is missing or
                // cardReady is set, and what 1 when a stored id can be used as it is.
                if (seInfo == null) {
                    showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
                    handler.sendEmptyMessage(3);
                } else if (TextUtils.isEmpty(seInfo.getSeId())) {
                    if (autoQueryEnabled) {
                        showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
                        handler.sendEmptyMessage(4);
                    }else {
                        // With auto query off, the id is read straight from the SE manager and
                        // saved, with no server round trip.
                        seInfo.setSeId(seManager.getSeId());
                        dataManager.saveSeInfo(seInfo);
                        handler.sendEmptyMessage(1);
                    }
                } else if (cardReady) {
                    showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else if (autoQueryEnabled){
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putString("resp", "10017");
                msg.setData(data);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 comes back from the agent install and 998 from the NFC settings screen; either way
        // the device check is run again if the step succeeded.
        if (999 == requestCode) {
            if (UPUtils.isAppInstalled(this, "com.quavotix.android.agent")) {
                initTitleBar();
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
                initTitleBar();
            } else {
                dismissDialog();
                mPendingMessage = new TsmMessage(15);
                showToastMessage(LocalStrings.getString("error_nfc_enable_failed"));

                showFailView();
            }
        }
    }

    /**
     * A null listener, which happens when the alias type was unknown, or a null event is dropped
     * without a call.
     */
    protected final void dispatchTsmEvent(final TsmEvent event) {
        if (tsmListener != null && event != null) {
            tsmListener.onTsmEvent(event);
        }
    }

    protected final void dispatchTsmResult(final TsmEvent event) {
        if (tsmListener != null && event != null) {
            tsmListener.onTsmResult(event);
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

    /**
     * Each wrapper below only maps an operation to its TsmMessage type code; results come back
     * through onRequestResult or onRequestError with the same type.
     */
    protected final void activateCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10009), param);
    }

    protected final void applyApp(UPAppApplyParam param) {
        sendRequest(
                new TsmMessage(7), param);
    }

    protected final void bindCardBalance(UPBindCardBalanceParam param) {
        sendRequest(new TsmMessage(
                10003), param);
    }

    protected final void deleteApp(UPAppDeleteParam param) {
        sendRequest(
                new TsmMessage(6), param);
    }

    protected final void downloadApp(UPAppDownloadParam param) {
        sendRequest(new TsmMessage(
                11), param);
    }

    protected final void fetchSeInfo() {
        sendRequest(new TsmMessage(
                14), null);
    }

    protected final void getActivationState(
            UPGetActivationStateParam param) {
        sendRequest(new TsmMessage(
                10010), param);
    }

    protected final void getAppInfo(UPGetAppInfoParam param) {
        sendRequest(
                new TsmMessage(2), param);
    }

    protected final void getAppList2(UPGetAppListParam param) {
        sendRequest(
                new TsmMessage(1), param);
    }

    protected final void getApplyList(UPGetApplyListParam param) {
        sendRequest(new TsmMessage(
                3), param);
    }

    protected final void getLocalCardInfo(UPLocalCardInfoParam param) {
        sendRequest(new TsmMessage(
                10001), param);
    }

    protected final void getBatchPan(UPGetBatchPanParam param) {
        sendRequest(new TsmMessage(
                10008), param);
    }

    protected final void getSeAppInfo(UPGetSeAppInfoParam param) {

        sendRequest(new TsmMessage(
                5), param);
    }

    protected final void getSeAppList(UPGetSeAppListParam param) {
        sendRequest(new TsmMessage(
                4), param);
    }

    protected final void getTransElements(UPGetTransElementsParam param) {
        sendRequest(new TsmMessage(
                19), param);
    }

    protected final void hideApply(UPHideApplyParam param) {
        sendRequest(
                new TsmMessage(9), param);
    }

    protected final void lockCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10011), param);
    }

    protected final void syncMetroStationData(
            UPMetorStationDataSyncParam param) {
        sendRequest(new TsmMessage(
                22), param);

    }

    protected final void queryAccountInfo(UPAccountInfoInquiryParam param) {
        sendRequest(new TsmMessage(
                20), param);
    }

    /**
     * queryCard and setDefaultCard both send type 10005, so their results cannot be told apart by
     * type.
     */
    protected final void queryCard(UPCardParam param) {
        sendRequest(
                new TsmMessage(10005), param);
    }

    protected final void recharge(UPRechargeParam param) {
        sendRequest(new TsmMessage(
                10002), param);
    }

    protected final void searchApp(UPAppSearchParam param) {
        sendRequest(
                new TsmMessage(10), param);
    }

    protected final void setDefaultCard(UPSetDefaultCardParam param) {
        sendRequest(new TsmMessage(
                10005), param);
    }

    protected final void requestPhoneAuthCode(UPPhoneAuthCodeParam param) {

        sendRequest(new TsmMessage(
                16), param);
    }

    protected final void unbindCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10006), param);
    }

    protected final void unlockCard(UPCardParam param) {
        sendRequest(new TsmMessage(
                10012), param);
    }

    protected final void updateAppData(UPAppDataUpdateParam param) {
        sendRequest(new TsmMessage(
                12), param);
    }

    protected final void resetCard(UPCardParam param) {
        sendRequest(new TsmMessage(10013), param);
    }

    /**
     * Must be called before super.onCreate to take effect there.
     */
    public final void disableDeviceCheck() {
        autoQueryEnabled = false;
    }

    public final void markTempDataReady() {
        cardReady = true;
    }

    /**
     * The request runs on the HTTP executor; if it cannot be queued, the IOException is reported
     * as local error "10001" with an empty message, which onRequestError replaces with the local
     * text.
     */
    private void sendRequest(TsmMessage message, Object param) {
        try {
            HttpClient.execute(new SendRequestRunnable(this, message, param));
        } catch (IOException e) {
            e.printStackTrace();
            onRequestError(message, "10001", "");
        }
    }

    /**
     * Sends the type-15 info compare; an id taken from the SE manager is used when none is stored.
     */
    private void initTitleBar() {
        UPInfoCompareParam param = new UPInfoCompareParam();

        // Throws if no SE info has been saved, so this must only run after the alias type is
        // known.
        String seId = dataManager.getSeInfo().getSeId();

        if (TextUtils.isEmpty(seId)) {
            seId = seManager.getSeId();
        }

        // a full SE id has 32 characters; otherwise send the alias type only
        if (TextUtils.isEmpty(seId) || (32 != seId.length())) {

            param.setSeIDAlias("");
            param.setSeIDAliasType(dataManager.getSeInfo().getAliasType());
        } else {
            param.setSeID(seId);
        }
        sendRequest(new TsmMessage(
                15), param);
    }

    @Override
    protected final boolean shouldFinishOnNoCard() {
        return false;
    }

    /**
     * Type 17 is the device model check and type 15 the info compare; each success moves on to the
     * next step of setup.
     */
    protected void onRequestResult(TsmMessage message, Object result) {
        int type = message.getType();

        if (17 == type) {

            UPDeviceModelCheckResult res = (UPDeviceModelCheckResult) result;

            SeInfo info = new SeInfo();
            // The saved info has only the alias type and no SE id until the type-15 result fills
            // it in.
            info.setAliasType(res.getSeIdAliasTpye());

            dataManager.saveSeInfo(info);
            
            if (!autoQueryEnabled) {
                info.setSeId(seManager.getSeId());
                dataManager.saveSeInfo(info);
                // With auto query off, the server compare is skipped and a local type-15 result
                // with null is passed in, which only closes the dialog.
                onRequestResult(new TsmMessage(
                        15), null);
            } else {
                initTitleBar();
            }

        } else if (15 == type) {

            // A null result leaves the stored SE info and enabled flag as they were.
            if (result != null) {
                UPInfoCompareResult infoRes = (UPInfoCompareResult) result;

                SeInfo info = dataManager.getSeInfo();
                info.setSeId(infoRes.getSeId());
                dataManager.saveSeInfo(info);
                dataManager.setSeEnabled(true);
                tsmDataEngine.setResourceList(infoRes.getResourceList());
            }

            dismissDialog();
        }
    }

    @Override
    protected void handleDialogDismiss(int action) {
        super.handleDialogDismiss(action);
        // 9999, 9998 and 9997 are the agent install, agent update and NFC dialogs; dismissing any
        // of them closes the screen.
        if (9999 == action) {
            finish();
        } else if (9998 == action) {
            finish();
        } else if (9997 == action) {
            finish();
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

        if (17 == type) {
            dismissDialog();

            if (autoQueryEnabled) {
                // "10017" means the device is unsupported: the SE flag is turned off, the web
                // version is opened with the app name, or a fallback title when there is none, and
                // this screen closes.
                if ("10017".equals(errorCode)) {
                    dataManager.setSeEnabled(false);

                    UPAppInfo info = dataManager.getAppInfo();
                    if (info != null) {
                        openWebPage(TsmConstants.pathPrefix
                                + dataManager.getTsmAppId(), info.getName(), false);
                    } else {
                        openWebPage(TsmConstants.pathPrefix
                                + dataManager.getTsmAppId(), LocalStrings
                                .getString("title_tsm_not_support"), false);
                    }
                    showMessage(errorMsg);
                    finish();
                } else {
                    mPendingMessage = message;

                    showFailView();
                    showToastMessage(errorMsg);
                }
            }
        } else if (15 == type) {
            // notify user
            dismissDialog();
            // "10019" means install the agent and "10023" or "10022" update it; "10024" means NFC
            // is off and offers the settings screen.
            if ("10019".equals(errorCode)) {
                showConfirmDialog(9999,
                        (CharSequence) LocalStrings.getString("agent_install_message"));
            } else if ("10023".equals(errorCode)) {
                showConfirmDialog(9999,
                        (CharSequence) LocalStrings.getString("agent_update_message"));

            } else if ("10024".equals(errorCode)) {
                showDialogWithButtons(9997,
                        LocalStrings.getString("nfc_not_enable_message"),
                        LocalStrings.getString("btn_goto_setting"),
                        LocalStrings.getString("btn_cancel"));
            } else if ("10017".equals(errorCode)) {
                dataManager.setSeEnabled(false);

                UPAppInfo info = dataManager.getAppInfo();
                if (info != null) {
                    openWebPage(TsmConstants.pathPrefix
                            + dataManager.getTsmAppId(), info.getName(), false);
                } else {
                    openWebPage(TsmConstants.pathPrefix
                            + dataManager.getTsmAppId(), LocalStrings
                            .getString("title_tsm_not_support"), false);
                }
                showMessage(errorMsg);
                finish();
            } else if ("10022".equals(errorCode)) {
                showConfirmDialog(9998,
                        (CharSequence) LocalStrings.getString("agent_update_message"));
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
            if (17 == type) {
                showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
                showLoadingIndicator();
                sendRequest(new TsmMessage(17),
                        null);
            } else if (15 == type) {
                showMessageDialog(LocalStrings.getString("tip_loading_iccard"));
                showLoadingIndicator();
                initTitleBar();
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
            intent.setData(SamsungConstants.uri);
            startActivity(intent);
            finish();
        } else if (9997 == which) {
            // goto setting
            Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
            // Started for result so that onActivityResult code 998 can check NFC again when the
            // user comes back.
            startActivityForResult(intent, 998);
        } else if (9996 == which) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        }
    }

    protected final void reloadAppList() {
        sendRequest(new TsmMessage(
                10004), null);
    }

}
