/*
 * Lists recommended apps page by page and lets the user download them through UPDownloadService.
 * onCreate starts and binds the service. DownloadServiceConnection sends the first request once
 * the bind completes, and later pages come from a footer tap or scrolling to the bottom, all
 * through onCancel2. Each reply appends to apps, moves nextPage to the server's next value, and
 * drops the footer when more is empty or 0. Download events reach the list through
 * downloadListener, and onDestroy clears the callback and unbinds.
 */
package com.unionpay.activity.mine.more;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.download.DownloadControl;
import com.unionpay.download.DownloadListener;
import com.unionpay.download.UPDownloadService;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPRecAppReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.resp.UPDownloadAppRespParam;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPTextView;

import java.util.ArrayList;

/**
 * 推荐应用页面
 */
public class UPActivityRecommendApps extends UPActivityBase {
	/**
	 * Each page's results are appended to this list. The adapter reads it
	 * directly.
	 */
	ArrayList<UPDownloadAppInfo> apps = new ArrayList<UPDownloadAppInfo>();
	private ListView appList;
	BaseAdapter adapter;
	private View footerView;
	UPTextView loadingText;
	ProgressBar loadingBar;

	/**
	 * Page index sent with each request; it starts at 0 and changes only when a reply reports more
	 * pages and next parses as an int.
	 */
	private int nextPage = 0;

	String progressFormat;
	/**
	 * Null until the service connects, and again after a disconnect or onDestroy; the adapter
	 * treats null as not yet bound.
	 */
	DownloadControl downloadBinder;

	/** 获取推荐应用 */
	final void onCancel2() {
		// Asks for 10 apps per page at nextPage; the reply arrives in onRequestResult under id 55.
		UPRecAppReqParam reqParam = new UPRecAppReqParam(DeviceInfo.getOsName(),
				String.valueOf(nextPage), "10");
		UPRequest request = new UPRequest(
				"sys.recommendation", reqParam);
		sendRequestById(55, request);
	}

	// 监听软件的下载进度和状态
	DownloadListener downloadListener = new AppDownloadListener(this);

	// 下载服务连接
	private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

	// 下载按钮点击事件
	View.OnClickListener itemClickListener = new AppDownloadClickListener(this);

	@Override
	protected final void finishUnlessHold() {
		finish();
	}

	@Override
	protected final void onRequestResult(UPID id, final String result) {
		super.onRequestResult(id, result);
		UPDownloadAppRespParam respParam = sendRequestSync(id, result,
				UPDownloadAppRespParam.class);
		if (respParam != null) {
			switch (id.getID()) {
			case 55:

				String more = respParam.getMore();
				String next = respParam.getNext();

				// A null result list adds nothing, so the adapter keeps a non-null list.
				if (respParam.getResults() != null) {
					apps.addAll(respParam.getResults());
				}

				// more字段为空或为0时没有更多数据,移除底部加载项
				if (TextUtils.isEmpty(more) || more.equals("0")) {
					// With the footer gone, footer taps can no longer ask for pages.
					appList.removeFooterView(footerView);
				} else {
					// If next does not parse, nextPage keeps its old value.
					try {
						nextPage = Integer.parseInt(next);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Restores the footer label in place of the spinner so it can be tapped again.
					loadingText.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				showContent();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Any error shows the default load-failure view; onRetry resends the request for the current
	 * nextPage.
	 */
	@Override
	protected final void onNavigateByAction(UPID id, String action, String msg) {
		super.onNavigateByAction(id, action, msg);
		showLoadFailDefault();
	}

	@Override
	protected final void onRetry() {
		onCancel2();
	}

	@Override
	protected final String getPageName() {
		return "RecommandAppsView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_apps);
		setTitleText(LocalStrings.getString("btn_apps"));
		setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));

		// Starting the service as well as binding it keeps it running after this page unbinds.
		Intent intent = new Intent(this, UPDownloadService.class);
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

		progressFormat = LocalStrings.getString("text_percent_format");

		showLoadingWithColor(Color.WHITE);

		appList = (ListView) findViewById(R.id.list_rec_apps);

		footerView = getLayoutInflater().inflate(R.layout.cell_load_more_item,
				null);
		loadingText = (UPTextView) footerView.findViewById(R.id.text_loading);
		loadingBar = (ProgressBar) footerView.findViewById(R.id.pbar_loading);
		// The footer is added before setAdapter, which older Android releases require.
		appList.addFooterView(footerView);
		footerView.setOnClickListener(new FooterClickListener(this));

		appList.setOnScrollListener(new LoadMoreScrollListener(this));

		// The binder callbacks that touch adapter arrive on the main thread after onCreate
		// returns, by which time it is set.
		adapter = new RecommendAppsAdapter(this);
		appList.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the progress callback so the service stops calling into this page, then unbinds;
		// if the service never connected, no unbind happens here.
		if (downloadBinder != null) {
			downloadBinder.setProgressCallback((DownloadListener) null);
			downloadBinder = null;
			unbindService(serviceConnection);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rows are redrawn on return so the install checks pick up apps installed while the page
		// was hidden.
		adapter.notifyDataSetChanged();
	}
}
