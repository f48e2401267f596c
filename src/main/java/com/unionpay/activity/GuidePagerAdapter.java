/*
 * Pager adapter for the guide screens, with one page per image in UPActivityGuide.guideImages.
 * Each page shows a square, screen-wide image with its title and description. Only the last page
 * shows the try button, whose click calls the activity's openCityList. Pages are added to and
 * removed from the container directly, and each page view is also the key object the pager tracks.
 */
package com.unionpay.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.unionpay.R;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.widget.UPTextView;

final class GuidePagerAdapter extends PagerAdapter {

    final UPActivityGuide activity;

    public int getCount() {
	return UPActivityGuide.guideImages.length;
    }

    /**
     * The view returned by instantiateItem is its own key, so an identity check is enough.
     */
    public boolean isViewFromObject(View v, Object obj) {
	return v == obj;
    }

    public Object instantiateItem(ViewGroup container, int position) {
	View v = View.inflate(activity, R.layout.cell_guide, null);

	ImageView guideImage = (ImageView) v.findViewById(R.id.iv_guide);
	guideImage.setImageResource(UPActivityGuide.guideImages[position]);

	// Screen width is used for both sides, so a 1080-pixel-wide screen gets a 1080×1080 image.
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenWidth());
	guideImage.setLayoutParams(params);

	UPTextView tvTitle = (UPTextView) v.findViewById(R.id.tv_guide_title);
	UPTextView tvDesc = (UPTextView) v.findViewById(R.id.tv_guide_description);
	View btnTry = v.findViewById(R.id.btn_try);
	// guideTitles and guideDescs are indexed by the same position, so they must be at least as
	// long as guideImages. INVISIBLE keeps the button's layout space on earlier pages.
	if (position < UPActivityGuide.guideImages.length - 1) {
	    btnTry.setVisibility(View.INVISIBLE);
	    tvTitle.setVisibility(View.VISIBLE);
	    tvTitle.setText(UPActivityGuide.guideTitles[position]);
	    tvDesc.setVisibility(View.VISIBLE);
	    tvDesc.setText(UPActivityGuide.guideDescs[position]);
	} else {
	    tvTitle.setVisibility(View.VISIBLE);
	    tvTitle.setText(UPActivityGuide.guideTitles[position]);
	    tvDesc.setVisibility(View.VISIBLE);
	    tvDesc.setText(UPActivityGuide.guideDescs[position]);

	    btnTry.setVisibility(View.VISIBLE);
	    btnTry.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
		    activity.openCityList();
		}
	    });
	}
	container.addView(v);
	return v;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
	((View) object).setOnClickListener(null);
	container.removeView((View) object);
    }

    GuidePagerAdapter(final UPActivityGuide guide) {
	this.activity = guide;
    }
}
