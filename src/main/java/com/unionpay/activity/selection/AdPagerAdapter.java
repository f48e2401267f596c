/*
 * Supplies banner pages to a ViewPager from the selection activity's bannerItems array. Each page
 * is an inflated image view that loads the item's image through the activity's data engine,
 * carries the item as its tag, and shares the activity's click listener. The adapter holds no copy
 * of the items and reads the activity's array on each call.
 */
package com.unionpay.activity.selection;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.widget.UPUrlImageView;

/*package*/final class AdPagerAdapter extends PagerAdapter {
    final UPActivitySelection selectionActivity;

    /*package*/AdPagerAdapter(UPActivitySelection activity) {
        this.selectionActivity = activity;
    }

    @Override
    public int getCount() {
        return selectionActivity.bannerItems == null ? 0 : selectionActivity.bannerItems.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        UPUrlImageView image = (UPUrlImageView) View.inflate(selectionActivity, R.layout.cell_main_top_image_ad, null);
        image.loadImage(selectionActivity.dataEngine.getIconFullUrl(selectionActivity.bannerItems[position].getImageUrl()), R.drawable.ic_image_loading);
        image.setOnClickListener(selectionActivity.clickListener18);
        // The banner item is stored as the view's tag, where the shared click listener can read
        // it.
        image.setTag(selectionActivity.bannerItems[position]);
        container.addView(image);
        return image;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page after notifyDataSetChanged,
        // so a replaced bannerItems array is shown.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View) object).setOnClickListener(null);
        container.removeView((View) object);
    }
}
