/*
 * Turns a tapped push into an activity launch. The push_type extra picks the payload kind, and the
 * payload JSON is read from the extra whose key is that type, with app_id carried alongside. An
 * "order" payload becomes an OrderInfo and a "remind_day" payload becomes a BillItem. Each then
 * goes either to the welcome screen, when the stored is_foreground flag is false, or straight to
 * its target page. Any other push_type is ignored.
 */
package com.unionpay.client3.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.client3.UPActivityWelcome;
import com.unionpay.client3.publicpay.UPActivityQueryResult;
import com.unionpay.data.AppDataManager;
import com.unionpay.data.BillItem;
import com.unionpay.data.OrderInfo;
import com.unionpay.data.UPAppInfo;
import com.unionpay.utils.PrefUtils;

import org.json.JSONException;

public class UPPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The flag is read from preferences with a default of false, so when nothing is stored
        // every push goes through the welcome screen.
        boolean isForeground = PrefUtils.getBoolean(context, "is_foreground", false, 1);
        String pushType = intent.getStringExtra("push_type");
        String appId = intent.getStringExtra("app_id");
        String pushContent = intent.getStringExtra(pushType);
        if ("order".equals(pushType)) {
            OrderInfo orderInfo = new OrderInfo();

            try {
                orderInfo.parse(pushContent);

                // In the background, a launcher-style intent with welcome_from_flag 2 carries the
                // order extras to the welcome screen. In the foreground, the query-result page
                // opens directly with query_result_from_flag 3.
                if (!isForeground) {
                    Intent queryResultIntent = new Intent(context, UPActivityWelcome.class);
                    queryResultIntent.setAction(Intent.ACTION_MAIN);
                    queryResultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    queryResultIntent.putExtra("welcome_from_flag", 2);
                    putOrderExtras(queryResultIntent, appId, orderInfo);
                    context.startActivity(queryResultIntent);
                } else {
                    Intent queryResultIntent = new Intent(context, UPActivityQueryResult.class);
                    queryResultIntent.putExtra("query_result_from_flag", 3);
                    putOrderExtras(queryResultIntent, appId, orderInfo);
                    context.startActivity(queryResultIntent);
                }

            } catch (JSONException e) {
                // A payload that is not valid JSON is only logged, and no activity starts.
                e.printStackTrace();
            }
        } else if ("remind_day".equals(pushType)) {
            BillItem billItem = new BillItem();

            try {
                // fromJson returns the parsed item, which replaces the empty one built above.
                billItem = billItem.fromJson(pushContent);

                if (!isForeground) {
                    Intent remindDayIntent = new Intent(context, UPActivityWelcome.class);
                    remindDayIntent.setAction(Intent.ACTION_MAIN);
                    remindDayIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    remindDayIntent.putExtra("welcome_from_flag", 3);
                    putRemindDayExtras(remindDayIntent, appId, billItem);
                    context.startActivity(remindDayIntent);
                } else {
                    // In the foreground, the target activity is found from the app's dest prefix.
                    // If appId matches no known app, nothing is launched.
                    UPAppInfo uAppInfo = AppDataManager.getInstance(context).getAppInfo(appId);
                    Intent remindDayIntent = null;
                    if (uAppInfo != null) {
                        remindDayIntent = UPAppInfo.getIntentByAppDestPrefix(context,
                                uAppInfo.getDestPrefix());

                        putRemindDayExtras(remindDayIntent, appId, billItem);
                        remindDayIntent.putExtra("payment_from_flag", 3);

                        context.startActivity(remindDayIntent);
                    }
                }

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    private static void putRemindDayExtras(Intent intent, String appId, BillItem billItem) {
        intent.putExtra("remind_day", billItem);
        // NEW_TASK is needed because startActivity is called with a receiver's context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_id", appId);
    }

    private static void putOrderExtras(Intent intent, String appId, OrderInfo orderInfo) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("app_id", appId);
        // The order type is set to "01" on the passed object itself before it is attached, so the
        // caller's OrderInfo changes too.
        orderInfo.setType("01");
        intent.putExtra("uporder", orderInfo);
    }
}
