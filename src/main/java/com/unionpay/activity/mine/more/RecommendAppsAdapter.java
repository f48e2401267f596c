/*
 * Feeds the recommended-apps ListView from the activity's apps list, one row per entry. Each row's
 * download state is chosen from three facts: whether the package is installed, whether the
 * download service is bound, and which single app the binder reports as downloading. While one app
 * downloads, every other not-installed row shows a disabled button. Rows are redrawn whenever the
 * activity or AppDownloadListener calls notifyDataSetChanged.
 */
package com.unionpay.activity.mine.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class RecommendAppsAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	public RecommendAppsAdapter(UPActivityRecommendApps activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return activity.apps.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns null for every position; row data is read from activity.apps by index instead.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		if (convertView == null) {
			holder = new AppViewHolder(activity);
			// The download button's click listener is attached once per inflated row; recycled
			// rows keep it.
			convertView = inflater.inflate(R.layout.cell_rec_app_item, null);
			holder.iconView = (UPUrlImageView) convertView
					.findViewById(R.id.img_app_icon);
			holder.nameText = (UPTextView) convertView
					.findViewById(R.id.text_app_name);
			holder.descText = (UPTextView) convertView
					.findViewById(R.id.text_app_desc);
			holder.downloadingText = (UPTextView) convertView
					.findViewById(R.id.text_ondownload);
			holder.downloadButton = (ImageView) convertView
					.findViewById(R.id.btn_download);
			holder.downloadButton.setOnClickListener(activity.itemClickListener);
			convertView.setTag(holder);
		} else {
			holder = (AppViewHolder) convertView.getTag();
		}
		// 获取此item的数据
		UPDownloadAppInfo app = activity.apps.get(position);
		// Set on every bind so a recycled row's button downloads its current app, which
		// AppDownloadClickListener reads from this tag.
		holder.downloadButton.setTag(app);
		holder.nameText.setText(app.getName());
		holder.descText.setText(app.getDesc());
		holder.iconView.loadImage(
				activity.dataEngine.getIconFullUrl(app.getIconUrl()),
				R.drawable.ic_image_loading);

		String pkg = app.getSrc();
		// getSrc is used as the package name for the install check; installed apps hide both views
		// with INVISIBLE, which keeps the row's layout space.
		if (UPUtils.isAppInstalled(activity, pkg)) {
			// 如果已经安装什么都不显示
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.downloadingText.setVisibility(View.INVISIBLE);
		} else {
			// 现在还没Bind上Service
			if (activity.downloadBinder == null) {
				// Before the service binds, the button is shown but disabled, so a tap cannot
				// reach a null binder.
				holder.downloadingText.setVisibility(View.INVISIBLE);
				holder.downloadButton.setVisibility(View.VISIBLE);
				holder.downloadButton.setEnabled(false);
			} else { // 已绑定下载服务
				UPDownloadAppInfo downloadingApp = activity.downloadBinder.getDownloadAppInfo();
				if (downloadingApp != null) {
					// Only the row whose ID matches the binder's app shows progress, formatted
					// through progressFormat with the binder's progress value.
					if (app.getID().equals(downloadingApp.getID())) {
						holder.downloadingText.setVisibility(View.VISIBLE);
						holder.downloadingText.setText(String.format(
								activity.progressFormat, downloadingApp.getProgress()));
						holder.downloadButton.setVisibility(View.INVISIBLE);
					} else { // 如果不是正在下载的app
						holder.downloadingText.setVisibility(View.INVISIBLE);
						holder.downloadButton.setVisibility(View.VISIBLE);
						holder.downloadButton.setEnabled(false);
					}
				} else { // 现在空闲没有进程在后台下载
					holder.downloadingText.setVisibility(View.INVISIBLE);
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.downloadButton.setEnabled(true);
				}
			}
		}
		return convertView;
	}

	final UPActivityRecommendApps activity;
}
