/*
 * Routes taps on the About page's rows and update badge by the Integer tag on the tapped view:
 * start a version check, open the hosted version-notes or feature page, open the dialer with the
 * service number, or show the update dialog again. Case 0 also sets awaitingCheckResult, which
 * tells UPActivityAbout to report the result to the user.
 */
package com.unionpay.activity.mine.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.unionpay.R;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;

final class AboutItemClickListener implements View.OnClickListener {
	final UPActivityAbout activity;

	AboutItemClickListener(UPActivityAbout activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Tags 0 to 3 come from the About rows and 4 from the update badge; any other value falls
		// to default and does nothing.
		final int Id = (Integer) v.getTag();
		switch (Id) {
		case 0: {
			activity.showProgressDialog(LocalStrings.getString("tip_check_version"));
			activity.onScanPhoto();
			// 标记为用户主动检测,结果返回后给出提示
			activity.awaitingCheckResult = true;
		}

			break;

		// The page name uses the first three characters of the version name with dots turned into
		// underscores, so version 3.1.2 gives 3_1 in the format string.
		case 1:
			// 版本介绍
			final String url = AppConfig.hybridHtmlUrl
					+ String.format(LocalStrings.getString("html_version_new"),
							DeviceInfo.getVersionName().substring(0, 3)
									.replace(".", "_"));
			LocalStrings.getString("text_ver_intro");
			activity.openWebPageAuto(url);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.anim_still);
			break;
		case 2:
			final String urlIntr = AppConfig.hybridHtmlUrl
					+ LocalStrings.getString("html_intro");
			LocalStrings.getString("text_fun_intro");
			activity.openWebPageAuto(urlIntr);
			activity.overridePendingTransition(R.anim.slide_right_in, R.anim.anim_still);
			break;
		case 3:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			final Uri uri = Uri.parse("tel:"
					+ LocalStrings.getString("text_custom_number"));
			final Intent it = new Intent(Intent.ACTION_DIAL, uri);
			activity.startActivity(it);
			break;
		case 4:
			activity.onCancel2();
			break;
		default:
			break;
		}
	}
}
