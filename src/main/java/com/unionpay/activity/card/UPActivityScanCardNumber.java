/*
 * Camera card-number scanner: the scan view reports results to CardScanResultListener, which posts
 * them to resultHandler, and ScanResultHandler opens the check screen with request code 141. The
 * source, certification status and bind type read from the intent in onCreate are passed along
 * unchanged. Scanning runs only between onResume and onPause, so returning here from a cancelled
 * check restarts it. Dialogs 13 and 14 finish the screen whichever button is pressed.
 */
package com.unionpay.activity.card;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.ScanResultListener;
import com.unionpay.widget.UPScanCardView;

import java.io.IOException;

public class UPActivityScanCardNumber extends UPActivityBase {

	private MediaPlayer player;

	private UPScanCardView scanView;
	/**
	 * Read from the intent in onCreate, with source defaulting to 1, and forwarded by
	 * ScanResultHandler.
	 */
	int cardSource;
	String certStatus;

	private Intent scanIntent;
	UPActivityCardRules.BindCardType bindType;
	/**
	 * Built with the activity, so scan results are handled on the main thread's looper whatever
	 * thread onResult runs on.
	 */
	Handler resultHandler = new ScanResultHandler(this);
	private ScanResultListener scanCallback = new CardScanResultListener(this);

	@Override
	@SuppressLint("NewApi")
	public final void onConfirmed(final UPID id) {
		super.onConfirmed(id);
		switch (id.getID()) {
			// Confirming dialog 13 opens the web page named by the dialog's data string, then
			// finishes.
			case 13: {
				final String button_action = (String) id.getData();
				startWebPage(button_action, LocalStrings.getString("url_config_right"));
				finish();
			}
				break;
			case 14: {
				// Above API 11 the platform ClipboardManager is used, otherwise the older text
				// one; both copy the dialog's data before finishing.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText((CharSequence) id.getData());
				} else {
					@SuppressWarnings("deprecation") final android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					cmb.setText((CharSequence) id.getData());
				}
				showToastMessage(LocalStrings.getString("toast_copy_success"));
				finish();
			}
				break;

			default:
				break;
		}
	}

	@Override
	protected final void onNavigateByAction(final UPID id, final String action, final String errorMessage) {
		super.onNavigateByAction(id, action, errorMessage);
		switch (id.getID()) {
			case 88: {
				clearToast();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public final void onCancelled(final UPID id) {
		super.onCancelled(id);
		switch (id.getID()) {
			case 13: {
				finish();
			}
				break;
			case 14: {
				finish();
			}
				break;
			default:
				break;
		}
	}

	@Override
	protected final String getPageName() {
		return "ScanPanView";
	}

	// 右菜单点击
	@Override
	protected final void onTitleRightClick() {
		super.onTitleRightClick();
		final Intent intent = new Intent(UPActivityScanCardNumber.this, UPActivityWeb.class);
		intent.putExtra("url", dataEngine.getUrl("bindcard_error_url", true));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (100 == requestCode) {
			if (100 == resultCode) {
				startActivityForResult(scanIntent, 141);
			} else {
				finish();
			}
		} else if (141 == requestCode) {
			// From the check screen: RESULT_OK forwards its data and finishes, 0 (RESULT_CANCELED)
			// returns to scanning, and 1 or any other code finishes.
			if (resultCode == RESULT_OK) {
				setResult(resultCode, data);
				finish();
			} else if (resultCode == 1) {
				finish();
			} else if (resultCode == 0) {
				return;
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_scan_card);

		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
		setRightImage(getResources().getDrawable(R.drawable.question));
		setTitleText(LocalStrings.getString("title_card_check"));

		cardSource = getIntent().getIntExtra("cardSource", 1);
		bindType = (UPActivityCardRules.BindCardType) getIntent().getSerializableExtra("type");
		certStatus = getIntent().getStringExtra("certStat");

		scanView = (UPScanCardView) findViewById(R.id.view_scan);
		scanView.setScanListener(scanCallback);

		// The notification sound is prepared from an assets file; on failure player stays null,
		// and onDestroy releases it only when set.
		try {
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			AssetFileDescriptor file = getAssets().openFd("qrcode_voice.mp3");
			final long start_offset = file.getStartOffset();
			final long file_length = file.getLength();
			player.setDataSource(file.getFileDescriptor(), start_offset, file_length);
			file.close();
			player.setLooping(false);
			player.prepare();
		} 
		catch (IllegalStateException e) {
			e.printStackTrace();
			player = null;
		}
		catch (IOException e) {
			e.printStackTrace();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops scanning while hidden; onResume restarts it, which is how a cancelled check leads
		// back to scanning.
		scanView.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanView.start();
	}
}
