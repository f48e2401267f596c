/*
 * Shows the detail page of one card application and drives its install on the secure element
 * through SeManager. onCreate reads a status code and a CardAppInfo from the intent and runs task
 * 1002. iccCallback answers that by requesting the app info (task 2), and that result fills the
 * description and publish date, then calls onCancel2, which redraws the page for the current
 * status code. From the "00" state the user can start the download (task 11), whose progress and
 * outcome arrive through tsmCallback. From the "01" state they can reapply in UPActivityCardApply
 * or hide the application with task 9. The status field and appInfo's status entry code are kept
 * in step by hand along these paths.
 */
package com.unionpay.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.iccard.ICCardCallback;
import com.unionpay.network.model.UPID;
import com.unionpay.tsm.SeManager;
import com.unionpay.tsm.TsmCallback;
import com.unionpay.tsm.data.UPAppDetail;
import com.unionpay.tsm.data.io.UPTsmStatus;
import com.unionpay.tsm.data.io.result.UPAppInfoResult;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPGetAppInfoParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.tsm.io.TsmResponse;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPButton;
import com.unionpay.widget.UPProgressImageView;
import com.unionpay.widget.UPTextView;

public class UPActivityCardApplyDetail extends UPActivityBase {
    private UPButton applyButton, notApplyButton;
    ProgressBar progressBar;
    private LinearLayout statusLayout;
    private UPProgressImageView cardImage;
    ImageView statusImage;
    UPTextView introText, statusText, applyTimeText, progressText;

    SeManager tsmManager;
    /**
     * Status code that onCancel2 renders. It starts from the "status" intent extra, startDownload
     * sets it to "03", and a failed download resets it to "00". It is a separate value from
     * appInfo's status entry code, which the callbacks also update.
     */
    String status = "";
    /**
     * Set to true only in the task 2 success path, where appDetail is assigned; until then
     * onCancel2 shows the load-failure view instead of any status branch.
     */
    boolean loaded = false;

    CardAppInfo appInfo;
    UPAppDetail appDetail;

