package com.unionpay.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.unionpay.data.UPDataEngine;
import com.unionpay.network.NetworkCallback;
import com.unionpay.network.NetworkManager;
import com.unionpay.network.RequestQueueFactory;
import com.unionpay.network.UPNetworkRequest;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPLoginReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPLoginRespParam;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the screens-1 job tests share: a logged-in user of their own, view look-ups and taps. */
public final class Screens1Pages {
    /**
     * Shared by login and request: null while a call is pending, the response on success, empty on
     * error. Two calls must not overlap.
     */
    private static String reply;

    private Screens1Pages() {
    }

    /** A new user logged in through the app's network layer, the way the login screen leaves it. */
    public static Backend.User login(Context context) {
        UPDataEngine data = UPDataEngine.getInstance(context);
        data.setBaseUrl(TestBackend.start() + "/wallet/");
        Backend.User user = TestBackend.newUser("secret88");
        // Reset before sending, so the wait below cannot end on an earlier call's reply.
        reply = null;
        NetworkManager network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), new NetworkCallback() {
            public void onResult(UPID upid, String response) {
                reply = response;
            }

            public void onError(UPID upid, String errCode, String errMsg) {
                // An error ends the wait too; the empty reply then goes to parseResponse and the
                // non-null check below.
                reply = "";
            }
        }, null, context);
        network.sendRequest(new UPID(45), AppConfig.serverUrl, UPNetworkRequest.Encrypt.VID,
                new UPRequest<UPLoginReqParam>("user.newLogin", new UPLoginReqParam(user.name, "secret88", null, null)));
        TestBackend.await(() -> reply != null);
        UPLoginRespParam login = network.parseResponse(new UPID(45), reply, UPLoginRespParam.class);
        assertNotNull(login);
        // Stores the user info as the login screen would, so the screens see a logged-in user.
        data.setUserInfo(login.getUserInfo());
        return user;
    }

    /** Sends a command as the app's screens do (JSON to the server) and reads its reply. */
    public static <T extends com.unionpay.network.model.resp.UPRespParam> T request(Context context, String command,
            com.unionpay.network.model.req.UPReqParam param, Class<T> type) {
        reply = null;
        // An array so the callback can set it; an error fails the call with its code and message
        // rather than parsing the empty reply.
        final String[] error = new String[1];
        NetworkManager network = new NetworkManager(RequestQueueFactory.createRequestQueue(context), new NetworkCallback() {
            public void onResult(UPID upid, String response) {
                reply = response;
            }

            public void onError(UPID upid, String errCode, String errMsg) {
                error[0] = errCode + " " + errMsg;
                reply = "";
            }
        }, null, context);
        network.sendRequest(new UPID(1), AppConfig.serverUrl, UPNetworkRequest.Encrypt.NONE,
                new UPRequest<com.unionpay.network.model.req.UPReqParam>(command, param));
        TestBackend.await(() -> reply != null);
        if (error[0] != null) {
            throw new AssertionError(command + ": " + error[0]);
        }
        return network.parseResponse(new UPID(1), reply, type);
    }

    /** A card bound to the user at the backend stand-in, as card.pay.add leaves it. */
    public static void bindCard(Backend.User user, String pan, String bank, String cardCode, String holder) {
        com.google.gson.JsonObject card = new com.google.gson.JsonObject();
        card.addProperty("pan", pan);
        card.addProperty("bank", bank);
        card.addProperty("bindId", String.valueOf(System.nanoTime() % 100000));
        card.addProperty("cardCode", cardCode);
        // Card code 01 gives a debit card with balance support, 02 a credit card with credit and
        // bill support; any other code gets neither.
        card.addProperty("cardType", "01".equals(cardCode) ? "借记卡" : "信用卡");
        // pan needs at least six characters; the icon path uses the first six.
        card.addProperty("iconRelUrl", "bank/" + pan.substring(0, 6) + ".png");
        card.addProperty("shortening", bank);
        card.addProperty("supBalance", "01".equals(cardCode) ? "1" : "0");
        card.addProperty("supCredit", "02".equals(cardCode) ? "1" : "0");
        card.addProperty("supCreditBill", "02".equals(cardCode) ? "1" : "0");
        card.addProperty("supPay", "1");
        card.addProperty("cardStatus", "1");
        card.addProperty("supRealAuth", "1");
        card.addProperty("supCourtesy", "1");
        card.addProperty("realName", holder);
        card.addProperty("isSameName", "1");
        card.addProperty("reservedMobile", "13800138000");
        card.addProperty("cardProductId", "-1");
        Backend.group(com.unionpay.stub.backend.CardHandler.class).cards(user).add(card);
    }

    /**
     * Fills the issuer's rules form as the account holder (name, ID, mobile) with the SMS code the
     * reserved mobile got, and submits it.
     */
    public static void fillCardRules(Activity rules, String pan, String name, String id, String mobile) {
        View root = rules.getWindow().getDecorView();
        // The name field is the text input tagged with the localized name label; get() throws when
        // there is none.
        type(find(root, com.unionpay.widget.UPItemTextInput.class).stream()
                .filter(i -> com.unionpay.utils.LocalStrings.getString("name_item_name").equals(i.getTag())).findFirst().get(), name);
        type(find(root, com.unionpay.widget.UPItemID.class).get(0), id);
        type(find(root, com.unionpay.widget.UPItemMobile.class).get(0), mobile);
        com.unionpay.widget.UPItemSmsCode sms = find(root, com.unionpay.widget.UPItemSmsCode.class).get(0);
        View send = find(sms, com.unionpay.widget.UPButton.class).get(0);
        // A disabled send button fails at once instead of waiting for a code that never comes.
        if (!send.isEnabled()) {
            throw new AssertionError("the SMS code cannot be asked for");
        }
        tap(send);
        com.unionpay.stub.backend.CardHandler cards = Backend.group(com.unionpay.stub.backend.CardHandler.class);
        // The backend records a code per card number once the request reaches it.
        await(() -> cards.smsCode(pan) != null);
        type(sms, cards.smsCode(pan));
        if (!click(root, com.unionpay.utils.LocalStrings.getString("btn_submit"))) {
            throw new AssertionError("no submit button");
        }
    }

    /** A card number with the given prefix and a right Luhn check digit, 16 or 19 digits long. */
    public static String pan(String prefix, int length) {
        // The prefix is kept as given; when it is already length - 1 characters or longer, no
        // digits are added.
        StringBuilder body = new StringBuilder(prefix);
        long n = System.nanoTime();
        // Each step takes the clock's next decimal digit; once they run out, n settles at 7 (70,
        // 14, 8, 7), so the rest are 7s.
        while (body.length() < length - 1) {
            body.append((char) ('0' + (int) (n % 10)));
            n = n / 10 + 7;
        }
        int sum = 0;
        // k counts from the rightmost body digit, which is doubled because the check digit
        // appended after it takes the undoubled place. A doubled value over 9 loses 9: 16 becomes
        // 7.
        for (int i = body.length() - 1, k = 0; i >= 0; i--, k++) {
            int d = body.charAt(i) - '0';
            if (k % 2 == 0) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        // Example: body 7992739871 sums to 67, giving (10 - 7) % 10 = 3; the outer % 10 makes a
        // sum ending in 0 give 0, not 10.
        return body.append((char) ('0' + (10 - sum % 10) % 10)).toString();
    }

    /** An 18-digit resident ID number with its right check character. */
    public static String idNumber(String first17) {
        // first17 must hold 17 digits: a shorter one throws, and characters past the 17th stay in
        // the result before the check. Example: 12345678901234567 sums to 368, 368 % 11 = 5, check
        // character 7.
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String check = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * w[i];
        }
        return first17 + check.charAt(sum % 11);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Types into the first text field inside the view. */
    public static void type(View item, String text) {
        // Throws when the view holds no EditText; the idle lets work the text change posts run.
        find(item, EditText.class).get(0).setText(text);
        idle();
    }

    /** Taps the view; UPButton takes no second tap within half a second, so a tap waits that long. */
    public static void tap(View view) {
        try {
            // 520 ms is a little over the half second, so back-to-back taps are both taken; every
            // tap costs that much real time.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // performClick is false when no listener is set, which fails the test.
        if (!view.performClick()) {
            throw new AssertionError("nothing answers a tap on " + view);
        }
        idle();
    }

    /** Taps the first shown view whose text is the given one; false when there is none. */
    public static boolean click(View root, String text) {
        // An invisible or gone view hides its whole subtree, so none of its texts match.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // a touch on the text reaches the nearest view that takes clicks: the text or its row
            View target = root;
            // When no view up the tree has a listener, the text itself is tapped, and tap fails on
            // it.
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            tap(target.hasOnClickListeners() ? target : root);
            return true;
        }
        // The first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts shown under the view, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                texts.add(((TextView) root).getText().toString());
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The dialog shown last, while it is showing; null otherwise. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** TestBackend.await, telling on failure which dialog and toast the app shows. */
    public static void await(java.util.function.BooleanSupplier condition) {
        try {
            TestBackend.await(condition);
        } catch (AssertionError e) {
            // The message names what the screen shows instead, which says more about why the wait
            // ran out.
            throw new AssertionError("timed out; dialog: "
                    + (dialog() == null ? "none" : texts(dialog().getWindow().getDecorView())) + ", toast: " + toast());
        }
    }

    /** Waits for a dialog that shows the given text, and taps its button with the other text. */
    public static void answerDialog(String shows, String button) {
        try {
            TestBackend.await(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains(shows));
        } catch (AssertionError e) {
            throw new AssertionError("no dialog with " + shows + "; shown: "
                    + (dialog() == null ? "none" : texts(dialog().getWindow().getDecorView())) + ", toast: " + toast());
        }
        // The button is matched by its whole text.
        if (!click(dialog().getWindow().getDecorView(), button)) {
            throw new AssertionError("no button " + button + " in " + texts(dialog().getWindow().getDecorView()));
        }
    }

    /** Waits for the activity to start another one and returns its intent. */
    public static Intent started(Activity from) {
        // peek leaves the intent in place; get below takes it, so the next call waits for a later
        // start.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the activity that the intent names, set up and shown. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume; visible attaches the window so views count as
        // shown.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Builds the activity the other one started, checking that it is of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = started(from);
        // Needs an explicit intent; one with no component fails on getComponent.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return open(type, intent);
    }

    /** The text of the toast shown last, plain or with an icon. */
    public static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast with its own view gives the first shown text in it, or empty when there is none.
        if (toast.getView() != null) {
            List<String> texts = texts(toast.getView());
            return texts.isEmpty() ? "" : texts.get(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the page shows its content (not its loading, empty or failure view). */
    public static boolean showsContent(Activity page) {
        View loading = page.findViewById(com.unionpay.R.id.view_base_loading);
        View fail = page.findViewById(com.unionpay.R.id.tv_base_fail);
        // A page without these views counts as showing its content.
        return (loading == null || loading.getVisibility() != View.VISIBLE) && (fail == null || fail.getVisibility() != View.VISIBLE);
    }

    /** Whether the page shows its failure view. */
    public static boolean showsFailure(Activity page) {
        View fail = page.findViewById(com.unionpay.R.id.tv_base_fail);
        return fail != null && fail.getVisibility() == View.VISIBLE;
    }

    public static void idle() {
        // Runs the tasks posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
