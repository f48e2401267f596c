/*
 * Shows a metro card's deposit, overdraw limit, remaining balance and stations by chaining card
 * requests. Action 15 calls requestDeposit; the 10011 result stores the deposit and calls
 * requestOverdraw; the 10012 result works out the remaining balance and calls resetCard; the 10013
 * result brings the station records. Station data comes from a bundled 'metro_station' asset or
 * its copy in the local data folder, whichever has the higher version, and a server sync runs when
 * that version is below the one passed in the intent. failedCode remembers which card read failed,
 * so onLoaded can retry it.
 */
package com.unionpay.client3.tsm;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unionpay.R;
import com.unionpay.tsm.data.UPStationDataListItem;
import com.unionpay.tsm.data.UPStationInfo;
import com.unionpay.tsm.data.UPTSMDataEngine;
import com.unionpay.tsm.data.io.result.UPMetroStationDataSyncResult;
import com.unionpay.tsm.data.param.UPCardParam;
import com.unionpay.tsm.data.param.UPMetorStationDataSyncParam;
import com.unionpay.tsm.io.TsmMessage;
import com.unionpay.tsm.se.AbsPBOCManager;
import com.unionpay.tsm.utils.UPTsmUtils;
import com.unionpay.ui.UPListView;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.FileUtils;
import com.unionpay.utils.StringResources;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DecimalFormat;

public class UPActivityMetro extends UPActivityTsmBase {

	private String appAid;
	private String appVersion;

	private UPTextView depositText;
	private UPTextView overdrawText;
	private UPTextView remainingText;
	private UPListView stationList;
	private View errorView;

	private StationAdapter stationAdapter;

	private Gson gson;

	/**
	 * localStationVer is the version of the stationData in use. intentServerVer comes from the
	 * 'serverSideMaxVer' extra, or 0 if it is absent, and forces a sync when it is higher.
	 */
	private int localStationVer;
	private int intentServerVer;
	private UPStationDataListItem[] stationData;

	/**
	 * Formatted amounts kept as strings. The 10012 branch parses both with Float.valueOf, so the
	 * deposit must be set and numeric before that branch runs.
	 */
	private String depositAmount;
	private String overdrawAmount;

	AbsPBOCManager.MetroStationRecord[] stationRecords;

