/*
 * Routes incoming push broadcasts to app screens, and starts UPPushService after device boot. The
 * pushed UPPushMessage is routed by the first of its order, biz, url, tab and info fields that is
 * set. In the background, most routes launch UPActivityWelcome with a welcome_from_flag value for
 * the route plus its payload, and the welcome screen continues from there. In the foreground, the
 * target opens directly, often wrapped in UPActivityLifeAppDelegate with needLoginCheck and the
 * real intent as innerIntent.
 */
package com.unionpay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.activity.UPActivityMain;
import com.unionpay.activity.UPActivityWelcome;
import com.unionpay.activity.life.UPActivityLifeAppDelegate;
import com.unionpay.activity.life.payment.UPActivityQueryResult;
import com.unionpay.activity.mine.UPActivityMyMessage;
import com.unionpay.activity.mine.UPActivityTransDetail;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPPushMessage;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.UpPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class UPPushReceiver extends BroadcastReceiver
{
  /**
   * Passed as the appConfigs extra when a pushed link opens the web activity; its value is null.
   */
  public static final String defaultAppConfigs = null;

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // After boot, only the push service is started. The only other action handled is the push
    // broadcast.
    String str1 = paramIntent.getAction();
    if ("android.intent.action.BOOT_COMPLETED".equals(str1))
    {
      paramContext.startService(new Intent(paramContext, UPPushService.class));
      return;
    }
    if (!"com.unionpay.push.receiver".equals(str1))
      return;
    // Foreground state is read from preferences and defaults to false. It decides between
    // launching the welcome screen with routing extras and opening the target screen directly.
    boolean bool = UpPreferences.getBoolean3(paramContext, "is_foreground", false, 1);
    UPPushMessage localUPPushMessage;
    try
    {
      // A missing or unreadable message extra ends handling silently.
      localUPPushMessage = (UPPushMessage)paramIntent.getSerializableExtra("info");
    }
    catch (Exception localException)
    {
      return;
    }
    if (localUPPushMessage == null)
      return;
    // In the background, messages marked as notify messages are dropped.
    if ((!bool) && (localUPPushMessage.isNotifyMsg()))
      return;
    // Fields are checked in a fixed priority (order, biz, url, tab, info), and only the first one
    // present is acted on.
    if ((localUPPushMessage.getOrder() != null) && (localUPPushMessage.getApp() != null))
    {
      // The pushed app must already be known to the data engine. If it is not, the background case
      // just opens the welcome screen and the foreground case does nothing.
      UPAppInfo localUPAppInfo2 = UPDataEngine.getInstance(paramContext).getAppInfo(localUPPushMessage.getApp().getAppID());
      if (localUPAppInfo2 == null)
      {
        if (!bool)
        {
          Intent localIntent10 = new Intent(paramContext, UPActivityWelcome.class);
          localIntent10.setAction("android.intent.action.MAIN");
          localIntent10.addCategory("android.intent.category.LAUNCHER");
          // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed here because a receiver
          // context has no activity task to start into.
          localIntent10.addFlags(268435456);
          paramContext.startActivity(localIntent10);
        }
        return;
      }
      if (!bool)
      {
        Intent localIntent9 = new Intent(paramContext, UPActivityWelcome.class);
        localIntent9.setAction("android.intent.action.MAIN");
        localIntent9.addCategory("android.intent.category.LAUNCHER");
        localIntent9.addFlags(268435456);
        // Welcome flag 2 marks the order route; the order and the app info go along with it.
        localIntent9.putExtra("welcome_from_flag", 2);
        localIntent9.putExtra("", localUPPushMessage.getOrder());
        localIntent9.putExtra("current_app", localUPAppInfo2);
        paramContext.startActivity(localIntent9);
        return;
      }
      // In the foreground, the result screen is wrapped as innerIntent in the delegate activity,
      // which receives the app's needLogin value as needLoginCheck.
      Intent localIntent3 = new Intent(paramContext, UPActivityQueryResult.class);
      localIntent3.addFlags(268435456);
      localIntent3.putExtra("query_result_from_flag", 3);
      localIntent3.putExtra("", localUPPushMessage.getOrder());
      localIntent3.putExtra("current_app", localUPAppInfo2);
      Intent localIntent4 = new Intent(paramContext, UPActivityLifeAppDelegate.class);
      localIntent4.addFlags(268435456);
      localIntent4.putExtra("needLoginCheck", localUPAppInfo2.needLogin());
      localIntent4.putExtra("innerIntent", localIntent3);
      paramContext.startActivity(localIntent4);
      return;
    }
    if ((localUPPushMessage.getBiz() != null) && (localUPPushMessage.getApp() != null))
    {
      UPAppInfo localUPAppInfo1 = UPDataEngine.getInstance(paramContext).getAppInfo(localUPPushMessage.getApp().getAppID());
      if (localUPAppInfo1 == null)
      {
        if (!bool)
        {
          Intent localIntent2 = new Intent(paramContext, UPActivityWelcome.class);
          localIntent2.setAction("android.intent.action.MAIN");
          localIntent2.addCategory("android.intent.category.LAUNCHER");
          localIntent2.addFlags(268435456);
          paramContext.startActivity(localIntent2);
        }
        return;
      }
      if (!bool)
      {
        Intent localIntent2 = new Intent(paramContext, UPActivityWelcome.class);
        localIntent2.setAction("android.intent.action.MAIN");
        localIntent2.addCategory("android.intent.category.LAUNCHER");
        localIntent2.addFlags(268435456);
        // Welcome flag 3 marks the biz route.
        localIntent2.putExtra("welcome_from_flag", 3);
        localIntent2.putExtra("", localUPPushMessage.getBiz());
        localIntent2.putExtra("current_app", localUPAppInfo1);
        paramContext.startActivity(localIntent2);
        return;
      }
      // The target screen comes from the app info; if none is found, nothing is launched.
      Intent localIntent13 = localUPAppInfo1.getIntentByAppDestPrefix(paramContext);
      if (localIntent13 != null)
      {
        localIntent13.addFlags(268435456);
        localIntent13.putExtra("", localUPPushMessage.getBiz());
        localIntent13.putExtra("current_app", localUPAppInfo1);
        localIntent13.putExtra("payment_from_flag", 3);
        Intent localIntent14 = new Intent(paramContext, UPActivityLifeAppDelegate.class);
        localIntent14.addFlags(268435456);
        localIntent14.putExtra("needLoginCheck", localUPAppInfo1.needLogin());
        localIntent14.putExtra("innerIntent", localIntent13);
        paramContext.startActivity(localIntent14);
      }
      return;
    }
    if (localUPPushMessage.getUrl() != null)
    {
      // The link's host must equal the host of AppConfig.serverUrl or walletServerUrl, compared
      // without regard to case. A malformed URL among the three stops handling.
      String str2 = localUPPushMessage.getUrl().getUrl();
      try
      {
        String str7 = new URL(str2).getHost();
        String str8 = new URL(AppConfig.serverUrl).getHost();
        String str9 = new URL(AppConfig.walletServerUrl).getHost();
        // only links to the app's own servers are opened
        if ((!str7.equalsIgnoreCase(str8)) && (!str7.equalsIgnoreCase(str9)))
          return;
      }
      catch (MalformedURLException localMalformedURLException)
      {
        localMalformedURLException.printStackTrace();
        return;
      }
      if (!bool)
      {
        Intent localIntent6 = new Intent(paramContext, UPActivityWelcome.class);
        localIntent6.setAction("android.intent.action.MAIN");
        localIntent6.addCategory("android.intent.category.LAUNCHER");
        localIntent6.addFlags(268435456);
        // Welcome flag 4 sends the welcome screen on to the pushed link.
        localIntent6.putExtra("welcome_from_flag", 4);
        localIntent6.putExtra("", localUPPushMessage.getUrl());
        paramContext.startActivity(localIntent6);
        return;
      }
      // The web activity receives both the link object and its URL string, with
      // last_native_is_login set to false.
      Intent localIntent5 = new Intent(paramContext, UPActivityWeb.class);
      localIntent5.addFlags(268435456);
      localIntent5.putExtra("", localUPPushMessage.getUrl());
      localIntent5.putExtra("url", localUPPushMessage.getUrl().getUrl());
      localIntent5.putExtra("last_native_is_login", false);
      localIntent5.putExtra("appConfigs", defaultAppConfigs);
      paramContext.startActivity(localIntent5);
      return;
    }
    if (localUPPushMessage.getTab() != null)
    {
      // A tab with detail opens the message list; in the background this is welcome flag 7.
      if (localUPPushMessage.getTab().getDetail() != null)
      {
        if (!bool)
        {
          Intent localIntent8 = new Intent(paramContext, UPActivityWelcome.class);
          localIntent8.setAction("android.intent.action.MAIN");
          localIntent8.addCategory("android.intent.category.LAUNCHER");
          localIntent8.addFlags(268435456);
          localIntent8.putExtra("welcome_from_flag", 7);
          paramContext.startActivity(localIntent8);
        }
        else
        {
          Intent localIntent11 = new Intent(paramContext, UPActivityMyMessage.class);
          // 67108864 and 536870912 are FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_SINGLE_TOP. An
          // existing instance is brought forward with the screens above it cleared, instead of a
          // new one being stacked.
          localIntent11.addFlags(67108864);
          localIntent11.addFlags(536870912);
          localIntent11.addFlags(268435456);
          localIntent11.putExtra("welcome_from_flag", 1);
          Intent localIntent12 = new Intent(paramContext, UPActivityLifeAppDelegate.class);
          localIntent12.addFlags(268435456);
          // The login check is always requested for the message list.
          localIntent12.putExtra("needLoginCheck", true);
          localIntent12.putExtra("innerIntent", localIntent11);
          paramContext.startActivity(localIntent12);
        }
        return;
      }
      int tabName = localUPPushMessage.getTab().getTabName();
      // Tab indexes 0 to 4 map to themselves; any other value launches nothing.
      if ((tabName >= 0) && (tabName <= 4))
      {
        int i1;
        switch (tabName)
        {
        case 0:
          i1 = 0;
          break;
        case 1:
          i1 = 1;
          break;
        case 2:
          i1 = 2;
          break;
        case 3:
          i1 = 3;
          break;
        case 4:
          i1 = 4;
          break;
        default:
          i1 = 0;
          break;
        }
        if (!bool)
        {
          Intent localIntent7 = new Intent(paramContext, UPActivityWelcome.class);
          localIntent7.setAction("android.intent.action.MAIN");
          localIntent7.addCategory("android.intent.category.LAUNCHER");
          localIntent7.addFlags(268435456);
          // Welcome flag 5 carries the tab index; in the foreground, the main screen gets it as
          // the info extra.
          localIntent7.putExtra("welcome_from_flag", 5);
          localIntent7.putExtra("", i1);
          paramContext.startActivity(localIntent7);
        }
        else
        {
          Intent localIntent1 = new Intent(paramContext, UPActivityMain.class);
          localIntent1.addFlags(67108864);
          localIntent1.addFlags(536870912);
          localIntent1.addFlags(268435456);
          localIntent1.putExtra("info", i1);
          paramContext.startActivity(localIntent1);
        }
      }
      return;
    }
    if (localUPPushMessage.getInfo() != null)
    {
      // Only info titled 001 is handled, opening the transaction detail for its rowKey (welcome
      // flag 6 in the background). Other titles do nothing.
      if ("001".equals(localUPPushMessage.getInfo().getTitle()))
      {
        if (!bool)
        {
          Intent localIntent2 = new Intent(paramContext, UPActivityWelcome.class);
          localIntent2.setAction("android.intent.action.MAIN");
          localIntent2.addCategory("android.intent.category.LAUNCHER");
          localIntent2.addFlags(268435456);
          localIntent2.putExtra("welcome_from_flag", 6);
          localIntent2.putExtra("rowKey", localUPPushMessage.getInfo().getRowKey());
          paramContext.startActivity(localIntent2);
        }
        else
        {
          Intent localIntent2 = new Intent(paramContext, UPActivityTransDetail.class);
          localIntent2.addFlags(67108864);
          localIntent2.addFlags(536870912);
          localIntent2.addFlags(268435456);
          localIntent2.putExtra("welcome_from_flag", 1);
          localIntent2.putExtra("rowKey", localUPPushMessage.getInfo().getRowKey());
          paramContext.startActivity(localIntent2);
        }
      }
      return;
    }
    // A message with none of the routed fields opens the welcome screen, whether or not the app is
    // in the foreground.
    Intent localIntent2 = new Intent(paramContext, UPActivityWelcome.class);
    localIntent2.setAction("android.intent.action.MAIN");
    localIntent2.addCategory("android.intent.category.LAUNCHER");
    localIntent2.addFlags(268435456);
    paramContext.startActivity(localIntent2);
  }
}
