package com.unionpay.activity.mine.more;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.download.UPDownloadService;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPUpdateInfo;
import com.unionpay.network.model.req.UPCheckSysVersionReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCheckVersionRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

/**
 * 关于页面
 */
public class UPActivityAbout extends UPActivityBase {
    /** 版本更新信息 */
    private UPUpdateInfo updateInfo;
    private UPTextView copyrightText;
    private UPTextView versionText;
    private LinearLayout infoGroup;
    /**
     * Points at the first row's right-hand text; it is reassigned on every rebuild and restyled
     * into the update badge when an update exists.
     */
    private UPTextView updateItemText;
    /** 服务器返回的更新代码 */
    private String updateCode = "";
    /** 标识是否为最新 */
    private boolean upToDate = true;
    /** 标识是否等待检测结果 */
    boolean awaitingCheckResult = false;

    /**
     * 有更新时弹出更新提示框
     */
    final void onCancel2() {
        // updateInfo is non-null here, since upToDate only turns false when a reply carried update
        // info; codes other than 1 and 2 show no dialog.
        if (!upToDate) {
            // Dialog id 0 is the one onConfirmed handles to start the download.
            if (updateCode.equals("1")) {
                // 提供"立即更新"和"稍后更新"两个按钮
                showConfirmDialog(0,
                        updateInfo.getUpdateDesc(),
                        LocalStrings.getString("btn_update_now"),
                        LocalStrings.getString("btn_update_later"));
            } else if (updateCode.equals("2")) {
                // 只提供"立即更新"按钮
                showConfirmDialog(0,
                        updateInfo.getUpdateDesc(),
                        LocalStrings.getString("btn_update_now"), null);
            }
        }
    }

    /** 向服务器发送检查更新请求 */
    final void onScanPhoto() {
        // Only the first of the three flags is set; the request goes out under id 70, which
        // onRequestResult matches.
        String tmp = UPCheckSysVersionReqParam.buildUpdateFlag(true, false,
                false);
        UPCheckSysVersionReqParam reqParam = new UPCheckSysVersionReqParam(
                null, tmp);
        UPRequest request = new UPRequest(
                "sys.checkVersion", reqParam);
        sendRequestById(70, request);
    }

    /** 列表项名称 */
    private String[] itemNames = {
            LocalStrings.getString("text_version_update"),
            LocalStrings.getString("text_ver_intro"),
            LocalStrings.getString("text_fun_intro"),
            LocalStrings.getString("text_custom_service") };

    /**
     * The values double as click tags, and each one maps to a case in AboutItemClickListener. Tag 4 is
     * kept for the update badge, so it must not appear here.
     */
    private int[] itemIds = { 0, 1, 2, 3 };

    // 绑定点击事件
    private View.OnClickListener itemClickListener = new AboutItemClickListener(this);

    /**
     * On confirming dialog 0, it describes this app as a type-0 download with the server's update
     * URL and passes it to UPDownloadService in the info extra.
     */
    @Override
    public final void onConfirmed(UPID id) {
        super.onConfirmed(id);
        switch (id.getID()) {
        case 0:
            UPDownloadAppInfo appInfo = new UPDownloadAppInfo();
            appInfo.setName(LocalStrings.getString("app_name"));
            appInfo.setType(0);
            appInfo.setDownloadUrl(updateInfo.getUpdateUrl());
            // 确认后交给下载服务下载
            Intent it = new Intent(UPActivityAbout.this,
                    UPDownloadService.class);
            it.putExtra("info", appInfo);
            startService(it);
            break;

        default:
            break;
        }
    }

