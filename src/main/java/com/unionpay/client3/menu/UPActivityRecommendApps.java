/*
 * Lists recommended apps page by page. onCreate binds to UPDownloadService, adds a load-more
 * footer and sets the adapter. initTitleBar then asks for page nextPage with page size "20" as
 * request 45. Each reply appends its results to appList, which the adapter shows. If "more" is
 * empty or "0", the footer is removed; otherwise "next" is stored as the page for the following
 * request. onDestroy clears the download listener and unbinds when downloadService is set.
 */
package com.unionpay.client3.menu;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.unionpay.R;
import com.unionpay.client3.downloadservice.DownloadBinder;
import com.unionpay.client3.downloadservice.DownloadListener;
import com.unionpay.client3.downloadservice.UPDownloadService;
import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.io.NetRequest;
import com.unionpay.ui.UPTextView;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPMessageFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPActivityRecommendApps extends UPActivityBase {
	private ListView listView;
	private View footerView;
	BaseAdapter adapter;
	/**
	 * Grows with every page and nothing here removes entries, so it holds every app loaded so far.
	 */
	ArrayList<UPDownloadAppInfo> appList = new ArrayList<UPDownloadAppInfo>();
	/**
	 * Starts at 0 and is replaced by the reply's "next" value whenever more pages exist.
	 */
	private int nextPage = 0;
	UPTextView loadMoreText;
	ProgressBar loadProgress;
	String percentFormat;

	DownloadBinder downloadService;
	DownloadListener downloadListener = new AppDownloadListener(this);

	private ServiceConnection serviceConnection = new AppServiceConnection(this);
	View.OnClickListener footerClickListener = new FooterClickListener(this);

	@Override
	protected final void onLoaded() {
		initTitleBar();
	}

	@Override
	protected final void goBack() {
		finish();
		applyExitTransition();
	}

	@Override
	protected final int getTransitionType() {
		return 2;
	}

	@Override
	protected final String getPageName() {
		return "RecommandAppsView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903097);

		setTitleText(StringResources.a("btn_apps"));
		setLeftText(StringResources.a("btn_back"));

		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(new Intent(this, UPDownloadService.class), serviceConnection, Service.BIND_AUTO_CREATE);
		percentFormat = StringResources.a("text_percent_format");
		showLoadingIndicator();

		listView = (ListView) findViewById(R.id.list_view);
		LayoutInflater inflater = getLayoutInflater();
		footerView = inflater.inflate(2130903127, null);
		loadMoreText = (UPTextView) footerView.findViewById(R.id.load_more_text);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.load_more_progress);
		// The footer is added before setAdapter, which older Android versions require for ListView
		// footers.
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new LoadMoreClickListener(this));

		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
	}

	final void initTitleBar() {
		// Example: the first call asks for page "0" of size "20"; a reply with more "1" and next
		// "1" makes the following call ask for page "1".
		requestData(45, UPMessageFactory.c("android", String.valueOf(nextPage), "20"));
	}

	@Override
	protected final void onRequestSuccess(NetRequest req, String result) {
		super.onRequestSuccess(req, result);
		try {
			JSONObject json = parseResponse(req, result);
			if(null == json) {
				return;
			}

			switch (req.a()) {
			case 45:
				// optString returns "" for a missing key, so a reply without "more" is treated as
				// the last page.
				String more = json.optString("more");
				String next = json.optString("next");
				// getJSONArray throws if "results" is missing, sending control to the catch block
				// before any app is added.
				JSONArray apps = json.getJSONArray("results");
				UPDownloadAppInfo info;
				for (int i = 0; i < apps.length(); ++i) {
					info = new UPDownloadAppInfo();
					info.initFromJsonString(apps.getJSONObject(i).toString());
					appList.add(info);
				}

				// Example: more "" or "0" removes the footer for good; more "1" keeps it and reads
				// next.
				if (TextUtils.isEmpty(more) || more.equals("0"))
					listView.removeFooterView(footerView);
				else {
					// Requires "next" to be an integer string whenever "more" is neither empty nor
					// "0".
					nextPage = Integer.parseInt(next);
					loadMoreText.setVisibility(View.VISIBLE);
					loadProgress.setVisibility(View.GONE);
				}

				// The adapter is told about the change only after the whole page has been
				// appended.
				adapter.notifyDataSetChanged();
				showContent();
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			requestWithKey(req, "10003");
		}
	}

	@Override
	protected final void handleResponseCode(NetRequest req, String result, String code) {
		super.handleResponseCode(req, result, code);
		// Runs after the base class handling and shows the fail view.
		showFailView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared on the binder and the reference dropped before unbinding; when
		// downloadService is null, nothing is unbound.
		if (downloadService != null) {
			downloadService.a((DownloadListener) null);
			downloadService = null;
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is refreshed each time the screen resumes.
		adapter.notifyDataSetChanged();
	}
}
