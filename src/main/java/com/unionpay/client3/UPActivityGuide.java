/*
 * Shows a four-page swipeable tutorial once per guide version, then hands off to UPActivityMain.
 * onCreate compares the stored current_version preference with the guide_version string. If they
 * match, it goes straight to startMain; otherwise it saves the new version and builds the pages
 * and the dot indicator. Tapping a page image moves the pager forward. The last-page button or the
 * back key calls startMain, which passes on the which_activity and extra values it received and
 * then finishes. currentPage is shared by the indicator, onPageSelected and the tap handler.
 */
package com.unionpay.client3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.clientbase.UPActivityBase;
import com.unionpay.ui.UPButton;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.StringResources;

import java.util.ArrayList;
import java.util.List;

public class UPActivityGuide extends UPActivityBase implements
		OnPageChangeListener {
	/**
	 * Pages follow this order; the last entry becomes the page with the visible start button.
	 */
	private static final int[] guideImages = { R.drawable.guide_image1,
			R.drawable.guide_image2, R.drawable.guide_image3,
			R.drawable.guide_image4 };

	ViewPager pager;
	List<View> pageViews;
	/**
	 * Index of the highlighted dot and the page a tap moves on from; onPageSelected keeps it in
	 * step with the pager.
	 */
	int currentPage = 0;
	private GuidePagerAdapter pagerAdapter;
	private LinearLayout indicatorLayout;
	private String whichActivity, extra;

	private void goToPage(int index) {
		// Indexes out of range are ignored, so tapping the image on the last page does nothing.
		if (index >= 0 && index < pageViews.size()) {
			pager.setCurrentItem(index);
		}
	}

	private void initPages() {
		int length = guideImages.length;
		for (int index = 0; index < length; index++) {
			int imageId = guideImages[index];
			View view = LayoutInflater.from(this).inflate(
					R.layout.up_customer_guide, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.up_customer_guide_image);
			UPButton btn = (UPButton) view
					.findViewById(R.id.up_customer_guide_btn);
			if (img != null) {
				img.setTag(1);
				img.setImageResource(imageId);
				img.setOnClickListener(clickListener);
			}
			// Only the last page shows the button; on every other page it is set to GONE.
			if (index == length - 1) {
				if (btn != null) {
					btn.setTag(2);
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(clickListener);
				}
			} else {
				if (btn != null) {
					btn.setVisibility(View.GONE);
				}
			}
			pageViews.add(view);
		}
	}

	private void initIndicator() {
		int count = pageViews.size();
		// Half the standard view padding on each side spaces the dots apart.
		int padding = getResources().getDimensionPixelSize(
				R.dimen.up_view_padding) / 2;
		for (int index = 0; index < count; index++) {
			ImageView imageView = new ImageView(this);
			// The dot at currentPage, which is 0 at creation, starts highlighted.
			if (currentPage == index)
				imageView.setImageResource(R.drawable.discovery_point_on);
			else
				imageView.setImageResource(R.drawable.discovery_point);
			imageView.setPadding(padding, 0, padding, 0);
			indicatorLayout.addView(imageView);
		}
		// 只有一页时不显示页码指示
		if (1 >= count)
			indicatorLayout.setVisibility(View.INVISIBLE);
		else
			indicatorLayout.setVisibility(View.VISIBLE);
	}

	final void startMain() {
		Intent intent = new Intent(this, UPActivityMain.class);
		if (!TextUtils.isEmpty(whichActivity))
			intent.putExtra("which_activity", whichActivity);
		if (!TextUtils.isEmpty(extra))
			intent.putExtra("extra", extra);
		startActivity(intent);
		overridePendingTransition(R.anim.up_slide_from_right_in,
				R.anim.up_slide_from_right_out);
		finish();
	}

	@Override
	public final boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected final String getPageName() {
		return "TutorialView";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!PrefUtils
				.getString(this, "current_version", "", 1)
				.equals(StringResources.getString("guide_version"))) {
			setContentView(R.layout.up_guide);
			// The version is saved before the pages are shown, so leaving the guide early still
			// counts as seen the next time this activity is created.
			PrefUtils.putString(this, "current_version",
					StringResources.getString("guide_version"), 1);
			indicatorLayout = (LinearLayout) findViewById(R.id.up_point_layout);
			pager = (ViewPager) findViewById(R.id.up_pager);
			ViewCompat.setOverScrollMode(pager,
					ViewCompat.OVER_SCROLL_NEVER);
			pagerAdapter = new GuidePagerAdapter(this);
			pageViews = new ArrayList<View>();
			Intent intent = getIntent();
			if (intent != null) {
				// whichActivity and extra are only read on this branch, so when the guide is
				// skipped startMain opens the main screen without them.
				Bundle extras = intent.getExtras();
				if (extras != null) {
					whichActivity = extras.getString("which_activity");
					extra = extras.getString("extra");
				}
			}
			initPages();
			initIndicator();
			pager.setAdapter(pagerAdapter);
			pager.setOnPageChangeListener(this);
		} else
			startMain();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startMain();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// The old dot is reset only if currentPage is inside the adapter's count; then the new
		// index is highlighted and stored. For example, moving from page 0 to 1 turns dot 0 off
		// and dot 1 on.
		if (currentPage >= 0 && currentPage < pagerAdapter.getCount())
			((ImageView) indicatorLayout.getChildAt(currentPage))
					.setImageResource(R.drawable.discovery_point);
		((ImageView) indicatorLayout.getChildAt(index))
				.setImageResource(R.drawable.discovery_point_on);
		currentPage = index;
		indicatorLayout.invalidate();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are told apart by id: image taps step forward one page, and the last-page
			// button leaves the guide.
			if (v.getId() == R.id.up_customer_guide_image)
				goToPage(currentPage + 1);
			else if (v.getId() == R.id.up_customer_guide_btn) {
				startMain();
			}
		}
	};
}