    /**
     * Every reply is parsed as a version-check response; if parsing gives null, nothing on the
     * page changes, and the rows, version text and content are rebuilt only after a successful
     * parse.
     */
    @Override
    protected final void onRequestResult(UPID id, final String result) {
        super.onRequestResult(id, result);

        UPCheckVersionRespParam checkResord = sendRequestSync(id, result,
                UPCheckVersionRespParam.class);
        if (checkResord != null) {
            // 处理返回数据
            switch (id.getID()) {
            case 70:
                updateInfo = checkResord.getUpdateInfo();
                // No update info at all means there is nothing newer.
                updateCode = updateInfo == null ? "0" : updateInfo.getUpdateCode();
                // Code 0 in any letter case means up to date; any other code, including 1 and 2
                // used by onCancel2, marks an update.
                if ("0".equalsIgnoreCase(updateCode)) {
                    upToDate = true;
                } else {
                    upToDate = false;
                }
                break;

            default:
                break;
            }
            infoGroup = (LinearLayout) findViewById(R.id.group_info);
            // Clearing first means a repeated check, from onRetry or a tap on row 0, replaces the
            // rows instead of appending a second set.
            infoGroup.removeAllViews();
            // itemNames and itemIds are indexed together, so both arrays must keep the same length
            // and order.
            for (int i = 0; i < itemIds.length; i++) {
                LinearLayout oneCell = (LinearLayout) View.inflate(this,
                        R.layout.view_about_item, null);
                // 设置item的长和宽
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                UPTextView itemText = (UPTextView) oneCell
                        .findViewById(R.id.set_item_name);
                ImageView itemView = (ImageView) oneCell
                        .findViewById(R.id.set_item_line);
                ImageView topLine = (ImageView) oneCell
                        .findViewById(R.id.top_set_item_line);
                ImageView botLine = (ImageView) oneCell
                        .findViewById(R.id.bot_set_item_line);
                UPTextView functionText = (UPTextView) oneCell
                        .findViewById(R.id.funtion);

                itemText.setText(itemNames[i]);

                // 第一项"检测更新"
                if (i == 0) {
                    // Row 0 draws the top divider and keeps its function text in updateItemText
                    // for the badge below.
                    updateItemText = functionText;
                    updateItemText.setVisibility(View.VISIBLE);
                    // 初始设置为白色文字
                    updateItemText.setTextColor(getResources().getColor(
                            R.color.white));
                    topLine.setVisibility(View.VISIBLE);
                }

                // 最后一项比较特殊
                if (i == itemIds.length - 1) {
                    // The last row hides set_item_line, shows the service number in light gray and
                    // draws the bottom divider.
                    itemView.setVisibility(View.GONE);
                    functionText.setText(LocalStrings
                            .getString("text_custom_number"));
                    functionText.setTextColor(getResources().getColor(
                            R.color.lightgray));
                    functionText.setVisibility(View.VISIBLE);
                    botLine.setVisibility(View.VISIBLE);
                }

                // The tag is the value AboutItemClickListener switches on.
                oneCell.setTag(itemIds[i]);
                oneCell.setOnClickListener(itemClickListener);
                infoGroup.addView(oneCell, params);
            }
            // 有更新时为[检测更新]设置更新标识
            if (!upToDate) {
                // The badge gets tag 4, which the listener maps to onCancel2, so a tap shows the
                // update dialog again.
                int padding = getResources().getDimensionPixelSize(
                        R.dimen.padding_5);
                updateItemText.setTextAppearance(this, R.style.UPText_Small);
                updateItemText.setText(LocalStrings
                        .getString("text_update"));
                updateItemText.setBackgroundResource(R.drawable.ic_update);
                updateItemText.setGravity(Gravity.CENTER);
                updateItemText.setTag(4);
                updateItemText.setOnClickListener(itemClickListener);
                updateItemText.setPadding(padding, 0, padding, 0);
            }
            // 显示当前版本号
            versionText
                    .setText(LocalStrings.getString("text_version")
                            + LocalStrings.getString("text_v")
                            + DeviceInfo.getVersionName());
            copyrightText.setVisibility(View.VISIBLE);
            showContent();

            // 用户主动检测时提示检测结果
            if (awaitingCheckResult) {
                // The check from onCreate leaves the flag false, so only the badge appears; a
                // check the user starts dismisses open dialogs and shows a toast if up to date,
                // else the update dialog.
                dismissDialogs();
                if (upToDate) {
                    showToastWithIconMessage(LocalStrings
                            .getString("tip_version_msg"));
                } else {
                    onCancel2();
                }
            }

        }
    }

    @Override
    protected final void onNavigateByAction(UPID id, String action, String msg) {
        super.onNavigateByAction(id, action, msg);
        // 用户主动检测时提示错误信息,否则显示加载失败
        if (awaitingCheckResult) {
            dismissDialogs();
            showToastWithIconMessage(msg);
        } else {
            showLoadFailDefault();
        }

    }

    @Override
    protected final void onRetry() {
        onScanPhoto();
    }

    @Override
    protected final String getPageName() {
        return "AboutView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText(LocalStrings.getString("btn_about"));
        setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

        copyrightText = (UPTextView) findViewById(R.id.text_copyright);
        versionText = (UPTextView) findViewById(R.id.text_version);

        // 显示加载状态
        showLoadingWithColor(Color.WHITE);
        // 请求检查版本更新
        onScanPhoto();
    }

    @Override
    protected final void finishUnlessHold() {
        finish();
    }
}
