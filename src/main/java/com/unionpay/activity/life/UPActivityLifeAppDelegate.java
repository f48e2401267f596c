/*
 * Launches the Intent carried in the innerIntent extra, first requiring login when needLoginCheck
 * is set and the engine has no user info. In that case the login screen opens for request 100.
 * onActivityResult launches the inner Intent only if login returns result code 100, and the
 * delegate finishes either way.
 */
package com.unionpay.activity.life;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.R;
import com.unionpay.activity.UPActivityLogin;
import com.unionpay.base.IGestureParent$LoginTimeoutType;
import com.unionpay.base.UPActivityBase;

public class UPActivityLifeAppDelegate extends UPActivityBase {

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100: {
			if (100 == resultCode) {
				Intent intent = (Intent) getIntent().getParcelableExtra("innerIntent");
				startActivity(intent);
			}
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		//是否需要登录检测
		boolean needLoginCheck = intent.getBooleanExtra("needLoginCheck", false);
		
		//是否已经登陆
		if (needLoginCheck && (dataEngine.getUserInfo() == null)) {
			//未登陆，先登录
			Intent loginIntent = new Intent(this, UPActivityLogin.class);
			loginIntent.putExtra("type", IGestureParent$LoginTimeoutType.LOGIN_PARAM_ALL_BACK_TO_SRC);
			startActivityForResult(loginIntent, 100);
			overridePendingTransition(R.anim.bottom_in, R.anim.anim_still);
		}else {
			Intent innerIntent = (Intent) intent.getParcelableExtra("innerIntent");
			startActivity(innerIntent);
			// Finishing right after forwarding keeps this delegate out of the back stack.
			finish();
		}
		
	}
}
