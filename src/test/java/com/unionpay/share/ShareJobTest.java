package com.unionpay.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.tauth.Tencent;
import com.unionpay.R;
import com.unionpay.activity.mine.UPActivityShare;
import com.unionpay.cordova.SharePopup;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.share.weixin.UPWeixinActivity;
import com.unionpay.utils.LocalStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    private static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = e.WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = e.WECHAT;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x21020001);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void shareScreenSendsTextAndLinkToSmsWeiboAndWeChat() {
        UPActivityShare share = Robolectric.buildActivity(UPActivityShare.class, new Intent()
                .putExtra("share_content", "pay with the wallet").putExtra("url", "http://127.0.0.1/join")).setup().get();
        share.findViewById(R.id.btn_share_sms).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("pay with the wallet", sms.getStringExtra("sms_body"));
        // no Weibo client: its web share page, with the text
        share.findViewById(R.id.btn_share_weibo).performClick();
        assertTrue(shadowOf(share).getNextStartedActivity().getDataString().contains("title=pay%20with%20the%20wallet"));

        installWeChat();
        share.findViewById(R.id.btn_share_pengyouquan).performClick();
        assertEquals("http://127.0.0.1/join", ((WXWebpageObject) e.sent.get(e.sent.size() - 1).b.mediaObject).webpageUrl);
        assertEquals(1, e.sent.get(e.sent.size() - 1).c_3);
        // WeChat answers through the entry activity; success closes the share screen
        Robolectric.buildActivity(UPWeixinActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPageImageIsStillSharedAfterTheScreenTurns() {
        installWeChat();
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ActivityController<UPActivityShare> screen = Robolectric.buildActivity(UPActivityShare.class, new Intent()
                .putExtra("share_content", "pay with the wallet").putExtra("image", image)).setup();
        screen.recreate();
        // the recreated screen is given the same intent, and so the same image, to share
        assertFalse(image.isRecycled());
        int sent = e.sent.size();
        screen.get().findViewById(R.id.btn_share_weixin).performClick();
        assertTrue(e.sent.get(sent).b.thumbData != null);
    }

    @Test
    public void pageShareSheetSendsTheLinkToQqAndEmail() {
        UPActivityWeb web = Robolectric.buildActivity(UPActivityWeb.class, new Intent()).setup().get();
        new SharePopup(web).show();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.gview);
        // items: WeChat, moments, Weibo, QQ, QZone, SMS, e-mail
        grid.performItemClick(null, 3, 3);
        assertEquals("qq", Tencent.shared.get(Tencent.shared.size() - 1).getString("target"));
        // no QQ client: the page tells the share failed
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocalStrings.getString("tip_share_failed"), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 6, 6);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(web).getNextStartedActivity().getAction());
    }
}
