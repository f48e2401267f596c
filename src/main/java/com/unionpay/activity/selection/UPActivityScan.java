/*
 * Runs a QR scanning screen: the camera preview hands frames to cameraListener, which passes at
 * most one at a time to a ScanHandler on the "qr" background thread, and decoded text comes back
 * to handleScanResult. That method plays a sound, vibrates, stops the preview and routes the text.
 * A payload with a transaction number starts payment, one with an encrypted card number and name
 * opens a transfer, and anything else opens a URL, offers to copy the text, or returns it to a
 * Cordova caller. When no user is signed in, login comes first and onActivityResult resumes the
 * chosen path.
 */
package com.unionpay.activity.selection;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.MultiFormatReader;
import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.life.payment.UPActivityTransfer;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.base.UPActivityPayPlugin;
import com.unionpay.data.BillRecord;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPScanResult;
import com.unionpay.ui.PreviewFrame;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.PreviewRequest;
import com.unionpay.widget.UPCameraListener;
import com.unionpay.widget.UPCameraPreview;

import java.io.IOException;

public class UPActivityScan extends UPActivityPayPlugin {

    /**
     * Object returned by cameraPreview.setListener when the listener is attached in onCreate.
     */
    PreviewRequest scanController;
    Vibrator vibrator;
    UPCameraPreview cameraPreview;
    ScanHandler scanHandler;
    MultiFormatReader multiFormatReader;
    boolean scanDone = false;
    MediaPlayer mediaPlayer;
    /**
     * Built on the transfer path and kept so onActivityResult can launch it after a successful
     * login under request code 100.
     */
    Intent transferIntent;
    /**
     * Transaction number from the last payment code; reused to resume payment after login (request
     * 110) and returned as the "tn" extra on success.
     */
    String transactionNumber2;
    /**
     * Replaced in onCreate by the "scan_from" extra, so it is null when the extra is absent;
     * handleOtherResult treats null like any non-Cordova caller.
     */
    private String scanFrom = "";

    /**
     * Messages sent to scanHandler are handled on this thread's looper, off the UI thread; started
     * in onCreate, and its looper is quit in onDestroy.
     */
    private HandlerThread scanThread = new HandlerThread("qr");

    private UPCameraListener cameraListener = new UPCameraListener() {

        @Override
        public final void onResult(PreviewFrame previewFrame) {
            // The flag is raised before the message is sent, so frames that arrive while it is
            // true are dropped instead of queueing up.
            if (!scanHandler.decoding) {
                UPLog.d("send msg to scan");
                scanHandler.decoding = true;
                // obtainMessage() leaves what at 0, which is the value onDestroy passes to
                // removeMessages.
                Message msg = scanHandler.obtainMessage();
                msg.obj = previewFrame;
                scanHandler.sendMessage(msg);
            }
        }

        @Override
        public final void onError() {
            // A camera failure shows a message and closes the screen, since there is nothing to
            // scan.
            showToastMessage(LocalStrings.getString("error_open_camera"));
            finish();
        }
    };

    boolean markScanDone() {
        scanDone = true;
        return true;
    }

