/*
 * Shows the cached splash ad once init and the card step are both done. The image name comes from
 * the shareUrl preference, which request 111 stores. If the file exists, it becomes the ad
 * background, the skip and open listeners are attached and a timeout is queued; without the file
 * the page moves on at once.
 */
package com.unionpay.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.utils.UpPreferences;

import java.io.File;

final class SplashAdRunnable implements Runnable {

    final UPActivityWelcome welcome;

    SplashAdRunnable(UPActivityWelcome welcome) {
        this.welcome = welcome;
    }

    @Override
    public final void run() {
        welcome.trackEventName("close_start_page");
        String imgName = UpPreferences.getString4(welcome,
                "shareUrl");

        // The same welcomeDir + name + ".png" path is built again below for the drawable, so the
        // two must stay in step.
        File file = new File(welcome.welcomeDir + imgName + ".png");
        if (file.exists()) {
            welcome.backgroundDrawable = new BitmapDrawable(
                    welcome.getResources(),
                    welcome.welcomeDir
                            + imgName
                            + ".png");
            // The layout and drawable are kept on the activity so that AdTimeoutHandler can test
            // visibility and onDestroy can recycle the bitmap.
            welcome.adImageLayout = (RelativeLayout) welcome
                    .findViewById(R.id.view_image);
            welcome.noticeView = welcome
                    .findViewById(R.id.notice);
            // setBackground is tried first; on platforms that lack it, the NoSuchMethodError falls
            // back to setBackgroundDrawable.
            try {
                welcome.adImageLayout
                        .setBackground(welcome.backgroundDrawable);
            } catch (NoSuchMethodError e) {
                welcome.adImageLayout
                        .setBackgroundDrawable(welcome.backgroundDrawable);
            }
            welcome.adImageLayout.setVisibility(View.VISIBLE);
            welcome.noticeView
                    .setOnClickListener(new AdSkipClickListener(this));
            welcome.adImageLayout
                    .setOnClickListener(new AdClickListener(this));
            // The ad stays for up to 5000 ms unless tapped; then AdTimeoutHandler moves on.
            welcome.timeoutHandler.sendEmptyMessageDelayed(0,
                    5000);

        } else {
            welcome.goToNextPage();
        }
    }
}
