package com.unionpay.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.hce.UPActivityAddNewCard;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Covers a web page's loading, title and failure states. exec and open are shared with
 * PluginActionsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    /** Calls a plug-in action the way the page's script does, through the web view's plug-in manager. */
    static List<PluginResult> exec(UPActivityWeb web, String service, String action, String args) throws Exception {
        // The callback collects every result in the order it is sent. Asynchronous answers arrive
        // after exec returns, so callers poll this list.
        final List<PluginResult> results = new ArrayList<PluginResult>();
        CordovaWebView view = web.webView;
        CallbackContext callback = new CallbackContext("cb", view) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
        // Fails the test when the action is unknown (execute returns false) or the service name
        // has no plug-in.
        assertTrue(view.pluginManager.getPlugin(service).execute(action, new CordovaArgs(new JSONArray(args)), callback));
        return results;
    }

    static UPActivityWeb open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist.
        return Robolectric.buildActivity(UPActivityWeb.class, intent).setup().get();
    }

    @Test
    public void pageShowsTitleLoadingAndLoadFailedAndOpensAnother() throws Exception {
        // the card-adding screen's help button opens its help page, under the base the welcome page set
        com.unionpay.data.UPDataEngine.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setBaseUrl("http://127.0.0.1:1/wallet/");
        UPActivityAddNewCard from = Robolectric.buildActivity(UPActivityAddNewCard.class).setup().get();
        from.findViewById(R.id.iv_title_right).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        UPActivityWeb web = open(intent);
        CordovaWebView view = web.webView;
        // The "url" extra is loaded unchanged.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.findViewById(R.id.view_base_loading).getVisibility());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // The calls follow the web view's own order: started, then title, then finished.
        client.onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Help");
        client.onPageFinished(view, url);
        assertEquals("Help", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(web.loading);
        assertEquals(View.GONE, web.findViewById(R.id.view_base_loading).getVisibility());

        client.onPageStarted(view, url, null);
        // The error's description becomes the fail view's text, and tapping that view loads the
        // page again.
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host not found", url);
        TextView fail = (TextView) web.findViewById(R.id.tv_base_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertEquals("host not found", fail.getText().toString());
        fail.performClick();
        assertTrue(web.loading);

        // The page opens another page with its own title and closes itself.
        List<PluginResult> results = exec(web, "UPNewPagePlugin", "createWebPage",
                "[\"{\\\"url\\\":\\\"http://127.0.0.1:1/b.html\\\",\\\"title\\\":\\\"Bills\\\",\\\"isFinish\\\":\\\"1\\\"}\"]");
        // createWebPage answers synchronously, and "isFinish":"1" closes the calling page.
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        assertTrue(web.isFinishing());
        UPActivityWeb next = open(shadowOf(web).getNextStartedActivity());
        assertEquals("Bills", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        // A title given by the opener wins over the document's own title.
        shadowOf(next.webView).getWebChromeClient().onReceivedTitle(next.webView, "Other");
        assertEquals("Bills", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
    }
}
