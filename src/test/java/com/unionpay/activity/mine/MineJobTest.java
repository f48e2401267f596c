package com.unionpay.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.Screens2Support;
import com.unionpay.activity.paypassword.verify.UPActivityVerifyMobile;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.RemindHandler;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.UserHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.google.gson.JsonObject;
import com.unionpay.widget.UPItemPan;
import com.unionpay.widget.UPItemTextInput;
import com.unionpay.widget.UPTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.io.FileOutputStream;

/** The mine tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest {

    /**
     * The backend stub is started once for the whole class. Every test then logs a user in against
     * it through Screens2Support.login().
     */
    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    /** Clicks the view of the screen that carries the tag (the mine tab's rows carry their item). */
    static void clickTagged(Activity screen, Object tag) {
        // findViewWithTag returns null when no view carries the tag. The click then throws, so a
        // missing row fails the test at this point.
        View view = screen.getWindow().getDecorView().findViewWithTag(tag);
        view.performClick();
    }

    static void type(UPItemTextInput input, String text) {
        // The input widget wraps an EditText. Only the first EditText found inside it receives the
        // text.
        Screens2Support.find(input, EditText.class).get(0).setText(text);
    }

    /**
     * Waits until the info group and the row tagged 3 both exist. A later clickTagged(security, 3)
     * would otherwise find null.
     */
    static UPActivityMySecuritySettings security(Backend.User user) {
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        clickTagged(mine, MineItem.SECURITY);
        UPActivityMySecuritySettings security = Screens2Support.next(mine);
        TestBackend.await(() -> security.findViewById(R.id.group_info) != null
                && security.getWindow().getDecorView().findViewWithTag(3) != null);
        return security;
    }

    @Test
    public void theLoginPasswordIsChangedAndTheUserLogsInAgain() {
        Backend.User user = Screens2Support.login();
        UPActivityMySecuritySettings security = security(user);
        clickTagged(security, 3);
        UPActivityPwdSet pwdSet = Screens2Support.next(security);
        // The old password must match the one the logged-in user holds, which is the same
        // "secret88" typed in the other tests.
        type(pwdSet.originalPwdInput, "secret88");
        // digits only or letters only: refused with the password rule
        for (String weak : new String[] {"20240613", "walletpass"}) {
            type(pwdSet.newPwdInput, weak);
            type(pwdSet.confirmPwdInput, weak);
            pwdSet.findViewById(R.id.tv_title_right).performClick();
            // Each refused attempt opens a dialog. The check passes only if some text view in it
            // holds the exact rule text.
            assertTrue(Screens2Support.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                    .anyMatch(v -> v.getText().toString().equals(LocalStrings.getString("toast_pwdset_set_tip"))));
            // Closes the rule dialog so the next attempt starts from the bare screen.
            Screens2Support.confirmDialog();
        }
        type(pwdSet.newPwdInput, "newpass99");
        type(pwdSet.confirmPwdInput, "newpass99");
        pwdSet.findViewById(R.id.tv_title_right).performClick();
        // The change is complete only once the backend holds the new password. After that the app
        // drops its user info and starts the login screen.
        TestBackend.await(() -> "newpass99".equals(user.password));
        TestBackend.await(() -> pwdSet.dataEngine.getUserInfo() == null);
        assertEquals("com.unionpay.activity.UPActivityLogin", shadowOf(pwdSet).getNextStartedActivity().getComponent().getClassName());
    }

    static UPActivityUserSettings settings() {
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        // The header of the mine tab, not a tagged row, leads to the user settings.
        mine.findViewById(R.id.view_header_container).performClick();
        return Screens2Support.next(mine);
    }

    @Test
    public void theWelcomeTextIsSaved() {
        Backend.User user = Screens2Support.login();
        UPActivityUserSettings settings = settings();
        clickTagged(settings, 1);
        UPActivityMyInfo info = Screens2Support.next(settings);
        // Typing starts only once the field is shown.
        TestBackend.await(() -> info.findViewById(R.id.text_welcome).isShown());
        ((EditText) info.findViewById(R.id.text_welcome)).setText("Hello wallet");
        info.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(info::isFinishing);
        // The text has to reach both the backend profile and the user info the app keeps locally.
        assertEquals("Hello wallet", user.profile.get("welcomeInfo").getAsString());
        assertEquals("Hello wallet", info.dataEngine.getUserInfo().getWelcomeInfo());
    }

    @Test
    public void theMobileIsChangedWithThePassword() {
        Backend.User user = Screens2Support.login();
        UPActivityUserSettings settings = settings();
        clickTagged(settings, 2);
        UPActivityChangeMobile change = Screens2Support.next(settings);
        // The user's name is typed as the current mobile.
        change.oriMobileEdit.setText(user.name);
        change.newMobileEdit.setText("13800000001");
        type(change.passwordInput, "secret88");
        change.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(change::isFinishing);
        assertEquals("13800000001", user.profile.get("mobile").getAsString());
    }

    @Test
    public void theSecurityQuestionIsSet() {
        Backend.User user = Screens2Support.login();
        UPActivityMySecuritySettings security = security(user);
        clickTagged(security, 5);
        UPActivityQesSet qes = Screens2Support.next(security);
        TestBackend.await(() -> qes.passwordInput.isShown());
        type(qes.passwordInput, "secret88");
        type(qes.answerInput, "Shanghai");
        // No question is picked by hand. The saved question is whichever one the screen offers,
        // with only the password and answer typed.
        qes.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(qes::isFinishing);
        assertEquals("您就读的第一所学校？", user.profile.get("securityQues").getAsString());
    }

    @Test
    public void logoutAsksFirstThenForgetsTheUser() {
        Screens2Support.login();
        UPActivityUserSettings settings = settings();
        settings.findViewById(R.id.logout_btn).performClick();
        // Logout happens only after the confirm dialog is accepted. Until then the user info stays
        // set.
        Screens2Support.confirmDialog();
        TestBackend.await(() -> settings.dataEngine.getUserInfo() == null);
    }

    @Test
    public void identityInfoShowsTheRealNameOfAnAuthenticatedUser() {
        Backend.User named = Screens2Support.login();
        // These profile fields are set before the mine screen opens, so its load sees an
        // authenticated user.
        named.profile.addProperty("realName", "张三");
        named.profile.addProperty("idCard", "310101199001011234");
        named.profile.addProperty("authStatus", "1");
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        // The identity row is clicked only once the loaded user info reports isAuth.
        TestBackend.await(() -> mine.dataEngine.getUserInfo().isAuth());
        clickTagged(mine, MineItem.IDENTIRYINFO);
        UPActivityIdentityInfo info = Screens2Support.next(mine);
        assertEquals("张三", ((UPItemPan) info.findViewById(R.id.pan_username)).getValue());
        // The screen shows the ID number with spaces. They are stripped before comparing.
        assertEquals("310101199001011234", ((UPItemPan) info.findViewById(R.id.pan_userno)).getValue().toString().replace(" ", ""));
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedAndShown() throws Exception {
        Screens2Support.login();
        UPActivityUserSettings settings = settings();
        // The row tagged 0 opens a chooser dialog, and its btn_two starts the gallery pick.
        clickTagged(settings, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_two).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(settings.getCacheDir(), "picked.png");
        // A 64 by 64 PNG is written so that the pick result points at a real file.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its output file under "output". The test writes the cropped image
        // there, creating missing directories first.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(cropped));
        // The result carries no data. The screen reads the cropped image from the output file it
        // named.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(UPUtils.getAvartaFile(settings.dataEngine.getUserInfo().getUserID()).exists());
        // After the crop, the avatar exists under the user's id and the cropped file is gone.
        assertFalse(cropped.exists());
    }

    @Test
    public void theLoginMobileIsChangedWithAnSmsCode() {
        Backend.User user = Screens2Support.login();
        UPActivityUserSettings settings = settings();
        clickTagged(settings, 8);
        UPActivityVerifyMobile verify = Screens2Support.next(settings);
        Screens2Support.find(verify.findViewById(R.id.item_mobile), EditText.class).get(0).setText("13900001111");
        // The second text view in the code row is the one clicked to request a code.
        Screens2Support.find(verify.findViewById(R.id.item_sms_code), UPTextView.class).get(1).performClick();
        // Waits until the backend has issued a code for this number, then types that same code.
        TestBackend.await(() -> Backend.group(SysHandler.class).smsCode("13900001111") != null);
        Screens2Support.find(verify.findViewById(R.id.item_sms_code), EditText.class).get(0)
                .setText(Backend.group(SysHandler.class).smsCode("13900001111"));
        Screens2Support.find(verify.findViewById(R.id.item_loginpwd), EditText.class).get(0).setText("secret88");
        verify.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(verify::isFinishing);
        assertEquals("13900001111", user.profile.get("loginMobile").getAsString());
    }

    @Test
    public void messagesComeTenAtATimeOpenAndSeveralAreDeleted() {
        Backend.User user = Screens2Support.login();
        for (int i = 1; i <= 12; i++) {
            // The seconds run from 01 to 12, so notice 12 is the newest.
            Backend.group(UserHandler.class).addMessage(user, "Notice " + i, "Text of notice " + i, String.format("2024-01-01 10:00:%02d", i));
        }
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        mine.findViewById(R.id.tv_title_right).performClick();
        UPActivityMyMessage messages = Screens2Support.next(mine);
        ListView list = Screens2Support.find(messages.getWindow().getDecorView(), ListView.class).get(0);
        // the pull header, the messages, the load-more row and the pull footer
        TestBackend.await(() -> list.getAdapter().getCount() == 1 + 10 + 2);
        // Position 11 is 1 header + 10 messages, i.e. the load-more row. Clicking it brings the
        // count to 1 + 12 + 2 = 15.
        shadowOf(list).performItemClick(11);
        TestBackend.await(() -> list.getAdapter().getCount() == 1 + 12 + 2);

        // Position 1 is the first message, the newest one, notice 12.
        shadowOf(list).performItemClick(1);
        UPActivityMyMessageDetail detail = Screens2Support.next(messages);
        assertEquals("Text of notice 12", ((UPTextView) detail.findViewById(R.id.tv_my_message_detail)).getText().toString());

        // The title button enters selection mode. Rows 1 and 2, notices 12 and 11, are then
        // selected and deleted, leaving 10 listed with notice 10 first.
        messages.findViewById(R.id.tv_title_right).performClick();
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        messages.findViewById(R.id.btn_del).performClick();
        TestBackend.await(() -> list.getAdapter().getCount() == 1 + 10 + 2);
        assertEquals(Arrays.asList("Notice 10"), Screens2Support.texts(messages).subList(0, 1));
    }

    /**
     * Builds a reminder in the form the remind handler stores. The account number sits under
     * "usr_num" in "elements".
     */
    static JsonObject reminder(String appId, String appName, String dest, String account, String day) {
        JsonObject elements = new JsonObject();
        elements.addProperty("usr_num", account);
        elements.addProperty("label", "户号");
        JsonObject reminder = new JsonObject();
        reminder.addProperty("appId", appId);
        reminder.addProperty("appName", appName);
        reminder.addProperty("dest", dest);
        reminder.addProperty("bussCode", "W1");
        reminder.addProperty("active", 1);
        reminder.addProperty("day", day);
        reminder.add("elements", elements);
        return reminder;
    }

    @Test
    public void remindersAreListedEditedAndDeleted() {
        Backend.User user = Screens2Support.login();
        RemindHandler reminders = Backend.group(RemindHandler.class);
        // Water is added first and Card second. This order makes row 2 the card and index 1 in the
        // stored list.
        reminders.add(user, reminder("2001", "Water", "jiaofei", "1234567", "05"));
        reminders.add(user, reminder("2002", "Card", "huankuan", "6222020000004321", "10"));
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        clickTagged(mine, MineItem.REMINDERS);
        UPActivityRemindDay list = Screens2Support.next(mine);
        ListView rows = Screens2Support.find(list.getWindow().getDecorView(), ListView.class).get(0);
        TestBackend.await(() -> Screens2Support.texts(list).contains("Card"));

        // the card's reminder, a day picked by its place in the list (the days' labels are blanked)
        shadowOf(rows).performItemClick(2);
        UPActivityAddRemindDay edit = Screens2Support.next(list);
        edit.findViewById(R.id.ids_day).performClick();
        ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.lv_selector);
        Screens2Support.layOut(days);
        days.findViewWithTag(4).performClick();
        edit.findViewById(R.id.tv_title_right).performClick();
        TestBackend.await(edit::isFinishing);
        JsonObject elements = reminders.reminders(user).get(1).getAsJsonObject().getAsJsonObject("elements");
        assertEquals("6222020000004321", elements.get("").getAsString());
        assertEquals("6222020000004321", elements.get("usr_num").getAsString());
        // Hands the edit's result back to the list with code 134. After that, the card row shows
        // only the last four digits of 6222020000004321, i.e. 4321.
        Screens2Support.returnResult(list, edit, 134);
        TestBackend.await(() -> Screens2Support.texts(list).contains("Format remind card num 4321"));
        assertTrue(Screens2Support.texts(list).contains("Water"));

        list.findViewById(R.id.tv_title_right).performClick();
        // Both rows are selected. Deletion waits for the confirm dialog, after which the backend
        // holds no reminders.
        shadowOf(rows).performItemClick(1);
        shadowOf(rows).performItemClick(2);
        list.findViewById(R.id.btn_del).performClick();
        Screens2Support.confirmDialog();
        TestBackend.await(() -> reminders.reminders(user).size() == 0);
        TestBackend.await(() -> !Screens2Support.texts(list).contains("Card"));
    }

    @Test
    public void theMineTabShowsTheUsersName() {
        Backend.User user = Screens2Support.login();
        UPActivityMine mine = Screens2Support.open(UPActivityMine.class);
        // The name appears only after the user info loads, hence the wait rather than an assert.
        TestBackend.await(() -> user.name.equals(((UPTextView) mine.findViewById(R.id.tv_name)).getText().toString()));
    }
}
