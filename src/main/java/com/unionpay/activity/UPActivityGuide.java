/*
 * Pages through five guide images in a ViewPager, with one indicator dot per image, and highlights
 * the dot of the selected page. On create it compares the stored version code with a threshold
 * string and, when the stored one is lower, re-encrypts stored gesture data, then saves the
 * current version. openCityList starts the city list with a which_activity extra naming this
 * class, which sends that screen to the main page after a choice.
 */
package com.unionpay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.gesture.GestureManager;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UpPreferences;

public class UPActivityGuide extends UPActivityBase
{
	private LinearLayout dotContainer;

	/**
	 * Index of the highlighted dot. It starts at 0, so the first showDot(0) clears dot 0 and then
	 * highlights it again.
	 */
	private int currentPage;

	/**
	 * Its length sets the number of dots created in onCreate. guideTitles and guideDescs hold one
	 * entry per image, in the same order.
	 */
	static final int[] guideImages = new int[] { R.drawable.img_guide_1,
			R.drawable.img_guide_2, R.drawable.img_guide_3, R.drawable.img_guide_4,
			R.drawable.img_guide_5 };

	/**
	 * Filled when the class loads, so LocalStrings must already be able to return these strings
	 * when this class is first used.
	 */
	static final String[] guideTitles = new String[] {
			LocalStrings.getString("tip_guide_title_unionpaybrand"),
			LocalStrings.getString("tip_guide_title_hcecoupon"),
			LocalStrings.getString("tip_guide_title_authcard"),
			LocalStrings.getString("tip_guide_title_scancard"),
			LocalStrings.getString("tip_guide_title_patcard") };

	static final String[] guideDescs = new String[] {
			LocalStrings.getString("tip_guide_desc_unionpaybrand"),
			LocalStrings.getString("tip_guide_desc_hcecoupon"),
			LocalStrings.getString("tip_guide_desc_authcard"),
			LocalStrings.getString("tip_guide_desc_scancard"),
			LocalStrings.getString("tip_guide_desc_patcard") };

	@Override
	protected String getPageName()
	{
		return "TutorialView";
	}

    @Override
    public boolean allowsBackNavigation() {
        return false;
    }

    @Override
    public boolean allowsTitleOverlay() {
        return false;
    }

	/**
	 * Turns the previous dot back to the plain image and highlights the new one. It relies on each
	 * page position having a dot at the same index.
	 */
	private void showDot(final int newIndex)
	{
		if (newIndex >= 0 || newIndex < dotContainer.getChildCount())
		{
			if (currentPage >= 0)
			{
				((ImageView) dotContainer.getChildAt(currentPage))
						.setImageResource(R.drawable.ic_dot_none);
			}
			currentPage = newIndex;
			((ImageView) dotContainer.getChildAt(newIndex))
					.setImageResource(R.drawable.ic_dot_selected);
		}
	}

	/*
	 * 进入城市选择
	 */
	void openCityList()
	{
		final Intent intent = new Intent(this, UPActivityCityList.class);
		// This extra, set to this class's name, is what makes UPActivityCityList treat the visit
		// as coming from the guide.
		intent.putExtra("which_activity", UPActivityGuide.class.getName());
		startActivity(intent);
		// Calling overridePendingTransition(0, 0) right after startActivity turns off the switch
		// animation.
		overridePendingTransition(0, 0);
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		// 升级数据加密
		String lastVersion = UpPreferences.getString2(this, "currentVersion", 1);
		// Runs only when a stored value exists and both strings parse as integers, since parseInt
		// throws otherwise. For example, stored 12 against threshold 15 re-encrypts; a missing
		// value skips the step.
		if (!TextUtils.isEmpty(lastVersion)
				&& Integer.parseInt(lastVersion)
						< Integer.parseInt(LocalStrings.getString("version_data_encrypt")))
		{
			GestureManager.getInstance((Context) this).reencryptStoredData();
		}
		// Saving the current version right afterwards makes later launches compare against it, so
		// re-encryption is not repeated for the same stored value.
		UpPreferences.putString(this, "currentVersion", DeviceInfo.getVersionCode(), 1);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(final int position)
			{
				showDot(position);
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(final int state)
			{
			}
		});

		// Inflates one plain dot per guide image, then highlights dot 0 to match the first page.
		dotContainer = (LinearLayout) findViewById(R.id.view_circle_container);
		final int count = guideImages.length;
		for (int i = 0; i < count; i++)
		{
			final ImageView currentView = (ImageView) View.inflate(this, R.layout.cell_dot,
					null);
			currentView.setImageResource(R.drawable.ic_dot_none);
			dotContainer.addView(currentView);
		}
		showDot(0);
	}

}