	/**
	 * Stays 0 until a deposit or overdraw read comes back empty; onLoaded retries only for 10011
	 * and 10012.
	 */
	private int failedCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.up_tsm_activity_metro);

		setTitleText((CharSequence) StringResources.get("title_metro"));
		setLeftText((CharSequence) StringResources.get("btn_back"));

		appAid = getIntent().getStringExtra("appAid");
		appVersion = getIntent().getStringExtra("appVersion");
		intentServerVer = getIntent().getIntExtra("serverSideMaxVer", 0);

		stationAdapter = new StationAdapter(this, UPActivityMetro.this);

		depositText = (UPTextView) findViewById(R.id.up_current_balance);
		overdrawText = (UPTextView) findViewById(R.id.up_overdraw_limit);
		remainingText = (UPTextView) findViewById(R.id.up_remaining_balance);
		stationList = (UPListView) findViewById(R.id.up_pboc_list);
		stationList.setAdapter(stationAdapter);
		stationList.addHeaderView(new View(UPActivityMetro.this));
		stationList.addFooterView(new View(UPActivityMetro.this));
		errorView = findViewById(R.id.up_metro_error);

		gson = new Gson();
	}

	/**
	 * The deposit read is sent through lockCard with the AID. The 10011 branch handles its
	 * outcome, and onLoaded retries it through this method.
	 */
	private void requestDeposit() {
		UPCardParam param = new UPCardParam();
		param.setAppAid(appAid);
		lockCard(param);
	}

	private void requestOverdraw() {

		UPCardParam param = new UPCardParam();
		param.setAppAid(appAid);
		unlockCard(param);
	}

	/**
	 * Gives stationData, which may be null, to the adapter and shows the list in place of the
	 * error view. Both the sync result and a sync error end here.
	 */
	private void showStations() {

		hideLoadingIndicator();
		stationAdapter.setStations(stationData);
		stationAdapter.notifyDataSetChanged();
		stationList.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	@Override
	protected final void onRequestResult(TsmMessage msg, Object result) {
		super.onRequestResult(msg, result);

		switch (msg.getAction()) {
		case 15:
			showMessageDialog(StringResources.get("tip_loading"));
			prepareCardOperation();
			requestDeposit();
			break;

		case 22: {
			int serverSideMaxVer = ((UPMetroStationDataSyncResult) result).getServerSideMaxVer();
			UPStationDataListItem[] updateStationData = ((UPMetroStationDataSyncResult) result)
					.getStationDataList();

			// Server data replaces the local copy only when its version is newer and it brings at
			// least one item. For example, local 3 and server 5 with data writes the file and
			// moves to version 5, while server 3 keeps the current data.
			if (serverSideMaxVer > localStationVer && updateStationData != null
					&& updateStationData.length > 0) {

				File file = new File(UPTSMDataEngine.LOCAL_DATA_FOLDER,
						"metro_station");
				UPStationInfo info = new UPStationInfo();
				info.setServerSideMaxVer(serverSideMaxVer);
				info.setStationDataList(updateStationData);

				Type infoType = new TypeToken<UPStationInfo>() {
				}.getType();

				String dataJson = gson.toJson(info, infoType);
				FileUtils.writeFile(dataJson, file);

				localStationVer = serverSideMaxVer;
				stationData = updateStationData;
			}

			showStations();
			break;
		}

		case 10011: {
			String deposit = ((Bundle) result).getString("msg");

			if (!TextUtils.isEmpty(deposit)) {
				depositAmount = UPTsmUtils.getFormatCurrency(deposit, 0.01f);
				depositText.setText(StringResources.get("text_metro_deposit")
						+ depositAmount + StringResources.get("split_tag"));

				requestOverdraw();
			} else {
				failedCode = 10011;
				dismissDialog();
				showToastMessage(StringResources.get("toast_read_ic_card_fail"));
				showErrorView();
			}
			break;
		}

		case 10012: {
			String overdraw = ((Bundle) result).getString("msg");

			if (!TextUtils.isEmpty(overdraw)) {
				overdrawAmount = UPTsmUtils.getFormatCurrency(overdraw, 0.01f);
				String overdrawLimit = StringResources
						.get("text_metro_overdraw");
				SpannableString overdrawContent = new SpannableString(
						overdrawLimit + overdrawAmount
								+ StringResources.get("split_tag"));
				// Only the amount after the label is coloured, since the span runs from the
				// label's length to the end.
				overdrawContent.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.up_business)),
						overdrawLimit.length(), overdrawContent.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				overdrawText.setText(overdrawContent);

				// Remaining is the deposit minus the overdraw limit, formatted to two decimals:
				// 50.00 and 12.30 give 37.70.
				float remainingAmount = Float.valueOf(depositAmount)
						- Float.valueOf(overdrawAmount);
				DecimalFormat remainingFormat = new DecimalFormat("0.00");
				remainingText.setText(StringResources
						.get("text_metro_remaining")
						+ remainingFormat.format(remainingAmount)
						+ StringResources.get("split_tag"));

				UPCardParam param = new UPCardParam();
				param.setAppAid(appAid);
				resetCard(param);
			} else {
				failedCode = 10012;
				dismissDialog();
				showToastMessage(StringResources.get("toast_read_ic_card_fail"));
				showErrorView();
			}
			break;
		}

		case 10013:
			dismissDialog();
			stationRecords = (AbsPBOCManager.MetroStationRecord[]) ((Bundle) result)
					.getParcelableArray("msg");
			if (stationRecords != null && stationRecords.length > 0) {
				UPStationInfo assetStationInfo = null;
				// masterVer is the bundled asset's version. If the asset cannot be read or parsed,
				// the data is reset and the local file is not checked, and the null stationData
				// then forces a sync below.
				int masterVer = 0;
				try {
					String assetData = FileUtils
							.readStream(getAssets().open("metro_station"));
					Type assetInfoType = new TypeToken<UPStationInfo>() {
					}.getType();
					assetStationInfo = gson.fromJson(
							assetData, assetInfoType);

					masterVer = assetStationInfo.getServerSideMaxVer();
				} catch (Exception e) {
					e.printStackTrace();
					localStationVer = 0;
					stationData = null;
					assetStationInfo = null;
				}

				if (assetStationInfo != null) {
					File file = new File(
							UPTSMDataEngine.LOCAL_DATA_FOLDER, "metro_station");
					// A missing local file is seeded from the asset.
					if (!file.exists()) {
						Type initialType = new TypeToken<UPStationInfo>() {
						}.getType();

						String dataJson = gson.toJson(assetStationInfo,
								initialType);
						FileUtils.writeFile(dataJson,
								file);

						localStationVer = masterVer;
						stationData = assetStationInfo
								.getStationDataList();
					} else {
						UPStationInfo localStationInfo = null;
						int localVer = 0;

						try {
							String localData = FileUtils.readFile(file);
							Type localInfoType = new TypeToken<UPStationInfo>() {
							}.getType();

							localStationInfo = gson.fromJson(localData,
									localInfoType);
							localVer = localStationInfo.getServerSideMaxVer();
						} catch (Exception e) {
							e.printStackTrace();
							localVer = 0;
						}

						// The local file is overwritten when the asset is newer. A local file that
						// fails to parse counts as version 0.
						if (localVer < masterVer) {
							Type mergedType = new TypeToken<UPStationInfo>() {
							}.getType();

							String dataJson = gson.toJson(
									assetStationInfo, mergedType);
							FileUtils.writeFile(dataJson,
									file);

							localStationVer = masterVer;
							stationData = assetStationInfo
									.getStationDataList();
						} else {
							localStationVer = localVer;
							stationData = localStationInfo
									.getStationDataList();
						}
					}
				}

				// A sync runs when the local data is older than the intent's version or missing,
				// and it sends localStationVer as the client version; otherwise the loaded data is
				// shown.
				if (localStationVer < intentServerVer
						|| stationData == null) {
					showLoadingIndicator();
					int clientMaxVer = localStationVer;
					UPMetorStationDataSyncParam param = new UPMetorStationDataSyncParam();
					param.setClientSideMaxVer(clientMaxVer);
					syncMetroStationData(param);
				} else {
					showStations();
				}
			} else {
				// Without station records, the error view replaces the list.
				hideLoadingIndicator();
				stationList.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	protected final void onRequestError(TsmMessage msg, String errCode,
			String errDesc) {
		super.onRequestError(msg, errCode, errDesc);

		// A failed sync still shows whatever stationData is loaded.
		switch (msg.getAction()) {
		case 22:
			showStations();
			break;
		}
	}

	@Override
	protected final void onLoaded() {
		super.onLoaded();

		// Only the card read that failed is retried, and the chain goes on from there.
		switch (failedCode) {
		case 10011:
			showMessageDialog(StringResources.get("tip_loading"));
			requestDeposit();
			break;

		case 10012:
			showMessageDialog(StringResources.get("tip_loading"));
			requestOverdraw();
			break;
		}
	}

}
