/*
 * Share screen. It reads content, url, image and entrance from the launching intent and gives each
 * target button a listener holding those values. The listeners call shareHelper with platform
 * numbers 0 to 3 and report through shareListener. finishShare handles back, the back-home button
 * and share success alike: it sets result -1 (RESULT_OK), then finishes, or calls goToMain when
 * entrance is 2.
 */
package com.unionpay.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareManager;

public class UPActivityShare extends UPActivityBase {
    /**
     * Taken from the entrance extra, default 1; only the value 2 changes how finishShare leaves.
     */
    private int entrance;
    ShareManager shareHelper = null;
    final ShareCallback shareListener = new ShareResultCallback(this);

    @Override
    protected final String getPageName() {
        return "SharedView";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Set before the buttons get their listeners, since every listener reaches it through this
        // activity.
        this.shareHelper = ShareManager.getInstance(this);
        this.shareHelper.registerTarget(0, "YOUR_WEIBO_APP_KEY");
        this.shareHelper.registerTarget(1, "YOUR_WECHAT_APP_ID");
        String content = getIntent().getStringExtra("share_content");
        String url = getIntent().getStringExtra("url");
        Bitmap image = (Bitmap) getIntent().getParcelableExtra("image");
        // A screen opened without extras gets null content, url and image, which the listeners
        // replace with defaults.
        this.entrance = getIntent().getIntExtra("entrance", 1);
        findViewById(R.id.btn_back_home).setOnClickListener(new BackHomeClickListener(this));
        findViewById(R.id.btn_share_weixin).setOnClickListener(new ShareWeixinListener(this, content, url, image));
        findViewById(R.id.btn_share_pengyouquan).setOnClickListener(new ShareMomentsListener(this, content, url, image));
        findViewById(R.id.btn_share_weibo).setOnClickListener(new ShareWeiboListener(this, content));
        findViewById(R.id.btn_share_sms).setOnClickListener(new ShareSmsListener(this, content));
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishShare so it sets the same result and follows the same entrance
        // routing as the back-home button.
        finishShare();
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled here once the screen is finished, which is why the WeChat
        // handlers share a copy rather than this instance. A screen recreated after a
        // configuration change is given the same intent, and so the same bitmap.
        Bitmap image = (Bitmap) getIntent().getParcelableExtra("image");
        if (image != null && isFinishing()) {
            image.recycle();
        }
        super.onDestroy();
    }

    final void finishShare() {
        // Both branches set RESULT_OK; only the exit differs.
        if (this.entrance == 2) {
            setResult(-1);
            goToMain();
            return;
        }
        setResult(-1);
        finish();
    }
}
