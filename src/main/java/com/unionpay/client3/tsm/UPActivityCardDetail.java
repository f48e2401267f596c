/*
 * Shows the detail screen for one card entry passed in the Intent extra "info", in one of two
 * modes. For an entry whose status code is "05" it loads the secure-element app record, then the
 * local card data, then whether this card is the default, and renders card number, balance and
 * menu rows. For any other entry it loads the market app record and renders a layout chosen by
 * that record's status code, with apply, download or hide actions. Requests go out through
 * inherited methods, and replies arrive in onRequestResult keyed by message type, which fills the
 * shared fields appDetail, seAppDetail, pbocCardInfo and isDefault before calling the matching
 * refresh method. A failed load records pendingRequestCode so onRetry can reissue that step, and
 * resultOk decides whether leaving the screen reports RESULT_OK to the caller.
 */
package com.unionpay.client3.tsm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.unionpay.tsm.TsmCallback;
import com.unionpay.tsm.data.UPAppDetail;
import com.unionpay.tsm.data.UPSeAppDetail;
import com.unionpay.tsm.data.io.result.UPAppInfoResult;
import com.unionpay.tsm.data.io.result.UPSeAppInfoResult;
import com.unionpay.tsm.data.param.UPAppDownloadParam;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPGetAppInfoParam;
import com.unionpay.tsm.data.param.UPGetSeAppInfoParam;
import com.unionpay.tsm.data.param.UPHideApplyParam;
import com.unionpay.tsm.data.param.UPLocalCardInfoParam;
import com.unionpay.tsm.data.param.UPSetDefaultCardParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.DeviceUtils;
import com.unionpay.tsm.utils.TsmConfig;
import com.unionpay.tsm.utils.TsmPreferences;
import com.unionpay.ui.UPButton;
import com.unionpay.ui.UPTabGroup;
import com.unionpay.ui.UPTextView;
import com.unionpay.widget.UPUrlImageView;
import com.unionpay.ui.TabGroupListener;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPUtils;

import java.math.BigInteger;