    /**
     * The checks run in priority order, and processed makes sure only the first route that matches
     * acts on the text.
     */
    void handleScanResult(String qrString) {
        // play sound
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate too
        vibrator.vibrate(100);

        /** 结束扫描 */
        cameraPreview.stop();

        // First, check whether its our own qr codes
        boolean processed = false;
        try {
            // Text that is not valid JSON for UPScanResult throws JsonSyntaxException and goes to
            // handleOtherResult from the catch block.
            UPScanResult scanResult = GsonHolder.getGson().fromJson(qrString, UPScanResult.class);
            String transactionNumber = scanResult.getTn();
            if (!TextUtils.isEmpty(transactionNumber)) {
                processed = true;
                this.transactionNumber2 = transactionNumber;
                // The transaction number is filled into the notify URL template; the request uses
                // id 88, and onNavigateByAction clears the toast when id 88 comes back.
                String url = String.format(LocalStrings.getString("url_scan_success_notify"),
                        transactionNumber2);
                sendWalletRequestById(88, url, null);
                navigateToModule("saomaSuccess", "order");

                // go to pay
                if (dataEngine.getUserInfo() != null) {
                    startPay(transactionNumber2);
                } else {
                    // Without a signed-in user, login opens with request code 110, and
                    // onActivityResult calls startPay only if it returns result 100.
                    Intent intent = new Intent(this, UPActivityLogin.class);
                    intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                    startActivityForResult(intent, 110);
                    overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                }
            }

            if (!processed) {
                // try transferring money
                String encryptedPan = scanResult.getPan();
                String encryptedName = scanResult.getName();
                if (!TextUtils.isEmpty(encryptedPan) && !TextUtils.isEmpty(encryptedName)) {
                    String pan = IJniInterface.decryptDataWithKey(encryptedPan, "");
                    String name = IJniInterface.decryptDataWithKey(encryptedName, "");
                    if (!TextUtils.isEmpty(pan) && !TextUtils.isEmpty(name) && UPUtils.verifyPan(pan)) {
                        // If there is no app info for the "transfer" prefix, processed stays false
                        // and the text falls through to handleOtherResult.
                        UPAppInfo appInfo = dataEngine.getAppInfoByPrefix("transfer");
                        if (appInfo != null) {
                            BillRecord record = new BillRecord();
                            record.setCardNumber(pan);
                            record.setName(name);
                            transferIntent = new Intent(this, UPActivityTransfer.class);
                            transferIntent.putExtra("current_app", appInfo);
                            transferIntent.putExtra("history_info", record);
                            transferIntent.putExtra("readOnly", true);
                            if (dataEngine.getUserInfo() != null) {
                                navigateToModule("saomaSuccess", "shoukuan");
                                //只有转账
                                navigateToModule("transferMoney", "bySaoma");
                                // Request code 136: any return from the transfer screen finishes
                                // this activity.
                                startActivityForResult(transferIntent, 136);
                            } else {
                                Intent intent = new Intent(this, UPActivityLogin.class);
                                intent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
                                // Request code 100: when login returns result 100, the saved
                                // transferIntent is launched.
                                startActivityForResult(intent, 100);
                                overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
                            }
                            processed = true;
                        }
                    }
                }
            }
            if (!processed) {
                handleOtherResult(qrString);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            handleOtherResult(qrString);
        }
    }

    private void handleOtherResult(String qrString) {
        navigateToModule("saomaSuccess", "otherUncorrectQr");

        // check if from cordova plugin
        if (TextUtils.isEmpty(scanFrom) || !scanFrom.equals("from_cordova_plugin")) {
            // process valid url
            if (UPUtils.verifyUrl(qrString)) {
                startWebPage(qrString, LocalStrings.getString("url_config_right"));
                finish();
            } else {
                // Dialog id 14 carries the scanned text as its data so onConfirmed can copy it;
                // confirming and cancelling both close the screen.
                showDialogWithFourTexts(new UPID(14, qrString), LocalStrings.getString("tip"),
                        String.format(LocalStrings.getString("tip_qrcode_text"), qrString),
                        LocalStrings.getString("btn_ok"), LocalStrings.getString("btn_cancel"));
            }
        } else {
            Intent intent = new Intent();
            // The Cordova caller gets the scanned text unchanged under "value" with RESULT_OK.
            intent.putExtra("value", qrString);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
            case 13:
                // Id 13 expects its data to be a URL string, which is opened before the screen
                // closes.
                String url = (String) id.getData();
                startWebPage(url, LocalStrings.getString("url_config_right"));
                finish();
                break;

            case 14:
                // Above API 11 the android.content ClipboardManager is used, otherwise the
                // android.text one; the SuppressLint annotation silences the API-level lint check
                // for this branch.
                if (Build.VERSION.SDK_INT > 11) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText((CharSequence) id.getData());
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText((CharSequence) id.getData());
                }
                showToastMessage(LocalStrings.getString("toast_copy_success"));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public final void onCancelled(UPID id) {
        super.onCancelled(id);
        switch (id.getID()) {
            case 13:
                finish();
                break;

            case 14:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onNavigateByAction(UPID upid, String action, String paramsJson) {
        super.onNavigateByAction(upid, action, paramsJson);
        switch (upid.getID()) {
            case 88:
                clearToast();
                break;

            default:
                break;
        }
    }

    @Override
    protected final void onPayError(String errorMessage) {
        // Error and cancel both close the plugin and end the screen without setting a result.
        closePayPlugin();
        finish();
    }

    @Override
    protected final void onPayCancel() {
        closePayPlugin();
        finish();
    }

    @Override
    protected final void onPaySuccess() {
        // Success returns RESULT_OK with the transaction number under "tn".
        closePayPlugin();
        Intent intent = new Intent();
        intent.putExtra("tn", transactionNumber2);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected final String getPageName() {
        return "QRCodeView";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: a transfer code scanned while signed out sends request 100; if login returns
        // 100 the transfer opens as request 136, and when that returns this screen finishes.
        if (requestCode == 100) {
            if (100 == resultCode) {
                startActivityForResult(transferIntent, 136);
            } else {
                finish();
            }
        } else if (requestCode == 136) {
            finish();
        } else if (110 == requestCode) {
            if (100 == resultCode) {
                startPay(transactionNumber2);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setTitleText(LocalStrings.getString("title_scan"));

        // get scan from source
        Intent intent = getIntent();
        scanFrom = intent.getStringExtra("scan_from");

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        cameraPreview = (UPCameraPreview)findViewById(R.id.view_scan);
        // Registering the listener here is what routes preview frames and camera errors to
        // cameraListener once the preview starts in onResume.
        scanController = cameraPreview.setListener(cameraListener);

        // The thread has to be started before getLooper(), which returns null for a thread that is
        // not alive.
        scanThread.start();
        scanHandler = new ScanHandler(this, scanThread.getLooper());

        // If the asset cannot be opened or preparing fails, mediaPlayer is set to null and
        // handleScanResult skips the sound.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            // The descriptor's offset and length limit playback to this one asset inside the
            // package file; the player keeps its own reference, so the descriptor can be closed
            // right away.
            AssetFileDescriptor fd = getAssets().openFd("qrcode_voice.mp3");
            long offset = fd.getStartOffset();
            long length = fd.getLength();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), offset, length);
            fd.close();
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer = null;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops the scan thread, and pending frame messages with what 0 are
        // dropped.
        scanThread.getLooper().quit();
        scanHandler.removeMessages(0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground and started again in
        // onResume.
        cameraPreview.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraPreview.start();
    }
}