    /**
     * Registered on the SE handler only when a download starts, or in the 1002 path when the page
     * opens with status "03", and removed in onDestroy. Its branches test appType 11, the same
     * number startDownload passes to executeTask.
     */
    final TsmCallback tsmCallback = new TsmCallback() {

        @Override
        public void onStateChanged(int appType) {
            // Marks the card entry as "03" only while an operation is running; the status field
            // that onCancel2 reads is left unchanged.
            if (tsmManager.getSeHandler().isOperationInProgress()) {
                if (11 == appType) {
                    appInfo.getStatusEntry().setCode("03");
                }
            }
        }

        @Override
        public void onChannelClosed(int appType, int position) {
            if (tsmManager.getSeHandler().isOperationInProgress()) {
                if (11 == appType) {
                    // For example, position 42 shows the setup_progress text followed by " 42%"
                    // and moves the bar to 42.
                    progressText.setText(LocalStrings.getString("setup_progress")
                            + String.format(" %d%%", position));
                    progressBar.setProgress(position);
                }
            }
        }

        @Override
        public void onApduSent(int appType, String result, String status) {
            // Success path: the entry code becomes "05" and the position becomes 100, the page
            // shows full progress, and finish closes it without setting a result.
            if (11 == appType) {
                appInfo.getStatusEntry().setCode("05");
                appInfo.setPosition(100);

                statusImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.apply_success));
                progressText.setText(LocalStrings.getString("setup_progress")
                        + String.format(" %d%%", 100));
                progressBar.setProgress(100);
                statusText.setText(LocalStrings.getString("setup_success"));
                finish();
            } else if (6 == appType) {
                dismissDialogs();
            }
        }

        @Override
        public void onApduReceived(int appType, String status, String msg) {
            if (11 == appType) {
                // Failure path: the entry code and the status field are both reset to "00" and the
                // position to 0. Because of this, the onCancel2 call at the end redraws the "00"
                // state with the setup button, so the user can try again.
                appInfo.getStatusEntry().setCode("00");
                UPActivityCardApplyDetail.this.status = "00";
                appInfo.setPosition(0);

                if (TextUtils.isEmpty(msg))
                    msg = LocalStrings.getString(UPTsmStatus.getLocalErrorMsg(status));
                if (TextUtils.isEmpty(msg))
                    msg = LocalStrings.getString(UPTsmStatus.getLocalErrorMsg(status));
                // Status "10001" gets a toast; any other code gets a modal dialog with an OK
                // button.
                if ("10001".equals(status))
                    showToastWithIconMessage(msg);
                else
                    showConfirmDialog(-1, msg, LocalStrings.getString("btn_ok"), null);
                onCancel2();
            }
        }
    };
    private final ICCardCallback iccCallback = new ICCardCallback() {
        @Override
        public void onResult(int appState, Bundle bundle) {
            // Any result below 1001 whose "resp" is not "0000" is treated as a failure and stops
            // here; task 2 shows the load-failure view, task 9 shows the error, other failed tasks
            // return silently.
            if (appState < 1001 && !"0000".equals(bundle.getString("resp"))) {
                // TsmResponse derives the task id from appState, and the switch below picks its
                // failure handling by that id.
                TsmResponse tsmResponse = new TsmResponse(appState);
                String respCode = bundle.getString("resp");
                String cause = bundle.getString("msg");
                switch (tsmResponse.getTaskId()) {
                    // 获取应用信息失败
                    case 2:
                        showLoadFailDefault();
                        break;
                    case 9:
                        dismissDialogs();
                        if (TextUtils.isEmpty(cause))
                            cause = LocalStrings.getString(UPTsmStatus.getLocalErrorMsg(respCode));
                        showConfirmDialog(-1, cause, LocalStrings.getString("btn_ok"), null);
                        break;
                }
                return;
            }
            // Values of 1001 and above skip the failure guard above, so case 1002 checks "resp"
            // itself and handles its own failure in the else branch.
            switch (appState) {
                case 2:
                    // 载入成功，开始获取应用状态
                    loaded = true;
                    // The cast relies on task 2 putting a UPAppInfoResult under "msg".
                    UPAppInfoResult infoEntity = ((UPAppInfoResult) bundle
                            .getSerializable("msg"));
                    appDetail = infoEntity.getAppDetail();
                    // 下载中时同步应用详情的状态
                    if ("03".equals(appInfo.getStatusEntry().getCode())) {
                        appDetail.getStatusEntry().setCode("03");
                    }
                    introText.setText(appDetail.getAppDesc());
                    String publishDate = appDetail.getPublishDate();
                    // A null publish date is replaced by "" before formatting. The date goes from
                    // the compact yyyyMMddHHmmss form to a year-month-day form for display.
                    publishDate = UPUtils.formatDate("yyyyMMddHHmmss", "yyyy年MM月dd日",
                            publishDate == null ? "" : publishDate);
                    applyTimeText.setText(publishDate);
                    // loaded is already true at this point, so onCancel2 draws the real status
                    // branch rather than the load-failure view.
                    onCancel2();
                    dismissDialogs();
                    break;
                case 9:
                    dismissDialogs();
                    // The hide-apply task succeeded; RESULT_OK lets the calling screen know the
                    // application changed before this page closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1002:
                    // 开始获取应用信息
                    if ("0000".equals(bundle.getString("resp"))) {
                        // When the page was opened with status "03" (a download is already
                        // running), tsmCallback is registered again so progress and the result
                        // keep reaching this page.
                        if (tsmManager.getSeHandler() != null
                                && status.equals("03")) {
                            appInfo.getStatusEntry().setCode("03");
                            tsmManager.getSeHandler().addListener(tsmCallback);
                        }
                        UPGetAppInfoParam getAppInfoParam = new UPGetAppInfoParam();
                        getAppInfoParam.setAppId(appInfo.getAid());
                        getAppInfoParam.setAppVersion(appInfo.getVersion());
                        // The SE id comes from the key of dataEngine's SE info, the same as in
                        // startDownload.
                        getAppInfoParam.setSeId(dataEngine.getSeInfo().getKey());
                        tsmManager.executeTask(2, getAppInfoParam);
                    } else {
                        dismissDialogs();
                        showLoadFailDefault();
                    }
                    break;
            }
        }
    };

    /**
     * Sets status to "03" before executing task 11, so a following onCancel2 shows the processing
     * branch. Both callers first add tsmCallback and set the entry code to "03", so the task's
     * callbacks are received.
     */
    private void startDownload(CardAppInfo appInfo) {
        status = "03";
        UPAppDownloadParam appDownloadParam = new UPAppDownloadParam();
        appDownloadParam.setAppAid(appInfo.getAid());
        appDownloadParam.setAppVersion(appInfo.getVersion());
        appDownloadParam.setAppName(appInfo.getAppName());
        appDownloadParam.setSeId(dataEngine.getSeInfo().getKey());
        tsmManager.executeTask(11, appDownloadParam);
    }

    // 按申请状态码刷新界面
    final void onCancel2() {
        if (!loaded) {
            showLoadFailDefault();
            return;
        }
        // The mask is cleared on every call and only the "03" branch sets it again, so leaving the
        // processing state removes the dimming.
        cardImage.setMaskColor(0);
        cardImage.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.image_corner_radius));
        if (status.equals("02")) {
            statusLayout.setBackgroundResource(R.color.bg_apply_checking);
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.apply_checking));
            statusText.setText(String.format(LocalStrings.getString("tip_cardapply_status"),
                    LocalStrings.getString("tip_cardapply_checking")));
            notApplyButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else if (status.equals("03")) {
            cardImage.setMaskColor(getResources().getColor(R.color.mask));
            statusLayout.setBackgroundResource(R.color.bg_apply_processing);
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.apply_processing));
            statusText.setText(LocalStrings.getString("tip_cardapply_processing"));
            notApplyButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setText(LocalStrings.getString("setup_progress")
                    + String.format(" %d%%", appInfo.getPosition()));
            // later progress arrives through onChannelClosed
            progressBar.setProgress(appInfo.getPosition());
        } else if (status.equals("00")) {
            statusLayout.setBackgroundResource(R.color.bg_apply_success);
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.apply_success));
            statusText.setText(String.format(LocalStrings.getString("tip_cardapply_status"),
                    LocalStrings.getString("tip_cardapply_success")));
            notApplyButton.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setText(LocalStrings.getString("label_setup"));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three outcomes. If another operation is running, dialog 15 just
                    // informs the user. With Wi-Fi, the download starts at once. Otherwise dialog
                    // 20 appears: its confirm button opens Wi-Fi settings (onConfirmed), and its
                    // cancel button downloads anyway (onCancelled).
                    if (tsmManager.getSeHandler().isOperationInProgress()) {
                        showConfirmDialog(15,
                                LocalStrings.getString("tip_have_downloading"),
                                LocalStrings.getString("btn_iknow"), "");
                    } else if (UPUtils.checkWifiConnected(UPActivityCardApplyDetail.this)) {
                        // The listener is added before the task starts so no progress or result
                        // callback is missed; onCancel2 then switches the page to the processing
                        // view.
                        tsmManager.getSeHandler().addListener(tsmCallback);
                        appInfo.getStatusEntry().setCode("03");
                        startDownload(appInfo);
                        onCancel2();
                    } else {
                        showConfirmDialog(20, LocalStrings
                                .getString("tip_wifi_not_connected"), LocalStrings
                                .getString("btn_goto_setting"), LocalStrings
                                .getString("btn_direct_download"));
                    }
                }
            });
        } else if (status.equals("01")) {
            statusLayout.setBackgroundResource(R.color.bg_apply_fail);
            statusImage.setImageDrawable(getResources().getDrawable(R.drawable.apply_fail));
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // appDetail is set here because loaded only becomes true after task 2 assigned it. An
            // empty description falls back to the generic failure text.
            String statusCause = appDetail.getStatusEntry().getDesc();
            statusCause = TextUtils.isEmpty(statusCause) ? LocalStrings
                    .getString("tip_cardapply_fail") : statusCause;
            statusText.setText(String.format(LocalStrings.getString("tip_cardapply_status"),
                    statusCause));
            // App publish status "02" hides the reapply button. In other cases this branch leaves
            // the button's visibility as it was.
            if ("02".equals(appDetail.getAppPubStatus())) {
                applyButton.setVisibility(View.GONE);
            }
            applyButton.setText(LocalStrings.getString("btn_reapply"));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UPActivityCardApplyDetail.this,
                            UPActivityCardApply.class);
                    intent.putExtra("appAid", appInfo.getAid());
                    intent.putExtra("appVersion", appInfo.getVersion());
                    intent.putExtra("transElsType", 0);
                    // Request code 115 is handled in onActivityResult, which closes this page when
                    // the application succeeds.
                    startActivityForResult(intent, 115);
                }
            });
            notApplyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is dismissed in iccCallback when task 9 returns, whether
                    // it succeeds or fails.
                    showProgressDialog(LocalStrings.getString("tip_loading"));
                    UPHideApplyParam hideApplyParam = new UPHideApplyParam();
                    hideApplyParam.setApplyId(String.valueOf(appInfo.getApplyId()));
                    tsmManager.executeTask(9, hideApplyParam);
                }
            });
        } else if (status.equals("06")) {
            // The whole status panel is hidden. The apply button gets its label and listener, and
            // its visibility is not changed here.
            statusLayout.setVisibility(View.GONE);
            notApplyButton.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            applyButton.setText(LocalStrings.getString("btn_apply_now"));
            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackEventName("TSM_newcard_apply");
                    Intent intent = new Intent(UPActivityCardApplyDetail.this,
                            UPActivityCardApply.class);
                    intent.putExtra("appAid", appInfo.getAid());
                    intent.putExtra("appVersion", appInfo.getVersion());
                    intent.putExtra("transElsType", 0);
                    startActivityForResult(intent, 115);
                }
            });
        } else if (status.equals("07")) {
            statusLayout.setVisibility(View.GONE);
            notApplyButton.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        // This part runs for every status once the app info has loaded, so name, icon, download
        // count, bank and version are always refreshed.
        UPTextView cardNameText = (UPTextView) findViewById(R.id.tv_cardname);
        UPTextView cardDownloadTimes = (UPTextView) findViewById(R.id.tv_carddownloadtimes);
        UPTextView cardBankText = (UPTextView) findViewById(R.id.tv_cardbank);
        cardImage.loadImage(appInfo.getIconUrl(), R.drawable.ic_image_loading);
        cardNameText.setText(appInfo.getAppName());
        cardDownloadTimes.setText(LocalStrings.getString("tip_download")
                + appInfo.getDownloadTimes() + LocalStrings.getString("download_count_unit"));
        cardBankText.setText(appInfo.getBankName());
        UPTextView tvAppVersion = (UPTextView) findViewById(R.id.tv_cardappversion);
        tvAppVersion.setText(appInfo.getVersion());

        showContent();
    }

    @Override
    public final void onCancelled(UPID id) {
        super.onCancelled(id);
        switch (id.getID()) {
            // Cancel button of the Wi-Fi dialog (the direct-download choice): it takes the same
            // steps as the Wi-Fi path in the setup button. The null check skips the download if no
            // CardAppInfo was received.
            case 20: {
                if (appInfo != null) {
                    tsmManager.getSeHandler().addListener(tsmCallback);
                    appInfo.getStatusEntry().setCode("03");
                    startDownload(appInfo);
                    onCancel2();
                }
            }
            default:
                break;
        }
    }

    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
            case 20:
                // Only opens the system Wi-Fi settings; the download is not started, so the user
                // has to tap setup again.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
        }
    }

    @Override
    protected final void onRetry() {
        super.onRetry();
        // Restarts the whole load sequence from task 1002, as onCreate does, and shows the loading
        // view again.
        showLoadingWithColor(-1);
        tsmManager.executeTask(1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 115: {
                // The new application was submitted, so RESULT_OK is passed back to the caller and
                // this page closes.
                if (RESULT_OK == resultCode) {
                    // 报名成功
                    setResult(RESULT_OK);
                    finish();
                }
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardapplydetail);
        showLoadingWithColor(-1);
        Intent cardDetailIntent = getIntent();
        // The "status" extra drives onCancel2; the "info" extra supplies the aid, version, name
        // and display fields used by every task.
        status = cardDetailIntent.getStringExtra("status");
        appInfo = (CardAppInfo) cardDetailIntent.getSerializableExtra("info");
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
        setTitleText(LocalStrings.getString("title_card_detail"));
        statusLayout = (LinearLayout) findViewById(R.id.apply_status);
        statusImage = (ImageView) findViewById(R.id.iv_applystatus_image);
        statusText = (UPTextView) findViewById(R.id.tv_applystatus_detail);
        notApplyButton = (UPButton) findViewById(R.id.btn_notapply);
        applyButton = (UPButton) findViewById(R.id.btn_apply);
        progressText = (UPTextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_proportion);
        cardImage = (UPProgressImageView) findViewById(R.id.img_card);
        introText = (UPTextView) findViewById(R.id.tv_cardintrodetail);
        applyTimeText = (UPTextView) findViewById(R.id.tv_cardapptime);
        // iccCallback is set on the new SeManager before task 1002 runs, so the first result
        // reaches it.
        tsmManager = new SeManager(getApplicationContext());
        tsmManager.setListener(iccCallback);
        tsmManager.executeTask(1002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters tsmCallback, which may have been added to the SE handler when a download
        // started; the null checks skip this when there is no manager or handler.
        if (tsmManager != null && tsmManager.getSeHandler() != null && tsmCallback != null)
            tsmManager.getSeHandler().removeListener(tsmCallback);
    }

    @Override
    protected final String getPageName() {
        return "TSMApplyDetailView";
    }

}
