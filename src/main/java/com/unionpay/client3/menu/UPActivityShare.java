/*
 * Offers share targets. onCreate sets shareManager from ShareManager.a(this) and passes it two
 * string values. It then wires one click listener per target with the share flag and the text,
 * "url" and image extras from the intent. A "share_from_flag" of 1 reads "entrance", while 3 hides
 * the checkbox. Back runs initTitleBar, which sets RESULT_OK and then either calls navigateTo(1)
 * when entrance is 3 or finishes with the exit transition.
 */
package com.unionpay.client3.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.share.ShareListener;
import com.unionpay.share.ShareManager;
import com.unionpay.ui.UPCheckBox;
import com.unionpay.utils.StringResources;

public class UPActivityShare extends UPActivityBase {
    ShareManager shareManager = null;
    /**
     * Stays 0 unless the share flag is 1; only the value 3 changes the path initTitleBar takes.
     */
    private int entrance = 0;
    ShareListener shareListener = new ShareCallback(this);

    @Override
    protected final int getTransitionType() {
        return 1;
    }

    @Override
    protected final String getPageName() {
        return "PublicPaySharedView";
    }

    @Override
    public void onBackPressed() {
        // The base implementation is not called; initTitleBar chooses between navigating and
        // finishing.
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903101);

        shareManager = ShareManager.a(this);
        shareManager.a(0, "YOUR_WEIBO_APP_KEY");
        shareManager.a(1, "YOUR_WECHAT_APP_ID");

        setTitleText(StringResources.a("btn_weibo"));

        UPCheckBox checkbox = (UPCheckBox) findViewById(R.id.show_bill);
        checkbox.a(false);
        checkbox.a(new CheckBoxListener(this));

        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent, which also makes "entrance" get read.
        int shareFrom = intent.getIntExtra("share_from_flag", 1);
        final String content = intent.getStringExtra("share_content");
        final String pktJson = intent.getStringExtra("url");
        final Bitmap image = intent.getParcelableExtra("image");

        // Example: flag 1 with entrance 3 makes back call navigateTo(1); flag 2 leaves entrance at
        // 0 and the checkbox shown, and back finishes.
        if (1 == shareFrom)
            entrance = intent.getIntExtra("entrance", 1);
        else if(3 == shareFrom)
            checkbox.setVisibility(View.GONE);

        findViewById(R.id.back_button).setOnClickListener(new BackButtonListener(this));
        findViewById(R.id.menu_weibo).setOnClickListener(new ShareWeiboListener(this, shareFrom, content, pktJson, image));
        findViewById(R.id.menu_messenger).setOnClickListener(new ShareWechatListener(this, shareFrom, content, pktJson, image));
        // The moments, QQ and SMS listeners get only the flag and text, not the url or image.
        findViewById(R.id.menu_moments).setOnClickListener(new ShareMomentsListener(this, shareFrom, content));
        findViewById(R.id.menu_qzone).setOnClickListener(new ShareQqListener(this, shareFrom, content));
        findViewById(R.id.menu_sms).setOnClickListener(new ShareSmsListener(this, shareFrom, content));
    }

    @Override
    protected void onDestroy() {
        // The image from the intent is recycled when this screen finishes, so it must not be used
        // after this screen closes. A screen recreated after a configuration change is given the
        // same intent, and so the same image.
        Bitmap image = getIntent().getParcelableExtra("image");
        // isFinishing() is false during a configuration change, so the bitmap is kept for the
        // recreated screen.
        if (image != null && isFinishing())
            image.recycle();
        super.onDestroy();
    }

    final void initTitleBar() {
        // Both branches set RESULT_OK first, so the caller receives OK whichever way the screen is
        // left.
        if (3 == entrance) {
            setResult(RESULT_OK);
            navigateTo(1);
        } else {
            setResult(RESULT_OK);
            finish();
            applyExitTransition();
        }
    }
}
