/*
 * Screen that lists the sub-apps of one parent app in a three-column grid. onCreate reads the
 * title and a "subAppID" string array from the launching intent. It resolves each ID through
 * dataEngine, keeps only the ones found, and then hands the list to AppGridAdapter. Tapping a cell
 * opens that app through openMainTopItem, or shows a not-found toast.
 */
package com.unionpay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.unionpay.R;
import com.unionpay.base.UPActivityBase;
import com.unionpay.network.model.UPAppInfo;
import com.unionpay.network.model.UPMainTopItems;
import com.unionpay.utils.LocalStrings;
import com.unionpay.widget.UPGridView;

import java.util.ArrayList;

public class UPActivityParentApp extends UPActivityBase {
    private UPGridView gridView;

    /**
     * Filled once in onCreate before the adapter is set; the adapter reads it directly by
     * position.
     */
    ArrayList<UPAppInfo> subApps = new ArrayList<UPAppInfo>();

    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_parent_app);

	setLeftImage(getResources().getDrawable(R.drawable.btn_title_back));
	Intent intent = getIntent();
	setTitleText(intent.getStringExtra("title"));
	String[] subAppID = intent.getStringArrayExtra("subAppID");
	// A missing extra leaves the list empty, which gives an empty grid.
	if (null != subAppID) {
		for (String string : subAppID) {
		    UPAppInfo info = dataEngine.getAppInfo(string);
		    if (null != info)
			subApps.add(info);
		}
	    }

	gridView = (UPGridView) findViewById(R.id.view_content_container);
	gridView.setDividerColor(getResources().getColor(R.color.lightgray));
	gridView.setDividerMode(12);
	gridView.setExpandHeight(false);
	gridView.setNumColumns(3);
	gridView.setHorizontalSpacing(1);
	gridView.setVerticalSpacing(1);
	gridView.setAdapter(new AppGridAdapter(this));

    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {

	public void onClick(View v) {
	    UPAppInfo appInfo = (UPAppInfo) v.getTag(R.layout.cell_life_shortcut);
	    // A cell with no stored app skips the open attempt and goes straight to the toast. The
	    // toast also shows when openMainTopItem returns false.
	    if (null == appInfo || !openMainTopItem(new UPMainTopItems(appInfo.getID()), 3, null, -1)) {
		showToastWithIconMessage(LocalStrings.getString("error_dest_not_found"));
	    }
	}
    };
}
