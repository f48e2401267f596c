/*
 * Shows an about screen that fills itself from one server reply. onCreate reads paddings and the
 * "entrance" extra, shows a loading indicator and sends request 50 through initTitleBar. When that
 * reply arrives, onRequestSuccess stores updateInfo and upToDate. It then builds two tables: a
 * customer-service row and a version row, which gets an update tip only when an update is
 * available. onItemSelected later reads updateInfo to start UPDownloadService. A malformed reply
 * goes to requestWithKey with "10003", and a response-code error shows the error view.
 */
package com.unionpay.client3.menu;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.unionpay.R;
import com.unionpay.client3.downloadservice.UPDownloadService;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.data.UpdateInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.TabGroupListener;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityAbout extends UPActivityBase {
    private UPTextView infoView, updateTipView;
    /**
     * Pixel sizes read from dimension resources in onCreate; they are 0 until then, and every cell
     * built in onRequestSuccess uses them for padding.
     */
    private int numberPaddingStart = 0, iconPadding = 0, horizontalPadding = 0, verticalPadding = 0;
    /**
     * Null until the request 50 reply is parsed; onItemSelected reads it without a null check, so
     * it must be set before item 0 is selected.
     */
    UpdateInfo updateInfo;
    String updateStatus = "";
    /**
     * Only an update status of "0" (any case) keeps this true; it decides whether the update tip
     * cell and updateListener are added to the about table.
     */
    private boolean upToDate = true;
    private int entrance = 1;
    private TabGroupListener tabListener = new TabListener(this);
    private TabGroupListener updateListener = new UpdateListener(this);

    @Override
    protected final void onLoaded() {
        // Calls initTitleBar, which sends request 50; onCreate calls it too, so both paths issue
        // the same request.
        initTitleBar();
    }

    @Override
    protected final void goBack() {
        finish();
        applyExitTransition();
    }

    @Override
    protected final int getTransitionType() {
        // Example: entrance 1, the default when the extra is absent, gives 2; any other value,
        // such as 3, gives 0.
        return 1 == entrance ? 2 : 0;
    }

    @Override
    protected final String getPageName() {
        return "AboutUsView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903040);

        setTitleText(StringResources.a("btn_about"));
        setLeftText(StringResources.a("btn_back"));

        // The paddings are resolved once here, before any reply can arrive, so both tables use the
        // same sizes.
        Resources r = getResources();
        numberPaddingStart = r.getDimensionPixelSize(2131296291);
        iconPadding = r.getDimensionPixelSize(2131296287);
        horizontalPadding = r.getDimensionPixelSize(2131296285);
        verticalPadding = r.getDimensionPixelSize(2131296283);

        infoView = (UPTextView) findViewById(R.id.info);
        // Read before the request is sent, so getTransitionType sees the caller's value from the
        // start.
        entrance = getIntent().getIntExtra("entrance", 1);

        // The indicator stays until showContent runs after a parsed reply; a response-code error
        // shows the error view instead.
        showLoadingIndicator();
        initTitleBar();
    }

    @Override
    protected final void onItemSelected(int index) {
        // Only index 0 does anything here: it starts UPDownloadService with an UPDownloadAppInfo
        // in the "info" extra, type 0 and this app's name. Other indexes get only the base class
        // handling.
        super.onItemSelected(index);
        switch (index) {
        case 0: {
            UPDownloadAppInfo info = new UPDownloadAppInfo();
            info.setName(StringResources.a("app_name"));
            info.setType(0);
            // updateInfo.c() is passed as the download URL; updateInfo must already be set by a
            // request 50 reply.
            info.setDownloadUrl(updateInfo.c());
            Intent intent = new Intent(this, UPDownloadService.class);
            intent.putExtra("info", info);
            startService(intent);
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected final void onRequestSuccess(NetRequest req, String result) {
        super.onRequestSuccess(req, result);
        try {
            // A null parse result ends handling with no tables built and infoView left hidden.
            JSONObject json = parseResponse(req, result);
            if(null == json)
                return;

            switch (req.a()) {
            case 50: {
                // getJSONObject throws if "update_info" is missing, which sends control to the
                // catch block before any row is built.
                updateInfo = UpdateInfo.a(json.getJSONObject("update_info"));

                // 更新状态
                updateStatus = updateInfo.a();
                // Example: status "0" gives upToDate true, so no tip is added; status "1" gives
                // false, so the tip and updateListener are added.
                if ("0".equalsIgnoreCase(updateStatus)) {
                    upToDate = true;
                } else {
                    upToDate = false;
                }

                // 表格一: 客服电话
                UPTabGroup group = (UPTabGroup) findViewById(R.id.number_table);
                // The title cell is only vertically centered, while the phone cell below is also
                // left-aligned, so two params objects are needed.
                TableRow.LayoutParams titleParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.CENTER_VERTICAL;

                TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

                // 标题
                UPTextView title = new UPTextView(this);
                title.setText(StringResources.a("text_custom_service"));
                title.setTextAppearance(this, 2131492920);
                title.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
                title.setGravity(Gravity.RIGHT);
                group.a(title, 0, 2, titleParams);

                // 电话图标
                ImageView icon = new ImageView(this);
                icon.setImageResource(2130837827);
                icon.setScaleType(ScaleType.CENTER);
                icon.setPadding(iconPadding, 0, 0, 0);

                // 电话号码
                UPTextView number = new UPTextView(this);
                number.setText(StringResources.a("text_custom_number"));
                // The number text does not take clicks on its own.
                number.setClickable(false);
                number.setTextAppearance(this, 2131492919);
                number.setPadding(numberPaddingStart, verticalPadding, 0, verticalPadding);

                // 放在一起
                LinearLayout phoneLayout = new LinearLayout(this);
                phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
                phoneLayout.addView(icon);
                phoneLayout.addView(number);
                group.a(phoneLayout, 0, 1, params);

                group.a(tabListener);
                group.a(0);
                group.b(0);
                group.a(0, true);

                // 表格二: 关于
                UPTabGroup aboutGroup = (UPTabGroup) findViewById(R.id.about_table);
                // Fresh params objects are made because the earlier ones are already attached to
                // cells in the first table; changing their gravity would also move those cells.
                // This table right-aligns its trailing cell.
                titleParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.CENTER_VERTICAL;
                params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                // 标题
                UPTextView version = new UPTextView(this);
                version.setText(StringResources.a("text_version"));
                version.setTextAppearance(this, 2131492920);
                version.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
                version.setGravity(Gravity.RIGHT);
                aboutGroup.a(version, 0, 0, titleParams);

                // 版本
                UPTextView num = new UPTextView(this);
                // The text is the prefix string followed by the value of DeviceUtils.d(), shown in
                // gray.
                num.setText(StringResources.a("text_version_v") + DeviceUtils.d());
                num.setTextAppearance(this, 2131492922);
                num.setPadding(iconPadding, verticalPadding, 0, verticalPadding);
                num.setTextColor(Color.GRAY);
                aboutGroup.a(num, 0, 1, titleParams);

                // When the app is up to date, updateTipView stays null and the about table gets no
                // listener.
                if (!upToDate) {
                    LinearLayout layout = new LinearLayout(this);
                    updateTipView = new UPTextView(this);
                    updateTipView.setBackgroundResource(ResourceUtils.a("bg_update", "drawable"));
                    updateTipView.setTextAppearance(this, 2131492895);
                    updateTipView.setText(StringResources.a("update_tip"));
                    updateTipView.setGravity(Gravity.CENTER);

                    layout.addView(updateTipView);
                    layout.setPadding(0, 0, horizontalPadding, 0);
                    aboutGroup.a(layout, 0, 2, params);
                    aboutGroup.a(updateListener);
                }

                // 版本号一列要拉伸
                aboutGroup.a(0, !upToDate);
                // Column 1, the version number, also shrinks, so a long version string gives way
                // instead of pushing the tip cell off the row.
                aboutGroup.setColumnShrinkable(1, true);
                aboutGroup.setColumnStretchable(1, true);
                aboutGroup.b(0);
                aboutGroup.a(0);

                // infoView becomes visible only here, after both tables exist.
                infoView.setVisibility(View.VISIBLE);
                showContent();
                break;
            }

            default:
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply is passed to requestWithKey with key "10003", and no rows are
            // built.
            requestWithKey(req, "10003");
        }
    }

    @Override
    protected final void handleResponseCode(NetRequest req, String result, String code) {
        super.handleResponseCode(req, result, code);
        // Runs after the base class handling and replaces the loading indicator with the error
        // view.
        showErrorView();
    }

    private void initTitleBar() {
        // Request type 50 carries the message from UPMessageFactory.g(); its reply is handled in
        // the case 50 branch of onRequestSuccess.
        requestData(50, UPMessageFactory.g());
    }
}
