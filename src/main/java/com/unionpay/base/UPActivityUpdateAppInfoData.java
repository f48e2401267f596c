package com.unionpay.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unionpay.location.LocationHelper;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPCheckAppInfoVersionReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPCheckAppInfoVersionRespParam;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;

/**
 * Home tabs that show the wallet's apps for the chosen city: they keep the app list up to date
 * (app.checkVersion, request 117) and reload when the user chose another city while away.
 */
public abstract class UPActivityUpdateAppInfoData extends UPActivityBase {

	private static final int ID_APP_INFO = 117;

	/** The kinds of content base.sys.getShortcuts gives for a city. */
	public enum ContentTypes {
		LIFEAPP("1"), BANNER("2"), INDEX_BANNER("3"), HOT_APP("4"), ACTIVITY("5"), SELECTION("6");

		private final String type;

		ContentTypes(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	private boolean switching;
	private String loadedCity;

	/**
	 * Bound to the main looper, so onScanPhoto runs on the main thread whichever thread sent the
	 * message.
	 */
	private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onScanPhoto();
		}
	};

	/** Re-reads the state of the page's data after a part arrived or failed (main thread). */
	public abstract void onScanPhoto();

	/** Puts the loaded data on the page; runs once the app list check answered. */
	public abstract void onCancel2();

	/** Loads the page's data for the current city. */
	@Override
	protected void onRetry() {
		showCityTip();
	}

	/** onScanPhoto from any thread. */
	public final void sendRefreshMessage() {
		refreshHandler.sendEmptyMessage(0);
	}

	protected final void checkLoadState() {
		onScanPhoto();
	}

	public final String getCurrentCityCode() {
		return LocationHelper.getInstance(this).getCityCode();
	}

	public final String getCurrentCityName() {
		return LocationHelper.getInstance(this).getCityName();
	}

	/** The page now shows the current city; subclasses reload its data. */
	public void showCityTip() {
		// Recorded before the reload so the next onResume compares against the city now shown.
		loadedCity = getCurrentCityCode();
		setLeftButtonText(getCurrentCityName());
	}

	/** Whether the page is reloading for a newly chosen city. */
	public final boolean isSwitching() {
		return switching;
	}

	public final void setSwitching(boolean switching) {
		this.switching = switching;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeOrCheck();
	}

	/** When the chosen city changed since the page loaded, the page reloads for it. */
	protected final void resumeOrCheck() {
		String city = getCurrentCityCode();
		// The first resume only records the city; the page loads through its own path, not here.
		if (loadedCity == null) {
			loadedCity = city;
		} else if (!loadedCity.equals(city) && !switching) {
			switching = true;
			showProgressDialog(LocalStrings.getString("tip_processing"));
			showCityTip();
		}
	}

	/** Asks whether the app list changed since the stored version. */
	protected final void applyVersionCheck() {
		// Sends the version stored under "appVersion", so the server can tell whether the list
		// changed since then.
		sendRequest(new UPID(ID_APP_INFO), new UPRequest<UPCheckAppInfoVersionReqParam>("app.checkVersion",
				new UPCheckAppInfoVersionReqParam(UpPreferences.getString2(this, "appVersion", 1))));
	}

	/** The app list check answered; tips is the server's notice. */
	protected void onAppInfoChecked(UPID id, String tips) {
	}

	@Override
	protected void onRequestResult(UPID id, String response) {
		super.onRequestResult(id, response);
		// Other ids are handled by the superclass call above.
		if (id.getID() == ID_APP_INFO) {
			UPCheckAppInfoVersionRespParam resp = sendRequestSync(id, response, UPCheckAppInfoVersionRespParam.class);
			// An answer that doesn't parse calls neither onAppInfoChecked nor onCancel2.
			if (resp != null) {
				// The version is stored only once the list is saved; a missing list or a failed
				// save keeps the old version, so the next check asks again.
				if (resp.getAppInfos() != null && dataEngine.saveAppInfos(resp.getAppInfos())) {
					UpPreferences.putString(this, "appVersion", resp.getAppVersion(), 1);
				}
				onAppInfoChecked(id, resp.getTips());
				onCancel2();
			}
		}
	}
}
