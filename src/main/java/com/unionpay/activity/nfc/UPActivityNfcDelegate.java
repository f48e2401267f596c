/*
 * Takes an NFC launch intent, passes it to CardManager, then routes by the current top task. If
 * that task's base is the main activity, it either finishes when no "paipaika" app entry exists or
 * opens the NFC home screen wrapped in a login-check delegate. Otherwise it starts the welcome
 * screen as a new launcher entry, attaching the NFC intent only when the app entry exists.
 */
package com.unionpay.activity.nfc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.pelledex.util.nfccardmanager.CardManager;
import com.unionpay.activity.UPActivityMain;
import com.unionpay.activity.UPActivityWelcome;
import com.unionpay.activity.life.UPActivityLifeAppDelegate;
import com.unionpay.data.UPDataEngine;
import com.unionpay.network.model.UPAppInfo;

import java.util.List;

public class UPActivityNfcDelegate extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CardManager.handleIntent(getIntent());
        
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Only the most recent task is read; its base activity shows whether the main screen is
        // already running.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		UPAppInfo nfcApp = UPDataEngine.getInstance(this).getAppInfoByPrefix("paipaika");
		
        if (tasks != null) {
        	if (tasks.get(0).baseActivity.getClassName().equals(UPActivityMain.class.getName())) {
	        	if (nfcApp == null) {
	        		finish();
	        	} else {
		        	Intent intent = new Intent(this, UPActivityNfcHome.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("welcome_from_flag", 1);
					intent.putExtra("nfcIntent", getIntent());
					intent.putExtra("entrance", 0);
					// The home intent travels as innerIntent inside the delegate, which starts in
					// a new task with needLoginCheck set.
					Intent intentService = new Intent(this, UPActivityLifeAppDelegate.class);
					intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentService.putExtra("needLoginCheck", true);
					intentService.putExtra("innerIntent", intent);
					startActivity(intentService);
					finish();
	        	}
	        } else {
	        	Intent intent = new Intent(this, UPActivityWelcome.class);
	        	intent.setAction(Intent.ACTION_MAIN);
	        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	intent.putExtra("from_paipai", true);
	        	// The NFC intent and welcome_from_flag 8 are only attached when the app entry was
	        	// found.
	        	if (nfcApp != null) {
	        		intent.putExtra("welcome_from_flag", 8);
	        		intent.putExtra("nfcIntent", getIntent());
	        	}
	        	startActivity(intent);
	        	finish();
	        }
        }
	}
}