public class UPActivityCardDetail extends UPActivityTsmBase implements
		OnClickListener {

	private UPUrlImageView logoImage;
	private ImageView defaultIcon;
	private UPTextView appNameText;
	private UPTextView cardTypeText;
	private ImageView cardBgImage;
	private UPTextView cardNumText;
	private UPTextView balanceText;
	LinearLayout statusLayout;
	private ImageView statusIcon;
	UPTextView statusText;
	private UPTextView statusDescText;
	private LinearLayout buttonLayout;
	private UPButton primaryButton;
	private UPButton secondaryButton;
	private UPTextView defaultCardLabel;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private LinearLayout footerLayout;
	private UPTextView downloadCountText;
	private UPTextView appDescText;
	private UPTabGroup menuTabGroup;

	/**
	 * Card entry read from the "info" extra in onCreate; its status code picks the SE-app path
	 * ("05") or the market path, and its AID and version seed every info request.
	 */
	MarketAppItem appItem;
	private boolean isMetroAid = false;
	/**
	 * Paddings read from dimension resources in onCreate and applied to every menu cell.
	 */
	private int iconPaddingLeft = 0;
	private int paddingSmall = 0;
	private TableRow.LayoutParams itemLayoutParams;
	/**
	 * On the "05" path both records can be set, because the market reply fills appDetail before
	 * the SE request goes out; onClick only reaches the SE-app actions when appDetail is null or
	 * its status is not "06", "01" or "00".
	 */
	UPAppDetail appDetail;
	UPSeAppDetail seAppDetail;
	/**
	 * Card data from reply 10001 or from the "cardinfo" extra of request 114; null makes
	 * refreshSeAppView show placeholder number and balance.
	 */
	AbsPBOCManager.CardInfo pbocCardInfo;
	/**
	 * True when this SE app is the default card, set by reply 10004 (returned AID equals this
	 * AID), reply 10009 (boolean "msg") or a successful set-default reply 10005; refreshSeAppView
	 * uses it to choose between the default icon and the set-default button.
	 */
	boolean isDefault;
	/**
	 * Message type of the last load step that failed (2, 5, 10004 or 10009); onRetry reissues that
	 * step. At its initial 0, onRetry only shows the loading dialog.
	 */
	private int pendingRequestCode;
	/**
	 * Set when a download is started or reply 9 arrives; finishWithResult then reports RESULT_OK,
	 * otherwise no result is set.
	 */
	boolean resultOk;

	/**
	 * Download progress shown as "N%..." in the "03" layout; seeded from appItem when the entry
	 * already arrives in status "03".
	 */
	boolean downloading = false;
	int progress = 0;

	int defaultDialogId = 1;

	/**
	 * Shared exit used by back press, goBack and reply 9, so each of these ways out honours
	 * resultOk.
	 */
	private void finishWithResult() {
		if (resultOk) {
			setResult(RESULT_OK);
		}
		finish();
	}

	/**
	 * Renders the SE-app mode. Card number and balance show placeholders unless both pbocCardInfo
	 * and the data manager's current card exist; everything after them is skipped while
	 * seAppDetail is null, so a call before reply 5 only updates the text fields.
	 */
	private void refreshSeAppView() {
		cardTypeText.setText(appItem.getCardType());
		if (pbocCardInfo == null || dataManager.getCurrentCard() == null) {
			cardNumText.setText(UPUtils.cardFormat(StringResources
					.getString("label_card_default_num")));
			balanceText.setText(StringResources
					.getString("label_card_default_balance"));
		} else {
			// The balance is shown as label, raw balance value and split tag, with no formatting
			// of the value here.
			cardNumText.setText(UPUtils.getFormatCardNum(pbocCardInfo.getCardNumber()));
			balanceText.setText(StringResources.getString("label_card_balance")
					+ pbocCardInfo.getBalance() + StringResources.getString("split_tag"));
		}
		if (seAppDetail != null) {
			logoImage.loadUrl(TsmConfig.IMAGE_URL_PREFIX
					+ seAppDetail.getAppProviderLogo());
			appNameText.setText(seAppDetail.getAppName());
			// SE-app mode always uses the white theme; a default card shows only the default icon,
			// any other card the not-default label and a single set-default button.
			applyWhiteTheme();
			if (isDefault) {
				defaultIcon.setVisibility(View.VISIBLE);
				defaultCardLabel.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
			} else {
				defaultIcon.setVisibility(View.GONE);
				defaultCardLabel.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
				secondaryButton.setVisibility(View.GONE);
				primaryButton.setText(StringResources.getString("label_set_default"));
			}
			statusLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			// Characters 14 and 15 of the AID decide whether menu row 1 is hidden; for example
			// "A0000003330101060003100000021000" has "06" there, so row 1 is hidden. The AID needs
			// at least 16 characters or substring throws StringIndexOutOfBoundsException.
			if ("06".equals(seAppDetail.getAppAid().substring(14, 16))) {
				menuTabGroup.setRowVisibility(1, View.GONE);
			}
			if ("01".equals(seAppDetail.getReminderType())) {
				// mark the card intro row until the reminder has been read
				boolean showBadge = true;
				if (seAppDetail != null) {
					String sAppAid = seAppDetail.getAppAid();
					// The read flag is stored per AID under "<AID>_read"; only the exact value "1"
					// suppresses the badge, and an absent key yields "" so the badge shows.
					String info = TsmPreferences.getString(this,
							sAppAid + "_read", "");
					if ("1".equals(info)) {
						showBadge = false;
					}
				} else {
					showBadge = false;
				}
				if (showBadge) {
					((TableRow) menuTabGroup.getChildAt(4)).getChildAt(2)
							.setVisibility(View.VISIBLE);
				}
			}
			// Row 6 stays visible only for this one AID, compared case-insensitively; every other
			// SE app hides it.
			if (!"A0000003330101060003100000021000"
					.equalsIgnoreCase(seAppDetail.getAppAid())) {
				menuTabGroup.setRowVisibility(6, View.GONE);
			}
			menuTabGroup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Greys the card by multiplying the logo drawable with grey, switching to the grey card face
	 * and applying the plain text styles with a drop shadow. It tints the drawable the logo view
	 * holds at call time, so that drawable must be non-null; unlike the white theme it leaves
	 * defaultIcon untouched.
	 */
	private void applyGrayTheme() {
		Drawable logo = logoImage.getDrawable();
		logo.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		logoImage.setImageDrawable(logo);
		cardBgImage.setImageResource(2130837866);
		appNameText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Large", "style"));
		appNameText.setShadowLayer(1, 1, -4, 2131230728);
		cardTypeText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Small", "style"));
		cardTypeText.setShadowLayer(1, 1, -4, 2131230728);
		cardNumText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Large", "style"));
		cardNumText.setShadowLayer(1, 1, -4, 2131230728);
		balanceText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Medium", "style"));
		balanceText.setShadowLayer(1, 1, -4, 2131230728);
	}

	/**
	 * Counterpart of applyGrayTheme: white multiply tint on the logo and default icon, white card
	 * face, coloured text styles and shadow radius 0, which setShadowLayer treats as removing the
	 * shadow.
	 */
	private void applyWhiteTheme() {
		Drawable logo = logoImage.getDrawable();
		logo.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		logoImage.setImageDrawable(logo);
		Drawable defaultIconDrawable = defaultIcon.getDrawable();
		defaultIconDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
		defaultIcon.setImageDrawable(defaultIconDrawable);
		cardBgImage.setImageResource(2130837867);
		appNameText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Large.Black", "style"));
		appNameText.setShadowLayer(0, 0, 0, 2131230722);
		cardTypeText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Small.LtBlue", "style"));
		cardTypeText.setShadowLayer(0, 0, 0, 2131230726);
		cardNumText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Large.Black", "style"));
		cardNumText.setShadowLayer(0, 0, 0, 2131230722);
		balanceText.setTextAppearance(this, ResourceUtils.getIdentifier(
				"UPText.Medium.Black", "style"));
		balanceText.setShadowLayer(0, 0, 0, 2131230722);
	}

	/**
	 * Builds the download request from appDetail and the current SE id; callers set the status to
	 * "03" and refresh first, so the progress layout is already on screen when the download is
	 * issued.
	 */
	private void startDownload() {
		UPAppDownloadParam param = new UPAppDownloadParam();
		param.setSeId(dataManager.getSeInfo().getSeId());
		param.setAppAid(appDetail.getAppAid());
		param.setAppVersion(appDetail.getAppVersion());
		param.setAppName(appDetail.getAppName());
		downloadApp(param);
	}

	/**
	 * Requests the market record for appItem; onRetry maps code 2 back here, and the reply is
	 * handled under message type 2.
	 */
	private void requestAppInfo() {
		UPGetAppInfoParam param = new UPGetAppInfoParam();
		param.setAppId(appItem.getAppAid());
		param.setAppVersion(appItem.getAppVersion());
		param.setSeId(dataManager.getSeInfo().getSeId());
		getAppInfo(param);
	}

	/**
	 * Requests the SE app record for appItem; onRetry maps code 5 back here, and the reply is
	 * handled under message type 5.
	 */
	final void requestSeAppInfo() {
		UPGetSeAppInfoParam param = new UPGetSeAppInfoParam();
		param.setAppAid(appItem.getAppAid());
		param.setAppVersion(appItem.getAppVersion());
		param.setSeId(dataManager.getSeInfo().getSeId());
		getSeAppInfo(param);
	}

	/**
	 * Asks whether this SE app is the default card; onRetry maps 10009 here and the Bundle answer
	 * is handled under type 10009. Nothing is sent while seAppDetail is null.
	 */
	private void requestCardOperation() {
		if (seAppDetail != null) {
			UPCardParam param = new UPCardParam();
			param.setAppAid(appItem.getAppAid());
			queryDefaultState(param);
		}
	}

	/**
	 * Renders the market mode from appDetail's status code. Each known code picks a theme and
	 * which of the status, button, loading and footer blocks show, and all of them hide the menu
	 * rows; an unknown code only updates logo and texts. The animation is stopped first so only
	 * the "03" branch leaves it running.
	 */
	final void refreshAppView() {
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		cardTypeText.setText(appItem.getCardType());
		if (appDetail != null) {
			logoImage.loadUrl(TsmConfig.IMAGE_URL_PREFIX
					+ appDetail.getAppProviderLogo());
			appNameText.setText(appDetail.getAppName());
			cardNumText.setText(UPUtils.cardFormat(StringResources
					.getString("label_card_default_num")));
			balanceText.setText(StringResources
					.getString("label_card_default_balance"));
			downloadCountText
					.setText(StringResources.getString("label_download_times")
							+ appDetail.getDownloadTimes()
							+ StringResources.getString("download_count_unit"));
			appDescText.setText(appDetail.getAppDesc());
			// Code "07": grey card with the description footer and no actions.
			if ("07".equals(appDetail.getStatusEntry().getCode())) {
				applyGrayTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View
								.GONE);
				footerLayout.setVisibility(View.VISIBLE);
				menuTabGroup.setVisibility(View.GONE);
			} else if ("06"
					.equals(appDetail.getStatusEntry().getCode())) {
				// Code "06": grey card whose primary button opens the apply flow in onClick.
				applyGrayTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.VISIBLE);
				secondaryButton.setVisibility(View.GONE);
				primaryButton.setText(StringResources.getString("label_apply"));
				loadingLayout.setVisibility(View
								.GONE);
				footerLayout
						.setVisibility(View.VISIBLE);
				menuTabGroup
						.setVisibility(View.GONE);
			} else if ("02"
					.equals(appDetail.getStatusEntry().getCode())) {
				// Code "02": processing icon plus, when the Intent carries "applyTime", that time
				// converted between the two date patterns from the string resources; without the
				// extra the description keeps its previous text.
				applyWhiteTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(ResourceUtils.getIdentifier(
						"ic_icard_processing", "drawable"));
				statusText.setText(StringResources.getString("label_checking"));
				String strDate = getIntent().getStringExtra("applyTime");
				if (!TextUtils.isEmpty(strDate)) {
					String applyTime = UPUtils.formatDate(StringResources
							.getString("label_YYYYMMDDHHMMSS"), StringResources
							.getString("label_YYYYTAGMTAGD"),
							strDate);
					statusDescText.setText(StringResources
							.getString("label_apply_time")
							+ applyTime);
				}
				buttonLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View
								.GONE);
				footerLayout
						.setVisibility(View.VISIBLE);
				menuTabGroup
						.setVisibility(View.GONE);
			} else if ("01"
					.equals(appDetail.getStatusEntry().getCode())) {
				// Code "01": failed application. The description is the record's text, falling
				// back to a fixed tip when empty; the re-apply button is hidden when the
				// publication status is "02", leaving only the hide-notification button.
				applyWhiteTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
				statusIcon
						.setImageResource(ResourceUtils.getIdentifier(
								"ic_iccard_apply_fail", "drawable"));
				statusText.setText(StringResources.getString("label_checkfail"));
				String descCode = appDetail.getStatusEntry().getDesc();
				statusDescText
						.setText((descCode == null || TextUtils.isEmpty(descCode)) ? StringResources
								.getString("tip_bank_forbidden_apply")
								: descCode);
				buttonLayout.setVisibility(View.VISIBLE);
				primaryButton
						.setText(StringResources.getString("label_apply_again"));
				secondaryButton.setText(StringResources
						.getString("label_notificate_nomore"));
				if ("02".equals(appDetail.getAppPubStatus())) {
					primaryButton.setVisibility(View.GONE);
				}
				loadingLayout.setVisibility(View
								.GONE);
				footerLayout
						.setVisibility(View.VISIBLE);
				menuTabGroup
						.setVisibility(View.GONE);
			} else if ("00"
					.equals(appDetail.getStatusEntry().getCode())) {
				// Code "00": grey card with a setup button that leads into the download path in
				// onClick.
				applyGrayTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.VISIBLE);
				secondaryButton.setVisibility(View.GONE);
				primaryButton.setText(StringResources.getString("label_setup"));
				loadingLayout.setVisibility(View
								.GONE);
				footerLayout
						.setVisibility(View.VISIBLE);
				menuTabGroup
						.setVisibility(View.GONE);
			} else if ("03"
					.equals(appDetail.getStatusEntry().getCode())) {
				// Code "03": download in progress; the status icon is hidden and the text shows
				// the stored progress, so progress 40 gives "40%...", while the loading animation
				// runs.
				applyWhiteTheme();
				defaultIcon.setVisibility(View.GONE);
				statusLayout.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.GONE);
				statusText.setTextAppearance(this,
						2131492917);
				statusText.setText(progress + "%...");
				statusDescText.setText("");
				buttonLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadingAnimation.start();
				footerLayout
						.setVisibility(View.VISIBLE);
				menuTabGroup
						.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the first case is the id onCreate binds to primaryButton, the
		// second the id bound to secondaryButton.
		Intent intent = null;
		switch (v.getId()) {
		case 2131165289:
			// Apply and re-apply (codes "06" and "01") open the application screen with request
			// code 112; a RESULT_OK from it closes this screen with RESULT_OK as well.
			if (appDetail != null
					&& ("06"
							.equals(appDetail.getStatusEntry().getCode()) || "01"
							.equals(appDetail.getStatusEntry().getCode()))) {
				intent = new Intent(this, UPActivityCardApply.class);
				intent.putExtra("appAid", appDetail.getAppAid());
				intent.putExtra("appVersion", appDetail
								.getAppVersion());
				intent.putExtra("transElsType", 0);
				startActivityForResult(intent, 112);
			} else if (appDetail != null
					&& "00"
							.equals(appDetail.getStatusEntry().getCode())) {
				// Only one download runs at a time; while one is pending, dialog 100 just informs
				// the user.
				if (tsmListener.hasDownloadingTask()) {
					showDialogWithButtons(100, StringResources
							.getString("tip_have_downloading"),
							StringResources.getString("btn_iknow"), "");
				} else {
					// resultOk and downloading are set before the Wi-Fi check, so they already
					// hold when the download only starts after dialog 9996 is dismissed.
					resultOk = true;
					downloading = true;
					if (UPUtils.checkWifiConnected(this)) {
						// The status is forced to "03" before refreshing so the progress layout
						// appears at once, then the download is issued.
						appDetail.getStatusEntry().setCode(
										"03");
						refreshAppView();
						startDownload();
					} else {
						// Off Wi-Fi, dialog 9996 asks first; handleDialogDismiss runs the same
						// status change, refresh and download when it closes.
						showDialogWithButtons(9996,
								StringResources
										.getString("tip_wifi_not_connected"),
								StringResources.getString("btn_goto_setting"),
								StringResources.getString("btn_direct_download"));
					}
				}
			} else if (seAppDetail != null) {
				// For an SE app the action depends on the SE type: "02" and "04" activate this
				// card directly, while "03" sends one set-default request that deactivates the
				// data manager's current default AID and activates this one. Any other type does
				// nothing and shows no dialog.
				String seType = dataManager.getSeInfo().getSeType();
				if ("02".equalsIgnoreCase(seType)) {
					showMessageDialog(StringResources.getString("tip_loading"));
					UPCardParam param = new UPCardParam();
					param.setAppAid(seAppDetail.getAppAid());
					activateCard(param);
				} else if ("03".equalsIgnoreCase(seType)) {
					showMessageDialog(StringResources.getString("tip_loading"));
					UPSetDefaultCardParam param = new UPSetDefaultCardParam();
					UPCardParam deactiveCard = new UPCardParam();
					deactiveCard.setAppAid(dataManager.getDefaultCardAid());
					param.setDeactivateCard(deactiveCard);
					UPCardParam activeCard = new UPCardParam();
					activeCard.setAppAid(seAppDetail.getAppAid());
					param.setActivateCard(activeCard);
					setDefaultCard(param);
				} else if ("04".equalsIgnoreCase(seType)) {
					showMessageDialog(StringResources.getString("tip_loading"));
					UPCardParam param = new UPCardParam();
					param.setAppAid(seAppDetail.getAppAid());
					activateCard(param);
				}
			}
			break;
		case 2131165290:
			// The secondary button only acts in status "01", sending a hide request keyed by the
			// apply id from appItem.
			if ("01".equals(appDetail.getStatusEntry().getCode())) {
				showMessageDialog(StringResources.getString("tip_loading"));
				UPHideApplyParam param = new UPHideApplyParam();
				param.setApplyId(appItem.getApplyId());
				hideApply(param);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callback passed to dispatchTsmEvent in onCreate and to dispatchTsmResult in onDestroy; both
	 * calls use this same instance.
	 */
	private TsmCallback ioListener = new CardDetailTsmCallback(this);
	/**
	 * Receives menu-row taps; attached to menuTabGroup in onCreate.
	 */
	private TabGroupListener tabListener = new CardDetailTabListener(this);
	/**
	 * Gate for the NFC advanced-setting tip after reply 10004; starts false, and the tip also
	 * needs a high enough firmware and the preference still unset.
	 */
	boolean showEseTip = false;

	/**
	 * Replies pass through the base class first, then are handled by message type. The chains run
	 * 15 to 2 or 5, 2 to 5 for status "05", 5 to 10001, and 10001 to 10004 or 10009 depending on
	 * SE type, each chain ending in a refresh, showContent and dismissDialog.
	 */
	@Override
	protected final void onRequestResult(TsmMessage message, Object result) {
		super.onRequestResult(message, result);
		switch (message.getType()) {
		case 5:
			// The card type is copied from appItem onto the SE record, then the local card is read
			// by this AID.
			seAppDetail = ((UPSeAppInfoResult) result).getSeAppDetail();
			if (seAppDetail != null) {
				seAppDetail.setCartType(appItem.getCardType());
				UPLocalCardInfoParam param = new UPLocalCardInfoParam();
				param.setAppAid(seAppDetail.getAppAid());
				getLocalCardInfo(param);
			}
			break;
		case 2:
			appDetail = ((UPAppInfoResult) result).getAppDetail();
			// For appItem status "05" the market record is kept and the SE record is fetched next;
			// for any other status the market layout is rendered now.
			if ("05".equals(appItem.getStatusEntry().getCode())) {
				requestSeAppInfo();
			} else {
				// An entry already downloading overrides the fetched record's status with "03" and
				// copies appItem's progress, so the screen resumes the progress view.
				if ("03".equals(appItem.getStatusEntry().getCode())) {
					appDetail.getStatusEntry().setCode("03");
					progress = appItem.getProgress();
					downloading = true;
				}
				refreshAppView();
				showContent();
				dismissDialog();
			}
			break;
		case 9:
			dismissDialog();
			resultOk = true;
			finishWithResult();
			break;
		case 15:
			// Type 15 restarts loading, choosing the SE or market path by appItem status the same
			// way as type 2.
			dismissDialog();
			showLoading();
			showMessageDialog(StringResources.getString("tip_loading"));
			if ("05".equals(appItem.getStatusEntry().getCode())) {
				requestSeAppInfo();
			} else {
				requestAppInfo();
			}
			break;
		case 10001:
			// The local card data arrives as a Parcelable under "msg"; null shows a read-failure
			// dialog and renders the SE view with placeholders.
			pbocCardInfo = ((Bundle) result)
					.getParcelable("msg");
			if (pbocCardInfo != null) {
				// Next step by SE type: "02" calls fetchSeInfo, which onRetry pairs with 10004,
				// while "03" and "04" query the default state (10009). Other types stop here.
				String seType = dataManager.getSeInfo().getSeType();
				if ("02".equalsIgnoreCase(seType)) {
					fetchSeInfo();
				} else if ("03".equalsIgnoreCase(seType)) {
					requestCardOperation();
				} else if ("04".equalsIgnoreCase(seType)) {
					requestCardOperation();
				}
			} else {
				showConfirmDialog(1, StringResources.getString("tip_read_card_fail"));
				refreshSeAppView();
				showContent();
				dismissDialog();
			}
			break;
		case 10005:
			// Set-default reply: action code "00" marks this card default, records its AID as the
			// data manager's default and re-renders; any other code, null included, shows a toast,
			// and a null Bundle only dismisses the dialog.
			dismissDialog();
			Bundle setBundle = ((Bundle) result);
			if (setBundle != null) {
				String respCode = setBundle
						.getString("action_resp_code");
				if ("00".equals(respCode) ) {
					isDefault = true;
					dataManager.setDefaultCardAid(seAppDetail.getAppAid());
					refreshSeAppView();
				} else {
					Toast.makeText(this,
							StringResources.getString("tip_set_card_default_fail"),
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case 10009:
			// A null Bundle counts as failure and offers a retry under code 10009.
			Bundle queryBundle = ((Bundle) result);
			if (queryBundle != null) {
				isDefault = queryBundle.getBoolean("msg");
				refreshSeAppView();
				showContent();
				dismissDialog();
			} else {
				pendingRequestCode = 10009;
				showRetryView();
				dismissDialog();
			}
			break;
		case 10011:
			dismissDialog();
			Bundle metroBundle = ((Bundle) result);
			if (metroBundle != null) {
				// The "msg" string is parsed as hexadecimal: a positive value such as "0A" (10)
				// opens UPActivityMetro with the record's maximum station-data version, zero opens
				// UPActivityMetroAgreement with the card data when present, and an empty string
				// shows a toast. A non-hex string makes BigInteger throw NumberFormatException.
				String can = metroBundle.getString("msg");
				if (!TextUtils.isEmpty(can)) {
					BigInteger count = new BigInteger(can, 16);
					if (count.intValue() > 0) {
						Intent intent = new Intent(this,
								UPActivityMetro.class);
						intent.putExtra("appAid", seAppDetail
								.getAppAid());
						intent.putExtra("appVersion",
								seAppDetail.getAppVersion());
						intent.putExtra("serverSideMaxVer",
								seAppDetail.getStationDataMaxVer());
						startActivity(intent);
					} else {
						Intent intent = new Intent(this,
								UPActivityMetroAgreement.class);
						intent.putExtra("appAid", seAppDetail
								.getAppAid());
						intent.putExtra("appVersion", seAppDetail
								.getAppVersion());
						if (pbocCardInfo != null) {
							intent.putExtra("cardinfo",
									pbocCardInfo);
						}
						startActivity(intent);
					}
				} else {
					showToastMessage(StringResources
							.getString("toast_read_ic_card_fail"));
				}
			}
			break;
		case 10004:
			Bundle data = (Bundle) result;
			if (data != null) {
				// Compares the returned default AID with this card's AID; a null "msg" makes
				// isDefault false.
				String defaultAid = data.getString("msg");
				if (seAppDetail.getAppAid().equals(defaultAid)) {
					isDefault = true;
				} else {
					isDefault = false;
				}
				refreshSeAppView();
				showContent();
				dismissDialog();

				// the ESE tip is only offered from firmware NH4 (I9500ZC) / NH1 (N9006ZC) on
				String seVersion = DeviceUtils.getFirmwareVersion();
				// Only the last three characters are compared, case-insensitively, with the
				// threshold: for the I9500ZC prefix, "NH3" sorts below "NH4" and blocks the tip
				// while "NH4" or "NJ1" allow it. Any other prefix is never blocked, and the prefix
				// check guarantees at least seven characters, so the substring stays in range.
				int verLength = seVersion.length();
				boolean unlimited = true;
				if (seVersion.startsWith("I9500ZC")) {
					if ("NH4"
							.compareToIgnoreCase(seVersion.substring(
									verLength - 3, verLength)) > 0) {
						unlimited = false;
					}
				} else if (seVersion.startsWith("N9006ZC")) {
					if ("NH1"
							.compareToIgnoreCase(seVersion.substring(
									verLength - 3, verLength)) > 0) {
						unlimited = false;
					}
				}
				// Dismissing dialog 9995 stores this preference as true, so after one dismissal
				// the tip is not offered again.
				boolean isNFCAdvanceSet = PrefUtils.getBoolean(this, "nfc_advanced_setting", false);
				if (showEseTip && unlimited && !isNFCAdvanceSet) {
					showDialogWithButtons(9995, StringResources.getString("nfc_advanced_setting_ese_message"), StringResources.getString("btn_ok"), StringResources.getString("label_notificate_nomore"));
				}
			} else {
				// A null Bundle counts as failure and offers a retry under code 10004.
				pendingRequestCode = 10004;
				showRetryView();
				dismissDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is always dismissed; only the two info loads offer retry, and a type 9 failure
	 * shows a network toast. Other failures, such as 10001 or 10009, get no screen-specific
	 * handling here.
	 */
	@Override
	protected final void onRequestError(TsmMessage message, String errCode,
			String errMsg) {
		super.onRequestError(message, errCode, errMsg);
		dismissDialog();
		switch (message.getType()) {
		case 2:
			pendingRequestCode = 2;
			showRetryView();
			break;
		case 5:
			pendingRequestCode = 5;
			showRetryView();
			break;
		case 9:
			Toast.makeText(this, StringResources.getString("error_network"),
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 9995 stores the NFC tip preference; 9996 starts the download off Wi-Fi with the same steps
	 * onClick runs on Wi-Fi.
	 */
	@Override
	protected final void handleDialogDismiss(int eventType) {
		super.handleDialogDismiss(eventType);
		switch (eventType) {
		case 9995:
			PrefUtils.putBoolean(this, "nfc_advanced_setting", true);
			break;
		case 9996:
			appDetail.getStatusEntry().setCode("03");
			refreshAppView();
			startDownload();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog and reissues the step named by pendingRequestCode; 10004 maps to
	 * fetchSeInfo and 10009 to requestCardOperation. The code is not cleared, so a second retry
	 * repeats the same step.
	 */
	@Override
	protected final void onRetry() {
		super.onRetry();
		showMessageDialog(StringResources.getString("tip_loading"));
		switch (pendingRequestCode) {
		case 5:
			requestSeAppInfo();
			break;
		case 2:
			requestAppInfo();
			break;
		case 10004:
			fetchSeInfo();
			break;
		case 10009:
			requestCardOperation();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void goBack() {
		finishWithResult();
	}

	@Override
	protected final String getPageName() {
		return "TSMCardDetailView";
	}

	/**
	 * Reads the card entry from the Intent, binds the views and builds the eight menu rows;
	 * dispatchTsmEvent is called last, after every view and row index that the refresh methods
	 * touch has been created.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(2130903054);
		appItem = (MarketAppItem) getIntent()
				.getSerializableExtra("info");
		if (appItem != null) {
			isMetroAid = "A0000003330101060003100000021000"
					.equalsIgnoreCase(appItem.getAppAid());
		}
		setTitleText(StringResources.getString("title_card_detail"));
		setLeftText(StringResources.getString("btn_back"));
		iconPaddingLeft = getResources().getDimensionPixelSize(
				2131296288);
		paddingSmall = getResources().getDimensionPixelSize(
				2131296285);
		itemLayoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		logoImage = (UPUrlImageView) findViewById(2131165515);
		logoImage.setDefaultDrawable(getResources().getDrawable(
				2130837510));
		logoImage.setCacheMode(1);
		defaultIcon = (ImageView) findViewById(2131165616);
		appNameText = (UPTextView) findViewById(2131165516);
		cardTypeText = (UPTextView) findViewById(2131165617);
		cardBgImage = (ImageView) findViewById(2131165618);
		cardNumText = (UPTextView) findViewById(2131165619);
		balanceText = (UPTextView) findViewById(2131165620);
		statusLayout = (LinearLayout) findViewById(2131165621);
		statusIcon = (ImageView) findViewById(2131165622);
		statusText = (UPTextView) findViewById(2131165623);
		statusDescText = (UPTextView) findViewById(2131165624);
		buttonLayout = (LinearLayout) findViewById(2131165288);
		primaryButton = (UPButton) findViewById(2131165289);
		secondaryButton = (UPButton) findViewById(2131165290);
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
		defaultCardLabel = (UPTextView) findViewById(2131165291);
		loadingLayout = (LinearLayout) findViewById(2131165292);
		loadingImage = (ImageView) findViewById(2131165293);
		// The loading image's drawable is cast to AnimationDrawable; refreshAppView starts and
		// stops it and needs it non-null.
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
		footerLayout = (LinearLayout) findViewById(2131165294);
		downloadCountText = (UPTextView) findViewById(2131165295);
		appDescText = (UPTextView) findViewById(2131165296);
		menuTabGroup = (UPTabGroup) findViewById(2131165297);
		// Right-aligned params for the arrow cells; the shared itemLayoutParams keep the other
		// cells vertically centred.
		TableRow.LayoutParams rightLayoutParams = new TableRow.LayoutParams(
				TableRow.LayoutParams.WRAP_CONTENT,
				TableRow.LayoutParams.WRAP_CONTENT);
		rightLayoutParams.gravity = Gravity.CENTER_VERTICAL
				| Gravity.RIGHT;
		// each menu row: icon, label, badge placeholder and arrow
		ImageView icon = new ImageView(this);
		icon.setImageResource(2130837752);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		// Rows are addressed by index elsewhere: row 1 ("iccard_trans_type_31") can be hidden by
		// AID, row 4 ("title_card_intro") carries the reminder badge, and row 6
		// ("btn_cardetail_sh_metro") shows for one AID only.
		menuTabGroup.addCell(icon, 0, 0, itemLayoutParams);
		UPTextView label = new UPTextView(this);
		label.setText(StringResources.getString("btn_ic_card_recharge"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 0, 1, itemLayoutParams);
		// The placeholder is the third child added to its row, which is why getChildAt(2) on row 4
		// reaches it; INVISIBLE keeps its width reserved while hidden.
		ImageView dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 0, 2, itemLayoutParams);
		ImageView arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		// The arrow is given the same column index 2 after the placeholder, so it is the fourth
		// child and its right gravity pins it to the edge.
		menuTabGroup.addCell(arrow, 0, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837746);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 1, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("iccard_trans_type_31"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 1, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 1, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 1, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837743);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 2, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("title_account_view"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 2, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 2, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 2, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837859);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 3, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("title_trans_records"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 3, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 3, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 3, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837749);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 4, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("title_card_intro"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 4, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 4, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 4, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837753);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 5, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("label_uninstall_card"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 5, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 5, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 5, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837750);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 6, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("btn_cardetail_sh_metro"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 6, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 6, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 6, 2, rightLayoutParams);
		icon = new ImageView(this);
		icon.setImageResource(2130837751);
		icon.setScaleType(ScaleType.CENTER);
		icon.setPadding(iconPaddingLeft, paddingSmall, paddingSmall,
				paddingSmall);
		menuTabGroup.addCell(icon, 7, 0, itemLayoutParams);
		label = new UPTextView(this);
		label.setText(StringResources.getString("btn_cardetail_call"));
		label.setTextAppearance(this, 2131492909);
		label.setPadding(0, paddingSmall, 0, paddingSmall);
		menuTabGroup.addCell(label, 7, 1, itemLayoutParams);
		dummy = new ImageView(this);
		dummy.setImageResource(2130837772);
		dummy.setScaleType(ScaleType.CENTER);
		dummy.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		dummy.setVisibility(View.INVISIBLE);
		menuTabGroup.addCell(dummy, 7, 2, itemLayoutParams);
		arrow = new ImageView(this);
		arrow.setImageResource(2130837705);
		arrow.setScaleType(ScaleType.CENTER);
		arrow.setPadding(0, paddingSmall, paddingSmall, paddingSmall);
		menuTabGroup.addCell(arrow, 7, 2, rightLayoutParams);
		// Lets the label column absorb spare width and give up width when space is short, keeping
		// the arrows at the right.
		menuTabGroup.setColumnShrinkable(1, true);
		menuTabGroup.setColumnStretchable(1, true);
		menuTabGroup.setTabListener(tabListener);
		dispatchTsmEvent(ioListener);
	}

	/**
	 * Passes the same ioListener that onCreate gave to dispatchTsmEvent.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dispatchTsmResult(ioListener);
	}

	/**
	 * Routes back through finishWithResult rather than the default finish, so resultOk is
	 * reported.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 re-renders the SE view; 112 and 113 pass a RESULT_OK through to this screen's
		// caller and close it.
		switch (requestCode) {
		case 1:
			refreshSeAppView();
			break;
		case 112:
		case 113:
			if (RESULT_OK == resultCode) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case 114:
			// Request 114 with RESULT_OK expects a non-null data Intent with the "cardinfo" extra
			// and shows its balance; control then continues into the 115 branch, so any 114 result
			// also hides the row 4 badge.
			if (RESULT_OK == resultCode) {
				pbocCardInfo = data.getExtras().getParcelable(
						"cardinfo");
				balanceText.setText(StringResources.getString("label_card_balance")
						+ pbocCardInfo.getBalance()
						+ StringResources.getString("split_tag"));
			}
		// Hides the reminder badge cell, the third child of menu row 4.
		case 115:
			((TableRow) menuTabGroup.getChildAt(4)).getChildAt(2).setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
