package com.unionpay.cordova;

import static com.unionpay.cordova.WebPageJobTest.exec;
import static com.unionpay.cordova.WebPageJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.unionpay.R;
import com.unionpay.data.UPDataEngine;
import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPUserInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.activity.card.UPActivityAddCard;
import com.unionpay.activity.mine.UPActivityShare;
import com.unionpay.activity.selection.UPActivityScan;
import com.unionpay.base.UPDialog;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginActionsTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    private static UPActivityWeb page() {
        return open(new Intent());
    }

    private static String code(PluginResult result) throws Exception {
        return new JSONObject(result.getMessage()).getString("code");
    }

    @Test
    public void networkSendsThePagesMessageToTheServer() throws Exception {
        final List<PluginResult> results = exec(page(), "UPNetworkPlugin", "sendMessage",
                "[{\"path\":\"sys.feedback\",\"params\":{\"content\":\"page feedback\"}}]");
        TestBackend.await(() -> results.size() == 2);
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(1).getStatus());
        assertTrue(Backend.group(SysHandler.class).feedback.contains("page feedback"));
    }

    @Test
    public void payAnswersWithThePayPluginsOutcome() throws Exception {
        for (String answer : new String[] { "success", null, "fail" }) {
            UPActivityWeb web = page();
            PayActivity.answerNextWith(answer);
            List<PluginResult> results = exec(web, "UPWebPayPlugin", "pay", "[\"{\\\"tn\\\":\\\"201501\\\",\\\"mode\\\":\\\"00\\\"}\"]");
            TestBackend.await(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
            Intent payIntent = shadowOf(web).getNextStartedActivityForResult().intent;
            assertEquals("201501", payIntent.getStringExtra("paydata"));
            Activity pay = Robolectric.buildActivity(PayActivity.class, payIntent).create().get();
            shadowOf(web).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            assertEquals(answer == null ? "01" : "success".equals(answer) ? "00" : "02", code(results.get(1)));
        }
    }

    @Test
    public void userInfoFollowsTheLogin() throws Exception {
        UPActivityWeb web = page();
        UPDataEngine data = UPDataEngine.getInstance(web);
        data.setUserInfo(null);
        assertEquals("1", code(exec(web, "UPUserInfoPlugin", "getUserInfo", "[]").get(0)));
        UPUserInfo user = new com.google.gson.Gson().fromJson("{\"userId\":\"u7\",\"userName\":\"13900000007\"}", UPUserInfo.class);
        data.setUserInfo(user);
        JSONObject info = new JSONObject(exec(web, "UPUserInfoPlugin", "getUserInfo", "[]").get(0).getMessage());
        assertEquals("u7", info.getString("userid"));
        assertEquals("13900000007", info.getString("mobilephone"));
        exec(web, "UPUserInfoPlugin", "clearLoginStatus", "[]");
        assertNull(data.getUserInfo());
    }

    @Test
    public void billHistoryIsKeptPerApp() throws Exception {
        UPActivityWeb web = page();
        assertEquals(PluginResult.Status.ERROR.ordinal(),
                exec(web, "UPWebBillPlugin", "getHistory", "[\"{\\\"appid\\\":\\\"water\\\"}\"]").get(0).getStatus());
        exec(web, "UPWebBillPlugin", "addHistory", "[\"{\\\"appid\\\":\\\"water\\\",\\\"mobile\\\":\\\"13900000001\\\"}\"]");
        String history = exec(web, "UPWebBillPlugin", "getHistory", "[\"{\\\"appid\\\":\\\"water\\\"}\"]").get(0).getMessage();
        assertTrue(history, history.contains("13900000001"));
    }

    @Test
    public void nativeInfoGivesTheAppAndTheCity() throws Exception {
        UPActivityWeb web = page();
        LocationHelper helper = LocationHelper.getInstance(web);
        helper.setCurrentCity("310000", "Shanghai");
        JSONObject city = new JSONObject(exec(web, "UPWebNativeInfoPlugin", "getUserLocation", "[]").get(0).getMessage());
        // the helper is a singleton on the application of the test that made it: later tests get their own
        java.lang.reflect.Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("310000", city.getString("cityCd"));
        assertEquals("01", code(exec(web, "UPWebNativeInfoPlugin", "getAppInfo", "[]").get(0)));
    }

    /** The device's geocoder names the place of a fix in Shanghai. */
    @org.robolectric.annotation.Implements(android.location.Geocoder.class)
    public static class ShanghaiGeocoder {
        @org.robolectric.annotation.Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
            address.setLocality("上海市");
            return java.util.Collections.singletonList(address);
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShanghaiGeocoder.class)
    public void currentLocationIsNamedByTheServer() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        final android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        final android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        final List<PluginResult> results = exec(page(), "UPWebNativeInfoPlugin", "getCurrentLocationInfo", "[]");
        TestBackend.await(() -> {
            shadowOf(locations).simulateLocation(here);
            return results.size() > 0 && results.get(results.size() - 1).getStatus() != PluginResult.Status.NO_RESULT.ordinal();
        });
        JSONObject city = new JSONObject(results.get(results.size() - 1).getMessage());
        assertEquals("310000", city.getString("cityCd"));
        java.lang.reflect.Field instance = LocationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void barsTitleAndClosePage() throws Exception {
        UPActivityWeb web = page();
        exec(web, "UPBarsPlugin", "setBarStatus", "[\"{\\\"shownavigationbar\\\":\\\"no\\\",\\\"showtoolbar\\\":\\\"yes\\\"}\"]");
        assertEquals(View.GONE, web.findViewById(R.id.view_title_bar).getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_bottom_container).getVisibility());
        // a title the page sets stays when the document's title arrives
        exec(web, "UPBarsPlugin", "setNavigationBarTitle", "[\"My coupons\"]");
        shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView, "coupons.html");
        assertEquals("My coupons", ((android.widget.TextView) web.findViewById(R.id.tv_title)).getText().toString());
        exec(web, "UPClosePagePlugin", "closeWebApp", "[]");
        assertTrue(web.isFinishing());
    }

    @Test
    public void tsmDataGivesTheSecureElementAndTheSupportedDevices() throws Exception {
        UPActivityWeb web = page();
        final List<PluginResult> seid = exec(web, "UPTsmGetDataPlugin", "getSEID", "[]");
        TestBackend.await(() -> !seid.isEmpty() && seid.get(seid.size() - 1).getStatus() != PluginResult.Status.NO_RESULT.ordinal());
        assertEquals("{\"isTsmSupport\":false}", new org.json.JSONArray("[" + seid.get(seid.size() - 1).getMessage() + "]").getString(0));
        final List<PluginResult> devices = exec(web, "UPTsmNetworkPlugin", "postMessage", "[0]");
        TestBackend.await(() -> devices.size() == 2);
        assertEquals(PluginResult.Status.OK.ordinal(), devices.get(1).getStatus());
        assertTrue(devices.get(1).getMessage(), devices.get(1).getMessage().contains("samsung"));
    }

    private static Intent answer(UPActivityWeb web, Class<?> expected, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        shadowOf(web).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void sharePassesThePageToTheShareScreen() throws Exception {
        UPActivityWeb web = page();
        List<PluginResult> results = exec(web, "UPSharePlugin", "share",
                "[\"{\\\"shareStr\\\":\\\"see this\\\",\\\"shareUrl\\\":\\\"http://127.0.0.1/a\\\",\\\"shareImg\\\":\\\"\\\"}\"]");
        Intent shared = answer(web, UPActivityShare.class, Activity.RESULT_OK, null);
        assertEquals("see this", shared.getStringExtra("share_content"));
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(1).getStatus());
        assertTrue(web.isFinishing());
    }

    @Test
    public void loginAndBankCardGoThroughTheLoginPage() throws Exception {
        UPActivityWeb web = page();
        UPDataEngine data = UPDataEngine.getInstance(web);
        data.setUserInfo(null);
        List<PluginResult> login = exec(web, "UPUserLoginPlugin", "login", "[]");
        data.setUserInfo(new com.google.gson.Gson().fromJson("{\"userId\":\"u8\",\"userName\":\"13900000008\"}", UPUserInfo.class));
        answer(web, UPActivityLogin.class, 100, null);
        assertEquals("u8", new JSONObject(login.get(1).getMessage()).getString("userid"));
        assertEquals("1", code(exec(web, "UPUserLoginPlugin", "login", "[]").get(0)));

        List<PluginResult> card = exec(web, "UPWebBankCard", "addBankCard", "[]");
        answer(web, UPActivityAddCard.class, Activity.RESULT_OK, null);
        assertEquals(PluginResult.Status.OK.ordinal(), card.get(1).getStatus());
        data.setUserInfo(null);
    }

    @Test
    public void uiDialogsAnswerThePage() throws Exception {
        UPActivityWeb web = page();
        List<PluginResult> alert = exec(web, "UPUIPlugin", "showAlertView",
                "[\"{\\\"title\\\":\\\"T\\\",\\\"msg\\\":\\\"Sure?\\\",\\\"ok\\\":\\\"Yes\\\",\\\"cancel\\\":\\\"No\\\"}\"]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((UPDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertEquals("\"ok\"", alert.get(1).getMessage());

        List<PluginResult> scan = exec(web, "UPUIPlugin", "scanQRCode", "[]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        answer(web, UPActivityScan.class, Activity.RESULT_CANCELED, null);
        assertEquals(PluginResult.Status.ERROR.ordinal(), scan.get(scan.size() - 1).getStatus());
    }

    @Test
    public void aChosenPortraitPhotoReachesThePageUprightAndKeepsItsOrientation() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        UPActivityWeb web = page();
        List<PluginResult> chosen = exec(web, "UPUIPlugin", "chooseImage", "[\"{\\\"maxWidth\\\":400,\\\"maxHeight\\\":400}\"]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_one).performClick();
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        TestBackend.await(() -> chosen.get(chosen.size() - 1).getStatus() != PluginResult.Status.NO_RESULT.ordinal());
        assertEquals(PluginResult.Status.OK.ordinal(), chosen.get(chosen.size() - 1).getStatus());
        byte[] sent = Base64.decode(new JSONObject(chosen.get(chosen.size() - 1).getMessage()).getString("base64"), Base64.DEFAULT);
        Bitmap upright = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, new ExifInterface(photo.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
    }

    @Test
    public void walletActionsOfTheCouponPages() throws Exception {
        UPActivityWeb web = page();
        UPDataEngine.getInstance(web).setUserInfo(new com.google.gson.Gson().fromJson("{\"userId\":\"u9\",\"chspUserId\":\"c9\"}", UPUserInfo.class));
        final List<PluginResult> user = exec(web, "UPWalletPlugin", "fetchNativeData", "[\"{\\\"type\\\":5}\"]");
        TestBackend.await(() -> !user.isEmpty());
        assertEquals("c9", new JSONObject(new org.json.JSONArray("[" + user.get(0).getMessage() + "]").getString(0)).getString("userId"));
        UPDataEngine.getInstance(web).setUserInfo(null);

        // the share sheet comes up over the page
        exec(web, "UPWalletPlugin", "showSharePopup", "[\"{}\"]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // a status with bit 8 set closes the page with the flags as its result
        exec(web, "UPWalletPlugin", "webCallNative", "[\"{\\\"status\\\":\\\"9\\\"}\"]");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(9, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());
    }

    @Test
    public void remindDayAddsTheAppsBillReminder() throws Exception {
        Backend.User user = com.unionpay.activity.Screens1Pages.login(RuntimeEnvironment.getApplication());
        // the bill's number goes under the key that the plug-in leaves blank ("")
        final List<PluginResult> results = exec(page(), "UPWebRemindDayPlugin", "add",
                "[\"{\\\"app_id\\\":\\\"1001\\\",\\\"day\\\":\\\"15\\\",\\\"dest\\\":\\\"chongzhi\\\",\\\"active\\\":\\\"1\\\","
                + "\\\"buss_code\\\":\\\"C1\\\",\\\"\\\":\\\"13900000015\\\"}\"]");
        TestBackend.await(() -> results.size() == 2);
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(1).getStatus());
        com.google.gson.JsonObject reminder = Backend.group(com.unionpay.stub.backend.RemindHandler.class)
                .reminders(user).get(0).getAsJsonObject();
        assertEquals("1001", reminder.get("appId").getAsString());
        assertEquals("15", reminder.get("day").getAsString());
    }

    @Test
    public void eventsAndPageViewsGoToTheAnalytics() throws Exception {
        UPActivityWeb web = page();
        org.robolectric.shadows.ShadowLog.clear();
        assertEquals(PluginResult.Status.OK.ordinal(), exec(web, "UPEventPlugin", "logEvent",
                "[\"{\\\"name\\\":\\\"buy\\\",\\\"data\\\":{\\\"item\\\":\\\"ticket\\\"}}\"]").get(0).getStatus());
        exec(web, "UPEventPlugin", "logPageBegin", "[\"{\\\"name\\\":\\\"shop\\\"}\"]");
        List<String> logged = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("TCAgent")) {
            logged.add(item.msg);
        }
        assertEquals(java.util.Arrays.asList("event buy [] {item=ticket}", "page start shop"), logged);
    }
}
