/*
 * Shows one image page per entry in the activity's shortcutItems array, each loaded from the
 * entry's image URL and tagged with the entry for advertClickListener. The page object is the
 * image view itself, which is why isViewFromObject compares identity and destroyItem removes it
 * directly.
 */
package com.unionpay.activity.life;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.widget.UPUrlImageView;

final class TopAdPagerAdapter extends PagerAdapter {
	final UPActivityLife activity;

	TopAdPagerAdapter(UPActivityLife activity) {
		this.activity = activity;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on each data change, so a
		// replaced shortcutItems array is always shown.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null array means no pages.
		if (null == activity.shortcutItems) {
			return 0;
		}
		return activity.shortcutItems.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UPUrlImageView adImageView = (UPUrlImageView) View.inflate(activity,
				R.layout.cell_main_top_image_ad, null);
		adImageView.loadImage(
				activity.dataEngine
						.getIconFullUrl(activity.shortcutItems[position]
								.getImageUrl()),
				R.drawable.ic_image_loading);
		adImageView.setOnClickListener(activity.advertClickListener);
		adImageView.setTag(activity.shortcutItems[position]);
		container.addView(adImageView);
		return adImageView;
	}

}
